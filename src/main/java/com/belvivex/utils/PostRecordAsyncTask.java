/*
 * Drives one save through AsyncTask's three steps: the progress dialog shows on the UI thread,
 * doInBackground sends the POST off that thread and hands back the raw answer or null, and
 * onPostExecute closes the progress and reads that answer. The activity given to the constructor
 * is kept for the task's whole life and used for every dialog and toast. An instance can be
 * executed once, as AsyncTask allows.
 */
package com.belvivex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one JSON record in the app's "=[json]" form body. Data "Success" shows the success title,
 * and its confirm closes the screen; any other Data shows "Something went wrong", and a failed
 * request or an answer that is not JSON shows "Not save".
 */
public class PostRecordAsyncTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    private final String url;
    private final String successTitle;
    private final AlertDialog progress;

    public PostRecordAsyncTask(Activity activity, String url, String successTitle) {
        this.activity = activity;
        this.url = url;
        this.successTitle = successTitle;
        // Built in the constructor so it already exists when onPreExecute shows it.
        progress = new SpotsDialog.Builder().setContext(activity).build();
    }

    @Override
    protected void onPreExecute() {
        progress.show();
    }

    @Override
    protected String doInBackground(String... data) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            // Only data[0] is sent, wrapped as an unnamed form value holding a one-element JSON
            // array: a record {"a":1} goes out as =[{"a":1}].
            post.setEntity(new StringEntity("=[" + data[0] + "]", "UTF-8"));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = client.execute(post);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed first so the progress closes on every path below.
        progress.dismiss();
        if (result == null) {
            Toast.makeText(activity, "Not save", Toast.LENGTH_SHORT).show();
            return;
        }
        String data;
        try {
            // optString gives "" when the answer has no "Data" key, which then falls to the error
            // dialog; text that is not a JSON object throws here instead.
            data = new JSONObject(result).optString("Data");
        } catch (JSONException e) {
            Toast.makeText(activity, "Not save", Toast.LENGTH_SHORT).show();
            return;
        }
        SweetAlertDialog pDialog;
        if (data.equalsIgnoreCase("Success")) {
            pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.setTitleText(successTitle);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    activity.finish();
                }
            });
        } else {
            pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Something went wrong");
        }
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        // Back presses and outside taps cannot close the dialog, so on success the confirm button
        // is what finishes the screen.
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
