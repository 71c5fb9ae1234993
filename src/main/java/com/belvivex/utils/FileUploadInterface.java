/*
 * Retrofit multipart POST to Upload, relative to the base URL; the returned Call sends nothing
 * until executed or enqueued.
 */
package com.belvivex.utils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadInterface {
    @Multipart
    @POST("Upload")
    //for single file
    Call<ResponseBody> postImage(@Part MultipartBody.Part image, @Part("name") RequestBody name);

}
