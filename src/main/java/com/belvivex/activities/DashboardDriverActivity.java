/*
 * Runs a driver's working day: starting it and ending it each collect an odometer reading, a
 * camera photo and the current coordinates, and post them as JSON to a server, with the vehicle
 * number added at the start. LocationListener callbacks keep the coordinates in the latitude and
 * longitude fields; updates are registered in onResume and removed in onPause. A captured photo
 * goes through onActivityResult, which resizes it, stores it in MediaStore and uploads it with
 * Retrofit; a successful upload puts the file name under "uploaded_image_name" in Prefs, and both
 * submit handlers build the photo URL from that key. Day state is shared through the Prefs keys
 * "day_started_sales", "start_day_riding_km" and "start_day_vehicle_no". Ending a day first
 * fetches the open record's id, and only then opens the end-day dialog.
 */
package com.belvivex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvivex.R;
import com.belvivex.models.EndDayDriver;
import com.belvivex.models.FilePath;
import com.belvivex.models.StartDayDriver;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.FileUploadInterface;
import com.belvivex.utils.Prefs;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own click listener and location listener, so it passes `this` both to the
 * cards and to LocationManager.
 */
public class DashboardDriverActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    private ImageView btnLogout;
    private CardView cvStartDay, cvDelivery, cvEndDay;
    /**
     * Set in onCreate before any click can happen; the async tasks, toasts and Prefs calls all use
     * it.
     */
    private Context mContext;

    /**
     * Reassigned each time the start-day dialog opens; GetAllVehicleNosAsyncTask fills whichever
     * spinner this field points to when it finishes.
     */
    private Spinner spinnerVehicleNo;

    int PERMISSION_ALL = 1;
    /**
     * Requested together at startup under PERMISSION_ALL; the camera, storage and location steps
     * below depend on them.
     */
    String PERMISSIONS[] = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationManager locationManager;
    /**
     * Chosen once in onCreate by getBestProvider and reused by onResume for update requests.
     */
    private String provider;
    /**
     * Decimal strings written only by onLocationChanged; they stay null until a first fix arrives,
     * and Gson by default leaves null fields out of the posted JSON.
     */
    private String latitude, longitude;
    /**
     * At most one of these is non-null at a time: each dialog nulls the other, so onActivityResult
     * knows which preview gets the photo.
     */
    private ImageView ivCaptureStartDay, ivCaptureEndDay;
    /**
     * Request code that onActivityResult matches to recognise a camera result.
     */
    public static final int CAPTURE_IMAGE = 100;
    public static final int RequestPermissionCode = 1;
    /**
     * Thumbnail from the latest camera result; onActivityResult overwrites it.
     */
    Bitmap bitmap;
    /**
     * Built in findViews; onActivityResult uses it for the photo upload.
     */
    FileUploadInterface fileUploadInterface;
    /**
     * Path of the resized photo after insertion into MediaStore; the upload reads the file from
     * it.
     */
    private String selectedFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_driver);
        mContext = DashboardDriverActivity.this;

        // Clears any name left from an earlier run, so only a photo uploaded in this session can
        // satisfy the submit checks.
        Prefs.setSharedPreferenceString(DashboardDriverActivity.this,
                "uploaded_image_name", "");

        // requestPermissions is asynchronous: onCreate continues before the user answers, so on a
        // first run the location check below can still find nothing granted and return early.
        if (!hasPermissions(DashboardDriverActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(DashboardDriverActivity.this, PERMISSIONS, PERMISSION_ALL);
        }
        // Must run before any click, since it wires the card listeners and builds the upload
        // client.
        findViews();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating an empty criteria object
        Criteria criteria = new Criteria();

        // Getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, false);

        // With neither location permission granted, onCreate stops here and leaves the coordinates
        // null; onResume repeats this check before it registers for updates.
        if (ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Tries the chosen provider's cached fix first; if that is null, getLastKnownLocation
        // falls back to the most accurate cached fix among the enabled providers.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location == null) {
            location = getLastKnownLocation();
        }

        if (location != null) {
            System.out.println("Provider " + provider + " has been selected.");
            // Called directly so the coordinates are filled before the first live update arrives.
            onLocationChanged(location);
        } else {
            Log.d("Fail", "Location not available");
            Toast.makeText(mContext, "Location not available, Make sure that your GPS location" +
                    " is ON", Toast.LENGTH_SHORT).show();
            Constants.checkLocationEnableOrNot(mContext);
        }
    }

    /**
     * Besides finding the views, builds the Retrofit upload client; the BODY-level interceptor
     * logs full request and response bodies, multipart photo bytes included.
     */
    private void findViews() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/")
                .client(client)
                .build();

        // Without a converter factory, Retrofit's built-in converters only handle types such as
        // RequestBody and ResponseBody, which is what onActivityResult passes and receives.
        fileUploadInterface = retrofit.create(FileUploadInterface.class);
        btnLogout = findViewById(R.id.logout);
        cvStartDay = findViewById(R.id.cv_start_day);
        cvEndDay = findViewById(R.id.cv_end_day);
        cvDelivery = findViewById(R.id.cv_delivery);

        btnLogout.setOnClickListener(this);
        cvStartDay.setOnClickListener(this);
        cvEndDay.setOnClickListener(this);
        cvDelivery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                Constants.logoutDialog(DashboardDriverActivity.this);
                break;

            case R.id.cv_start_day:
                // Starting is gated first by location availability, then by the
                // "day_started_sales" flag, which StartDayDriverAsyncTask sets true on success and
                // EndDayDriverAsyncTask sets false.
                if (Constants.isLocationAvailable(mContext)) {
                    if (!Prefs.getSharedPreferenceBoolean(mContext, "day_started_sales", false)) {
                        dialogStartDay();
                    } else {
                        Toast.makeText(mContext, "Day aleady started", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Constants.checkLocationEnableOrNot(mContext);
                }
                break;
            case R.id.cv_end_day:
                // Ending needs the network because the server is asked for the open day record
                // first; the task opens dialogEndDay only when one comes back.
                if (Connectivity.isNetworkConnected(mContext)) {
                    new GetStartEndDayDriverAsyncTask().execute();
                } else {
                    Constants.dialogInternetConnection(mContext);
                }
                break;
            case R.id.cv_delivery:
                // Opens the delivery screen with no extras.
                Intent intentDelivery = new Intent(mContext, DriverDeliveryActivity.class);
                startActivity(intentDelivery);
                break;
        }
    }

    /**
     * Builds and shows the start-day dialog; the photo, vehicle list and submit all meet through
     * the spinner field and the "uploaded_image_name" key.
     */
    private void dialogStartDay() {

        // Reset again here, so a photo uploaded for an earlier dialog cannot satisfy this dialog's
        // check.
        Prefs.setSharedPreferenceString(mContext,
                "uploaded_image_name", "");

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_start_day_driver);

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnSubmit = dialog.findViewById(R.id.btn_save);
        EditText edttxtRidingKm = dialog.findViewById(R.id.edttxt_riding_km);

        // Points the shared field at this dialog's spinner before the vehicle task starts, so its
        // result fills this dialog.
        spinnerVehicleNo = dialog.findViewById(R.id.spinner_vehicle_no);

        if (Connectivity.isNetworkConnected(mContext)) {
            // Runs in the background: the spinner stays empty until it returns, which is why the
            // submit handler checks for a null selection.
            new GetAllVehicleNosAsyncTask().execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }


        // When the flag is set, the dialog shows the stored start reading and turns submit into a
        // disabled "Already Started" button.
        boolean startDay = Prefs.getSharedPreferenceBoolean(mContext, "day_started_sales", false);
        String kmStart = Prefs.getSharedPreferenceString(mContext, "start_day_riding_km", "");
        if (startDay) {
            edttxtRidingKm.setText(kmStart);
            spinnerVehicleNo.setSelection(spinnerVehicleNo.getSelectedItemPosition());
            btnSubmit.setText("Already Started");
            btnSubmit.setTextSize(12);
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(getResources().getDrawable(R.drawable.rounded_btn_done));
        } else {
            btnSubmit.setEnabled(true);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Checks run in order: location, then vehicle, then uploaded photo. The two early returns
        // keep the dialog open; otherwise it closes at the end whether or not a request was sent.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLocationAvailable(mContext)) {
                    String odometerKM = edttxtRidingKm.getText().toString();
                    if (spinnerVehicleNo.getSelectedItem() == null) {
                        // the vehicle list has not come (or came empty): keep the dialog open
                        Toast.makeText(mContext, "Please select vehicle no", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String vehicleNo = spinnerVehicleNo.getSelectedItem().toString();
                    String imageURL = Prefs.getSharedPreferenceString(mContext,
                            "uploaded_image_name", "");
                    // An empty name means no upload has succeeded since this dialog opened.
                    // onResponse stores the file name on success, and onFailure clears it again.
                    if (imageURL.equals("")) {
                        Toast.makeText(mContext, "Please upload image", Toast.LENGTH_SHORT).show();
                        // keep the dialog open so the image can still be captured
                        return;
                    } else {
                        // The photo URL is the server's image folder plus the file name stored
                        // after a successful upload.
                        String uploadImageURL = "https://api.example/Apiimages/" + imageURL;
                        if (Connectivity.isNetworkConnected(mContext)) {

                            // Saved before the request runs, so they stay set even if the post
                            // fails; dialogEndDay reads the vehicle back from here.
                            Prefs.setSharedPreferenceString(mContext, "start_day_riding_km", odometerKM);
                            Prefs.setSharedPreferenceString(mContext, "start_day_vehicle_no", vehicleNo);

                            // Empty when no employee id was stored; the request is sent anyway.
                            String empId = Prefs.getSharedPreferenceString(mContext,
                                    "emp_id", "");

                            // Setter names are as the model defines them; Gson serialises the
                            // object's fields, not the setter names.
                            StartDayDriver obj = new StartDayDriver();
                            obj.setEmpid(empId);
                            obj.setSatrtphoto(uploadImageURL);
                            obj.setSLat(latitude);
                            obj.setSLang(longitude);
                            obj.setStartkm(odometerKM);
                            obj.setVehicleNo(vehicleNo);

                            Gson gson = new Gson();
                            String gsonString = gson.toJson(obj);
                            // Gson's output is posted as it is, its escapes included.
                            new StartDayDriverAsyncTask().execute(gsonString);
                        } else {
                            Constants.dialogInternetConnection(mContext);
                        }
                    }
                } else {
                    Constants.checkLocationEnableOrNot(mContext);
                }
                dialog.dismiss();
            }
        });
        // Clears the end-day preview so onActivityResult places the photo in this dialog.
        ivCaptureEndDay = null;
        ivCaptureStartDay = dialog.findViewById(R.id.iv_capture_image);
        ivCaptureStartDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture is allowed only while location is available; otherwise the location
                // prompt appears and no camera starts.
                if (Constants.isLocationAvailable(mContext)) {
                    Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no EXTRA_OUTPUT given, the camera returns only a small thumbnail Bitmap
                    // in the "data" extra, which onActivityResult reads.
                    startActivityForResult(intentCapture, CAPTURE_IMAGE);
                } else {
                    Constants.checkLocationEnableOrNot(mContext);
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the end-day dialog for the open record whose id GetStartEndDayDriverAsyncTask fetched;
     * that id is posted with the end reading.
     */
    private void dialogEndDay(String id) {

        Prefs.setSharedPreferenceString(mContext,
                "uploaded_image_name", "");

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_end_day_driver);

        // The vehicle saved at start only prefills the vehicle field; the submit handler never
        // reads it back, and EndDayDriver carries no vehicle.
        String vehicleStart = Prefs.getSharedPreferenceString(mContext,
                "start_day_vehicle_no", "");

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnSubmit = dialog.findViewById(R.id.btn_save);
        EditText edttxtRidingKm = dialog.findViewById(R.id.edttxt_riding_km);
        EditText edttxtVehicleNo = dialog.findViewById(R.id.edttxt_vehicle_no);
        edttxtVehicleNo.setText(vehicleStart);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Unlike the start handler, this one makes no location check; latitude and longitude are
        // whatever the last fix left, possibly null.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String odometerKM = edttxtRidingKm.getText().toString();
                String imageURL = Prefs.getSharedPreferenceString(mContext,
                        "uploaded_image_name", "");
                if (imageURL.equals("")) {
                    Toast.makeText(mContext, "Please upload image", Toast.LENGTH_SHORT).show();
                    // keep the dialog open so the image can still be captured
                    return;
                } else {
                    String uploadImageURL = "https://api.example/Apiimages/" + imageURL;
                    if (Connectivity.isNetworkConnected(mContext)) {

                        // Cleared before the request result is known, so they stay cleared even if
                        // the post fails.
                        Prefs.setSharedPreferenceString(mContext, "start_day_riding_km", "");
                        Prefs.setSharedPreferenceString(mContext, "start_day_vehicle_no", "");

                        EndDayDriver obj = new EndDayDriver();
                        obj.setId(id);
                        obj.setEndphoto(uploadImageURL);
                        obj.setELat(latitude);
                        obj.setELang(longitude);
                        obj.setEndkm(odometerKM);

                        Gson gson = new Gson();
                        String gsonString = gson.toJson(obj);
                        new EndDayDriverAsyncTask().execute(gsonString);
                    } else {
                        Constants.dialogInternetConnection(mContext);
                    }
                }
                dialog.dismiss();
            }
        });

        // Clears the start-day preview so the photo goes to this dialog's image view.
        ivCaptureStartDay = null;
        ivCaptureEndDay = dialog.findViewById(R.id.iv_capture_image);
        ivCaptureEndDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLocationAvailable(mContext)) {
                    Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intentCapture, CAPTURE_IMAGE);
                } else {
                    Constants.checkLocationEnableOrNot(mContext);
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the server for the employee's open day record. The response is a JSON object whose
     * "Data" array holds it; the first element's id opens dialogEndDay, and an empty array means
     * no open day.
     */
    class GetStartEndDayDriverAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        /**
         * Built when the task is constructed, so the task must be created on the UI thread after
         * mContext is set; each click makes a new task.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {
            try {
                String empid = Prefs.getSharedPreferenceString(mContext,
                        "emp_id", "");
                // The employee id is appended as it is, without URL encoding; an empty id sends an
                // empty query value.
                String url = "https://api.example/api/getdriverendgata?empid="
                        + empid;
                URL obj = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                try {
                    // For an HTTP error status (400 or above), getInputStream throws an
                    // IOException; the outer catch turns that into a null result.
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are rejoined with newlines; the trailing newline does not disturb
                        // JSON parsing.
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        /**
         * Runs on the UI thread. A null response, a parse error or a missing "Data" array all end
         * in the same toast.
         */
        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                Toast.makeText(DashboardDriverActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    JSONObject obj = new JSONObject(response);//get jsonobject
                    // getJSONArray throws if "Data" is absent or not an array; the catch below
                    // handles that.
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());

                    if (jsonArray != null && jsonArray.length() > 0) {
                        // getString(0) returns the element's JSON text whether it is an object or
                        // a string that holds JSON; both parse into jsonObject.
                        JSONObject jsonObject = new JSONObject(jsonArray.getString(0));
                        String id = jsonObject.getString("id");
                        // Also kept under "id" in Prefs, alongside being passed straight to
                        // dialogEndDay.
                        Prefs.setSharedPreferenceString(mContext, "id", id);
                        // dialogEndDay
                        dialogEndDay(id);
                    } else {
                        Toast.makeText(mContext, "Day already ended.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Throwable tx) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(DashboardDriverActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the end-day JSON to the update endpoint; success clears the "day_started_sales" flag.
     */
    class EndDayDriverAsyncTask extends AsyncTask<String, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(String... params) {
            String postReceiverUrl = "https://api.example/api/updatedriverstartdays";
            // One argument is expected: the JSON string built by dialogEndDay.
            String paramsJSON = params[0];
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(postReceiverUrl);
                // Form body with an empty key and a bracketed array as value; for example,
                // {"id":"7"} is sent as =[{"id":"7"}].
                httpPost.setEntity(new StringEntity("=[" + paramsJSON + "]", "UTF-8"));
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                HttpResponse response = httpClient.execute(httpPost);
                // Logs the entity object's description, not its content; EntityUtils.toString
                // reads the body, which can be consumed only once.
                Log.w("Response", response.getEntity().toString());
                return EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
                return null;
            }
        }

        /**
         * A body must parse as JSON to get past isJSONValid; a top-level array passes that check
         * but fails the JSONObject constructor, and the catch only prints the trace. An object
         * without "Data" shows nothing.
         */
        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response != null) {
                try {
                    if (isJSONValid(response)) {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("Data")) {
                            String status = obj.getString("Data");
                            // Matched case-insensitively, so "success" and "SUCCESS" both count;
                            // any other value shows the error dialog.
                            if (status.equalsIgnoreCase("Success")) {
                                Prefs.setSharedPreferenceBoolean(mContext,
                                        "day_started_sales", false);
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Successfully End Day.");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            } else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Something went wrong");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Not save",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the start-day JSON to the save endpoint, in the same body format as the end-day task;
     * success sets the "day_started_sales" flag.
     */
    class StartDayDriverAsyncTask extends AsyncTask<String, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(String... params) {
            String postReceiverUrl = "https://api.example/api/savedriverstartdays";
            // One argument is expected: the JSON string built by the start dialog's submit
            // handler.
            String paramsJSON = params[0];
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(postReceiverUrl);
                httpPost.setEntity(new StringEntity("=[" + paramsJSON + "]", "UTF-8"));
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                HttpResponse response = httpClient.execute(httpPost);
                Log.w("Response", response.getEntity().toString());
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
                return null;
            }
        }

        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response != null) {
                try {
                    if (isJSONValid(response)) {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("Data")) {
                            String status = obj.getString("Data");
                            if (status.equalsIgnoreCase("Success")) {
                                // From now on, the start card answers "Day aleady started" until
                                // an end-day post succeeds.
                                Prefs.setSharedPreferenceBoolean(mContext,
                                        "day_started_sales", true);
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Successfully Start Day.");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            } else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Something went wrong");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Not save",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the vehicle list and fills the spinner of the start-day dialog open at the time; it
     * expects an object whose "Data" array holds entries with "VehicleNo".
     */
    class GetAllVehicleNosAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {
            try {
                String url = "https://api.example/api/GetVehicle";
                URL obj = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        protected void onPostExecute(String response) {
            progress.dismiss();
            // On a failed fetch the spinner stays empty, so the submit handler's null check keeps
            // the dialog from posting.
            if (response == null) {
                Toast.makeText(mContext, "get list failed",
                        Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    JSONObject obj = new JSONObject(response);//get jsonobject
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    String[] vehicleNos = null;
                    String[] customerids = null;

                    if (jsonArray != null && jsonArray.length() > 0) {

                        // Sized to the list, one spinner entry per element in the server's order;
                        // getString on a missing "VehicleNo" throws and goes to the catch.
                        vehicleNos = new String[jsonArray.length()];
                        customerids = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            String vehicleno = jsonObject.getString("VehicleNo");
                            vehicleNos[i] = vehicleno;

                        }
                        ArrayAdapter<String> adapterVehicleNo = new ArrayAdapter<>(mContext,
                                android.R.layout.simple_spinner_item, vehicleNos);
                        adapterVehicleNo
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting the adapter selects position 0, so the first vehicle is
                        // preselected without the user touching the spinner.
                        spinnerVehicleNo.setAdapter(adapterVehicleNo);

                        final String[] selectedCustomerIds = customerids;
                        spinnerVehicleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                                       int position, long id) {
                                Prefs.setSharedPreferenceString(mContext, "start_visit_customer_id",
                                        selectedCustomerIds[position]);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {

                            }

                        });

                    } else {
                        // An empty list also leaves the spinner empty; the submit handler then
                        // asks for a vehicle.
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }

                } catch (Throwable t) {
                    // Parse failures are only logged; no toast appears, and the spinner keeps its
                    // previous state.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }
            }
        }
    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array; for
     * example "{}" and "[]" both pass, while "ok" and an empty string fail.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores each coordinate with String.valueOf(double); for example, 12.5 becomes "12.5". Called
     * by LocationManager and directly by onCreate.
     */
    @Override
    public void onLocationChanged(Location location) {

        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Returns false at the first permission not granted. It returns true when all are granted,
     * when the array is empty, or when context or permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves the bitmap into MediaStore as an image titled with a fixed prefix and the current
     * time, and returns its content Uri; insertImage returns null when the insert fails, and
     * Uri.parse then throws.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        // The millisecond clock keeps the titles of successive captures distinct.
        String timeStamp = "dmore_image_" + System.currentTimeMillis();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage,
                timeStamp,
                null);

        return Uri.parse(path);
    }

    /**
     * Handles only camera results with RESULT_OK: it shows the preview, resizes and stores the
     * photo, then uploads it in the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAPTURE_IMAGE) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // The thumbnail is read from the "data" extra, which the camera fills because no
                // output file was requested.
                bitmap = (Bitmap) extras.get("data");

                try {
                    // Whichever preview is non-null belongs to the dialog that started the
                    // capture; the empty catch means a preview problem does not stop the upload.
                    if (ivCaptureStartDay != null) {
                        ivCaptureStartDay.setImageBitmap(bitmap);
                    } else if (ivCaptureEndDay != null) {
                        ivCaptureEndDay.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                }

                // Stretched to exactly 1000 by 1500 before storing; for example, a 240 by 320
                // thumbnail is scaled by about 4.17 across and 4.69 down.
                Uri tempUri = getImageUri(mContext, bitmapResizer(bitmap, 1000, 1500));

                // The result is used directly as a filesystem path, so the upload reads the saved
                // JPEG from disk.
                selectedFilePath = FilePath.getPath(mContext, tempUri);
                File file = new File(selectedFilePath);
                RequestBody filePart = RequestBody.create(
                        MediaType.parse("image/*"),
                        file);
                // Sent as form field "upload" under the file's own name; onResponse stores that
                // same name, and the submit handlers build the photo URL from it.
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("upload",
                        file.getName(),
                        filePart);
                // A second part with fixed text, passed alongside the file to postImage.
                RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

                // enqueue returns at once, and on Android Retrofit runs the callbacks on the main
                // thread. A submit pressed before the upload answers still finds an empty name and
                // asks for the image.
                Call<ResponseBody> upload = fileUploadInterface.postImage(fileToUpload, filename);

                upload.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit calls onResponse for any HTTP answer, including error status
                        // codes. Only a successful one stores the local file name as the uploaded
                        // image name; an error status fails as onFailure does.
                        if (response.isSuccessful()) {
                            Prefs.setSharedPreferenceString(mContext,
                                    "uploaded_image_name", file.getName());
                        } else {
                            onFailure(call, new IOException("Upload answered " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(mContext, "Image upload failed, Please try again", Toast.LENGTH_SHORT).show();
                        Prefs.setSharedPreferenceString(mContext,
                                "uploaded_image_name", "");
                    }
                });
            }
        }
    }

    /**
     * Stretches the source to exactly newWidth by newHeight without keeping its aspect ratio. For
     * 240 by 320 into 1000 by 1500, it is drawn at (380, 590), and scaling by (4.17, 4.69) about
     * the centre (500, 750) maps its corners to (0, 0) and (1000, 1500).
     */
    public Bitmap bitmapResizer(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Integer halving drops half a pixel for odd sizes; for example, a width of 241 is offset
        // by 120. FILTER_BITMAP_FLAG smooths the enlarged pixels.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Registers for updates at most every 400 ms and every 1 metre of movement, on the provider
     * chosen in onCreate, provided either location permission is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(provider, 400, 1, DashboardDriverActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so the activity gets no location callbacks while paused.
        locationManager.removeUpdates(this);
    }

    /**
     * Replaces the locationManager field with the application context's manager, then returns the
     * cached fix with the smallest accuracy radius among the enabled providers. For example, fixes
     * of 20 m and 5 m give the 5 m one; providers without a fix are skipped, and it returns null
     * when none has one or no location permission is granted.
     */
    private Location getLastKnownLocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(DashboardDriverActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
