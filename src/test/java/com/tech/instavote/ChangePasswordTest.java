/*
 * Fills ChangePassword's three fields and taps update, then checks the result on screen
 * (finishing, toasts, field errors) and on the back end, where loginAnswer tells whether a
 * password still logs in.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in as alice with alice123, the password loginAnswer checks
        // against.
        TestBackend.signIn("alice@example.com", "alice123");
    }

    /**
     * Each call opens a fresh screen, so a second submit in one test does not reuse the first
     * screen's fields.
     */
    private ChangePassword submit(String old, String fresh, String again) {
        ChangePassword screen = Robolectric.setupActivity(ChangePassword.class);
        ((EditText) screen.findViewById(R.id.currentpassword_edt)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_edt)).setText(fresh);
        ((EditText) screen.findViewById(R.id.new_password_again_edt)).setText(again);
        screen.findViewById(R.id.update_btn).performClick();
        return screen;
    }

    /**
     * Logs in without a user, as a fresh client would; success is 1 when the password matches and
     * 0 when not.
     */
    private String loginAnswer(String password) throws Exception {
        return TestBackend.call(null, "login", "email", "alice@example.com", "password", password)
                .get("success").getAsString();
    }

    @Test
    public void goodChangeClosesAndTheNewPasswordLogsIn() throws Exception {
        ChangePassword screen = submit("alice123", "secret99", "secret99");
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Both sides of the change: the new password logs in and the old one no longer does.
        assertEquals("1", loginAnswer("secret99"));
        assertEquals("0", loginAnswer("alice123"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndStays() throws Exception {
        ChangePassword screen = submit("wrong99", "secret99", "secret99");
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        // A refused change keeps the screen open and leaves alice123 working.
        assertFalse(screen.isFinishing());
        assertEquals("1", loginAnswer("alice123"));
    }

    @Test
    public void shortOrMismatchedFieldsShowTheirErrorsAndSendNothing() throws Exception {
        ChangePassword screen = submit("abc", "secret99", "secret98");
        // All fields are checked in one tap: the short old password and the mismatched repeat both
        // get errors, while the valid new password gets none.
        assertEquals("Password atleast 6 characters needed",
                ((EditText) screen.findViewById(R.id.currentpassword_edt)).getError().toString());
        assertNull(((EditText) screen.findViewById(R.id.new_password_edt)).getError());
        assertEquals("Not matching",
                ((EditText) screen.findViewById(R.id.new_password_again_edt)).getError().toString());

        screen = submit("alice123", "abc", "abc");
        assertEquals("Password atleast 6 characters needed",
                ((EditText) screen.findViewById(R.id.new_password_edt)).getError().toString());
        // The spinner only shows once a request is sent.
        assertNull(ShadowDialog.getLatestDialog());
        // None of the refused submits changed the password on the back end.
        assertEquals("1", loginAnswer("alice123"));
    }
}
