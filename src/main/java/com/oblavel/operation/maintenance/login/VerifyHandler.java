/*
 * Keeps at most one pending retry request and runs it once verification succeeds.
 */
package com.oblavel.operation.maintenance.login;

import com.oblavel.operation.maintenance.common.Logger;

public class VerifyHandler {

    private final String TAG = "AutoLoginHandler";
    private AutoLoginHandler.RetryRequest request;

    public VerifyHandler() {
    }

    public synchronized void enqueueVerifyRequest(MethodHolder methodHolder, ResultCallback cb, int retryTimes) {

        if (methodHolder == null)
            Logger.debug(TAG, "request object or method is null after verification.");
        else {
            Logger.debug(TAG, "enqueue verification request:" + methodHolder.getMethodName());
            // Only the first request while none is pending is stored, and its callback gets this
            // handler and the retry count; later ones get an empty message and 0.
            if (request == null) {
                request = new AutoLoginHandler.RetryRequest(methodHolder);
                cb.onResult(false, this, retryTimes);
            } else {
                cb.onResult(false, "", 0);
            }
        }
    }

    public synchronized void onVerifyResult(boolean success) {
        if (success) {
            if (request != null) {
                request.execute();
            }
        }
        // Cleared on both outcomes, so a failed verification drops the pending request.
        request = null;
    }

}
