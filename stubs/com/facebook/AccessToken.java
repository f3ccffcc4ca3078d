// Stand-in for the Facebook SDK's com.facebook.AccessToken. The real SDK needs an app id issued by
// Facebook; this stand-in has no Facebook sign-in, so no one is ever signed in.
package com.facebook;

public class AccessToken {

    private AccessToken() {
    }

    /** The signed-in user's token: always null, no one is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
