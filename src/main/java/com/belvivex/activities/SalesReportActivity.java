/*
 * Loads sales visits for the employee whose id is stored under "emp_id" in preferences, once on
 * creation, and lists them through SalesReportAdapter. A background task fetches the JSON and
 * parses each "Data" element into a ReportDatum. On the main thread it then sets the list adapter
 * and an item click that opens SalesReportDetailsActivity with the tapped record. The task is kept
 * in a field so onDestroy can cancel it and close its progress dialog.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.belvivex.adapters.SalesReportAdapter;
import com.belvivex.models.ReportDatum;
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

public class SalesReportActivity extends AppCompatActivity {

    private Context mContext;
    private ListView listViewShowVisit;
    private SalesReportAdapter salesReportAdapter;
    /**
     * Set only when the network check passes. onDestroy tests it for null before cancelling.
     */
    private GetSalesReportAsyncTask getSalesReportAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report");
        mContext=this;
        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            getSalesReportAsyncTask = new GetSalesReportAsyncTask();
            getSalesReportAsyncTask.execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }
    }

    private void findViews() {
        listViewShowVisit=findViewById(R.id.listview_reports);
    }

    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getSalesReportAsyncTask != null) {
            getSalesReportAsyncTask.cancel(true);
            getSalesReportAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class GetSalesReportAsyncTask extends AsyncTask<Void, Void, String> {

        private Exception exception;
        /**
         * Built on the main thread when the task object is created in onCreate, with the activity
         * as context.
         */
        AlertDialog progress = new SpotsDialog.Builder()
                .setContext(mContext)
                .build();

        @Override
        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... postData) {
            try {
                // The empty default still sends a request, with nothing after "empid=".
                String empId = Prefs.getSharedPreferenceString(mContext, "emp_id", "");

                URL url = new URL("https://orders-api.example/api/getsalesvisit?empid=" + empId);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // An HTTP error status throws here, and the outer catch turns that into null,
                    // which ends in the "No data" toast.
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

        protected void onPostExecute(String response) {
            progress.dismiss();

            if (response == null) {
                Toast.makeText(SalesReportActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    ArrayList<ReportDatum> reportList = new ArrayList<ReportDatum>();
                    // An empty array still falls through to the adapter below. The toast shows,
                    // and an empty adapter replaces any earlier rows.
                    if (jsonArray != null && jsonArray.length()>0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is re-parsed from its string form. Every key must be
                            // present, and id and customerid must be integer text, or the catch
                            // drops the whole response.
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            String id = jsonObject.getString("id");
                            String customerid = jsonObject.getString("customerid");
                            String name = jsonObject.getString("Name");
                            String startvisitdatetime = jsonObject.getString("startvisitdatetime");
                            String imagePAth = jsonObject.getString("ImagePAth");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");

                            ReportDatum reportDatum = new ReportDatum();
                            reportDatum.setId(Integer.parseInt(id));
                            reportDatum.setCustomerid(Integer.parseInt(customerid));
                            reportDatum.setName(name);
                            reportDatum.setStartvisitdatetime(startvisitdatetime);
                            reportDatum.setImagePAth(imagePAth);
                            reportDatum.setLat(lat);
                            reportDatum.setLang(lang);

                            reportList.add(reportDatum);
                        }
                    } else {
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // reportList is the same list the click listener reads, so a tapped row's
                    // position selects its own ReportDatum.
                    salesReportAdapter = new SalesReportAdapter(reportList, getApplicationContext());
                    listViewShowVisit.setAdapter(salesReportAdapter);
                    listViewShowVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(mContext,SalesReportDetailsActivity.class);
                            // ReportDatum goes as a Serializable extra. The key must match the one
                            // SalesReportDetailsActivity reads.
                            intent.putExtra("REPORT_DETAILS", reportList.get(position));
                            startActivity(intent);
                        }
                    });
                }
                catch(Throwable t){
                    // A parse failure says there is no data, and the list keeps its previous
                    // adapter.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
