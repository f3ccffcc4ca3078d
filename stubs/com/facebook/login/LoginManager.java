// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. No one is ever signed in with this
// stand-in (see AccessToken), so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
