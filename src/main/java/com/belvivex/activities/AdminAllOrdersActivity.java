/*
 * Shows an admin list of visit records, each tied to a customer and an employee, fetched from the
 * server for the employee id kept in preferences. onCreate binds the list and, only after a
 * successful network check, starts one background task. The task reads the full HTTP response off
 * the main thread, then on the main thread turns each entry of the "Data" array into a report
 * object for the adapter. Any failure along the way ends in a "No data" toast. The task field lets
 * onDestroy cancel an unfinished load and close its dialog.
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
import com.belvivex.adapters.AdminAllOrdersAdapter;
import com.belvivex.models.AllOrdersReport;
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

public class AdminAllOrdersActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the task is constructed, since the task's dialog, preference
     * read and toasts all depend on it.
     */
    private Context mContext;
    private ListView listViewShowVisit;
    /**
     * Replaced each time a response parses cleanly.
     */
    private AdminAllOrdersAdapter adminAllOrdersAdapter;
    /**
     * Remains null if the network check fails; onDestroy guards on that.
     */
    private GetAllOrdersAsyncTask getAllOrdersAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_all_orders);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Visit");
        mContext = this;
        // The list must be bound before the task can finish and set its adapter.
        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            getAllOrdersAsyncTask = new GetAllOrdersAsyncTask();
            getAllOrdersAsyncTask.execute();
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
        if (getAllOrdersAsyncTask != null) {
            getAllOrdersAsyncTask.cancel(true);
            // Reaches the task's package-private dialog field directly.
            getAllOrdersAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inner (non-static) task so it can touch the activity's context and list. It returns the
     * response body as one string, or null on any failure.
     */
    class GetAllOrdersAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress;
        public GetAllOrdersAsyncTask() {
            // Building the dialog here requires mContext to be set already, which onCreate does
            // before creating the task.
            progress = new SpotsDialog.Builder().setContext(mContext).build();
        }

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {

            try {
                // When no id is stored, the preference default goes into the query unchanged.
                String empId = Prefs.getSharedPreferenceString(mContext,
                        "emp_id",
                        "");
                URL url = new URL("https://api.oms-service.example/api/GetAllOrdervisit?empid=" + empId);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // For HTTP error statuses getInputStream throws, so the method returns null
                    // instead of an error body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                } finally {
                    // Releases the connection after a successful read and after a failed one
                    // alike.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                // Null signals failure of any kind; onPostExecute shows "No data" for it.
                return null;
            }
        }

        protected void onPostExecute(String response) {
            // Closing the dialog first covers the null, empty and malformed-response paths alike.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(AdminAllOrdersActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray data;
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // A missing or non-array "Data" throws here and goes to the catch, leaving the
                    // list without an adapter.
                    data = jsonRootObject.getJSONArray("Data");
                    Log.d("data", data.toString());
                    ArrayList<AllOrdersReport> allOrdersReportArrayList = new ArrayList<>();
                    // With zero entries the toast shows and an empty adapter is still installed
                    // below.
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            // Re-parsing the element's text accepts both a nested object and a
                            // string containing JSON object text.
                            JSONObject jsonObject = new JSONObject(data.getString(i));
                            // Each getString throws if its key is absent, discarding all records
                            // parsed so far.
                            String id = jsonObject.getString("id");
                            String customerid = jsonObject.getString("customerid");
                            String name = jsonObject.getString("Name");
                            String startvisitdatetime = jsonObject.getString("startvisitdatetime");
                            String imagePAth = jsonObject.getString("ImagePAth");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");
                            String date = jsonObject.getString("Date");
                            String employee = jsonObject.getString("Employee");
                            String empid = jsonObject.getString("empid");

                            AllOrdersReport allOrdersReport = new AllOrdersReport();
                            // Three fields must be whole-number text: id, empid and customerid.
                            // For example "12" becomes 12, while "" or "12.5" throws and the catch
                            // drops the whole list.
                            allOrdersReport.setId(Integer.parseInt(id));
                            allOrdersReport.setEmpid(Integer.parseInt(empid));
                            allOrdersReport.setCustomerid(Integer.parseInt(customerid));
                            allOrdersReport.setName(name);
                            allOrdersReport.setStartvisitdatetime(startvisitdatetime);
                            allOrdersReport.setImagePAth(imagePAth);
                            allOrdersReport.setLat(lat);
                            allOrdersReport.setLang(lang);
                            allOrdersReport.setDate(date);
                            allOrdersReport.setEmployee(employee);
                            allOrdersReportArrayList.add(allOrdersReport);
                        }
                    } else {
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter receives the application context, not this activity.
                    adminAllOrdersAdapter = new AdminAllOrdersAdapter(allOrdersReportArrayList, getApplicationContext());
                    listViewShowVisit.setAdapter(adminAllOrdersAdapter);
                    listViewShowVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                } catch (Throwable t) {
                    // Reached on parse errors as well as on number-format errors from the integer
                    // fields.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
