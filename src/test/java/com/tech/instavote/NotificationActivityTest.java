/*
 * Tests the notification list, both as NotificationActivity and as NotificationFragment, for alice
 * as the signed-in user. Back-end calls made as bob, carol and dave create follows, comments and
 * friend requests. The screen is then opened and R.id.feedlistview is read row by row through its
 * adapter. Pushes through PushMessagingService check that a new notification reloads the list. The
 * requests tab is checked for accepting, for rejecting and for keeping its adapter through such a
 * reload.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    UserObject alice, bob, carol;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        alice = TestBackend.signIn("alice@example.com", "alice123");
        bob = TestBackend.bob();
        // alice is the one signed in; bob and carol act only through back-end calls made with
        // their objects.
        carol = TestBackend.login("carol@example.com", "carol123");
    }

    static ListView list(AppCompatActivity screen) {
        return (ListView) screen.findViewById(R.id.feedlistview);
    }

    static String rowText(ListView list, int position) {
        // Builds a fresh row for the position with no recycled view, so the text comes from the
        // adapter's data, whatever is laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void listsNotificationsAndATapOpensThePollOrTheSender() throws Exception {
        String poll = TestBackend.addPoll(alice, "Red or blue?", "vertical", "[]");
        TestBackend.call(bob, "follow", "user_fk", bob.getUser_pk(), "other_user_fk", alice.getUser_pk(), "follow", "1");
        TestBackend.call(carol, "add_comment", "user_fk", carol.getUser_pk(), "poll_fk", poll, "comment", "Blue");

        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        ListView list = list(screen);
        // Two rows, carol's comment on alice's poll and bob's follow, with the later event first,
        // which puts carol at 0.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(rowText(list, 0), rowText(list, 0).contains("carol"));
        assertTrue(rowText(list, 1), rowText(list, 1).contains("bob"));

        // A comment row opens PollDetailActivity with the poll key; the follow row below opens
        // OtherProfileActivity with the sender's key as user_fk.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PollDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(poll, opened.getStringExtra("poll_pk"));
        list.performItemClick(null, 1, 0);
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getUser_pk(), opened.getStringExtra("user_fk"));

        // A new notification and its push bring the new row in, on top.
        UserObject dave = TestBackend.login("dave@example.com", "dave1234");
        TestBackend.call(dave, "follow", "user_fk", dave.getUser_pk(), "other_user_fk", alice.getUser_pk(), "follow", "1");
        // The push comes after the back-end change, so the reload it starts already sees dave's
        // follow.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(PushMessagingServiceTest.message("notification"));
        // A layout pass before the answer finds the rows the list was told of.
        TestBackend.movedDown(list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        // The newest notification, dave's follow, is inserted at the top.
        assertTrue(rowText(list, 0), rowText(list, 0).contains("dave"));
    }

    @Test
    public void requestsTabAcceptsWithADialogAndRejects() throws Exception {
        TestBackend.call(bob, "add_friend", "fr_requested_user_fk", bob.getUser_pk(), "fr_request_to_user_fk", alice.getUser_pk());
        TestBackend.call(carol, "add_friend", "fr_requested_user_fk", carol.getUser_pk(), "fr_request_to_user_fk", alice.getUser_pk());

        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView list = list(screen);
        // The adapter switch to RequestAdapter is part of the wait, since the notifications
        // adapter may still be set just after the tab is selected.
        TestBackend.waitFor(() -> list.getAdapter() instanceof NotificationActivity.RequestAdapter && list.getAdapter().getCount() == 2);
        // carol's request, the later one, comes first.
        assertEquals("carol", rowText(list, 0));
        // A tap beside a request's buttons opens nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A new notification's push reloads the notifications, and the requests stay in view.
        UserObject dave = TestBackend.login("dave@example.com", "dave1234");
        TestBackend.call(dave, "follow", "user_fk", dave.getUser_pk(), "other_user_fk", alice.getUser_pk(), "follow", "1");
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(PushMessagingServiceTest.message("notification"));
        // The reload is detected through screen.FLA reaching 3 entries, while the list checked
        // next must still hold RequestAdapter.
        TestBackend.waitFor(() -> screen.FLA.getCount() == 3);
        assertTrue(list.getAdapter() instanceof NotificationActivity.RequestAdapter);

        // Accepting row 0, carol's request, shows a confirmation AlertDialog and leaves only bob's
        // request in the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.accept_tv).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        TestBackend.movedDown(list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Now you can chat with your friend.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("bob", rowText(list, 0));

        list.getAdapter().getView(0, null, list).findViewById(R.id.reject_tv).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 0);
        // The back end then reports is_friend as "2" for bob, whose request was rejected, and "1"
        // for carol, whose request was accepted.
        assertEquals("2", TestBackend.call(bob, "view_others_poll", "user_pk", bob.getUser_pk(),
                "other_user_fk", alice.getUser_pk(), "limit_from", "0").getAsJsonObject("user_data").get("is_friend").getAsString());
        assertEquals("1", TestBackend.call(carol, "view_others_poll", "user_pk", carol.getUser_pk(),
                "other_user_fk", alice.getUser_pk(), "limit_from", "0").getAsJsonObject("user_data").get("is_friend").getAsString());
    }

    @Test
    public void theFragmentListsTheSameNotifications() throws Exception {
        TestBackend.call(bob, "follow", "user_fk", bob.getUser_pk(), "other_user_fk", alice.getUser_pk(), "follow", "1");
        // A bare AppCompatActivity hosts NotificationFragment in android.R.id.content; commitNow
        // makes the list exist before it is looked up.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotificationFragment()).commitNow();
        ListView list = list(host);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rowText(list, 0).contains("bob"));
    }
}
