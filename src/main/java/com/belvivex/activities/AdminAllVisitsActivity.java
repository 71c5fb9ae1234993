/*
 * Shows an admin list of field-visit records with company, contact, remark, revisit and location
 * details, fetched for the employee id kept in preferences. onCreate binds the list and starts a
 * single background load only when the network check succeeds. The task reads the raw HTTP
 * response on a worker thread. On the main thread it maps each entry of the root "Data" array to a
 * report object and installs an adapter over the resulting list. Any failure shows a "No data"
 * toast. onDestroy uses the stored task to cancel a pending load and dismiss its dialog.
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
import com.belvivex.adapters.AdminAllVisitsAdapter;
import com.belvivex.models.AllVisitsReport;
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

public class AdminAllVisitsActivity extends AppCompatActivity {

    /**
     * Must be assigned before the task is created; the task's constructor, background read and
     * toasts all use it.
     */
    private Context mContext;
    private ListView listViewShowVisit;
    /**
     * A fresh adapter replaces this after every successful parse.
     */
    private AdminAllVisitsAdapter adminAllVisitsAdapter;
    /**
     * Null when no load was started because the network check failed; onDestroy checks for that.
     */
    private GetAllVisitsAsyncTask getAllVisitsAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_all_visits);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Project");
        mContext = this;
        // Binding happens first, because the task's completion sets an adapter on
        // listViewShowVisit.
        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            getAllVisitsAsyncTask = new GetAllVisitsAsyncTask();
            getAllVisitsAsyncTask.execute();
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
        if (getAllVisitsAsyncTask != null) {
            getAllVisitsAsyncTask.cancel(true);
            // The dialog is a package-private field of the task, read directly here.
            getAllVisitsAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inner task with access to the activity's fields. The background step yields the body text or
     * null, and the main-thread step turns that into list rows or a "No data" toast.
     */
    class GetAllVisitsAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress;
        public GetAllVisitsAsyncTask() {
            // Built at construction, so the task can only be created after mContext is set in
            // onCreate.
            progress = new SpotsDialog.Builder().setContext(mContext).build();
        }

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {

            try {
                // A missing stored id means the preference default is sent as the empid value.
                String empId = Prefs.getSharedPreferenceString(mContext,
                        "emp_id",
                        "");
                URL url = new URL("https://api.oms-service.example/api/Getvisitall?empid=" + empId);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // An HTTP error status makes getInputStream throw, which the outer catch turns
                    // into null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Reads until end of stream, so the whole body is held in memory before
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                } finally {
                    // Disconnects on both the normal return and an exception.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                // All failures collapse into null, which onPostExecute treats the same as no data.
                return null;
            }
        }

        protected void onPostExecute(String response) {
            // Dismissing first ensures the dialog closes on every later branch, including the
            // catch.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(AdminAllVisitsActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray data;
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // Throws when "Data" is missing or is not an array, sending control to the
                    // catch.
                    data = jsonRootObject.getJSONArray("Data");
                    Log.d("data", data.toString());
                    ArrayList<AllVisitsReport> allVisitsReports = new ArrayList<>();
                    // An empty array shows the toast but still installs an empty adapter below,
                    // clearing any earlier rows.
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            // Parsing the element's text means an entry may be a JSON object or a
                            // string that contains one.
                            JSONObject jsonObject = new JSONObject(data.getString(i));
                            // Nineteen keys are read, and a missing one throws, so a single
                            // incomplete record discards the whole response.
                            String id = jsonObject.getString("id");
                            String empid = jsonObject.getString("empid");
                            String visittype = jsonObject.getString("visittype");
                            String companyname = jsonObject.getString("companyname");
                            String address = jsonObject.getString("address");
                            String contactperson = jsonObject.getString("contactperson");
                            String mobileno = jsonObject.getString("mobileno");
                            String decisionmaker = jsonObject.getString("decisionmaker");
                            String decmobileno = jsonObject.getString("decmobileno");
                            String emailid = jsonObject.getString("emailid");
                            String type = jsonObject.getString("type");
                            String remark = jsonObject.getString("remark");
                            String date = jsonObject.getString("date");
                            String revisitdate = jsonObject.getString("revisitdate");
                            String typeofcustomer = jsonObject.getString("typeofcustomer");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");
                            String image = jsonObject.getString("image");
                            String employee = jsonObject.getString("Employee");
                            AllVisitsReport allVisitsReport = new AllVisitsReport();
                            // Only id and empid are parsed as integers. For example "42" gives 42,
                            // but "42.0" or "" throws and nothing is listed.
                            allVisitsReport.setId(Integer.parseInt(id));
                            allVisitsReport.setEmpid(Integer.parseInt(empid));
                            allVisitsReport.setVisittype(visittype);
                            allVisitsReport.setCompanyname(companyname);
                            allVisitsReport.setAddress(address);
                            allVisitsReport.setContactperson(contactperson);
                            allVisitsReport.setMobileno(mobileno);
                            allVisitsReport.setDecisionmaker(decisionmaker);
                            allVisitsReport.setDecmobileno(decmobileno);
                            allVisitsReport.setEmailid(emailid);
                            allVisitsReport.setType(type);
                            allVisitsReport.setRemark(remark);
                            allVisitsReport.setDate(date);
                            allVisitsReport.setRevisitdate(revisitdate);
                            allVisitsReport.setTypeofcustomer(typeofcustomer);
                            allVisitsReport.setLat(lat);
                            allVisitsReport.setLang(lang);
                            // The image value is stored as received, with no loading or validation
                            // here.
                            allVisitsReport.setImage(image);
                            allVisitsReport.setEmployee(employee);
                            allVisitsReports.add(allVisitsReport);
                        }
                    } else {
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // Uses the application context rather than the activity for the adapter.
                    adminAllVisitsAdapter = new AdminAllVisitsAdapter(allVisitsReports, getApplicationContext());
                    listViewShowVisit.setAdapter(adminAllVisitsAdapter);
                    listViewShowVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                } catch (Throwable t) {
                    progress.dismiss();
                    // After a parse failure no adapter is set, and the user is told there is no
                    // data.
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
