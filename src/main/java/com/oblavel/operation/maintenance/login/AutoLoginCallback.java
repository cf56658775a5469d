/*
 * Receives the result of an auto login: the token response, or a result code and message.
 */
package com.oblavel.operation.maintenance.login;

import com.oblavel.operation.maintenance.e.model.TokenResponse;

public interface AutoLoginCallback {
    void onAutoLoginSuccess(TokenResponse response);
    void onAutoLoginFailed(int resultCode, String msg);
}
