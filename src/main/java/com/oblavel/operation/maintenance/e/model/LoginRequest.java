/*
 * Public string fields for a login call, sent as NetService's login request body.
 */
package com.oblavel.operation.maintenance.e.model;

public class LoginRequest {

    public String username;
    public String password;
    public String token;
    public String deviceId;    //设备唯一码
    public String client;
    public String appVersion;


}
