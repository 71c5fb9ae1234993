/*
 * Fetches the employee's pending deliveries on a background task and fills a list whose adapter
 * also receives this activity. Loading runs once, in onCreate, and only when the network is up;
 * otherwise an internet dialog is shown and the list stays empty. Each location update while the
 * screen is shown is written to two preferences, so anything reading them gets the latest
 * position.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.belvivex.R;
import com.belvivex.adapters.PendingDeliveryAdapter;
import com.belvivex.models.PendingDelivery;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.HttpText;
import com.belvivex.utils.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the orders waiting for delivery. Each row's button reports its delivery with the position
 * this screen keeps in the "driver_delivery_lat" and "driver_delivery_lang" preferences.
 */
public class DriverDeliveryActivity extends LocationAwareActivity {

    private Context mContext;
    private ListView listViewDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_delivery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Delivery");
        mContext = this;
        listViewDelivery = findViewById(R.id.listview_delivery);

        if (Connectivity.isNetworkConnected(mContext)) {
            new GetPendingDeliveryAsyncTask().execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }
    }

    /**
     * super must run first because it refreshes latitude and longitude, which are then stored; the
     * base onCreate can call this before this class's onCreate body runs, which works since it
     * needs only the context.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // The values are the decimal strings LocationAwareActivity built from the location's
        // doubles.
        Prefs.setSharedPreferenceString(this, "driver_delivery_lat", latitude);
        Prefs.setSharedPreferenceString(this, "driver_delivery_lang", longitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog, fetches on a background thread, then parses and fills the list back
     * on the main thread.
     */
    class GetPendingDeliveryAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Built when the task is constructed, on the main thread inside onCreate, using this
         * activity as the dialog's context.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The "emp_id" preference is appended to the query as stored, and is an empty
                // string when no value is saved.
                return HttpText.get("https://api.example/api/GetPendingDelivery?empid="
                        + Prefs.getSharedPreferenceString(mContext, "emp_id", ""));
            } catch (IOException e) {
                Log.e("ERROR", e.getMessage(), e);
                // null is the failure signal that onPostExecute checks for.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            progress.dismiss();
            // On a failed request the toast is shown and no adapter is set.
            if (response == null) {
                Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Only the "Data" array is read; a missing key or non-array value throws, and the
                // catch below handles it.
                String data = new JSONObject(response).getJSONArray("Data").toString();
                ArrayList<PendingDelivery> deliveries = new Gson().fromJson(data,
                        new TypeToken<ArrayList<PendingDelivery>>() { }.getType());
                // An empty array still gets an adapter, so the list is cleared and the toast is
                // shown as well.
                if (deliveries.isEmpty()) {
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
                listViewDelivery.setAdapter(new PendingDeliveryAdapter(deliveries, DriverDeliveryActivity.this, mContext));
            } catch (Throwable t) {
                // Any parse or adapter failure is only logged, leaving the list as it was.
                Log.e("My App", "Could not parse malformed JSON:");
            }
        }
    }
}
