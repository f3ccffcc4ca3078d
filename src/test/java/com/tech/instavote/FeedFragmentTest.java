/*
 * Seeds polls on the back end, opens MainActivity as alice and checks the feed RecyclerViews
 * against the back end: newest-first order, votes, follows, the options sheet, the Following tab,
 * ad rows and paging. card() lays the list out before looking up a position, because RecyclerView
 * finds holders only for rows that are laid out; toTheEnd() lays out a short then a very tall list
 * to reach the end as a scroll would, then waits for the latest dialog to close. Each test adds
 * what it needs on top of setUp's two polls by bob.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    UserObject alice, bob, carol;
    String first, second;
    MainActivity main;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.signIn("alice@example.com", "alice123");
        bob = TestBackend.bob();
        carol = TestBackend.login("carol@example.com", "carol123");
        // Second is added after First, so the newest-first feed shows Second at position 0 and
        // First at 1.
        first = TestBackend.addPoll(bob, "First", "vertical", "[]");
        second = TestBackend.addPoll(bob, "Second", "horizontal", "[]");
    }

    RecyclerView open(int list) throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView feed = (RecyclerView) main.findViewById(list);
        // Waits for the first rows so callers start from a loaded feed.
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    static View card(RecyclerView feed, int position) {
        TestBackend.layOut(feed, 6000);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays every row out, as a scroll to the end does; returns once the page that asks for has answered. */
    static void toTheEnd(RecyclerView list) throws Exception {
        TestBackend.layOut(list, 300);
        TestBackend.layOut(list, 100000);
        // The latest dialog after the layouts is taken as the one shown for the page request; its
        // closing marks the answer.
        Dialog hud = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !hud.isShowing());
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first for a TextView with exactly that text; used for messages
     * shown in the coordinator layout.
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    String selectedChoice(String poll) throws Exception {
        return TestBackend.call(alice, "view_single_poll", "user_pk", alice.getUser_pk(), "poll_pk", poll)
                .getAsJsonObject("poll_data").get("selected_choice").getAsString();
    }

    @Test
    public void pollsNewestFirstAndAVoteUpdatesTheCardAndTheBackEnd() throws Exception {
        RecyclerView feed = open(R.id.feedlistview);
        assertEquals(2, feed.getAdapter().getItemCount());
        assertEquals("Second", text(card(feed, 0), R.id.title));
        assertEquals("First", text(card(feed, 1), R.id.title));
        assertEquals(View.GONE, card(feed, 0).findViewById(R.id.white_layer1).getVisibility());

        card(feed, 0).findViewById(R.id.choice2).performClick();
        // The card updates at once, before the back end answers: count 1, myvote2 shown and the
        // overlay on choice 1 shown; the back end's record is awaited afterwards.
        assertEquals("1", text(card(feed, 0), R.id.vote_count));
        assertEquals(View.VISIBLE, card(feed, 0).findViewById(R.id.myvote2).getVisibility());
        assertEquals(View.VISIBLE, card(feed, 0).findViewById(R.id.white_layer1).getVisibility());
        TestBackend.waitFor(() -> {
            // call throws a checked exception the condition lambda cannot declare, so it is
            // rethrown as AssertionError.
            try {
                return selectedChoice(second).equals("2");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void followUpdatesEveryCardOfThatAuthor() throws Exception {
        RecyclerView feed = open(R.id.feedlistview);
        card(feed, 0).findViewById(R.id.follow_btn).performClick();
        // The follow is tapped on card 0 but awaited on card 1, the author's other poll, so every
        // card of that author changes.
        TestBackend.waitFor(() -> text(card(feed, 1), R.id.follow_btn).equals("Following"));
        assertEquals("Following", text(card(feed, 0), R.id.follow_btn));
        assertEquals("1", TestBackend.call(alice, "view_single_poll", "user_pk", alice.getUser_pk(), "poll_pk", first)
                .getAsJsonObject("poll_data").get("follow").getAsString());
    }

    @Test
    public void theSheetReportsAPollAndBlockingTheAuthorTakesTheirPollsAway() throws Exception {
        TestBackend.addPoll(carol, "Carol's", "vertical", "[]");
        RecyclerView feed = open(R.id.feedlistview);
        // Carol's poll is newest, so card 0 is Carol's and card 1 is bob's Second.
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() == 3);
        View coordinator = main.findViewById(R.id.coordinatorLayout);

        card(feed, 1).findViewById(R.id.options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_report_poll).performClick();
        TestBackend.waitFor(() -> shows(coordinator, "Poll Reported."));

        card(feed, 1).findViewById(R.id.options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_get_link).performClick();
        // The lyt_get_link entry blocks the author: both of bob's polls go, leaving only Carol's,
        // and the User Blocked. message shows.
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() == 1);
        assertEquals("Carol's", text(card(feed, 0), R.id.title));
        assertTrue(shows(coordinator, "User Blocked."));
    }

    @Test
    public void followingTabListsOnlyFollowedAuthorsAndACardOpensItsPollAndAuthor() throws Exception {
        TestBackend.addPoll(carol, "Carol's", "vertical", "[]");
        // alice follows only bob, so the Following tab lists his two polls and leaves out Carol's.
        TestBackend.call(alice, "follow", "user_fk", alice.getUser_pk(), "other_user_fk", bob.getUser_pk(), "follow", "1");
        open(R.id.feedlistview);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView following = (RecyclerView) main.findViewById(R.id.feedlistview_following);
        TestBackend.waitFor(() -> following.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, following.getVisibility());
        assertEquals("Second", text(card(following, 0), R.id.title));

        card(following, 1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Card 1 is First; a tap on the card opens PollDetailActivity with its poll_pk, and a tap
        // on the profile picture opens OtherProfileActivity with bob's user_fk.
        assertEquals(PollDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first, opened.getStringExtra("poll_pk"));
        card(following, 1).findViewById(R.id.profile_pic).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getUser_pk(), opened.getStringExtra("user_fk"));
    }

    @Test
    public void everyFifthRowIsAnAdAndEveryPollHasItsRow() throws Exception {
        for (int i = 3; i <= 5; i++) {
            TestBackend.addPoll(bob, "Poll " + i, "vertical", "[]");
        }
        RecyclerView feed = open(R.id.feedlistview);
        // Five polls give six rows: four polls, the ad at position 4, then the fifth poll; titles
        // are collected around the ad and run newest first.
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() == 6);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i == 4) {
                assertTrue(card(feed, i).findViewById(R.id.adView) != null);
            } else {
                titles.add(text(card(feed, i), R.id.title));
            }
        }
        assertEquals(Arrays.asList("Poll 5", "Poll 4", "Poll 3", "Second", "First"), titles);
    }

    @Test
    public void theFollowingTabStillPagesAfterAResume() throws Exception {
        TestBackend.call(alice, "follow", "user_fk", alice.getUser_pk(), "other_user_fk", bob.getUser_pk(), "follow", "1");
        // With Second and First these make 25 polls by bob; an ad follows every four polls, so 20
        // polls take 5 ads and 25 take 6.
        for (int i = 0; i < 23; i++) {
            TestBackend.addPoll(bob, "Poll " + i, "vertical", "[]");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView following = (RecyclerView) main.findViewById(R.id.feedlistview_following);
        // A page of 20 polls takes 25 rows with its ads; all 25 polls take 31.
        TestBackend.waitFor(() -> following.getAdapter().getItemCount() == 25);
        // The second page adds the last 5 polls and their ad.
        toTheEnd(following);
        assertEquals(31, following.getAdapter().getItemCount());
        // At the end again the third page is empty; then the screen resumes from the first page.
        toTheEnd(following);
        // Pausing and resuming the same activity reloads the tab from page one; paging must then
        // work again, reaching 31 rows rather than stopping at 25.
        controller.pause().resume();
        TestBackend.waitFor(() -> following.getAdapter().getItemCount() == 25);
        toTheEnd(following);
        assertEquals(31, following.getAdapter().getItemCount());
    }
}
