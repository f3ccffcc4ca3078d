/*
 * Exercises MainActivity as a signed-in user; setUp signs alice in and empties the NotifyCount and
 * ChatCount tables, so counts start from nothing in every test. Tabs, drawer rows, the bell, push
 * messages, logout, the back key and the connectivity check are driven by clicks or service calls.
 * Assertions read the title bar, the fragment in R.id.wholeview, started intents and shown
 * dialogs. Tabs load from the back end after the click, so shown() lets those answers settle
 * before a fragment is inspected.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.NotifyCount;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Assigned inside each test after any connectivity setup, because the network check runs while
     * the activity starts.
     */
    MainActivity main;

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn("alice@example.com", "alice123");
        // Counts left stored in Realm would show up in the badge test, which expects the badge
        // hidden at first.
        Realm.getDefaultInstance().delete(NotifyCount.class);
        Realm.getDefaultInstance().delete(ChatCount.class);
    }

    /**
     * Reads the header text that each tab click replaces.
     */
    String title() {
        return ((TextView) main.findViewById(R.id.head)).getText().toString();
    }

    /** The fragment in the tab area, once its screen has had its answers from the back end. */
    Fragment shown() {
        // The wait is a fixed half second from now, passed to TestBackend.waitFor as a time-only
        // condition, because no single signal says when every pending answer for a tab has landed.
        long settled = System.currentTimeMillis() + 500;
        try {
            TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that shown() can sit inside assertion expressions without
            // declaring InterruptedException.
            throw new AssertionError(e);
        }
        return main.getSupportFragmentManager().findFragmentById(R.id.wholeview);
    }

    @Test
    public void eachTabShowsItsScreenAndTitle() {
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Home", title());
        assertTrue(shown() instanceof FeedFragment);
        main.findViewById(R.id.trending_ll).performClick();
        assertEquals("Trending", title());
        assertTrue(shown() instanceof TrendFragment);
        main.findViewById(R.id.addpoll_ll).performClick();
        assertEquals("Add poll", title());
        assertTrue(shown() instanceof AddFragment);
        main.findViewById(R.id.leaderboard_ll).performClick();
        assertEquals("Messages", title());
        assertTrue(shown() instanceof MessagesFragment);
        main.findViewById(R.id.myprofile_ll).performClick();
        assertEquals("My profile", title());
        assertTrue(shown() instanceof ProfileFragment);
        // Going back to Home checks that the fragment is replaced again, not only the title, which
        // was checked at start.
        main.findViewById(R.id.home_ll).performClick();
        assertTrue(shown() instanceof FeedFragment);
    }

    @Test
    public void aTabLeftBeforeItsAnswerArrivesKeepsTheAppRunning() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Each tab asks for its data and is gone at once; its answer comes after.
        main.findViewById(R.id.myprofile_ll).performClick();
        main.findViewById(R.id.trending_ll).performClick();
        main.findViewById(R.id.home_ll).performClick();
        // Reaching this assertion without a crash is the point: the answers asked for by the
        // profile and trending tabs arrive after those fragments are gone.
        assertTrue(shown() instanceof FeedFragment);
    }

    @Test
    public void drawerItemsAndTheBellOpenTheirScreens() {
        main = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        Class<?>[] screens = {TopPicvoters.class, TagActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Position 0 is skipped; drawer positions 1 to 3 map in order to the three screens, so
            // i + 1 goes in as both position and id.
            drawer.performItemClick(null, i + 1, i + 1);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.notify_bell).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessagesShowTheBellCountAndTheMessagesStar() {
        main = Robolectric.setupActivity(MainActivity.class);
        View bell = main.findViewById(R.id.notify_bell);
        // The badge is found as the second child of the bell's parent, not by id, so reordering
        // that group breaks this lookup.
        TextView badge = (TextView) ((ViewGroup) bell.getParent()).getChildAt(1);
        ImageView messages = (ImageView) main.findViewById(R.id.notify_iv);
        assertEquals(View.GONE, badge.getVisibility());

        PushMessagingService push = Robolectric.setupService(PushMessagingService.class);
        push.onMessageReceived(PushMessagingServiceTest.message("notification"));
        push.onMessageReceived(PushMessagingServiceTest.message("friend_request"));
        push.onMessageReceived(PushMessagingServiceTest.message("chat"));
        // Idling the main looper runs whatever the service posted to the UI before the badge and
        // icon are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Three pushes give a count of 2 together with the starred messages icon, so here the chat
        // push shows only as the star.
        assertEquals("2", badge.getText().toString());
        assertEquals(R.drawable.messages_icon_star, shadowOf(messages.getDrawable()).getCreatedFromResId());

        // Opening the Messages tab counts the new messages as seen.
        main.findViewById(R.id.leaderboard_ll).performClick();
        // Each shown() lets the tab's load finish before moving on, so the update that marks the
        // messages as seen has run.
        shown();
        main.findViewById(R.id.home_ll).performClick();
        shown();
        assertEquals(R.drawable.messages_icon, shadowOf(messages.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void logoutClearsTheSessionAndLandsOnLogin() {
        // Drawer position 4 logs out: the session must be cleared, LoginActivity started and this
        // activity finished.
        main = Robolectric.setupActivity(MainActivity.class);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        // The first press only warns with a toast; the second, made at once and so well inside the
        // two seconds, finishes.
        assertFalse(main.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aWifiOnlyDeviceStartsWithoutTheDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is null and wifi is connected, so the check must treat wifi alone as online:
        // the title loads and the activity stays open.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Home", title());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noNetworkShowsADialogWhoseOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both network types are set to DISCONNECTED so that neither counts as a connection.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        main = Robolectric.setupActivity(MainActivity.class);
        // Google Play services' own error dialog may stand beside it: the host has none.
        android.app.Dialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) shown.findViewById(android.R.id.message);
            // The dialog is chosen by its message prefix rather than taken as the latest, because
            // another dialog may be showing too; if none matches, dialog stays null and the cast
            // and click below fail.
            if (message != null && message.getText().toString().startsWith("Whoops! Its seems you don't have internet")) {
                dialog = shown;
            }
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        // shown() gives the OK button's effect time to run before finishing is checked.
        shown();
        assertTrue(main.isFinishing());
    }
}
