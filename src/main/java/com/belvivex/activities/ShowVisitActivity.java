/*
 * Loads the current employee's shop visits from a web endpoint, lists them, and opens a detail
 * screen for a tapped row. onCreate checks connectivity and, if connected, starts the inner task.
 * The task shows a spinner dialog and fetches the response text on a background thread. Back on
 * the main thread it parses the "Data" array into Datum objects, binds them through
 * ShowVisitAdapter and sets up row taps. The task is kept in a field so onDestroy can cancel it,
 * and a failed request or unparseable response ends in a "No data" toast.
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
import com.belvivex.adapters.ShowVisitAdapter;
import com.belvivex.models.Datum;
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

public class ShowVisitActivity extends AppCompatActivity {

    private Context mContext;
    private ShowVisitAdapter showVisitAdapter;
    private ListView listViewShowVisit;
    private GetAllVisitsAsyncTask getAllVisitsAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_visit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        //Toolbar Title
        getSupportActionBar().setTitle("Show Visit");
        mContext = this;
        findViews();
        // Without a connection no task is created and the field stays null, which is why onDestroy
        // checks it before cancelling.
        if (Connectivity.isNetworkConnected(mContext)) {
            getAllVisitsAsyncTask = new GetAllVisitsAsyncTask();
            getAllVisitsAsyncTask.execute();
        }else {
            Constants.dialogInternetConnection(mContext);

        }
    }

    /**
     * The list view must be found before the task finishes, because onPostExecute sets its
     * adapter.
     */
    private void findViews() {
        listViewShowVisit = findViewById(R.id.listview_visits);
    }
    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getAllVisitsAsyncTask != null) {
            getAllVisitsAsyncTask.cancel(true);
            getAllVisitsAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs one fetch per instance, since an AsyncTask can execute only once; onPreExecute and
     * onPostExecute run on the main thread and doInBackground runs on a worker.
     */
    class GetAllVisitsAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        /**
         * The dialog is built when the task object is constructed and uses mContext, so the task
         * must be created after onCreate assigns mContext.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();
        @Override
        protected void onPreExecute() {
            if (mContext != null)
                progress.show();
        }
        protected String doInBackground(Void... urls) {
            try {
                // The employee id saved under "emp_id" becomes the empid query value of the
                // request.
                String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");
                URL url = new URL("https://api.example/api/getshopvisiteddata?empid=" + emp_id);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Every line is re-joined with a trailing newline, so the text ends in "\n";
                    // the JSON parser ignores that whitespace.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    return stringBuilder.toString();
                } finally {
                    // Runs whether reading succeeded or threw, so the connection is released on
                    // both paths.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Any failure (bad URL, HTTP error stream, I/O) becomes a null result, which
                // onPostExecute reports as "No data".
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }

        }

        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                Toast.makeText(ShowVisitActivity.this, "No data", Toast.LENGTH_SHORT).show();

                return;
            }
            Log.i("INFO", response);
            try {
                JSONObject object =null;
                JSONObject jsonRootObject = new JSONObject(response);
                // getJSONArray throws if "Data" is missing or not an array, which sends control to
                // the catch block below rather than to the empty-list branch.
                JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                Log.d("data", jsonArray.toString());
                final ArrayList<Datum>showVisitList=new ArrayList<>();
                if(jsonArray!=null&&jsonArray.length()>0){

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is re-parsed from its string form, and getString throws if
                        // any listed key is absent, so one incomplete record aborts the whole list
                        // into the catch block.
                        object = new JSONObject(jsonArray.getString(i));
                        object.getString("id");
                        String empid=object.getString("empid");
                        String visit_type=object.getString("visittype");
                        String company_name=object.getString("companyname");
                        String address=object.getString("address");
                        String contact_person=object.getString("contactperson");
                        String mobile_no=object.getString("mobileno");
                        String decision_maker=object.getString("decisionmaker");
                        String dec_mobile_no=object.getString("decmobileno");
                        String email_id=object.getString("emailid");
                        String type=object.getString("type");
                        String remark=object.getString("remark");
                        String date=object.getString("date");
                        String revisit_date=object.getString("revisitdate");
                        String typeofcustomer=object.getString("typeofcustomer");
                        String lat=object.getString("lat");
                        String lang=object.getString("lang");
                        String image=object.getString("image");

                        Datum datum=new Datum();
                        datum.setEmpid(empid);datum.setVisitType(visit_type);datum.setCompanyName(company_name);datum.setAddress(address);
                        datum.setContactPerson(contact_person);datum.setMobileNo(mobile_no);datum.setDecisionMaker(decision_maker);
                        datum.setDecMobileNo(dec_mobile_no);datum.setEmailid(email_id);datum.setType(type);datum.setRemark(remark);
                        datum.setDate(date);datum.setRevisitDate(revisit_date);datum.setTypeofcustomer(typeofcustomer);
                        datum.setLat(lat);datum.setLang(lang);datum.setImage(image);
                        showVisitList.add(datum);
                    }
                }else{
                    // An empty array still falls through to set an adapter, so the list is
                    // replaced with an empty one after the toast.
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }

                // The adapter is built from the same list the click handler indexes, so a row
                // position maps directly to its Datum.
                showVisitAdapter=new ShowVisitAdapter(showVisitList,getApplicationContext());
                listViewShowVisit.setAdapter(showVisitAdapter);
                    listViewShowVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, ShowVisitDetailsActivity.class);
                            // The Datum travels as an extra read back with getSerializableExtra
                            // under the same "VISIT_DETAILS" key.
                            intent.putExtra("VISIT_DETAILS", showVisitList.get(position));
                            startActivity(intent);
                        }
                    });

            } catch (Throwable t) {
                // Dismissing again is harmless if the dialog is already closed. A parse failure
                // tells the user there is no data.
                progress.dismiss();
                Log.e("My App", "Could not parse malformed JSON:");
                Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
