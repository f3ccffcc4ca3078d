/*
 * Stores and reads one token string in a private SharedPreferences file, using one editor created
 * in the constructor for every write.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenSession {
    public static final String KEY = "aa";
    // Shared preferences file name
    private static final String PREF_NAME = "PicVote_Token";

    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public TokenSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setToken(String token){
        editor.putString( "token" , token);
        // commit writes to disk before returning.
        editor.commit();
    }

    public String getToken(){
        // Returns an empty string until setToken has been called.
        return pref.getString("token", "");
    }

}
