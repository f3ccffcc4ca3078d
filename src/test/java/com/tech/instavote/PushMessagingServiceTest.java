/*
 * Tests for push handling. onMessageReceived records counts in Realm according to the message's
 * "which" value. NotificationActivity turns those counts into tab badges when it opens and removes
 * the NotifyCount rows. onNewToken stores a token that a TokenSession can read back later.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.nex3z.notificationbadge.NotificationBadge;
import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.NotifyCount;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn("alice@example.com", "alice123");
    }

    /**
     * Only "which" varies between messages; the text is the same for all of them.
     */
    static RemoteMessage message(String which) {
        Map<String, String> data = new HashMap<>();
        data.put("which", which);
        data.put("message", "bob did something");
        return new RemoteMessage(data);
    }

    static String badge(NotificationActivity screen, int tab) {
        return ((NotificationBadge) ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tabs))
                .getTabAt(tab).getCustomView().findViewById(R.id.badge)).getTextView().getText().toString();
    }

    @Test
    public void pushMessagesGiveTheTabBadgesOnOpening() {
        Realm realm = Realm.getDefaultInstance();
        // Leftover rows are removed first so the counts start at zero.
        realm.delete(NotifyCount.class);
        realm.delete(ChatCount.class);
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(message("notification"));
        service.onMessageReceived(message("notification"));
        service.onMessageReceived(message("friend_request"));
        service.onMessageReceived(message("chat"));
        // The one chat message leaves exactly one ChatCount row.
        assertEquals(1, realm.where(ChatCount.class).findAll().size());

        NotificationActivity screen = Robolectric.setupActivity(NotificationActivity.class);
        // The two "notification" messages give tab 0 a badge of "2", and the one "friend_request"
        // gives tab 1 a badge of "1".
        assertEquals("2", badge(screen, 0));
        assertEquals("1", badge(screen, 1));
        // Opening the screen uses up the NotifyCount rows.
        assertEquals(0, realm.where(NotifyCount.class).findAll().size());
    }

    @Test
    public void aNewTokenIsKept() {
        Robolectric.setupService(PushMessagingService.class).onNewToken("token-123");
        // The token is read through a second service instance, so it has to be stored somewhere
        // outside the instance that received it.
        assertEquals("token-123", new TokenSession(Robolectric.setupService(PushMessagingService.class)).getToken());
    }
}
