/*
 * Retrofit interface for the login and logout endpoints; each method sends its body as JSON and
 * returns a Call that does nothing until it is executed or enqueued.
 */
package com.oblavel.operation.maintenance.login;

import com.oblavel.operation.maintenance.e.model.DeviceInfo;
import com.oblavel.operation.maintenance.e.model.LoginRequest;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.e.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthApi {

    @Headers("Content-type:application/json;charset=utf-8")
    @POST("login")
    Call<TokenResponse> Login(@Body LoginRequest request);

    @Headers("Content-type:application/json;charset=utf-8")
    @POST("logout")
    Call<NumResponse> quitLogin(@Body DeviceInfo request);
}
