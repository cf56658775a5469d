/*
 * Receives a request's outcome: success flag, payload or message, and status code.
 */
package com.oblavel.operation.maintenance.login;

public interface ResultCallback {
    void onResult(boolean isSuceess, Object message, int statusCode);
}
