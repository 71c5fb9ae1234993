/*
 * Shows one employee's visits for a chosen date on a map. On creation it clears the stored
 * employee id and fetches the employee list in the background to fill a searchable spinner.
 * Picking an employee writes that employee's id into shared preferences under
 * "admin_order_map_emp_id", and the date field opens a picker and writes the date as yyyy/MM/dd.
 * The show-map button checks that both values are present, then starts a second background fetch
 * for that employee and date. Its result clears the map, drops a red marker with a multi-line info
 * window for each visit, and joins the visits with a red polyline in response order. The map
 * object comes from onMapReady, and drawing uses it only after a visit load finishes.
 */
package com.belvivex.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivex.R;
import com.belvivex.adapters.AdminAllDriverAdapter;
import com.belvivex.models.Employee;
import com.belvivex.models.OrderMapStartEndLatLng;
import com.belvivex.models.ProjectMap;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.Prefs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only by onMapReady. The visit task clears and draws on it, so if the map is not ready
     * yet, the null reference throws inside that task's try block and ends in its "No data" toast.
     */
    private GoogleMap mMap;
    private Context mContext;
    private ListView listViewShowVisit;
    private AdminAllDriverAdapter adminAllDriverAdapter;
    private SearchableSpinner spinnerEmployee;
    private EditText edttxtDate;
    /**
     * Holds the last picked date. The picker opens on it, which is today's date until a first
     * pick.
     */
    Calendar myCalendar ;
    private Button btnShowMap;
    /**
     * Kept in a field so onDestroy can cancel the employee load and close its dialog. Each visit
     * task is created fresh per click and is not kept.
     */
    private GetEmployeeListAsyncTask getEmployeeListAsyncTask;
    ArrayList<OrderMapStartEndLatLng> orderMapStartEndLatLngArrayList = new ArrayList<OrderMapStartEndLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Project Map");
        mContext = this;
        // An id chosen on an earlier visit to a map screen is forgotten: only this screen's
        // employee list chooses one.
        Prefs.setSharedPreferenceString(mContext, "admin_order_map_emp_id", "");
        findViews();

        if (Connectivity.isNetworkConnected(mContext)) {
            getEmployeeListAsyncTask = new GetEmployeeListAsyncTask();
            getEmployeeListAsyncTask.execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once; the map arrives later on the main thread through
        // onMapReady.
        mapFragment.getMapAsync(this);

    }

    private void findViews() {
        spinnerEmployee = findViewById(R.id.spinner_emp_list);
        edttxtDate = findViewById(R.id.edttxt_date);
        btnShowMap = findViewById(R.id.btn_show_map);
        spinnerEmployee.setTitle("Select Employee");
        listViewShowVisit = findViewById(R.id.listview_reports);

        myCalendar = Calendar.getInstance();
        // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
        // updateDateLabel then turns it into a one-based month for display.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }

        };

        edttxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edttxtDate.setError(null);
                // The picker starts on myCalendar's fields, so reopening it shows the last choice
                // and not today.
                new DatePickerDialog(ProjectMapActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from preferences, not from the spinner. An id stored by a selection on
                // this screen counts as chosen, and "" (as onCreate leaves it) means none.
                String empId = Prefs.getSharedPreferenceString(mContext, "admin_order_map_emp_id", "");
                String dateText = edttxtDate.getText().toString();

                // The employee check runs first, so when both values are empty only the employee
                // message shows.
                if (empId != null && empId.equals("")) {
                    Toast.makeText(mContext, "Please select employee from list", Toast.LENGTH_SHORT).show();
                } else if (dateText != null && dateText.equals("")) {
                    Toast.makeText(mContext, "Please select date", Toast.LENGTH_SHORT).show();
                } else {
                    if (Connectivity.isNetworkConnected(mContext)) {
                        // The date text is the task's only parameter, in the yyyy/MM/dd form that
                        // updateDateLabel writes. The task reads the employee id from preferences
                        // again on its own.
                        new GetOrderMapDataAsyncTask().execute(dateText);
                    } else {
                        Constants.dialogInternetConnection(mContext);
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the reference; nothing is drawn until a visit load completes.
        mMap = googleMap;
    }

    private void updateDateLabel() {
        // MM is one-based and zero-padded, so a pick with month index 2 and day 5 shows as
        // yyyy/03/05. Locale.US keeps the digits ASCII whatever the device locale.
        String myFormat = "yyyy/MM/dd";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edttxtDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getEmployeeListAsyncTask != null) {
            getEmployeeListAsyncTask.cancel(true);
            getEmployeeListAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen directly.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one employee's visits for one date and draws them. params[0] is the date text, and
     * the employee id comes from preferences in the background.
     */
    class GetOrderMapDataAsyncTask extends AsyncTask<String, Void, String> {

        private Exception exception;
        /**
         * Built when the task object is created in the click handler, on the main thread. It is
         * shown in onPreExecute and dismissed in onPostExecute, and again in the catch block.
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

        protected String doInBackground(String... params) {
            try {
                String date = params[0];
                String empId = Prefs.getSharedPreferenceString(mContext, "admin_order_map_emp_id", "");

                // Both values go into the query as they stand, so the date keeps its slashes, as
                // in empid=12&DT= followed by the yyyy/MM/dd text.
                URL url = new URL("https://orders-api.example/api/Getvisitmap?empid=" + empId + "&DT=" + date);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // HttpURLConnection throws here on an HTTP error status. The outer catch turns
                    // that into a null result.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined again with newlines, which the JSON parser treats as
                        // whitespace between tokens.
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    return stringBuilder.toString();

                } finally {
                    // Runs after the return value is built and also when reading fails.
                    urlConnection.disconnect();

                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                // A null result makes onPostExecute show "No data" and leave the map as it was.
                return null;
            }
        }

        protected void onPostExecute(String response) {
            progress.dismiss();

            if (response == null) {
                Toast.makeText(ProjectMapActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // The response must be an object holding a "Data" array. A missing key throws
                    // into the catch below.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    ArrayList<ProjectMap> mapList = new ArrayList<ProjectMap>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is re-parsed from its string form. Every key read below
                            // must be present, or getString throws and the whole response is
                            // dropped before the map is touched.
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            String id = jsonObject.getString("id");
                            String empid = jsonObject.getString("Empid");
                            String visitType = jsonObject.getString("VisitType");
                            String companyName = jsonObject.getString("companyName");
                            String address = jsonObject.getString("Address");
                            String contactPerson = jsonObject.getString("ContactPerson");
                            String mobileNo = jsonObject.getString("mobileNo");
                            String decisionMaker = jsonObject.getString("DecisionMaker");
                            String decMobileNo = jsonObject.getString("DecMobileNo");
                            String emailid = jsonObject.getString("Emailid");
                            String type = jsonObject.getString("Type");
                            String remark = jsonObject.getString("Remark");
                            String date = jsonObject.getString("Date");
                            String revisitDate = jsonObject.getString("RevisitDate");
                            String typeofcustomer = jsonObject.getString("Typeofcustomer");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");
                            String image = jsonObject.getString("Image");

                            ProjectMap projectMap = new ProjectMap();
                            // id and Empid must be integer text. A value such as "12.0" throws
                            // NumberFormatException.
                            projectMap.setId(Integer.parseInt(id));
                            projectMap.setEmpid(Integer.parseInt(empid));
                            projectMap.setVisitType(visitType);
                            projectMap.setCompanyName(companyName);
                            projectMap.setContactPerson(contactPerson);
                            projectMap.setMobileNo(mobileNo);
                            projectMap.setDecisionMaker(decisionMaker);
                            projectMap.setDecMobileNo(decMobileNo);
                            projectMap.setEmailid(emailid);
                            projectMap.setType(type);
                            projectMap.setRemark(remark);
                            projectMap.setDate(date);
                            projectMap.setRevisitDate(revisitDate);
                            projectMap.setTypeofcustomer(typeofcustomer);
                            projectMap.setLat(lat);
                            projectMap.setLang(lang);
                            projectMap.setImage(image);

                            mapList.add(projectMap);
                        }
                        // The clear waits until every element has parsed, so a bad field in any
                        // element leaves the previous drawing in place.
                        mMap.clear();
                        if (mapList.size() > 0) {
                            ArrayList<LatLng> listLatLng = new ArrayList<LatLng>();
                            PolylineOptions options = new PolylineOptions();
                            for (int i = 0; i < mapList.size(); i++) {
                                // lat and lang must parse as doubles. A failure here comes after
                                // the clear, so only the markers added for earlier visits remain,
                                // and no polyline is drawn.
                                double lat = Double.parseDouble(mapList.get(i).getLat());
                                double lang = Double.parseDouble(mapList.get(i).getLang());
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                                markerOptions.title("Name:  " + mapList.get(i).getCompanyName());
                                markerOptions.snippet("ID:  " + mapList.get(i).getId() + "\nName:  " + mapList.get(i).getCompanyName() + "\nTime:  " + mapList.get(i).getDate() + "\nRevisit Date:  " + mapList.get(i).getRevisitDate() + "\nContact Person:  " + mapList.get(i).getContactPerson() + "\nContact No:  " + mapList.get(i).getMobileNo() + "\nRemark:  " + mapList.get(i).getRemark() + "\n");
                                LatLng latLngVisit = new LatLng(lat, lang);
                                listLatLng.add(latLngVisit);
                                markerOptions.position(latLngVisit);
                                // The camera moves once per visit, and each animation replaces the
                                // one before it, so it comes to rest on the last visit at zoom 12.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lang), 12f));
                                // The adapter is set again for every visit, and the last one set
                                // serves all markers. Because it reads title and snippet from the
                                // tapped marker, each marker still shows its own text.
                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                    // Use default InfoWindow frame
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        // Returning null keeps the default window frame and makes
                                        // the map call getInfoContents for the inner view.
                                        return null;
                                    }

                                    // Defines the contents of the InfoWindow
                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        // The snippet's newline characters put each field on its
                                        // own line inside the TextView, under a bold centred
                                        // title.
                                        LinearLayout info = new LinearLayout(mContext);
                                        info.setOrientation(LinearLayout.VERTICAL);
                                        TextView title = new TextView(mContext);
                                        title.setTextColor(Color.BLACK);
                                        title.setGravity(Gravity.CENTER);
                                        title.setTypeface(null, Typeface.BOLD);
                                        title.setText(marker.getTitle());
                                        TextView snippet = new TextView(mContext);
                                        snippet.setTextColor(Color.GRAY);
                                        snippet.setText(marker.getSnippet());
                                        info.addView(title);
                                        info.addView(snippet);
                                        // Returning the view containing InfoWindow contents
                                        return info;
                                    }
                                });
                                mMap.addMarker(markerOptions);
                            }
                            // The points follow response order, so the line runs from the first
                            // element to the last. One visit gives a single-point polyline.
                            options.addAll(listLatLng);
                            // PolylineOptions width is in screen pixels.
                            options.width(10);
                            options.color(Color.RED);
                            mMap.addPolyline(options);
                        }

                    } else {
                        // An empty "Data" array also clears the map, so visits from an earlier
                        // load do not stay on screen.
                        mMap.clear();
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                }
                catch(Throwable t){
                    // Any parse or drawing error ends here and tells the user there is no data.
                    // The map keeps whatever was drawn before the failure.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the employee list once, when the screen is created, and binds it to the spinner. The
     * request carries a fixed empid value in its query.
     */
    class GetEmployeeListAsyncTask extends AsyncTask<Void, Void, String> {

        private Exception exception;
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
                URL url = new URL("https://orders-api.example/api/GetEmployee?empid=4");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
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
                Toast.makeText(ProjectMapActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    ArrayList<Employee> employeeList = new ArrayList<Employee>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            // The keys read here are "empid" and "Empfullname", exactly as cased.
                            // A missing key drops the whole list through the catch.
                            String empid = jsonObject.getString("empid");
                            String empfullname = jsonObject.getString("Empfullname");

                            Employee employee = new Employee();
                            employee.setEmpid(Integer.parseInt(empid));
                            employee.setEmpfullname(empfullname);
                            employeeList.add(employee);
                        }
                        // Names go into a parallel array, so spinner position i is employeeList
                        // index i. The selection listener relies on that when it looks up the id.
                        String[] data = new String[employeeList.size()];
                        for (int i = 0; i < employeeList.size(); i++) {
                            data[i] = employeeList.get(i).getEmpfullname();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, data);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerEmployee.setAdapter(adapter);

                        spinnerEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The id is stored as its decimal string, which the map button and
                                // the visit task later read back.
                                Prefs.setSharedPreferenceString(mContext, "admin_order_map_emp_id", employeeList.get(position).getEmpid().toString());

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // With no employees, no listener is set, and the preference stays empty.
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                }
                catch(Throwable t){
                    // Same handling as the visit task: the toast reports no data, and the spinner
                    // keeps whatever adapter it had.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
