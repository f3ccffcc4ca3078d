/*
 * Tests the top users screen. bob makes two polls and carol one, while alice is signed in as the
 * viewer. The grid ranks users by how many polls they have, and tapping a user starts
 * OtherProfileActivity with that user's key.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopPicvotersTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void usersByNumberOfPollsAndATapOpensTheProfile() throws Exception {
        UserObject bob = TestBackend.bob();
        // Only the viewer is put in the session; bob and carol are logged in just to make their
        // polls.
        TestBackend.signIn("alice@example.com", "alice123");
        TestBackend.addPoll(bob, "One", "vertical", "[]");
        TestBackend.addPoll(bob, "Two", "vertical", "[]");
        TestBackend.addPoll(TestBackend.login("carol@example.com", "carol123"), "Three", "vertical", "[]");

        TopPicvoters screen = Robolectric.setupActivity(TopPicvoters.class);
        assertEquals("Top users", ((TextView) screen.findViewById(R.id.head)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.profilegrid);
        // The wait ends once the grid lists four users.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.profile_name);
        TextView second = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.profile_name);
        // bob's 2 polls rank him ahead of carol's 1.
        assertEquals("bob", first.getText().toString());
        assertEquals("carol", second.getText().toString());

        // Position 0 is bob, so his key must arrive as user_fk.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getUser_pk(), opened.getStringExtra("user_fk"));
    }
}
