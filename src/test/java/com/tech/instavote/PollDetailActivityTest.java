/*
 * Robolectric tests for the poll detail screen, run against the local back end that TestBackend
 * starts for each test. setUp has alice create a poll and has bob vote for picture one. Each test
 * then signs a viewer into the app session, opens the screen with the poll's key, and clicks
 * through the header row, the comment box and the options sheet. Position 0 of the comment list is
 * the poll header and later positions are comments. Results are checked twice: in views rebuilt
 * from the current adapter after the asynchronous reload, and on the server through
 * view_single_poll as the viewer.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PollDetailActivityTest {
    /**
     * Only the tests that sign carol in assign carol; alice and bob are set for every test by
     * setUp.
     */
    UserObject alice, bob, carol;
    String poll;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        // These logins do not touch the app session, so who views the screen is decided by each
        // test's own signIn.
        alice = TestBackend.alice();
        bob = TestBackend.bob();
        poll = TestBackend.addPoll(alice, "Which shoes?", "horizontal", "[{\"tag\":\"fashion\"}]");
        // This vote is the baseline the assertions count from: picture one starts with one vote,
        // which the first test shows as "Male: 1".
        TestBackend.call(bob, "vote_poll", "user_fk", bob.getUser_pk(), "poll_fk", poll, "choice", "1");
    }

    /**
     * setup() runs the activity through create, start and resume with poll_pk as the extra. The
     * poll then loads on another thread, so the method waits until the list has an adapter.
     */
    static PollDetailActivity open(String poll) throws Exception {
        PollDetailActivity screen = Robolectric.buildActivity(PollDetailActivity.class,
                new Intent().putExtra("poll_pk", poll)).setup().get();
        // The list is looked up again on every check because a reload can put a new ListView in
        // place; the failed-vote test depends on that.
        TestBackend.waitFor(() -> list(screen) != null && list(screen).getAdapter() != null);
        return screen;
    }

    static ListView list(PollDetailActivity screen) {
        return (ListView) screen.findViewById(R.id.comment_list);
    }

    static View header(PollDetailActivity screen) {
        // getView with a null convertView inflates a fresh header from whatever adapter the list
        // holds now. A header taken after a reload therefore shows the reloaded data rather than
        // an old row.
        return list(screen).getAdapter().getView(0, null, list(screen));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    JsonObject pollAs(UserObject user) throws Exception {
        // Fields that depend on the viewer, such as selected_choice, follow and comments_count,
        // come from this per-user answer.
        return TestBackend.call(user, "view_single_poll", "user_pk", user.getUser_pk(), "poll_pk", poll)
                .getAsJsonObject("poll_data");
    }

    @Test
    public void showsCountsPercentagesGenderSplitAndComments() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        // With carol's vote on picture two, the header shows 2 votes in all: picture one has 1
        // vote (bob, male) and picture two has 1 female vote.
        TestBackend.call(carol, "vote_poll", "user_fk", carol.getUser_pk(), "poll_fk", poll, "choice", "2");
        TestBackend.call(bob, "add_comment", "user_fk", bob.getUser_pk(), "poll_fk", poll, "comment", "Left one");

        PollDetailActivity screen = open(poll);
        View header = header(screen);
        assertEquals("Which shoes?", text(header, R.id.title));
        assertEquals("2", text(header, R.id.vote_count));
        assertEquals("Total votes: 1", text(header, R.id.total_votes1));
        assertEquals("Male: 1", text(header, R.id.male_votes1));
        assertEquals("Female: 0", text(header, R.id.female_votes1));
        assertEquals("Female: 1", text(header, R.id.female_votes2));
        assertEquals(View.VISIBLE, header.findViewById(R.id.white_layer1).getVisibility());

        // Position 1 is the first comment, because position 0 is the header.
        View comment = list(screen).getAdapter().getView(1, null, list(screen));
        assertEquals("bob", text(comment, R.id.username_tv));
        assertEquals("Left one", text(comment, R.id.desc));
        // Only a non-empty time is checked, since its text depends on when the comment was stored.
        assertTrue(text(comment, R.id.created_time).length() > 0);
    }

    @Test
    public void votingOnPictureTwoIsSentAndTheReloadShowsTheServersCounts() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        PollDetailActivity screen = open(poll);
        // carol has not voted yet, so picture two's white_layer2 starts GONE. The test checks that
        // her vote turns it VISIBLE.
        assertEquals(View.GONE, header(screen).findViewById(R.id.white_layer2).getVisibility());

        header(screen).findViewById(R.id.choice2).performClick();
        // The count changes only after the server answers and the poll reloads, so the test waits
        // for 2 (bob's vote plus carol's).
        TestBackend.waitFor(() -> text(header(screen), R.id.vote_count).equals("2"));
        assertEquals("Female: 1", text(header(screen), R.id.female_votes2));
        assertEquals(View.VISIBLE, header(screen).findViewById(R.id.white_layer2).getVisibility());
        assertEquals("2", pollAs(carol).get("selected_choice").getAsString());
    }

    @Test
    public void commentIsSentAndShownAfterTheReloadAndAnEmptyOneIsNot() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        PollDetailActivity screen = open(poll);
        // This first click sends an empty box. The later count of 2 list rows (header plus one
        // comment) and comments_count 1 show that the empty click was not sent.
        screen.findViewById(R.id.send_btn).performClick();

        ((EditText) screen.findViewById(R.id.comment_text)).setText("Nice pair");
        screen.findViewById(R.id.send_btn).performClick();
        // The box is cleared as soon as the click happens, before the server has answered.
        assertEquals("", ((EditText) screen.findViewById(R.id.comment_text)).getText().toString());
        TestBackend.waitFor(() -> list(screen).getAdapter().getCount() == 2);
        assertEquals("Nice pair", text(list(screen).getAdapter().getView(1, null, list(screen)), R.id.desc));
        assertEquals("1", pollAs(carol).get("comments_count").getAsString());

        // A comment the network fails to send goes back into the box.
        String live = Constant.main;
        // Constant.main points at a dead port only around this click. That makes just this send
        // fail, and only if the screen takes its URL from Constant.main while handling the click;
        // the reloads and pollAs after it still reach the live server.
        Constant.main = TestBackend.nowhere();
        ((EditText) screen.findViewById(R.id.comment_text)).setText("Second thought");
        screen.findViewById(R.id.send_btn).performClick();
        Constant.main = live;
        // The box is found through the window's decor view. The wait passes once the failed send
        // has put the text back.
        TestBackend.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.comment_text).equals("Second thought"));
    }

    @Test
    public void aVoteTheNetworkFailsToSendReloadsThePollSoItCanBeCastAgain() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        PollDetailActivity screen = open(poll);
        // The first ListView is kept so the reload can be detected as a different list instance.
        ListView first = list(screen);
        String live = Constant.main;
        Constant.main = TestBackend.nowhere();
        header(screen).findViewById(R.id.choice1).performClick();
        Constant.main = live;
        // The failed vote counts as reloaded once a new ListView with an adapter has replaced the
        // first one.
        TestBackend.waitFor(() -> list(screen) != first && list(screen).getAdapter() != null);

        // The second try on picture one succeeds, giving 2 votes in all and selected_choice 1 on
        // the server.
        header(screen).findViewById(R.id.choice1).performClick();
        TestBackend.waitFor(() -> text(header(screen), R.id.vote_count).equals("2"));
        assertEquals("1", pollAs(carol).get("selected_choice").getAsString());
    }

    @Test
    public void followTogglesTheButtonAfterTheServersAnswer() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        PollDetailActivity screen = open(poll);
        assertEquals("Follow", text(header(screen), R.id.follow_btn));

        // The label changes only after the server's answer, hence the waits. Clicking a second
        // time turns following off again.
        header(screen).findViewById(R.id.follow_btn).performClick();
        TestBackend.waitFor(() -> text(header(screen), R.id.follow_btn).equals("Following"));
        assertEquals("1", pollAs(carol).get("follow").getAsString());

        header(screen).findViewById(R.id.follow_btn).performClick();
        TestBackend.waitFor(() -> text(header(screen), R.id.follow_btn).equals("Follow"));
    }

    @Test
    public void sheetReportsThePollAndBlocksTheAuthor() throws Exception {
        carol = TestBackend.signIn("carol@example.com", "carol123");
        PollDetailActivity screen = open(poll);
        header(screen).findViewById(R.id.options).performClick();
        // The lyt_report_poll row reports the poll. String.valueOf turns a missing toast into
        // "null", so the condition simply stays false until the toast appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_report_poll).performClick();
        TestBackend.waitFor(() -> "Poll Reported.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        header(screen).findViewById(R.id.options).performClick();
        // The lyt_get_link row blocks the poll's author; this is confirmed by the toast and by
        // carol's get_blocked_users list.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_get_link).performClick();
        TestBackend.waitFor(() -> "User Blocked.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // carol had no blocked users before this, so the first entry must be alice, the poll's
        // author.
        assertEquals(alice.getUser_pk(), TestBackend.call(carol, "get_blocked_users", "user_pk", carol.getUser_pk())
                .getAsJsonArray("users").get(0).getAsJsonObject().get("user_pk").getAsString());
    }

    @Test
    public void ownPollHidesFollowAndBlockAndTheAuthorOpensTheProfile() throws Exception {
        // alice views her own poll. The return value is not needed because setUp already holds her
        // in alice.
        TestBackend.signIn("alice@example.com", "alice123");
        PollDetailActivity screen = open(poll);
        assertEquals(View.GONE, header(screen).findViewById(R.id.follow_btn).getVisibility());
        header(screen).findViewById(R.id.options).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // On the author's own poll, the sheet hides the block row just as the header hides Follow.
        assertEquals(View.GONE, sheet.findViewById(R.id.lyt_get_link).getVisibility());
        sheet.dismiss();

        header(screen).findViewById(R.id.profile_pic).performClick();
        // Tapping the author's picture opens OtherProfileActivity with the author's key in
        // user_fk, even when the viewer is the author.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alice.getUser_pk(), started.getStringExtra("user_fk"));
    }
}
