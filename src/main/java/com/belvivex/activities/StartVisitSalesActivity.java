/*
 * Starts a sales visit by loading customers into a spinner, photographing the shop and posting the
 * customer, photo address, start time and tracked position. The spinner choice and the uploaded
 * photo reach saveVisit through the "start_visit_customer_id" and "uploaded_image_name"
 * preferences, which onCreate clears first. The start time is also stored under
 * "start_visit_date_time". Customers are fetched once on a background task; without network an
 * internet dialog is shown and the customer check cannot pass.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belvivex.R;
import com.belvivex.models.AllOrdersReport;
import com.belvivex.models.Customers;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.HttpText;
import com.belvivex.utils.ImageUpload;
import com.belvivex.utils.PostRecordAsyncTask;
import com.belvivex.utils.Prefs;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Starts a sales visit: the customer, a photo of the shop and the device's position are posted,
 * and the visit stays open until EndVisitSalesActivity ends it.
 */
public class StartVisitSalesActivity extends LocationAwareActivity {

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    public static final int CAPTURE_IMAGE = 100;

    private Context mContext;
    private Spinner spinnerCustomer;
    private ImageView ivCaptureImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_visit_sales);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Start Visit");
        mContext = this;

        // Nothing from an earlier visit may pass the customer and photo checks.
        Prefs.setSharedPreferenceString(mContext, "start_visit_customer_id", "");
        Prefs.setSharedPreferenceString(mContext, "uploaded_image_name", "");

        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            new GetCustomersAsyncTask().execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }
    }

    /**
     * Binds the spinner and image and wires the three click listeners; it must run after
     * setContentView.
     */
    private void findViews() {
        spinnerCustomer = findViewById(R.id.spinner_customer);
        ivCaptureImage = findViewById(R.id.iv_capture_image);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnSave = findViewById(R.id.btn_save);

        ivCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app returns a thumbnail in the result's "data" extra because no
                // output URI is given.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVisit();
            }
        });
    }

    /**
     * Checks customer, then photo, then network; the first failing check shows its message and
     * nothing is posted.
     */
    private void saveVisit() {
        String customerId = Prefs.getSharedPreferenceString(mContext, "start_visit_customer_id", "");
        String imageName = Prefs.getSharedPreferenceString(mContext, "uploaded_image_name", "");
        if (customerId.equals("")) {
            Toast.makeText(mContext, "Please select customer", Toast.LENGTH_SHORT).show();
        } else if (imageName.equals("")) {
            Toast.makeText(mContext, "Please upload image", Toast.LENGTH_SHORT).show();
        } else if (Connectivity.isNetworkConnected(mContext)) {
            // The start time is kept in the form EndVisitSalesActivity reads it back in.
            String startDateTime = EndVisitSalesActivity.getCurrentTimeStamp();
            // Stored before posting, so the value remains even if the post fails.
            Prefs.setSharedPreferenceString(mContext, "start_visit_date_time", startDateTime);

            AllOrdersReport visit = new AllOrdersReport();
            // emp_id must parse as an integer; an empty or non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            visit.setEmpid(Integer.valueOf(Prefs.getSharedPreferenceString(mContext, "emp_id", "")));
            // customerId is the selected customer's LeadID string, which must also be numeric to
            // parse.
            visit.setCustomerid(Integer.valueOf(customerId));
            visit.setStartvisitdatetime(startDateTime);
            // Prefixes the server's image folder to the uploaded name, giving the full image
            // address.
            visit.setImagePAth("https://api.example/Apiimages/" + imageName);
            // Left null until the first location update, in which case Gson's default
            // serialization omits them.
            visit.setLat(latitude);
            visit.setLang(longitude);

            // The record travels as one JSON string; posting and its messages are left to
            // PostRecordAsyncTask.
            new PostRecordAsyncTask(this, "https://api.example/api/Startvisit", "Successfully Start Visit.")
                    .execute(new Gson().toJson(visit));
        } else {
            Constants.dialogInternetConnection(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
            // Reads the thumbnail bitmap from the "data" extra of the camera result.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ivCaptureImage.setImageBitmap(bitmap);
            // saveVisit passes its photo check only once an upload name has been stored under
            // "uploaded_image_name".
            ImageUpload.upload(mContext, bitmap);
        }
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
     * Loads the customers (LeadID, NameOfParty, ContactNo) into the spinner; the
     * selected customer's LeadID is kept under "start_visit_customer_id".
     */
    class GetCustomersAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Created with the task on the main thread, using the activity as its context.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A plain GET with no parameters; an IOException becomes null.
                return HttpText.get("https://api.example/api/GetCustomer");
            } catch (IOException e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed first so it closes on every path, failure included.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(mContext, "get customer list failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                String data = new JSONObject(response).getJSONArray("Data").toString();
                // Parses the "Data" array straight into an array; a missing key or bad JSON throws
                // into the catch below.
                final Customers[] customers = new Gson().fromJson(data, Customers[].class);
                if (customers.length == 0) {
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    // With no customers the spinner gets no adapter, so no selection can ever set
                    // the customer id.
                    return;
                }
                // names keeps the same order as customers, so a spinner position indexes both
                // arrays.
                String[] names = new String[customers.length];
                for (int i = 0; i < customers.length; i++) {
                    names[i] = customers[i].getNameOfParty();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCustomer.setAdapter(adapter);
                // The spinner reports its initial selection once it is laid out, so the first
                // customer is stored without the user touching the spinner.
                spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // For example, picking the third name stores customers[2]'s LeadID.
                        Prefs.setSharedPreferenceString(mContext, "start_visit_customer_id", customers[position].getLeadID());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Throwable t) {
                // Any failure is only logged, and the spinner stays empty.
                Log.e("My App", "Could not parse malformed JSON:");
            }
        }
    }
}
