/*
 * Lets a salesperson close an open customer visit. On start it loads the employee's open visits
 * into a spinner, and picking one stores that visit's id in shared preferences and fills in the
 * time elapsed since the visit began. The four switches keep their last choice in string fields.
 * The save button checks the re-visit date, remark and product potential, then packs these with
 * the stored id into an EndVisit, serializes it to JSON and posts it. A "Success" reply sets the
 * "day_started_sales" flag and closes the screen after confirmation; both AsyncTask inner classes
 * own their own progress dialogs.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.davidmiguel.multistateswitch.MultiStateSwitch;
import com.davidmiguel.multistateswitch.State;
import com.davidmiguel.multistateswitch.StateListener;
import com.belvivex.R;
import com.belvivex.models.EndVisit;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndVisitSalesActivity extends AppCompatActivity {
    private Spinner spinnerCustomer;
    private EditText edttxtDate,edttxtTimeSpent,edttxtRemark,edttxtProductPotential;
    Calendar myCalendar;
    private Context mContext;
    private MultiStateSwitch switchOwnerAvailable,switchPotential,switchCounterType,switchReceivedOrder;
    private Button btnCancel,btnSave;
    /**
     * These defaults equal the value each switch's listener gives for the first state in its list,
     * and they are what gets sent if a listener never fires.
     */
    String txtOwnerAvailable = "1";
    String txtPotential = "2K";
    String txtCounterType = "A";
    String txtReceivedOrder = "1";
    /**
     * Only the loading task is kept in a field so onDestroy can cancel it; the save task is
     * started without keeping a reference.
     */
    private GetCustomerVisitAsyncTask getCustomerVisitAsyncTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_visit_sales);
        // Set the support action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("End Visit");
        mContext = EndVisitSalesActivity.this;

        // Clearing the stored id before loading means a save with no customer selected sends an
        // empty id rather than one kept in preferences from an earlier screen.
        Prefs.setSharedPreferenceString(EndVisitSalesActivity.this ,"start_visit_customer_id","");

        findViews();
        // Without a connection the list is never requested, so the spinner stays empty and only
        // the connection dialog is shown.
        if(Connectivity.isNetworkConnected(mContext)) {
            getCustomerVisitAsyncTask = new GetCustomerVisitAsyncTask();
            getCustomerVisitAsyncTask.execute();
        } else
            Constants.dialogInternetConnection(mContext);
    }
    private void findViews() {
        spinnerCustomer = findViewById(R.id.spinner_customer_visit);

        edttxtDate = findViewById(R.id.edttxt_date);
        edttxtTimeSpent = findViewById(R.id.edttxt_time_spent);
        edttxtRemark = findViewById(R.id.edttxt_remark);
        edttxtProductPotential = findViewById(R.id.edttxt_product_potential);

        // The calendar starts at the current moment, so the picker first opens on today and later
        // reopens on the last date picked.
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {



            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's zero-based month matches Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }
        };

        edttxtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears an error left by a failed save so it disappears once the user goes to
                // pick a date.
                edttxtDate.setError(null);
                new DatePickerDialog(EndVisitSalesActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        switchOwnerAvailable = findViewById(R.id.switch_owner_avilable);
        switchOwnerAvailable.addStatesFromStrings(Arrays.asList("Yes", "No"));
        switchOwnerAvailable.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int position, State state) {
                // Any label other than "Yes" maps to "0", so the field only ever holds "1" or "0".
                if(state.getText().toString().equals("Yes")){
                    txtOwnerAvailable = "1";
                } else {
                    txtOwnerAvailable = "0";
                }
            }
        });

        switchPotential = findViewById(R.id.switch_potential);
        switchPotential.addStatesFromStrings(Arrays.asList("2K","5K", "10K","25K","30K"));
        switchPotential.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int position, State state) {
                // The label itself, such as "10K", is what gets sent as the potential.
                txtPotential = state.getText().toString();
            }
        });

        switchCounterType = findViewById(R.id.switch_counter_type);
        switchCounterType.addStatesFromStrings(Arrays.asList("A","B", "C"));
        switchCounterType.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int position, State state) {

                txtCounterType = state.getText().toString();
            }
        });
        switchReceivedOrder = findViewById(R.id.switch_received_order);
        switchReceivedOrder.addStatesFromStrings(Arrays.asList("Yes","No"));
        switchReceivedOrder.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int position, State state) {
                if(state.getText().toString().equals("Yes")){
                    txtReceivedOrder = "1";
                } else {
                    txtReceivedOrder = "0";
                }
            }
        });

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Cancelling sends nothing and keeps no entered values.
               finish();
            }
        });

        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Connectivity.isNetworkConnected(mContext)){
                String txtRevisitDate = edttxtDate.getText().toString();
                String txtRemark = edttxtRemark.getText().toString();
                String txtProductPotential = edttxtProductPotential.getText().toString();


                // The checks run in order and stop at the first empty field, so with both date and
                // remark empty only the date shows an error.
                if(txtRevisitDate != null && txtRevisitDate.equals("")){
                    edttxtDate.setError("Please Select Re-Visit Date");
                    return;
                } else if(txtRemark != null && txtRemark.equals("")){
                    edttxtRemark.setError("Please Enter Remark");
                    return;
                } else if(txtProductPotential != null && txtProductPotential.equals("")){
                    edttxtProductPotential.setError("Please Enter Product Potential");
                    return;
                } else if(txtRevisitDate != null && !txtRevisitDate.equals("") && txtRemark != null && !txtRemark.equals("")
                        && txtProductPotential != null && !txtProductPotential.equals("")){
                    // This id is the one written by the spinner's selection listener, or the empty
                    // string set in onCreate if nothing was selected.
                    String id = Prefs.getSharedPreferenceString(mContext, "start_visit_customer_id", "");

                    EndVisit ev = new EndVisit();
                    ev.setId(id);
                    // Time spent is taken as the field shows it and is not validated, so it can be
                    // empty when the visit's start time could not be parsed.
                    ev.setTimespent(edttxtTimeSpent.getText().toString());
                    ev.setOneravailable(txtOwnerAvailable);
                    ev.setPotential(txtPotential);
                    ev.setCounterType(txtCounterType);
                    ev.setReceivedOrder(txtReceivedOrder);
                    ev.setRevisitdate(edttxtDate.getText().toString());
                    ev.setRemark(edttxtRemark.getText().toString());
                    ev.setProductpotential(edttxtProductPotential.getText().toString());

                    Gson gson = new Gson();
                    String endVisitObj = gson.toJson(ev);

                    // Gson's output is posted as it is, its escapes included.
                    new EndVisitSalesAsyncTask().execute(endVisitObj);
                } else {
                    Toast.makeText(mContext, "Fields are mandatory", Toast.LENGTH_SHORT).show();
                }}
                else
                    Constants.dialogInternetConnection(mContext);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getCustomerVisitAsyncTask != null) {
            getCustomerVisitAsyncTask.cancel(true);
            // The load task's own dialog is dismissed here because cancelling the task means its
            // onPostExecute, which would dismiss it, does not run.
            getCustomerVisitAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    // click back button click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void updateDateLabel() {

        // The picker's zero-based month is printed one-based, so month index 2 appears as 03 in
        // the field and in the sent re-visit date.
        String myFormat = "yyyy/MM/dd";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        edttxtDate.setText(sdf.format(myCalendar.getTime()));
    }



    class EndVisitSalesAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task object is constructed, which relies on mContext having
         * been set in onCreate before any task is created.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();
        private Exception exception;

        @Override
        protected void onPreExecute() {
            if(mContext != null){
                progress.show();
            }
        }

        protected String doInBackground(String... params) {
            try {
                String inputJSON = params[0];
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost("https://api.example/api/Updatevisit");
                // The body is a form field with an empty name whose value is a JSON array wrapping
                // the single object, so {"id":"7",...} goes out as =[{"id":"7",...}].
                StringEntity stringEntity = new StringEntity("=[" + inputJSON + "]", "UTF-8");
                request.setEntity(stringEntity);
                request.setHeader("Content-Type", "application/x-www-form-urlencoded");
                HttpResponse response = client.execute(request);

                Log.w("Response", response.getEntity().toString());
                // The response body is read into the returned string, which onPostExecute
                // inspects.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                // Any failure in building, sending or reading the request ends in a null result,
                // which onPostExecute reports as "Not save".
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if(progress != null)
                progress.dismiss();
            try {
                if (result != null) {
                    // isJSONValid also accepts a JSON array, but constructing a JSONObject from an
                    // array then throws; that is caught at the bottom, where only a stack trace is
                    // printed and no message is shown.
                    if (isJSONValid(result)) {

                        JSONObject jObj = new JSONObject(result);
                        if(jObj.has("Data")){
                            // Success means a "Data" field equal to "Success", ignoring case. When
                            // there is no "Data" key, only the progress dialog is dismissed and
                            // nothing is shown; a failed request (null result) says "Not save".
                            if(jObj.getString("Data").equalsIgnoreCase("Success")){

                                // The flag is set before the dialog appears, so it stays set even
                                // if the screen is left another way.
                                Prefs.setSharedPreferenceBoolean(mContext, "day_started_sales", true );

                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Successfully End Visit.");
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // Because the dialog cannot be cancelled, confirming is the only
                                // way out of it, and confirming closes this screen.
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        finish();
                                    }


                                });
                            }else{
                                // Any "Data" value other than "Success" in any letter case lands
                                // here.
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Something went wrong");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }
                        }
                    }else{
                        Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "Not save", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks if the given string is in JSON format.
     * @param test
     *     The string that works as a potential JSON.
     * @return A boolean value representing whether the string is
     *     valid JSON or not.
     */
    public boolean isJSONValid(String test) {
        try {
            // An object is tried first, then an array; true if either parses, so "[1,2]" and "{}"
            // pass while "Success" does not.
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    class GetCustomerVisitAsyncTask extends AsyncTask<Void, Void, String> {
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();
        private Exception exception;

        @Override
        protected void onPreExecute() {
            if(mContext != null)
                progress.show();
        }

        protected String doInBackground(Void... urls) {
            try {
                // An employee with no stored id is sent as an empty empid parameter.
                String emp_id = Prefs.getSharedPreferenceString(mContext, "emp_id", "");
                String urlString = "https://api.example/api/Getcustomervisit?empid="+emp_id;

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // Each line read is appended with a newline, so the text gets a trailing
                    // newline, which the JSON parser treats as whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                }
                finally{
                    // Disconnecting in finally runs even if reading throws; that exception then
                    // reaches the outer catch and the task returns null.
                    urlConnection.disconnect();
                }
            }
            catch(Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        protected void onPostExecute(String response) {
            progress.dismiss();
            if(response == null) {
                Toast.makeText(EndVisitSalesActivity.this, "get customer list failed", Toast.LENGTH_SHORT).show();
            }
            else {
                Log.i("INFO", response);

                try {
                    JSONObject jsonobj =  new JSONObject(response);

                    // getJSONArray throws when "Data" is missing or not an array; the Throwable
                    // catch below then shows "get customer list failed".
                    JSONArray jsonArray = jsonobj.getJSONArray("Data");

                    Log.d("data",jsonArray.toString());

                    if(jsonArray != null && jsonArray.length() > 0){
                        int len = jsonArray.length();
                      // The three arrays are filled at the same index as the spinner position, so
                      // a selected position maps straight to a visit's id and start time.
                      String[] customer = new String[len];
                      String[] startVisitDateTimes = new String[len];
                                String[] customerids  = new String[jsonArray.length()];

                        for (int i=0; i<jsonArray.length();i++){

                            // Each element is re-parsed from its string form, and a missing "id",
                            // "Customer", "Customerid" or "startvisitdatetime" key throws and
                            // discards the whole list.
                            JSONObject obj = new JSONObject(jsonArray.getString(i));

                            String id=obj.getString("id");
                            String customername=obj.getString("Customer");
                            obj.getString("Customerid");
                            String startVisitDateTime=obj.getString("startvisitdatetime");

                            customer[i] = customername;
                            // The id kept for saving is each record's "id" field.
                            customerids[i] = id;
                            startVisitDateTimes[i] = startVisitDateTime;
                        }
                        if(len > 0){
                            // The adapter shows only customer names; everything else is looked up
                            // by position in the parallel arrays.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, customer);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCustomer.setAdapter(adapter);

                            spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // Android fires onItemSelected for the initial selection once
                                    // an adapter is set, so the first visit's id and time are
                                    // normally filled without a tap.
                                    Prefs.setSharedPreferenceString(EndVisitSalesActivity.this, "start_visit_customer_id", customerids[position]);
                                    // The time spent shown and sent is the selected customer's.
                                    calculateTimeSpent(startVisitDateTimes[position]);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                    }else{
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                }catch (Throwable t) {
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "get customer list failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void calculateTimeSpent(String startVisitDateTime) {
        // Time elapsed since the visit started, shown as HH:mm; empty when the start is unknown
        edttxtTimeSpent.setText("");
        // A null or empty start time leaves the field empty.
        if(startVisitDateTime != null && !startVisitDateTime.equals("")){
            String endDateTime = getCurrentTimeStamp();
            // The pattern matches getCurrentTimeStamp, so the current time always parses; both
            // sides use the default time zone, so the difference is not shifted by it.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

            Date startDate = null;
            Date endDate = null;
            try {
                // A start value that lacks the milliseconds part fails this pattern, and returning
                // here leaves the field empty.
                startDate = parser.parse(startVisitDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            try {
                endDate = parser.parse(endDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // For a start of 09:15:00.000 and a current time of 11:47:30.000 on the same day, the
            // difference is 9,150,000 ms.
            long difference = endDate.getTime() - startDate.getTime();
            // Continuing the example, toHours gives 2 and toMinutes gives 152, and 152 minus 120
            // gives 32, so "02:32"; hours are not wrapped at 24, so 26 hours 5 minutes shows as
            // "26:05".
            String timeSpent = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(difference),
                    TimeUnit.MILLISECONDS.toMinutes(difference) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)));

            edttxtTimeSpent.setText(timeSpent);
        }
    }
    /**
     * Returns the current moment in the same pattern calculateTimeSpent parses, in the default
     * time zone, giving the end point of the elapsed time.
     */
    public static String getCurrentTimeStamp() {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS");
            return dateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
