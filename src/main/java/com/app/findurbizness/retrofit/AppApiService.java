/*
 * Declares the Retrofit calls used by ApiRequestResponse; each takes a full URL through @Url and
 * returns the reply parsed as a Gson JsonObject.
 */
package com.app.findurbizness.retrofit;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * An Interface with methods for retrofit network get/post operations
 */
public interface AppApiService {
    /**
     * POST with no body.
     */
    @POST()
    Call<JsonObject> postRequest(@Url String url);

    /**
     * Sends each map entry as a form field.
     */
    @POST()
    @FormUrlEncoded
    Call<JsonObject> postRequestWithParams(@Url String url, @FieldMap Map<String, String> params);

    /**
     * GET with no parameters.
     */
    @GET()
    Call<JsonObject> getRequest(@Url String url);

    /**
     * One file part plus named text parts.
     */
    @Multipart
    @POST()
    Call<JsonObject> uploadPhoto(@Url String url, @Part MultipartBody.Part picture, @PartMap Map<String, RequestBody> partMap);

    /**
     * Several file parts in one request.
     */
    @Multipart
    @POST()
    Call<JsonObject> uploadMultipleFiles(@Url String url, @Part MultipartBody.Part[] files, @PartMap Map<String, RequestBody> partMap);


}
