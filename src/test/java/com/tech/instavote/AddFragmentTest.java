/*
 * Drives the poll-creation wizard in MainActivity as alice: choose a layout, return two images
 * through the gallery chooser, title the preview, pick tags, then upload. Results are checked on
 * screen (views, toasts, dialogs) and on the back end through TestBackend.call and the stored
 * images. Helpers nest (pick inside pickBothAndPreview inside createPoll), and steps idle the main
 * looper so posted work is done before the next check.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFragmentTest {

    /**
     * Each test gets a fresh folder for the PNG files returned as gallery picks; the rule deletes
     * it after the test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    MainActivity main;
    UserObject alice;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.signIn("alice@example.com", "alice123");
        // setup() runs the activity from create through resume; tapping addpoll_ll opens the
        // wizard, and idle() runs what the click posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addpoll_ll).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        return main.findViewById(id);
    }

    /** Taps a picker icon and answers the gallery with a new PNG of the given size. */
    void pick(int pickerId, int width, int height) throws Exception {
        view(pickerId).performClick();
        // The picker is expected to start a chooser wrapping ACTION_GET_CONTENT, so the inner
        // intent is unwrapped from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File png = gallery.newFile();
        Files.write(png.toPath(), TestBackend.png(width, height));
        // The file URI comes back as the chooser's result; once the image is set the picker icon
        // hides, which the last assertion checks.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        assertEquals(View.GONE, view(pickerId).getVisibility());
    }

    /** Chooses a layout, picks two 300x300 images and goes on to the preview. */
    void pickBothAndPreview(int gridId, int pick1, int pick2) throws Exception {
        view(gridId).performClick();
        pick(pick1, 300, 300);
        pick(pick2, 300, 300);
        next();
    }

    void next() {
        view(R.id.done).performClick();
        idle();
    }

    /** Taps the suggestion of that name loaded from get_tags. */
    void tapSuggestion(String name) {
        // tagcontainerLayout2 holds the suggestions and tagcontainerLayout1 the chosen tags; the
        // first child whose text matches exactly is clicked, and an AssertionError is thrown when
        // none does.
        ViewGroup suggestions = (ViewGroup) view(R.id.tagcontainerLayout2);
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            if (((TextView) suggestions.getChildAt(i)).getText().toString().equals(name)) {
                suggestions.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    void typeTag(String name) {
        ((EditText) view(R.id.text_tag)).setText(name);
        view(R.id.btn_add_tag).performClick();
    }

    /** Drives the wizard from the chosen layout to the upload; returns the new poll as listed by the back end. */
    JsonObject createPoll(int gridId, int pick1, int pick2, String title) throws Exception {
        pickBothAndPreview(gridId, pick1, pick2);
        ((EditText) view(R.id.titlequestion)).setText(title);
        next();
        assertEquals(View.VISIBLE, view(R.id.tag_view).getVisibility());
        // Four suggestions arrive from the back end after the tag step opens; tapping earlier
        // would find no travel.
        TestBackend.waitFor(() -> ((ViewGroup) view(R.id.tagcontainerLayout2)).getChildCount() == 4);
        tapSuggestion("travel");
        typeTag("sunsets");
        // Chosen tags keep their order: the tapped one, then the typed one.
        assertEquals(Arrays.asList("travel", "sunsets"), ((TagContainerLayout) view(R.id.tagcontainerLayout1)).getTags());
        next();
        // Finishing the wizard puts FeedFragment into R.id.wholeview; the new poll is then
        // expected first in view_all_poll.
        TestBackend.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.wholeview) instanceof FeedFragment);
        return allPolls().get(0).getAsJsonObject();
    }

    JsonArray allPolls() throws Exception {
        return TestBackend.call(alice, "view_all_poll", "user_pk", alice.getUser_pk(), "limit_from", "0").getAsJsonArray("poll_data");
    }

    static BufferedImage stored(String name) throws Exception {
        return ImageIO.read(new URL(Constant.imagepath + name));
    }

    /**
     * Expects the tag search to return only this poll.
     */
    void assertTagged(String tag, String pollPk) throws Exception {
        JsonArray polls = TestBackend.call(alice, "view_search_tag_poll", "user_pk", alice.getUser_pk(), "tag", tag, "limit_from", "0").getAsJsonArray("poll_data");
        assertEquals(1, polls.size());
        assertEquals(pollPk, polls.get(0).getAsJsonObject().get("poll_pk").getAsString());
    }

    @Test
    public void aVerticalPollIsCroppedWideUploadedTaggedAndTheFeedReloads() throws Exception {
        JsonObject poll = createPoll(R.id.select_vertical_grid, R.id.pickimage1_vertical, R.id.pickimage2_vertical, "Sea or snow?");
        assertEquals("Sea or snow?", poll.get("title").getAsString());
        assertEquals("vertical", poll.get("feed_type").getAsString());
        assertEquals(alice.getUser_pk(), poll.get("user_fk").getAsString());
        // Two 300x300 picks in the vertical layout are stored as 300x150, each choice taking half
        // the height; the horizontal test below gets 150x300 instead.
        BufferedImage image = stored(poll.get("choice1").getAsString());
        assertEquals(300, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(150, stored(poll.get("choice2").getAsString()).getHeight());
        assertTagged("travel", poll.get("poll_pk").getAsString());
        assertTagged("sunsets", poll.get("poll_pk").getAsString());
    }

    @Test
    public void aHorizontalPollIsCroppedTallAndUploaded() throws Exception {
        JsonObject poll = createPoll(R.id.select_horizontal_grid, R.id.pickimage1_horizontal, R.id.pickimage2_horizontal, "Left or right?");
        assertEquals("horizontal", poll.get("feed_type").getAsString());
        BufferedImage image = stored(poll.get("choice2").getAsString());
        assertEquals(150, image.getWidth());
        assertEquals(300, image.getHeight());
        assertTagged("sunsets", poll.get("poll_pk").getAsString());
    }

    @Test
    public void aShortTitleIsRefusedAndNoSixthTagIsAdded() throws Exception {
        // A three-letter title is refused: the toast shows, the preview stays and the tag step
        // stays hidden; the four-letter Cats then passes.
        pickBothAndPreview(R.id.select_vertical_grid, R.id.pickimage1_vertical, R.id.pickimage2_vertical);
        ((EditText) view(R.id.titlequestion)).setText("Cat");
        next();
        assertEquals("Enter the title for the poll", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.preview_view_vertical).getVisibility());
        assertEquals(View.GONE, view(R.id.tag_view).getVisibility());

        ((EditText) view(R.id.titlequestion)).setText("Cats");
        next();
        assertEquals(View.VISIBLE, view(R.id.tag_view).getVisibility());
        TestBackend.waitFor(() -> ((ViewGroup) view(R.id.tagcontainerLayout2)).getChildCount() == 4);
        // Four tapped suggestions and one typed tag fill the limit of five; a sixth typed tag is
        // refused with a toast and stays in the box, and tapping food again adds nothing either.
        for (String tag : new String[] {"food", "travel", "fashion", "sport"}) {
            tapSuggestion(tag);
        }
        typeTag("pets");
        ViewGroup chosen = (ViewGroup) view(R.id.tagcontainerLayout1);
        assertEquals(5, chosen.getChildCount());
        typeTag("cute");
        assertEquals("You cannot add more than 5 tags", ShadowToast.getTextOfLatestToast());
        tapSuggestion("food");
        assertEquals(5, chosen.getChildCount());
        assertEquals("cute", ((EditText) view(R.id.text_tag)).getText().toString());
    }

    @Test
    public void anotherLayoutAsksForItsOwnImagesAndTheFirstKeepsItsOwn() throws Exception {
        // Picks made in the vertical layout do not carry over: choosing horizontal leaves its
        // images empty, so next is refused and the edit view stays, while the vertical layout kept
        // its own two picks and reaches its preview.
        view(R.id.select_vertical_grid).performClick();
        pick(R.id.pickimage1_vertical, 300, 300);
        pick(R.id.pickimage2_vertical, 300, 300);
        view(R.id.goback).performClick();
        view(R.id.select_horizontal_grid).performClick();
        next();
        assertEquals("Select the images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.edit_view_horizontal).getVisibility());

        view(R.id.goback).performClick();
        view(R.id.select_vertical_grid).performClick();
        next();
        assertEquals(View.VISIBLE, view(R.id.preview_view_vertical).getVisibility());
    }

    @Test
    public void anImageTheBackEndCannotReadShowsTheRejectionDialog() throws Exception {
        pickBothAndPreview(R.id.select_horizontal_grid, R.id.pickimage1_horizontal, R.id.pickimage2_horizontal);
        ((EditText) view(R.id.titlequestion)).setText("Which one?");
        next();
        // The stand-in refuses only an image it cannot read: the cropped file is spoiled before
        // the upload.
        Files.write(new File(main.getCacheDir(), "upload1.png").toPath(), new byte[] {1, 2, 3});
        // Counted after the cached file is overwritten and before the upload tap, so the last
        // assertion shows the unreadable image added no poll.
        int polls = allPolls().size();
        next();
        // The feed that reloads after the answer shows its own progress dialog on top.
        TestBackend.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.wholeview) instanceof FeedFragment);
        // The loop keeps the last AlertDialog among the shown dialogs, so dialogs of other kinds
        // are passed over.
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        assertTrue(dialog.isShowing());
        // The rejection text comes from the image_inappropriate string and the positive button
        // uses the platform's yes label.
        assertEquals(main.getString(R.string.image_inappropriate),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(android.R.string.yes),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(polls, allPolls().size());
    }
}
