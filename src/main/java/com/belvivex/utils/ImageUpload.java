package com.belvivex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.belvivex.models.FilePath;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uploads a camera photo the way DashboardDriverActivity does: the bitmap is saved to MediaStore,
 * its file is posted to Upload as the "upload" part, and once the server has taken it, the file
 * name is kept under "uploaded_image_name" (the image is then served at /Apiimages/ + name).
 */
public class ImageUpload {

    public static void upload(final Context context, Bitmap bitmap) {
        String title = "dmore_image_" + System.currentTimeMillis();
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        final File file = new File(FilePath.getPath(context, Uri.parse(path)));

        FileUploadInterface fileUploadInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/api/")
                .build()
                .create(FileUploadInterface.class);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("upload", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

        fileUploadInterface.postImage(fileToUpload, filename).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Prefs.setSharedPreferenceString(context, "uploaded_image_name", file.getName());
                } else {
                    onFailure(call, new IOException("Upload answered " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Image upload failed, Please try again", Toast.LENGTH_SHORT).show();
                Prefs.setSharedPreferenceString(context, "uploaded_image_name", "");
            }
        });
    }
}
