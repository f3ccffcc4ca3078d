/*
 * Checks the Messages tab's conversation list for carol, the signed-in user, after alice is
 * befriended through ChatActivityTest.befriend and sends her two messages through the back end.
 * The test waits until the tab's list exists and holds one conversation, reads that row's name,
 * last message and unread count, then taps it and inspects the ChatActivity intent.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tech.instavote.objects.UserObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void conversationsWithUnreadCountsAndARowOpensTheChat() throws Exception {
        UserObject carol = TestBackend.signIn("carol@example.com", "carol123");
        UserObject alice = TestBackend.alice();
        ChatActivityTest.befriend(alice, carol);
        TestBackend.call(alice, "send_message", "sender_fk", alice.getUser_pk(), "receiver_fk", carol.getUser_pk(), "message", "Hi");
        TestBackend.call(alice, "send_message", "sender_fk", alice.getUser_pk(), "receiver_fk", carol.getUser_pk(), "message", "Lunch?");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.leaderboard_ll).performClick();
        // The list view is null until the tab's fragment is inflated, and its adapter fills only
        // after the back-end answer, so both belong to the wait.
        TestBackend.waitFor(() -> main.findViewById(R.id.chat_rooms_list) != null
                && ((ListView) main.findViewById(R.id.chat_rooms_list)).getAdapter().getCount() == 1);
        ListView rooms = (ListView) main.findViewById(R.id.chat_rooms_list);
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("alice", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("Lunch?", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        // Two messages give one room whose last message is the later one, "Lunch?", with an unread
        // count of 2.
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_count)).getText().toString());

        rooms.performItemClick(row, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The signed-in user travels as sender_obj and the other side of the room as receiver_obj,
        // each as Gson JSON of a UserObject.
        assertEquals(carol.getUser_pk(), new Gson().fromJson(chat.getStringExtra("sender_obj"), UserObject.class).getUser_pk());
        assertEquals(alice.getUser_pk(), new Gson().fromJson(chat.getStringExtra("receiver_obj"), UserObject.class).getUser_pk());
    }
}
