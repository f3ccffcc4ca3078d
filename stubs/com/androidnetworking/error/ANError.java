// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError: the error handed to
// JSONObjectRequestListener.onError (no connection, a non-2xx status, or a body that is not JSON).
package com.androidnetworking.error;

/**
 * Only a message or a cause is kept. The library's ANError also exposes an error code, an error
 * body and an error detail.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
