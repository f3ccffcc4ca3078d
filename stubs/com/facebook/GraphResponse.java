// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to a GraphRequest. With no
// Graph API to reach, it carries nothing.
package com.facebook;

public class GraphResponse {

    /**
     * There is no getJSONObject or getError here, which the SDK's response provides.
     */
    GraphResponse() {
    }
}
