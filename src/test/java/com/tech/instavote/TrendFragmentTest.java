/*
 * Tests the trending tab and the LeaderBoard fragment, which show the same poll grid ordered by
 * votes. Cards are read with FeedFragmentTest's card and text helpers.
 * pagesAfterAFailedPageAndOnItsNewView runs either fragment through a failed second page and then
 * through destroying and re-creating its view.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.HorizontalListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrendFragmentTest {
    UserObject alice, bob;
    /**
     * quiet is added after popular, so any ordering that puts popular first comes from votes, not
     * from age.
     */
    String quiet, popular;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.signIn("alice@example.com", "alice123");
        bob = TestBackend.bob();
        popular = TestBackend.addPoll(bob, "Popular", "vertical", "[]");
        quiet = TestBackend.addPoll(bob, "Quiet", "horizontal", "[]");
        // This single vote is what puts "Popular" ahead of the newer "Quiet".
        TestBackend.call(alice, "vote_poll", "user_fk", alice.getUser_pk(), "poll_fk", popular, "choice", "1");
    }

    static String title(RecyclerView grid, int position) {
        return FeedFragmentTest.text(FeedFragmentTest.card(grid, position), R.id.title);
    }

    @Test
    public void trendingTabShowsPollsByVotesAndTheTopUsers() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.trending_ll).performClick();
        TestBackend.waitFor(() -> main.findViewById(R.id.profilegrid) != null
                && ((RecyclerView) main.findViewById(R.id.profilegrid)).getAdapter() != null);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.profilegrid);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Popular", title(grid, 0));
        assertEquals("Quiet", title(grid, 1));

        // The grid asks for its next page at once (the HUD shows a second time); the strip keeps each user once.
        Dialog hud = ShadowDialog.getLatestDialog();
        // Each load shows the same HUD dialog, so the wait is for two showings followed by the
        // dialog being hidden.
        TestBackend.waitFor(() -> Collections.frequency(ShadowDialog.getShownDialogs(), hud) == 2 && !hud.isShowing());
        ViewGroup strip = (ViewGroup) ((HorizontalListView) main.findViewById(R.id.horizontallist)).getChildAt(0);
        // The strip holds 4 users, with bob first.
        assertEquals(4, strip.getChildCount());
        assertEquals("bob", ((TextView) strip.getChildAt(0).findViewById(R.id.username)).getText().toString());

        // Card 1 is "Quiet", so its key must arrive as poll_pk.
        FeedFragmentTest.card(grid, 1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PollDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(quiet, opened.getStringExtra("poll_pk"));
    }

    @Test
    public void leaderBoardIsTheSameGrid() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // A plain AppCompatActivity hosts the fragment directly. commitNow creates its view at
        // once, so the grid can be found right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LeaderBoard()).commitNow();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.profilegrid);
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("Popular", title(grid, 0));
    }

    /** With 25 polls (two pages): a failed second page is asked for again, and a view made again pages from its start. */
    void pagesAfterAFailedPageAndOnItsNewView(Fragment fragment) throws Exception {
        // These 23 polls plus the 2 from setUp make 25: a first page of 20 and a second page of 5.
        for (int i = 0; i < 23; i++) {
            TestBackend.addPoll(bob, "Poll " + i, "vertical", "[]");
        }
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.profilegrid);
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        String live = Constant.main;
        // Only the first scroll to the end fails. The second scroll, after Constant.main is
        // restored, asks for the same page again and brings the total to 25.
        Constant.main = TestBackend.nowhere();
        FeedFragmentTest.toTheEnd(grid);
        Constant.main = live;
        FeedFragmentTest.toTheEnd(grid);
        assertEquals(25, grid.getAdapter().getItemCount());

        // At the end again the third page is empty; then the view is made again.
        FeedFragmentTest.toTheEnd(grid);
        // Detaching and attaching destroys and re-creates the fragment's view, which is why the
        // grid is looked up again.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView again = (RecyclerView) host.findViewById(R.id.profilegrid);
        // The new grid starts over with 20 items. Reaching its end gives 25, which shows paging
        // began again from the start instead of at the empty third page.
        TestBackend.waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 20);
        FeedFragmentTest.toTheEnd(again);
        assertEquals(25, again.getAdapter().getItemCount());
    }

    @Test
    public void trendingPagesAfterAFailedPageAndOnItsNewView() throws Exception {
        // The trending fragment runs the shared paging check.
        pagesAfterAFailedPageAndOnItsNewView(new TrendFragment());
    }

    @Test
    public void leaderBoardPagesAfterAFailedPageAndOnItsNewView() throws Exception {
        // LeaderBoard runs the same paging check.
        pagesAfterAFailedPageAndOnItsNewView(new LeaderBoard());
    }
}
