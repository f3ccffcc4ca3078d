/*
 * Opens OtherProfileActivity as carol, the signed-in user, on alice's or bob's profile, and checks
 * the header totals, the poll grid, the photo viewer, following and friend requests. open() starts
 * the screen with the user's key and holds until both the profile load and the grid's first extra
 * page have landed, so later taps are not overrun by a late answer. userData asks the back end for
 * the same profile directly, which confirms that a button's effect reached the server and not just
 * the screen.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OtherProfileActivityTest {
    UserObject alice, bob, carol;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.alice();
        bob = TestBackend.bob();
        carol = TestBackend.signIn("carol@example.com", "carol123");
    }

    OtherProfileActivity open(UserObject user) throws Exception {
        OtherProfileActivity screen = Robolectric.buildActivity(OtherProfileActivity.class,
                new Intent().putExtra("user_fk", user.getUser_pk())).setup().get();
        // A short grid asks for its next page as soon as it is laid out: wait for that answer too,
        // so that it cannot land after a tap's reload.
        Dialog hud = ShadowDialog.getLatestDialog();
        // The dialog taken right after setup is the loading one; seeing it twice in the shown list
        // and no longer showing means both loads have shown it and the last one has ended.
        TestBackend.waitFor(() -> Collections.frequency(ShadowDialog.getShownDialogs(), hud) == 2 && !hud.isShowing());
        return screen;
    }

    static GridView grid(OtherProfileActivity screen) {
        return (GridView) screen.findViewById(R.id.profilegrid);
    }

    static String text(OtherProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the profile's user_data as the user `as` would see it, from the first page
     * (limit_from 0).
     */
    JsonObject userData(UserObject as, UserObject other) throws Exception {
        return TestBackend.call(as, "view_others_poll", "user_pk", as.getUser_pk(),
                "other_user_fk", other.getUser_pk(), "limit_from", "0").getAsJsonObject("user_data");
    }

    @Test
    public void headerTotalsAndPollsAndATapOpensThePoll() throws Exception {
        TestBackend.addPoll(alice, "First", "vertical", "[]");
        String second = TestBackend.addPoll(alice, "Second", "horizontal", "[]");
        TestBackend.call(bob, "vote_poll", "user_fk", bob.getUser_pk(), "poll_fk", second, "choice", "1");

        OtherProfileActivity screen = open(alice);
        assertEquals("alice", text(screen, R.id.profilename));
        assertEquals("2", text(screen, R.id.totalpolls));
        // bob's single vote on the second poll gives a total of 1 across alice's two polls.
        assertEquals("1", text(screen, R.id.totalvotes));
        GridView grid = grid(screen);
        // The header fills the first row (two cells); the polls follow, newest first.
        assertEquals(4, grid.getAdapter().getCount());

        // Position 2 is the first cell after the two-cell header, the newest poll, "Second".
        grid.performItemClick(null, 2, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PollDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second, started.getStringExtra("poll_pk"));
    }

    @Test
    public void tappingThePictureShowsItInThePhotoViewerAndBackCloses() throws Exception {
        OtherProfileActivity screen = open(bob);
        screen.findViewById(R.id.profilepic).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        // The photo extra is Constant.user_imagepath followed by the image name, bob.png here.
        assertEquals(Constant.user_imagepath + "bob.png", started.getStringExtra("photo"));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        // The image loads after setup, so back is pressed only once the drawable is set.
        TestBackend.waitFor(() -> ((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable() != null);
        photo.findViewById(R.id.back).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        TestBackend.addPoll(alice, "First", "vertical", "[]");
        OtherProfileActivity screen = open(alice);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) grid(screen);
        assertEquals("Follow", text(screen, R.id.follow_btn));
        screen.findViewById(R.id.follow_btn).performClick();
        // The profile reloads; a layout pass before its answer finds the cells the grid was told of.
        TestBackend.waitFor(() -> grid.getOriginalAdapter().getCount() == 0 || text(screen, R.id.follow_btn).equals("Following"));
        TestBackend.movedDown(grid);
        TestBackend.waitFor(() -> text(screen, R.id.follow_btn).equals("Following"));
        // The server stores carol's follow of alice as "1", and as "0" after the second click
        // below.
        assertEquals("1", userData(carol, alice).get("follow").getAsString());

        screen.findViewById(R.id.follow_btn).performClick();
        TestBackend.waitFor(() -> text(screen, R.id.follow_btn).equals("Follow"));
        assertEquals("0", userData(carol, alice).get("follow").getAsString());
    }

    @Test
    public void friendRequestThenChatOnceAccepted() throws Exception {
        OtherProfileActivity screen = open(alice);
        // The chat button stays hidden while carol and alice are not friends.
        assertEquals(View.GONE, screen.findViewById(R.id.startchat).getVisibility());
        screen.findViewById(R.id.add_friend).performClick();
        TestBackend.waitFor(() -> text(screen, R.id.add_friend).equals("Request sent"));

        // alice's first pending request is carol's, the only one sent, and its fr_pk is used to
        // accept it.
        String request = TestBackend.call(alice, "friend_requests", "user_pk", alice.getUser_pk(), "limit_from", "0")
                .getAsJsonArray("user_data").get(0).getAsJsonObject().get("fr_pk").getAsString();
        TestBackend.call(alice, "accept_request", "user_pk", alice.getUser_pk(), "fr_pk", request, "accept_status", "1");

        // A new screen reloads the profile, so the accepted state shows as "Friends" and the chat
        // button appears.
        OtherProfileActivity again = open(alice);
        assertEquals("Friends", ((Button) again.findViewById(R.id.add_friend)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.startchat).getVisibility());
        again.findViewById(R.id.startchat).performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // carol goes as sender_obj and alice as receiver_obj, the same layout the Messages tab
        // uses.
        assertEquals(carol.getUser_pk(), new Gson().fromJson(chat.getStringExtra("sender_obj"), UserObject.class).getUser_pk());
        assertEquals(alice.getUser_pk(), new Gson().fromJson(chat.getStringExtra("receiver_obj"), UserObject.class).getUser_pk());
    }
}
