/*
 * Blocks bob for alice straight through the back end, opens Blocked_Users, and checks that its
 * single row names bob and that unblocking from the row toasts, empties the list and clears the
 * back end's list.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void listsBlockedUsersAndUnblockRemovesTheRow() throws Exception {
        UserObject alice = TestBackend.signIn("alice@example.com", "alice123");
        // Seeding through the back end means the screen's first load alone must show the block.
        TestBackend.call(alice, "block_user", "blocked_by_user_fk", alice.getUser_pk(),
                "blocked_user_fk", TestBackend.bob().getUser_pk());

        Blocked_Users screen = Robolectric.setupActivity(Blocked_Users.class);
        ListView list = (ListView) screen.findViewById(R.id.feedlistview);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView builds the row directly, without scrolling the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.username)).getText().toString());

        row.findViewById(R.id.unblock_btn).performClick();
        TestBackend.waitFor(() -> "User unblocked".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads; a layout pass before its answer finds the rows the list was told of.
        TestBackend.movedDown(list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 0);
        // The back end must agree, so the empty list is not only on screen.
        assertEquals(0, TestBackend.call(alice, "get_blocked_users", "user_pk", alice.getUser_pk())
                .getAsJsonArray("users").size());
    }
}
