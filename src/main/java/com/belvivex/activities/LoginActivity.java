/*
 * Signs a user in from a username and password form, either by calling a login service on a
 * background task or by handing the credentials to a web view screen, chosen by a two-state
 * switch. onCreate requests runtime permissions, checks location, prefills the form from saved
 * preferences and starts an update check. A button click passes the location, form and network
 * checks in that order. validateForm fills the username and password fields that both login paths
 * later read. The task's response is parsed as JSON, and its department and designation codes pick
 * which dashboard activity opens.
 */
package com.belvivex.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.davidmiguel.multistateswitch.MultiStateSwitch;
import com.davidmiguel.multistateswitch.State;
import com.davidmiguel.multistateswitch.StateListener;
import com.belvivex.R;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.Prefs;
import com.github.javiersantos.appupdater.AppUpdater;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick receives the login button's clicks and tells them
 * apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Login";
    private View progressView;
    private Context mContext;
    private String username;
    private String password;
    private EditText loginEmailTxt;
    private EditText loginPasswordTxt;
    private MultiStateSwitch switch_login_type;
    /**
     * Starts as "App", so the service login is used until the user picks another state; onClick
     * compares it to exactly "App", so any other text opens the web app.
     */
    String txtLoginType = "App";
    /**
     * Request code passed along with the permission request, so a result callback can recognise
     * this request.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;

        // Passes the whole list, not only the missing entries, whenever any one permission is not
        // granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        Constants.checkLocationEnableOrNot(mContext);
        // Set up the login form.
        progressView = findViewById(R.id.login_progress);
        switch_login_type = findViewById(R.id.switch_login_type);
        loginEmailTxt = findViewById(R.id.loginEmail);
        loginPasswordTxt = findViewById(R.id.loginPassword);

        findViewById(R.id.loginButton).setOnClickListener(this);

        // The empty-string default makes a missing key read as empty, and the form is prefilled
        // only when both saved values are non-empty.
        String uname = Prefs.getSharedPreferenceString(mContext, "username", "");
        String pass = Prefs.getSharedPreferenceString(mContext, "password", "");

        if (!uname.equals("") && !pass.equals("")) {
            loginEmailTxt.setText(uname);
            loginPasswordTxt.setText(pass);
        }
        // Sets states for switch
        switch_login_type.addStatesFromStrings(Arrays.asList("App", "Web"));
        switch_login_type.addStateListener(new StateListener() {
            @Override
            public void onStateSelected(int position, State state) {
                // Keeps the state's label rather than its position, because onClick branches on
                // the text.
                txtLoginType = state.getText().toString();
            }
        });
        //app update
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setTitleOnUpdateAvailable("Update available");
        appUpdater.setContentOnUpdateAvailable("Please update latest version of Acme Coat application from play store.!");
        appUpdater.setTitleOnUpdateNotAvailable("Update not available");
        appUpdater.setContentOnUpdateNotAvailable("No update available. Check for updates again later!");
        appUpdater.setButtonUpdate("Update now?");
        appUpdater.setButtonDismiss("");
        appUpdater.setButtonDoNotShowAgain("");
        appUpdater.setIcon(R.drawable.download);
        appUpdater.setCancelable(false);
        // All setters run before start, so the dialog raised by the check uses these titles,
        // texts, icon and the non-cancelable setting.
        appUpdater.start();
    }

    @Override
    public void onClick(View view) {
        // Location is checked first; if it fails, the same helper onCreate used is called again
        // and the form is not validated.
        if (view.getId() == R.id.loginButton) {
            // check location enabled or not
            if (Constants.isLocationAvailable(mContext)) {
                // Must run before either login path, since it copies the typed values into
                // username and password, which openWebApp and LoginAsyncTask read.
                if (!validateForm()) {
                    return;
                }
                // check internet available or not
                if (Connectivity.isNetworkConnected(mContext)) {
                    // A fresh task is made on each click because an AsyncTask instance can only be
                    // executed once.
                    if (txtLoginType.equals("App")) {
                        LoginAsyncTask task = new LoginAsyncTask();
                        task.execute();
                    } else {
                        openWebApp();
                    }
                } else {
                    Constants.dialogInternetConnection(mContext);
                }
            } else {
                Constants.checkLocationEnableOrNot(mContext);
            }
        }
    }

    // open the web app in webview
    private void openWebApp() {
        Intent webIntent = new Intent(mContext, WebAppActivity.class);
        // Uri.encode escapes characters such as & and =, so a password like a&b=c stays one query
        // value instead of splitting into extra parameters.
        webIntent.putExtra("URL", "https://portal.example/index.aspx?" + "username=" + Uri.encode(username) + "&" + "password=" + Uri.encode(password));
        startActivity(webIntent);
    }

    /**
     * Checks both fields in one pass rather than stopping at the first, so an empty username and
     * an empty password are both flagged on one click.
     */
    private boolean validateForm() {
        boolean valid = true;
        username = loginEmailTxt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            loginEmailTxt.setError("Please enter Username");
            valid = false;
        } else {
            loginEmailTxt.setError(null);
        }
        password = loginPasswordTxt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            loginPasswordTxt.setError("Please enter Password");
            valid = false;
        } else {
            loginPasswordTxt.setError(null);
        }
        // Saves even when a field is empty; onCreate then skips prefilling because it requires
        // both saved values to be non-empty.
        Prefs.setSharedPreferenceString(mContext, "username", username);
        Prefs.setSharedPreferenceString(mContext, "password", password);
        return valid;
    }

    /**
     * Shows or hides the progress UI.
     */
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Uses the platform's short animation duration so the fade matches system timing.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Fades alpha toward 1 when showing or toward 0 when hiding, and the listener sets the
            // visibility again when the fade ends.
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reapplies the requested visibility after the animation, so the view is left
                    // in that state once the fade finishes.
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // Checks whether all given permissions are granted
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null list skips the loop and the method returns true, as an empty
        // list also does.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns at the first permission that is not granted, so later entries are not
                // checked.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Login AsyncTask
    class LoginAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Built in the constructor, shown in onPreExecute and dismissed in onPostExecute; all
         * three run on the UI thread.
         */
        AlertDialog progress;
        private Exception exception;

        public LoginAsyncTask() {
            progress = new SpotsDialog.Builder().setContext(mContext).build();
        }

        protected void onPreExecute() {

            // mContext is set in onCreate, before any click can create this task.
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... params) {
            try {
                // Sends a GET request with both credentials as Uri-encoded query parameters, read
                // from the fields that validateForm filled.
                URL url = new URL("https://api.example/api/Login?Username=" + Uri.encode(username) + "&Passward=" + Uri.encode(password));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream throws for an HTTP error status, so such responses go to the
                    // catch and yield null rather than a body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Rejoins the lines with newlines, which the JSON parser treats as
                        // whitespace.
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();
                } finally {
                    // Runs after the return value is computed, so the connection is closed both on
                    // success and when reading fails.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // the exception message may contain the request URL with the credentials
                Log.e("ERROR", "Login request failed: " + e.getClass().getName());
                // null is the failure signal that onPostExecute turns into a "Login failed" toast.
                return null;
            }
        }

        protected void onPostExecute(String response) {
            // Dismissed before any branch, so the dialog closes whether the login succeeds, fails
            // or the JSON is bad.
            progress.dismiss();

            if (response == null) {
                Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    // parse the response
                    JSONObject obj = new JSONObject(response);
                    // get the Data array, and then the details of its first entry as JSONObject
                    JSONArray dataArray = obj.getJSONArray("Data");
                    Log.d("data", dataArray.toString());
                    // An empty Data array is reported to the user as wrong credentials rather than
                    // as a failure.
                    if (dataArray != null && dataArray.length() > 0) {
                        // getString on an object element returns its JSON text, which is parsed
                        // again here into an object.
                        JSONObject dataObject = new JSONObject(dataArray.getString(0));
                        String empName = dataObject.getString("EmpFullName");
                        String empId = dataObject.getString("Empid");
                        String depart = dataObject.getString("Department");
                        String designation = dataObject.getString("Designation");
                        // Saved before routing, so the id and name are stored even when no
                        // dashboard matches.
                        Prefs.setSharedPreferenceString(mContext, "emp_id", empId);
                        Prefs.setSharedPreferenceString(mContext, "emp_name", empName);
                        // Both codes must match as strings. For example, department "4" with
                        // designation "7" fails this test and the next two, then opens
                        // DashboardVisitActivity.
                        if (depart.equals("4") && designation.equals("4")) {
                            Intent intentSales = new Intent(mContext, DashboardSalesActivity.class);
                            startActivity(intentSales);
                        } else if (depart.equals("1") && designation.equals("1")) {
                            Intent intentAdmin = new Intent(mContext, DashboardAdminActivity.class);
                            startActivity(intentAdmin);
                        } else if (depart.equals("3") && designation.equals("3")) {
                            Intent intentDriver = new Intent(mContext, DashboardDriverActivity.class);
                            startActivity(intentDriver);
                        } else if (depart.equals("4") && designation.equals("7")) {
                            Intent intentVisit = new Intent(mContext, DashboardVisitActivity.class);
                            startActivity(intentVisit);
                        } else {
                            // No dashboard serves this department and designation.
                            Toast.makeText(mContext, "Login failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Please enter correct username or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable t) {
                    // Reached when a key is missing or a value has the wrong type, since
                    // getJSONArray and getString throw JSONException.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
