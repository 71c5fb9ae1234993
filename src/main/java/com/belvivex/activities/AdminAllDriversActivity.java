/*
 * Shows an admin list of driver trip records fetched from the server for the employee id kept in
 * preferences. onCreate binds the list view and starts one background load only if the network
 * check passes; otherwise it shows a connectivity dialog and loads nothing. The task shows a
 * progress dialog and reads the whole HTTP response as text off the main thread. Back on the main
 * thread it parses the root object's "Data" array into report objects and hands them to a list
 * adapter. The task is kept in a field so onDestroy can cancel it and close its dialog.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivex.R;
import com.belvivex.adapters.AdminAllDriverAdapter;
import com.belvivex.models.AllDriverReport;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.Prefs;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminAllDriversActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before the task is built; the task uses it for its dialog,
     * the preference read and its toasts.
     */
    private Context mContext;
    private ListView listViewShowVisit;
    /**
     * Replaced by a new adapter each time a response parses without error.
     */
    private AdminAllDriverAdapter adminAllDriverAdapter;
    /**
     * Stays null when the network check fails, which is why onDestroy tests it before cancelling.
     */
    private GetAllDriversAsyncTask getAllDriversAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_all_drivers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Drivers");
        mContext = this;
        // Views are bound before the load starts, because onPostExecute writes into
        // listViewShowVisit.
        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            getAllDriversAsyncTask = new GetAllDriversAsyncTask();
            getAllDriversAsyncTask.execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }

    }

    private void findViews() {
        listViewShowVisit = findViewById(R.id.listview_reports);
    }


    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getAllDriversAsyncTask != null) {
            getAllDriversAsyncTask.cancel(true);
            // progress is a package-private field of the inner task, so the activity can reach its
            // dialog directly.
            getAllDriversAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow just finishes this screen and returns to whatever is beneath
            // it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Non-static inner task, so it can use mContext, listViewShowVisit and getApplicationContext.
     * Its result is the raw response body, or null when the request or read fails.
     */
    class GetAllDriversAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress;
        public GetAllDriversAsyncTask() {
            // The dialog is built here rather than in onPreExecute, so mContext must already be
            // assigned when the task is constructed.
            progress = new SpotsDialog.Builder().setContext(mContext).build();
        }

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {

            try {
                // If no id is stored, the preference default is what gets appended to the query.
                String empId = Prefs.getSharedPreferenceString(mContext,
                        "emp_id",
                        "");
                URL url = new URL("https://api.oms-service.example/api/getalldriver?empid=" + empId);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream throws for HTTP error statuses, so a server error ends in the
                    // catch below and yields null rather than an error body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are re-added between lines; they do not affect the JSON
                        // parse later.
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                } finally {
                    // Runs whether reading succeeds or throws, so the connection is released on
                    // both paths.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Every failure, network or otherwise, becomes a null result, which onPostExecute
                // reports as "No data".
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        protected void onPostExecute(String response) {
            // Dismissed before any branching, so the dialog closes whether the response is null,
            // empty or malformed.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(AdminAllDriversActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray data;
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // Throws if "Data" is absent or not an array; that lands in the catch below
                    // and no list is shown.
                    data = jsonRootObject.getJSONArray("Data");
                    Log.d("data", data.toString());
                    ArrayList<AllDriverReport> allDriverReportArrayList = new ArrayList<>();
                    // An empty array still falls through to the adapter below, so the list is
                    // replaced by an empty one after the toast.
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is read as text and parsed again. An element may
                            // therefore be an object or a string holding JSON object text.
                            JSONObject jsonObject = new JSONObject(data.getString(i));
                            // getString turns numbers into text and throws on a missing key. One
                            // bad record aborts the whole list, not just that row.
                            String id = jsonObject.getString("id");
                            String empid = jsonObject.getString("Empid");
                            String employee = jsonObject.getString("Employee");
                            String startdatetime = jsonObject.getString("startdatetime");
                            String date = jsonObject.getString("date");
                            String startkm = jsonObject.getString("startkm");
                            String status = jsonObject.getString("status");
                            String s_lat = jsonObject.getString("s_lat");
                            String s_lang = jsonObject.getString("s_lang");
                            String e_lat = jsonObject.getString("e_lat");
                            String e_lang = jsonObject.getString("e_lang");
                            String enddatetime = jsonObject.getString("enddatetime");
                            String satrtphoto = jsonObject.getString("satrtphoto");
                            String endphoto = jsonObject.getString("endphoto");
                            String endkm = jsonObject.getString("Endkm");
                            String vehicleno = jsonObject.getString("VehicleNo");
                            AllDriverReport allDriverReport = new AllDriverReport();
                            // Only whole-number text parses. For example "id": 7 gives "7" and
                            // then 7, but "7.0" throws and the catch drops every record.
                            allDriverReport.setId(Integer.parseInt(id));
                            allDriverReport.setEmpid(Integer.parseInt(empid));
                            allDriverReport.setEmployee(employee);
                            allDriverReport.setStartdatetime(startdatetime);
                            allDriverReport.setDate(date);
                            allDriverReport.setStartkm(startkm);
                            // parseBoolean yields true only for "true" in any letter case. For
                            // example "1" or "null" becomes false without an exception.
                            allDriverReport.setStatus(Boolean.parseBoolean(status));
                            allDriverReport.setSLat(s_lat);
                            allDriverReport.setSLang(s_lang);
                            allDriverReport.setELat(e_lat);
                            allDriverReport.setELang(e_lang);
                            allDriverReport.setEnddatetime(enddatetime);
                            allDriverReport.setSatrtphoto(satrtphoto);
                            allDriverReport.setEndphoto(endphoto);
                            allDriverReport.setEndkm(endkm);
                            allDriverReport.setVehicleNo(vehicleno);
                            allDriverReportArrayList.add(allDriverReport);
                        }
                    } else {
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // Built with the application context rather than the activity.
                    adminAllDriverAdapter = new AdminAllDriverAdapter(allDriverReportArrayList, getApplicationContext());
                    listViewShowVisit.setAdapter(adminAllDriverAdapter);
                    listViewShowVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                } catch (Throwable t) {
                    progress.dismiss();
                    // On any parse failure no adapter is set, and the user is told there is no
                    // data.
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
