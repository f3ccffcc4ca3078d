/*
 * Tests tag browsing from start to end. alice makes one poll tagged travel and one tagged food.
 * TagActivity lists the tags, and clicking a row starts TagSearchActivity with the tag. That
 * screen, built from the captured intent, shows the single travel poll, and tapping it starts
 * PollDetailActivity with its poll_pk.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.instavote.objects.UserObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void tagsListTheirPollsAndAPollOpens() throws Exception {
        UserObject alice = TestBackend.signIn("alice@example.com", "alice123");
        String travel = TestBackend.addPoll(alice, "Beach or hills?", "horizontal", "[{\"tag\":\"travel\"}]");
        TestBackend.addPoll(alice, "Pizza?", "vertical", "[{\"tag\":\"food\"}]");

        TagActivity tags = Robolectric.setupActivity(TagActivity.class);
        ListView list = (ListView) tags.findViewById(R.id.tag_list);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // The list has 4 rows, and "travel" is at position 1.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("travel", list.getAdapter().getItem(1));

        // The click passes a null view, so the item listener must work from the position alone.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagSearchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("travel", opened.getStringExtra("tag"));

        // The search screen is built from the captured intent, so it receives the tag extra just
        // as a real launch would.
        TagSearchActivity search = Robolectric.buildActivity(TagSearchActivity.class, opened).setup().get();
        assertEquals("travel", ((TextView) search.findViewById(R.id.head)).getText().toString());
        GridView grid = (GridView) search.findViewById(R.id.profilegrid);
        // Only one poll carries the travel tag.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent poll = shadowOf(search).getNextStartedActivity();
        assertEquals(PollDetailActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(travel, poll.getStringExtra("poll_pk"));
    }
}
