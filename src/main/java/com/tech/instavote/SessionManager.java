/*
 * Stores the signed-in user as one JSON string and reads it back. clearall removes it, after which
 * getUser reports no user again.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tech.instavote.objects.UserObject;

/**
 * Keeps the signed-in user (as Gson JSON) in the "PicVote_Session" preferences file.
 */
public class SessionManager {
    private static final String PREF_NAME = "PicVote_Session";
    private static final String KEY_USER = "user";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUser(UserObject user) {
        // commit writes synchronously, so the user is saved before the caller moves on to the next
        // screen.
        pref.edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    // The stored user, or null when no one is signed in.
    public UserObject getUser() {
        // Parses the string that setUser wrote, building a new UserObject on each call.
        return new Gson().fromJson(pref.getString(KEY_USER, null), UserObject.class);
    }

    public void clearall() {
        pref.edit().clear().commit();
    }
}
