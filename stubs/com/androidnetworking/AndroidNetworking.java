// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking): the entry point
// AndroidNetworking. Requests run on OkHttp 3; answers come back on the main looper.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Nothing to set up: the shared OkHttp client is created on the first request. */
    public static void initialize(Context context) {
    }

    /** Starts a POST request whose body is a form of the added body parameters. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** Starts a POST request whose body is multipart, of the added parameters and files. */
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
