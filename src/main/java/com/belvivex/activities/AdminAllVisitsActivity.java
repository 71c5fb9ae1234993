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

/**
 * Screen that loads every visit record for the stored employee id once, from onCreate, and lists
 * them.
 */
public class AdminAllVisitsActivity extends AppCompatActivity {

    private Context mContext;
    private ListView listViewShowVisit;
    private AdminAllVisitsAdapter adminAllDriverAdapter;
    private GetVisitsRepotrsAsyncTask getVisitsRepotrsAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_all_visits);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Project");
        mContext = this;
        findViews();

        // The fetch starts only when a network is reported. Otherwise the dialog is shown and
        // nothing is loaded.
        if (Connectivity.isNetworkConnected(mContext)) {
            getVisitsRepotrsAsyncTask = new GetVisitsRepotrsAsyncTask();
            getVisitsRepotrsAsyncTask.execute();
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
        if (getVisitsRepotrsAsyncTask != null) {
            getVisitsRepotrsAsyncTask.cancel(true);
            getVisitsRepotrsAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One-shot loader. The network read happens on a background thread, while parsing and binding
     * happen on the main thread.
     */
    class GetVisitsRepotrsAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress;
        public GetVisitsRepotrsAsyncTask() {
            // Created in the constructor, which runs on the main thread because execute() is
            // called from onCreate.
            progress = new SpotsDialog.Builder().setContext(mContext).build();
        }

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {

            try {
                // Falls back to an empty string when no id is stored. The value goes into the
                // query unchanged.
                String empId = Prefs.getSharedPreferenceString(mContext,
                        "emp_id",
                        "");
                URL url = new URL("https://api.oms-service.example/api/Getvisitall?empid=" + empId);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // An HTTP error status makes getInputStream throw, so the catch returns null
                    // and "No data" is shown.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so "\n" is added back. A body "{\n}"
                        // becomes "{\n}\n", which still parses.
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

        protected void onPostExecute(String response) {
            // Closed before branching, so the dialog disappears on every outcome.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(AdminAllVisitsActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                JSONArray data;
                Log.i("INFO", response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // The response must be an object holding a "Data" array. Anything else throws
                    // into the catch below.
                    data = mJsonObject.getJSONArray("Data");
                    Log.d("data", data.toString());
                    ArrayList<AllVisitsReport> allVisitsReports = new ArrayList<>();
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is taken as JSON text and parsed again into an object.
                            JSONObject mJsonObject1 = new JSONObject(data.getString(i));
                            // All nineteen keys must be present, and lookups are case-sensitive:
                            // only "Employee" is capitalised. One missing key throws and drops
                            // every row.
                            String id = mJsonObject1.getString("id");
                            String empid = mJsonObject1.getString("empid");
                            String visittype = mJsonObject1.getString("visittype");
                            String companyname = mJsonObject1.getString("companyname");
                            String address = mJsonObject1.getString("address");
                            String contactperson = mJsonObject1.getString("contactperson");
                            String mobileno = mJsonObject1.getString("mobileno");
                            String decisionmaker = mJsonObject1.getString("decisionmaker");
                            String decmobileno = mJsonObject1.getString("decmobileno");
                            String emailid = mJsonObject1.getString("emailid");
                            String type = mJsonObject1.getString("type");
                            String remark = mJsonObject1.getString("remark");
                            String date = mJsonObject1.getString("date");
                            String revisitdate = mJsonObject1.getString("revisitdate");
                            String typeofcustomer = mJsonObject1.getString("typeofcustomer");
                            String lat = mJsonObject1.getString("lat");
                            String lang = mJsonObject1.getString("lang");
                            String image = mJsonObject1.getString("image");
                            String employee = mJsonObject1.getString("Employee");
                            AllVisitsReport allDriverReport = new AllVisitsReport();
                            // id and empid must be whole-number text. "15" gives 15, while "15.0"
                            // or "" throws and nothing is listed.
                            allDriverReport.setId(Integer.parseInt(id));
                            allDriverReport.setEmpid(Integer.parseInt(empid));
                            allDriverReport.setVisittype(visittype);
                            allDriverReport.setCompanyname(companyname);
                            allDriverReport.setAddress(address);
                            allDriverReport.setContactperson(contactperson);
                            allDriverReport.setMobileno(mobileno);
                            allDriverReport.setDecisionmaker(decisionmaker);
                            allDriverReport.setDecmobileno(decmobileno);
                            allDriverReport.setEmailid(emailid);
                            allDriverReport.setType(type);
                            allDriverReport.setRemark(remark);
                            allDriverReport.setDate(date);
                            allDriverReport.setRevisitdate(revisitdate);
                            allDriverReport.setTypeofcustomer(typeofcustomer);
                            allDriverReport.setLat(lat);
                            allDriverReport.setLang(lang);
                            allDriverReport.setImage(image);
                            allDriverReport.setEmployee(employee);
                            // Rows keep the order in which the server's array lists them.
                            allVisitsReports.add(allDriverReport);
                        }
                    } else {
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // An empty array still installs an adapter, so the list shows empty.
                    adminAllDriverAdapter = new AdminAllVisitsAdapter(allVisitsReports, getApplicationContext());
                    listViewShowVisit.setAdapter(adminAllDriverAdapter);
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
