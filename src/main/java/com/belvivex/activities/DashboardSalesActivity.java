/*
 * Runs the sales dashboard. Each card tap either opens another screen or, for start day, end day
 * and start visit, first fetches the employee's day record from one GET endpoint and branches on
 * whether its Data array holds a record. The start-day and end-day dialogs turn the form into a
 * model carrying the latest latitude and longitude, serialize it with Gson and post it as a form
 * body. Those two fields are filled by locationUpdate and by location callbacks registered in
 * onResume and removed in onPause. Shared preferences carry emp_id, the record id and the started
 * route between these steps.
 */
package com.belvivex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvivex.R;
import com.belvivex.models.EndDaySales;
import com.belvivex.models.StartDaySales;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardSalesActivity extends AppCompatActivity implements View.OnClickListener,LocationListener {

    /**
     * Set in onCreate. Each task builds its progress dialog from this field when the task is
     * constructed, so tasks must be created after onCreate has run.
     */
    private Context mContext;

    private LocationManager locationManager;
    /**
     * Provider name chosen in locationUpdate. onResume registers for updates on it, so
     * locationUpdate must have run first.
     */
    private String provider;

    /**
     * Coordinates from the latest fix, held as strings because the sales models take String
     * values; null until a fix arrives, and read by the save buttons at the moment they are
     * pressed.
     */
    private String latitude,longitude;

    private ImageView btnLogout;
    private CardView cvStartDay,cvEndDay,cvStartVisit,cvEndVisit,cvReport;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_sales);

        mContext = this;

        findViews();

        // Runs before onResume, which relies on locationManager and provider being set here.
        locationUpdate();

    }

    private void findViews() {
        btnLogout = findViewById(R.id.logout);
        cvStartDay = findViewById(R.id.cv_start_day);
        cvEndDay = findViewById(R.id.cv_end_day);
        cvStartVisit = findViewById(R.id.cv_start_visit);
        cvEndVisit = findViewById(R.id.cv_end_visit);
        cvReport = findViewById(R.id.cv_report);

        btnLogout.setOnClickListener(this);
        cvStartDay.setOnClickListener(this);
        cvEndDay.setOnClickListener(this);
        cvStartVisit.setOnClickListener(this);
        cvEndVisit.setOnClickListener(this);
        cvReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only start day, end day and start visit check connectivity, because they query the
        // server before acting; end visit and report open their screens directly.
        switch (view.getId())
        {
            case R.id.logout:
                Constants.logoutDialog(DashboardSalesActivity.this);
                break;

            case R.id.cv_start_day:

                if (Connectivity.isNetworkConnected(mContext)) {

                    // Shows the start-day dialog only when the fetched Data array is empty.
                    new CheckDayStartedAsyncTask().execute();

                } else {

                    Constants.dialogInternetConnection(mContext);

                }

                break;

            case R.id.cv_end_day:


                if (Connectivity.isNetworkConnected(mContext)) {

                    // Opens the end-day dialog pre-filled from the first record the server
                    // returns.
                    new GetStartEndDayDataAsyncTask().execute();

                } else {

                    Constants.dialogInternetConnection(mContext);

                }


                break;

            case R.id.cv_start_visit:


                if (Connectivity.isNetworkConnected(mContext)) {


                    // Opens the visit screen only when a day record exists.
                    new CheckDayStartedForStartVisitAsyncTask().execute();

                } else {

                    Constants.dialogInternetConnection(mContext);

                }

                break;

            case R.id.cv_end_visit:


                startActivity(new Intent(mContext,EndVisitSalesActivity.class));

                break;

            case R.id.cv_report:

                startActivity(new Intent(mContext,SalesReportActivity.class));
                break;



        }
    }

    private static final String END_DAY_SALES = "https://api.orderdesk.example/api/Updatestartdayendday";
    /**
     * Posts end-of-day JSON. On "Success" in "Data" (any letter case) it shows a success alert,
     * otherwise an error alert. A missing "Data" key shows nothing; a failed request, "Not save".
     */
    class EndDaySalesAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed, so mContext must already be assigned.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();
        private Exception exception;

        @Override
        protected void onPreExecute() {


            if (mContext != null) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                String data = params[0];

                // The body is one form field with an empty name whose value is a one-element JSON
                // array: JSON text X becomes =[X].
                StringEntity stringEntityjsonParam = new StringEntity("=[" + data + "]", "UTF-8");

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(END_DAY_SALES);

                post.setEntity(stringEntityjsonParam);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded");

                HttpResponse response = client.execute(post);
                // Logs the entity object's description, not its content; the content is read on
                // the next line.
                Log.w("Response", response.getEntity().toString());

                // Any HTTP status returns its body here. Only I/O or protocol failures reach the
                // catch.
                return EntityUtils.toString(response.getEntity());

            } catch (Exception e) {

                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

            }

            // Reached only when the request threw. onPostExecute then says "Not save".
            return null;

        }


        @Override
        protected void onPostExecute(String result) {

            progress.dismiss();

            if (result != null) {
                try {

                    if (isJSONValid(result)) {

                        // A top-level array passes isJSONValid but makes this constructor throw.
                        // The catch below then only prints the trace, so a reply of [] shows
                        // nothing to the user.
                        JSONObject jsonResult = new JSONObject(result);

                        if (jsonResult.has("Data")) {

                            String data = jsonResult.getString("Data");
                            if (data.equalsIgnoreCase("Success")) {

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

                        Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();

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
     * Refreshes the cached fix before the dialog opens, so latitude and longitude are as current
     * as the cache allows when Save is pressed.
     */
    private void dialogStartDay() {

        locationUpdate();

        Dialog dialog = new Dialog(DashboardSalesActivity.this);
        dialog.setContentView(R.layout.dialog_start_day_sales);

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnSave = dialog.findViewById(R.id.btn_save);

        EditText edttxtRouteName = dialog.findViewById(R.id.edttxt_route_name);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty route name is not rejected; it is posted as an empty string.
                String routeName = edttxtRouteName.getText().toString();

                if (Connectivity.isNetworkConnected(mContext)) {

                    // Empty string when no emp_id has been stored.
                    String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");

                    StartDaySales sales = new StartDaySales();
                    sales.setEmpid(emp_id);
                    sales.setRouteName(routeName);
                    sales.setLat(latitude);
                    sales.setLang(longitude);

                    String salesModel = new Gson().toJson(sales);

                    // Stored before the request is sent, so it stays set even if the post fails.
                    Prefs.setSharedPreferenceString(mContext,"start_day_route",routeName);

                    // Gson's output is posted as it is, its escapes included.
                    new StartDaySalesAsyncTask().execute(salesModel);

                } else {

                    Constants.dialogInternetConnection(mContext);

                }

                // Runs in both branches, so after a no-network attempt the user has to tap the
                // card again.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Called only from GetStartEndDayDataAsyncTask, after that task has stored the record id in
     * preferences for the save button to read.
     */
    private void dialogEndDay(String id, String routeName, String status, String shopVisited, String orderReceive) {

        locationUpdate();

        Dialog dialog = new Dialog(DashboardSalesActivity.this);
        dialog.setContentView(R.layout.dialog_end_day_sales);

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnSave = dialog.findViewById(R.id.btn_save);

        EditText edttxtRouteName = dialog.findViewById(R.id.edttxt_route_name);
        edttxtRouteName.setText(routeName);
        EditText edttxt_shop_visited = dialog.findViewById(R.id.edttxt_shop_visited);
        edttxt_shop_visited.setText(shopVisited);
        EditText edttxt_order_received = dialog.findViewById(R.id.edttxt_order_received);
        edttxt_order_received.setText(orderReceive);


        try {

            // parseBoolean is true only for "true" in any letter case. For example, "True" locks
            // the button, while "1", "false" or null leave it enabled.
            if(Boolean.parseBoolean(status))
            {
                btnSave.setEnabled(false);
                btnSave.setText("Already Ended");
                btnSave.setTextSize(12);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_btn_done));
            }
            else
            {
                btnSave.setEnabled(true);
            }

        }catch (Exception e)
        {

        }



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pre-filled route name can be edited, and the edited text is what gets
                // posted.
                String routeName = edttxtRouteName.getText().toString();

                if (Connectivity.isNetworkConnected(mContext)) {

                    // The id stored by GetStartEndDayDataAsyncTask just before this dialog was
                    // shown; empty if none was stored.
                    String ID=Prefs.getSharedPreferenceString(mContext,"id","");

                    EndDaySales sales = new EndDaySales();
                    sales.setId(ID);
                    sales.setRouteName(routeName);
                    sales.setLat(latitude);
                    sales.setLang(longitude);

                    String salesModel = new Gson().toJson(sales);

                    // Cleared before the post is sent, whatever its outcome.
                    Prefs.setSharedPreferenceString(mContext,"start_day_route","");

                    new EndDaySalesAsyncTask().execute(salesModel);


                } else {

                    Constants.dialogInternetConnection(mContext);

                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }


    private static final String GET_START_END_DAY_GET_DATA = "https://api.orderdesk.example/api/Getstartdayendday";
    /**
     * GETs the employee's day record and passes the fields of the first entry to dialogEndDay.
     */
    class GetStartEndDayDataAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                // Read on the background thread. An empty emp_id still sends the request, with an
                // empty query value.
                String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");

                // emp_id is appended as it is, without URL encoding.
                URL url = new URL(GET_START_END_DAY_GET_DATA + "?empid=" + emp_id);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // For status 400 and above, getInputStream throws, so those responses end in
                    // the catch and return null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Adds back the newline that readLine strips, so the text ends with an
                        // extra newline; the JSON parser ignores it.
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();

                    return stringBuilder.toString();

                } finally {
                    // Runs after the return value is built, whether reading succeeded or threw.
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);

                return null;

            }
        }

        @Override
        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                // Shown for every failed fetch, whether the cause was the network or an HTTP error
                // status.
                Toast.makeText(DashboardSalesActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject json = new JSONObject(response);
                    // Throws if Data is missing or is not an array; the Throwable catch then logs
                    // the failure and shows nothing.
                    JSONArray dataArray = json.getJSONArray("Data");
                    Log.d("data", dataArray.toString());
                    if(dataArray!=null && dataArray.length()>0) {
                        // getString on an object element returns its JSON text, which is parsed
                        // again here. Only the first entry is used.
                        JSONObject object = new JSONObject(dataArray.getString(0));

                        // Each getString throws if its key is absent, which ends in the catch
                        // without opening a dialog.
                        String id=object.getString("ID");
                        String routeName=object.getString("RouteName");
                        String status=object.getString("status");
                        String shopVisited=object.getString("Shopvisited");
                        String orderReceive=object.getString("Orderrecived");

                        // Must be stored before dialogEndDay runs, because its save button reads
                        // this value back.
                        Prefs.setSharedPreferenceString(mContext,"id",id);

                        dialogEndDay(id,routeName,status,shopVisited,orderReceive);


                    } else {


                        Toast.makeText(mContext, "No data available for end day", Toast.LENGTH_SHORT).show();

                    }

                } catch (Throwable t) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }

            }
        }
    }

    /**
     * Sends the same GET as GetStartEndDayDataAsyncTask. A non-empty Data array means the day has
     * already started.
     */
    class CheckDayStartedAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");

                URL url = new URL(GET_START_END_DAY_GET_DATA + "?empid=" + emp_id);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();

                    return stringBuilder.toString();

                } finally {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);

                return null;

            }
        }

        @Override
        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                Toast.makeText(DashboardSalesActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray dataArray = json.getJSONArray("Data");
                    Log.d("data", dataArray.toString());
                    if(dataArray!=null && dataArray.length()>0) {
                        JSONObject object = new JSONObject(dataArray.getString(0));

                        String id=object.getString("ID");
                        String routeName=object.getString("RouteName");
                        String status=object.getString("status");
                        String shopVisited=object.getString("Shopvisited");
                        String orderReceive=object.getString("Orderrecived");


                        Toast.makeText(mContext, "Day started already", Toast.LENGTH_SHORT).show();

                    } else {


                        // The start-day dialog opens only when the array is empty. A failed fetch
                        // or unparseable JSON leaves it closed.
                        dialogStartDay();

                    }

                } catch (Throwable t) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }

            }
        }
    }

    /**
     * Sends the same GET again. Here a record opens the visit screen, and an empty array asks the
     * user to start the day first.
     */
    class CheckDayStartedForStartVisitAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");

                URL url = new URL(GET_START_END_DAY_GET_DATA + "?empid=" + emp_id);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();

                    return stringBuilder.toString();

                } finally {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);

                return null;

            }
        }

        @Override
        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                Toast.makeText(DashboardSalesActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray dataArray = json.getJSONArray("Data");
                    Log.d("data", dataArray.toString());
                    if(dataArray!=null && dataArray.length()>0) {
                        JSONObject object = new JSONObject(dataArray.getString(0));

                        String id=object.getString("ID");
                        String routeName=object.getString("RouteName");
                        String status=object.getString("status");
                        String shopVisited=object.getString("Shopvisited");
                        String orderReceive=object.getString("Orderrecived");

                        Intent intent=new Intent(mContext, StartVisitSalesActivity.class);
                        startActivity(intent);

                    } else {


                        Toast.makeText(mContext, "Please start day first", Toast.LENGTH_SHORT).show();

                    }

                } catch (Throwable t) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }

            }
        }
    }

    /**
     * Posts the start-day model exactly as EndDaySalesAsyncTask posts end-of-day data; only the
     * endpoint and the success title differ.
     */
    private static final String START_DAY_SALES = "https://api.orderdesk.example/api/Startdaysales";
    class StartDaySalesAsyncTask extends AsyncTask<String, Void, String> {
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();
        private Exception exception;

        @Override
        protected void onPreExecute() {


            if (mContext != null) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                String data = params[0];

                StringEntity stringEntityjsonParam = new StringEntity("=[" + data + "]", "UTF-8");

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(START_DAY_SALES);

                post.setEntity(stringEntityjsonParam);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded");

                HttpResponse response = client.execute(post);
                Log.w("Response", response.getEntity().toString());

                return EntityUtils.toString(response.getEntity());

            } catch (Exception e) {

                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

            }

            return null;

        }


        @Override
        protected void onPostExecute(String result) {

            progress.dismiss();

            if (result != null) {
                try {

                    if (isJSONValid(result)) {

                        JSONObject jsonResult = new JSONObject(result);

                        if (jsonResult.has("Data")) {

                            String data = jsonResult.getString("Data");
                            if (data.equalsIgnoreCase("Success")) {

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

                        Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();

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
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array. For
     * example, {} and [] give true, while the plain word Success gives false.
     */
    public  boolean isJSONValid(String test) {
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
     * Fills latitude and longitude from a cached fix without waiting for a new one. Each call
     * reassigns locationManager and provider.
     */
    private void locationUpdate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating an empty criteria object
        Criteria criteria = new Criteria();

        // Getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, false);


        // Without either location permission it returns early: the coordinates stay as they were
        // and no permission request is made.
        if (ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // With false as its second argument, getBestProvider may pick a provider that is switched
        // off, so the cached fix here can be null. In that case the fallback scans the enabled
        // providers instead.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location == null) {
            location = getLastKnownLocation();
        }
        if (location != null) {
            System.out.println("Provider " + provider + " has been selected.");
            // Routes the cached fix through the callback, so cached and live fixes are stored the
            // same way.
            onLocationChanged(location);
        } else {

            Log.d("Fail", "Location not available");
            Toast.makeText(mContext, "Location not available, Make sure that your GPS location is ON", Toast.LENGTH_SHORT).show();
            Constants.checkLocationEnableOrNot(mContext);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Asks for fixes no more often than every 400 ms and only after at least 1 m of movement,
        // on the provider picked in locationUpdate.
        locationManager.requestLocationUpdates(provider, 400, 1, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also runs when nothing was registered because permission was missing; removing a
        // listener that is not registered has no effect.
        locationManager.removeUpdates(this);
    }

    /**
     * Scans the enabled providers and keeps the cached fix with the smallest accuracy radius, for
     * example 12 m over 40 m. Returns null when no provider has a fix or when permission is
     * missing.
     */
    private Location getLastKnownLocation() {
        // Replaces the field with the application-context service, which later calls then use.
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {

            if (ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DashboardSalesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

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

    @Override
    public void onLocationChanged(Location location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());

    }

    /**
     * This and the next two callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
