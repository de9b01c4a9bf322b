/*
 * Retrofit service with two calls. One is a GET whose response becomes VersionCheck. The other is
 * a form-encoded POST that sends a token with its date, active flag and status as strings and
 * returns raw Gson JSON.
 */
package com.telnelix.pacifica.network;

import com.google.gson.JsonObject;
import com.telnelix.pacifica.VersionCheck;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APIInterface {

    @GET("API/Version/GetVersion")
    Call<VersionCheck> getVersion();

    @FormUrlEncoded
    @POST("API/Notifications/PostTokenKey")
    Call<JsonObject> postTokenKey(@Field("TokenKey") String token, @Field("CreatedDate") String date,
                                  @Field("IsActive") String isActive, @Field("Status") String status);
}
