/*
 * Robolectric tests for the profile tab in MainActivity, with alice signed in and polls made
 * directly on the local back end. open() taps the tab and waits until the grid's own adapter holds
 * exactly the given number of polls. The tests then check the header totals, deleting after the
 * confirm dialog, loading the next page at the end of the grid, and the screens started from the
 * header's buttons.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    UserObject alice;
    /**
     * main is set by open(); the header views are read from its window.
     */
    MainActivity main;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.signIn("alice@example.com", "alice123");
    }

    /** The profile tab, once the grid holds the given number of polls. */
    GridViewWithHeaderAndFooter open(int polls) throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.myprofile_ll).performClick();
        // getOriginalAdapter counts polls only, while getAdapter also counts the header cells.
        // Waiting for the exact count makes open(0) wait for an empty but loaded grid.
        TestBackend.waitFor(() -> main.findViewById(R.id.profilegrid) != null
                && ((GridViewWithHeaderAndFooter) main.findViewById(R.id.profilegrid)).getOriginalAdapter() != null
                && ((GridViewWithHeaderAndFooter) main.findViewById(R.id.profilegrid)).getOriginalAdapter().getCount() == polls);
        return (GridViewWithHeaderAndFooter) main.findViewById(R.id.profilegrid);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void headerTotalsOwnPollsAndDeleteAfterConfirming() throws Exception {
        String kept = TestBackend.addPoll(alice, "Keep me", "vertical", "[]");
        TestBackend.addPoll(alice, "Delete me", "horizontal", "[]");
        // The single vote, on the kept poll, is what makes totalvotes read 1.
        TestBackend.call(TestBackend.bob(), "vote_poll", "user_fk", "2", "poll_fk", kept, "choice", "1");

        // Two header cells, then the polls, newest first.
        GridViewWithHeaderAndFooter grid = open(2);
        // totalpolls and totalvotes add up alice's own polls: 2 polls and 1 vote.
        assertEquals("alice", text(main.getWindow().getDecorView(), R.id.profilename));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.totalpolls));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.totalvotes));
        // Index 2 of the wrapped adapter is the first poll. That is "Delete me", because it was
        // added last.
        View newest = grid.getAdapter().getView(2, null, grid);
        assertEquals("Delete me", text(newest, R.id.title));

        newest.findViewById(R.id.delete_icon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this poll?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grid reloads; a layout pass before its answer finds the cells the grid was told of.
        TestBackend.waitFor(() -> grid.getOriginalAdapter().getCount() != 2);
        // The first wait catches the adapter after the reload has begun but before its answer
        // arrives, so this layout pass falls in that window. The second wait then expects the one
        // remaining poll.
        TestBackend.movedDown(grid);
        TestBackend.waitFor(() -> grid.getOriginalAdapter().getCount() == 1);
        assertEquals("Keep me", text(grid.getAdapter().getView(2, null, grid), R.id.title));
        // The server agrees: view_my_poll from offset 0 returns a single poll.
        assertEquals(1, TestBackend.call(alice, "view_my_poll", "user_pk", alice.getUser_pk(), "limit_from", "0")
                .getAsJsonArray("poll_data").size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            // 25 polls fill a first page of 20 and leave 5 for the next page.
            TestBackend.addPoll(alice, "Poll " + i, "vertical", "[]");
        }
        GridViewWithHeaderAndFooter grid = open(20);
        // A layout 100000 pixels tall shows every row at once, which reaches the end of the grid
        // and asks for the remaining 5.
        TestBackend.layOut(grid, 100000);
        TestBackend.waitFor(() -> grid.getOriginalAdapter().getCount() == 25);
    }

    @Test
    public void pictureEditProfileAndBlockedUsersOpenTheirScreens() throws Exception {
        // alice has no polls in this test, so the grid is loaded when it is empty.
        open(0);
        main.findViewById(R.id.profilepic).performClick();
        // user_imagepath is set by TestBackend.before() to the server's uploads/users/ path. The
        // picture tap passes that path plus the user's image name as "photo".
        assertEquals(Constant.user_imagepath + "alice.png", shadowOf(main).getNextStartedActivity().getStringExtra("photo"));
        main.findViewById(R.id.edit_profile).performClick();
        // The edit_profile button opens ChangePassword.
        assertEquals(ChangePassword.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.blocked_users).performClick();
        assertEquals(Blocked_Users.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
