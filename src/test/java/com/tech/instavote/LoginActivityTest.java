/*
 * Drives the login screen under Robolectric with the TestBackend rule applied around each test.
 * submit fills both fields and clicks the button, and each test then checks where control went: to
 * MainActivity with a stored session, to a toast with no session, to a field error, or straight
 * past the form when a session already exists. Tests that need a back-end answer wait on
 * TestBackend.waitFor before asserting, because the reply lands after the click returns.
 */
package com.tech.instavote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * Builds a fresh, fully started LoginActivity on every call, so nothing from an earlier submit
     * carries over; the caller gets it right after the click, before any answer.
     */
    static LoginActivity submit(String email, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_edt)).setText(email);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void aSeededUserGetsInAndLandsOnTheHomeTab() throws Exception {
        LoginActivity login = submit("bob@example.com", "bob12345");
        // Finishing marks the success path, so the started intent is read only after it; read
        // earlier, it could still be null.
        TestBackend.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bob", new SessionManager(RuntimeEnvironment.getApplication()).getUser().getUsername());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Home", ((TextView) main.findViewById(R.id.head)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.wholeview) instanceof FeedFragment);
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndStays() throws Exception {
        LoginActivity login = submit("bob@example.com", "wrong-one");
        // No toast exists until the rejection comes back, so the wait is for the toast rather than
        // for the activity.
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getUser());
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() {
        // An empty password is caught locally: only that field gets "Required", the valid email
        // keeps no error, and no dialog appears, so no request went out.
        LoginActivity login = submit("bob@example.com", "");
        assertEquals("Required", ((EditText) login.findViewById(R.id.password_edt)).getError().toString());
        assertNull(((EditText) login.findViewById(R.id.email_edt)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aKeptSessionSkipsTheForm() throws Exception {
        // The sign-in happens before the activity is created, so it sees the session at start and
        // finishes without the form being used.
        TestBackend.signIn("bob@example.com", "bob12345");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
