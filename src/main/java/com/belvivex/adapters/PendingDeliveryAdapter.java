/*
 * Lists pending deliveries and lets a driver mark one as delivered. Each row shows the customer,
 * order number and date, and its button builds a PendingDeliveryUpdate from the row's order id
 * plus the latitude and longitude saved in preferences. That update is serialised with Gson and
 * posted on a background thread by UpdatePendingDeliveryAsyncTask. The task shows a progress
 * dialog, checks the server reply for a "Data" field and, on success, shows a dialog whose confirm
 * button finishes the hosting activity.
 */
package com.belvivex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvivex.R;
import com.belvivex.models.PendingDelivery;
import com.belvivex.models.PendingDeliveryUpdate;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.Prefs;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingDeliveryAdapter extends ArrayAdapter<PendingDelivery> {
    private ArrayList<PendingDelivery> dataSet;
    Context mContext;

    /**
     * The activity hosts the progress and result dialogs and is finished after a successful
     * update, so it has to stay alive while a request is running.
     */
    Activity activity;

    /**
     * The context is used for the network check, preference reads and toasts; the activity is kept
     * separately for dialogs.
     */
    public PendingDeliveryAdapter(ArrayList<PendingDelivery> data, Activity activity, Context context) {
        super(context, R.layout.row_pending_delivery, data);
        this.dataSet = data;
        this.mContext = context;
        this.activity = activity;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * Besides the text and image views, the holder also caches the update button, so a
         * recycled row reuses it.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;
        Button btnUpdateDelivery;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        PendingDelivery dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_pending_delivery, parent, false);
            viewHolder.txt_company_name = convertView.findViewById(R.id.txt_company_name);
            viewHolder.txt_company_address = convertView.findViewById(R.id.txt_company_address);
            viewHolder.txt_revisit_date = convertView.findViewById(R.id.txt_revisit_date);
            viewHolder.ivImage = convertView.findViewById(R.id.iv);
            viewHolder.btnUpdateDelivery = convertView.findViewById(R.id.btn_update_delivery);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txt_company_name.setText(dataModel.getCustomerName());
        // For order id 42 this shows "Order Number :42".
        viewHolder.txt_company_address.setText("Order Number :" + dataModel.getOrderId());
        viewHolder.txt_revisit_date.setText(dataModel.getDate());

        // The same delivery vector is loaded for every row and is also used as the error image, so
        // the icon never depends on row data.
        Picasso.get()
                .load(R.drawable.vector_develivery)
                .error(R.drawable.vector_develivery)
                .into(viewHolder.ivImage);

        // The listener is set again on every bind so that a recycled row's button sends this row's
        // order id and not the one from its previous item.
        viewHolder.btnUpdateDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, no task is started and a connection dialog is shown instead.
                if (Connectivity.isNetworkConnected(mContext)) {

                    // Both values default to an empty string, so if no location was saved the
                    // update carries empty lat and lang.
                    String strLatitude = Prefs.getSharedPreferenceString(mContext, "driver_delivery_lat", "");
                    String strLongitude = Prefs.getSharedPreferenceString(mContext, "driver_delivery_lang", "");

                    PendingDeliveryUpdate pendingDeliveryUpdate = new PendingDeliveryUpdate();
                    pendingDeliveryUpdate.setOrderid(dataModel.getOrderId());
                    pendingDeliveryUpdate.setLat(strLatitude);
                    pendingDeliveryUpdate.setLang(strLongitude);

                    Gson gson = new Gson();
                    String json = gson.toJson(pendingDeliveryUpdate);

                    // Each click needs a new task, because an AsyncTask instance can run only
                    // once. All backslashes are removed from the JSON before it is sent.
                    new UpdatePendingDeliveryAsyncTask().execute(json.replace("\\", ""));

                } else {
                    Constants.dialogInternetConnection(mContext);
                }
            }
        });

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Returns true if the text parses either as a JSON object or, failing that, as a JSON array,
     * and false only when both parses fail.
     */
    public boolean isJSONValid(String test) {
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
     * Runs the update request off the main thread and reports the result on it. The inner class
     * reads the adapter's context, activity and isJSONValid.
     */
    class UpdatePendingDeliveryAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The progress dialog is built when the task is created, on the main thread, and is tied
         * to the hosting activity.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(activity).build();

        private Exception exception;

        protected void onPreExecute() {

            if (mContext != null && activity != null) {
                try {
                    // Any exception from showing the dialog is swallowed, so the request still
                    // runs even if the dialog cannot appear.
                    progress.show();
                } catch (Exception e) {

                }


            }
        }

        /**
         * Returns the response body as text, or null if any step throws, which onPostExecute
         * treats as a failed save.
         */
        protected String doInBackground(String... params) {
            try {

                // The single argument is the JSON body.
                String strInputData = params[0];

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.example/api/UpdateDelivery");

                // The JSON is wrapped in brackets after an equals sign, so the object {…} is sent
                // as the form value =[{…}], a one-element array with no key name.
                StringEntity se = new StringEntity("=[" + strInputData + "]", "UTF-8");
                httppost.setEntity(se);
                httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

                HttpResponse response = httpclient.execute(httppost);
                // This logs the entity object's description, not its content; the body is read
                // only once, in the next statement.
                Log.w("Response", response.getEntity().toString());


                return EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null", so the log call itself
                // does not fail.
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
                return null;
            }
        }

        protected void onPostExecute(String result) {


            // The progress dialog is closed before any result is shown, whether the request
            // succeeded or not.
            if (progress != null) {
                progress.dismiss();
            }

            // A null result means the request failed, which says "Not save".
            if (result != null) {
                try {
                    // A top-level array passes this check, but the JSONObject parse that follows
                    // then throws, so that reply ends in the catch, which only prints the trace.
                    if (isJSONValid(result)) {

                        JSONObject objResponse = new JSONObject(result);
                        if (objResponse.has("Data")) {

                            // The match ignores case, so "success" and "SUCCESS" count as well.
                            // Any other value of "Data" shows the error dialog, and a reply with
                            // no "Data" field shows nothing.
                            if (objResponse.getString("Data").equalsIgnoreCase("Success")) {

                                final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Successfully Update Delivery.");
                                // Because it cannot be cancelled, the dialog can only be closed
                                // through its confirm button, which is the only path that finishes
                                // the activity.
                                pDialog.setCancelable(false);
                                pDialog.show();

                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Finishing the activity leaves the pending list screen
                                        // once the delivery has been updated.
                                        activity.finish();
                                        pDialog.dismiss();
                                    }
                                });
                            } else {
                                // The error dialog has no confirm listener, so the activity stays
                                // open and the driver can try the update again.
                                final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("Something went wrong");
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }
                        }
                    } else {
                        // A non-empty reply that is not JSON shows the same "Not save" toast as a
                        // failed request.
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
}
