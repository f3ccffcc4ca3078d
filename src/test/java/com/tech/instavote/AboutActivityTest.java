/*
 * Starts the about screen and checks its heading exactly, but checks the body only for two known
 * phrases, so other wording in the body can change without failing; the body is also the assertion
 * message.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTitleAndBody() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("About us", ((TextView) about.findViewById(R.id.head)).getText().toString());
        String body = ((TextView) about.findViewById(R.id.about_content)).getText().toString();
        assertTrue(body, body.contains("Welcome to Trendy"));
        assertTrue(body, body.contains("Search polls based on the tags"));
    }
}
