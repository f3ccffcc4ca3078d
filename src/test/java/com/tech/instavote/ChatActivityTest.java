/*
 * Opens ChatActivity with the sender and receiver passed as Gson JSON extras and checks a send
 * both in the list on screen and in the back end's view_messages. befriend sets up the friendship
 * first, since the second test shows the back end refuses chat between users who are not friends.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tech.instavote.objects.UserObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /** Makes the two users friends on the back end. */
    static void befriend(UserObject from, UserObject to) throws Exception {
        TestBackend.call(from, "add_friend", "fr_requested_user_fk", from.getUser_pk(), "fr_request_to_user_fk", to.getUser_pk());
        // Takes the first pending request of to, so to must have no other pending request for this
        // to pick the right one.
        String request = TestBackend.call(to, "friend_requests", "user_pk", to.getUser_pk(), "limit_from", "0")
                .getAsJsonArray("user_data").get(0).getAsJsonObject().get("fr_pk").getAsString();
        TestBackend.call(to, "accept_request", "user_pk", to.getUser_pk(), "fr_pk", request, "accept_status", "1");
    }

    @Test
    public void aSentMessageShowsAndReachesTheFriend() throws Exception {
        UserObject carol = TestBackend.signIn("carol@example.com", "carol123");
        UserObject alice = TestBackend.alice();
        befriend(carol, alice);
        // Alice's earlier message is expected as the only row once the chat loads.
        TestBackend.call(alice, "send_message", "sender_fk", alice.getUser_pk(), "receiver_fk", carol.getUser_pk(), "message", "Hi Carol");

        // carol is the sender here, so the heading shows the receiver's name.
        Intent intent = new Intent().putExtra("sender_obj", new Gson().toJson(carol)).putExtra("receiver_obj", new Gson().toJson(alice));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("alice", ((TextView) chat.findViewById(R.id.head)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);

        // Tapping send with the box empty adds nothing: after the real message the list counts 2,
        // not 3.
        chat.findViewById(R.id.send_btn).performClick();
        ((EditText) chat.findViewById(R.id.message_edt)).setText("Hello Alice");
        chat.findViewById(R.id.send_btn).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        TextView last = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_tv);
        assertEquals("Hello Alice", last.getText().toString());
        // The box is cleared once the message is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_edt)).getText().toString());

        JsonArray seenByAlice = TestBackend.call(alice, "view_messages", "user_pk", alice.getUser_pk(), "other_user_fk", carol.getUser_pk())
                .getAsJsonArray("messages");
        // Alice sees both messages in order, the new one last.
        assertEquals(2, seenByAlice.size());
        assertEquals("Hello Alice", seenByAlice.get(1).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void aRefusedMessageSaysWhyAndStaysInTheBox() throws Exception {
        UserObject carol = TestBackend.signIn("carol@example.com", "carol123");
        // No befriend here, so the back end refuses the send.
        Intent intent = new Intent().putExtra("sender_obj", new Gson().toJson(carol))
                .putExtra("receiver_obj", new Gson().toJson(TestBackend.alice()));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.message_edt)).setText("Hello Alice");
        chat.findViewById(R.id.send_btn).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You can only chat with friends", ShadowToast.getTextOfLatestToast());
        // The refusal toasts the back end's reason and keeps the typed text for another try.
        assertEquals("Hello Alice", ((EditText) chat.findViewById(R.id.message_edt)).getText().toString());
    }
}
