/*
 * Wraps a Java-WebSocket client so that connection open, close and error events go to the app log
 * under one tag. Subclasses must supply onMessage to handle incoming frames.
 */
package com.oblavel.operation.maintenance.api;

import com.oblavel.operation.maintenance.common.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket for the voice signalling; logs open, close and errors, and leaves onMessage to the
 * caller.
 */
public abstract class SignalSocketClient extends WebSocketClient {
    private static final String TAG = "SignalSocketClient";

    public SignalSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.info(TAG, "open " + getURI());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // code and reason come from the close frame, and remote is true when the other side
        // started the close.
        Logger.info(TAG, "close " + code + " " + reason + " remote=" + remote);
    }

    @Override
    public void onError(Exception ex) {
        Logger.error(TAG, "error " + ex);
    }
}
