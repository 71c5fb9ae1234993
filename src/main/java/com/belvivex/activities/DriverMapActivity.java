/*
 * Lets a user pick an employee and a date, then draws that employee's route for the day on a
 * Google map. At creation a background task fetches the employee list and fills the searchable
 * spinner. Choosing an employee writes its id to shared preferences, and both map requests read
 * the id back from there. Show Map checks the choices, then runs a fixed chain: the start/end task
 * stores the day's start/end record in orderMapStartEndLatLngArrayList and only then starts the
 * visit-points task, which reads that list to frame the visits with start and end markers before
 * drawing the polyline. Drawing uses the map object stored by onMapReady.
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
import com.belvivex.models.OrderMap;
import com.belvivex.models.OrderMapStartEndLatLng;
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

/**
 * Implements OnMapReadyCallback so the getMapAsync call in onCreate can hand the map back through
 * onMapReady.
 */
public class DriverMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the visit-points task clears and draws on it directly.
     */
    private GoogleMap mMap;
    private Context mContext;

    private SearchableSpinner spinnerEmployee;
    private EditText edttxtDate;
    private Button btnShowMap;
    private ListView listViewShowVisit;
    private AdminAllDriverAdapter adminAllDriverAdapter;
    /**
     * Kept so onDestroy can cancel the employee load and close its dialog; the two map tasks are
     * not kept in fields.
     */
    private GetEmployeeListAsyncTask getEmployeeListAsyncTask;

    /**
     * Replaced by each start/end response and read by the later visit-points task. Its size
     * decides between start/end styling and red per-visit markers.
     */
    ArrayList<OrderMapStartEndLatLng> orderMapStartEndLatLngArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);

        // The Up arrow enabled here is handled in onOptionsItemSelected by finishing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Driver Map");
        mContext = this;
        // An id chosen on an earlier visit to a map screen is forgotten: only this screen's
        // employee list chooses one.
        Prefs.setSharedPreferenceString(mContext, "admin_order_map_emp_id", "");

        // Views are looked up before the employee load starts, because that load's result is bound
        // to spinnerEmployee.
        findViews();

        // Without a connection the employee list is never loaded. No id can then be stored, so
        // Show Map keeps asking for an employee.
        if (Connectivity.isNetworkConnected(mContext)) {
            getEmployeeListAsyncTask = new GetEmployeeListAsyncTask();
            getEmployeeListAsyncTask.execute();
        } else {
            Constants.dialogInternetConnection(mContext);
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, and mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    /**
     * Wires the date picker and the Show Map button. myCalendar is created here, so the date
     * listener, the picker dialog and updateDateLabel all share one Calendar holding the last
     * chosen date.
     */
    private void findViews() {
        spinnerEmployee = findViewById(R.id.spinner_emp_list);
        edttxtDate = findViewById(R.id.edttxt_date);
        btnShowMap = findViewById(R.id.btn_show_map);
        spinnerEmployee.setTitle("Select Employee");
        listViewShowVisit = findViewById(R.id.listview_reports);

        // Starts at the current date, so the picker opens on today until a date is set.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored without
                // adjustment: picking March gives 2.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }

        };

        edttxtDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                edttxtDate.setError(null);
                // The dialog opens on myCalendar's fields, so reopening it shows the last date
                // picked rather than today.
                new DatePickerDialog(DriverMapActivity.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected employee id travels through shared preferences, not a field. An
                // empty string, as onCreate leaves it, means no selection.
                String emp_id = Prefs.getSharedPreferenceString(mContext, "admin_order_map_emp_id", "");
                // Empty until a date is picked. After that it holds the text written by
                // updateDateLabel.
                String date_of_month = edttxtDate.getText().toString();

                // The checks run in order: employee, then date, then network. Only the first
                // failing check is reported.
                if (emp_id != null && emp_id.equals("")) {
                    Toast.makeText(mContext, "Please select employee from list", Toast.LENGTH_SHORT).show();
                } else if (date_of_month != null && date_of_month.equals("")) {
                    Toast.makeText(mContext, "Please select date", Toast.LENGTH_SHORT).show();
                } else if (Connectivity.isNetworkConnected(mContext)) {
                    // Only the start/end task is started here. It starts the visit-points task
                    // itself after handling its own response, so the route's start and end are
                    // known before the visits are drawn.
                    GetOrderMapStartEndLatLngAsyncTask orderMapStartEndAsyncTask = new GetOrderMapStartEndLatLngAsyncTask();
                    // The date text is passed unchanged and becomes the DT query value.
                    orderMapStartEndAsyncTask.execute(date_of_month);
                } else {
                    Constants.dialogInternetConnection(mContext);
                }
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for GetOrderMapDataAsyncTask, which clears the map and draws on it.
        mMap = googleMap;


    }

    /**
     * Shared by the date listener, the picker dialog and updateDateLabel.
     */
    Calendar myCalendar;

    /**
     * Formats myCalendar as year/month/day with Locale.US, so the digits stay ASCII whatever the
     * device locale. The resulting text is the DT value of both map requests.
     */
    private void updateDateLabel() {

        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


        edttxtDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    protected void onDestroy() {
        // A load still on its way is cancelled with its dialog, so neither outlives this screen.
        if (getEmployeeListAsyncTask != null) {
            // Passing true lets the running download be interrupted. A cancelled AsyncTask does
            // not get onPostExecute, so the task's dialog would not be closed without the next
            // line.
            getEmployeeListAsyncTask.cancel(true);
            getEmployeeListAsyncTask.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate.
        if (menuItem == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the day's points (Drivermap) of the selected employee for the given date and draws
     * them as markers joined by a polyline. It is started only from GetOrderMapStartEndLatLngAsyncTask.
     */
    class GetOrderMapDataAsyncTask extends AsyncTask<String, Void, String> {
        private Exception exception;
        /**
         * Built when the task object is created on the main thread, with the activity as its
         * context.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        /**
         * Runs off the main thread. The employee id is read from shared preferences at this point,
         * not when Show Map was pressed.
         */
        protected String doInBackground(String... params) {
            try {
                String date = params[0];
                String emp_id = Prefs.getSharedPreferenceString(mContext, "admin_order_map_emp_id", "");
                // The date's slashes go into the query exactly as updateDateLabel wrote them.
                URL url = new URL("https://oms.example/api/Drivermap?empid=" + emp_id + "&DT=" + date);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // An HTTP error status makes getInputStream throw. The outer catch turns that
                    // into a null result.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips line ends, so each line gets a newline back. The JSON
                        // parser ignores the added whitespace.
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    return stringBuilder.toString();
                } finally {
                    // Disconnects whether reading finished or threw.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, such as a network error or a bad URL, yields null, which
                // onPostExecute reports as No data.
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        /**
         * Runs on the main thread, so it may touch the map. It parses the Data array into OrderMap
         * rows, then redraws the map from a cleared state.
         */
        protected void onPostExecute(String response) {
            // Closed first, so the dialog goes away on every outcome below.
            progress.dismiss();
            if (response == null) {
                Toast.makeText(DriverMapActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    // getJSONArray throws when Data is missing or not an array. The catch at the
                    // end reports that as No data.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    ArrayList<OrderMap> orderMapArrayList = new ArrayList<>();
                    // An empty Data array clears the map and shows No data, so an earlier
                    // employee's route does not stay drawn.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read again through its string form, so it must
                            // itself be a JSON object.
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                            // getString throws when a key is absent. One row missing any of these
                            // keys abandons the whole response through the catch below, before the
                            // map is cleared.
                            String id = jsonObject.getString("id");
                            String empid = jsonObject.getString("empid");
                            String startvisitdatetime = jsonObject.getString("startvisitdatetime");
                            String date = jsonObject.getString("date");
                            String customerid = jsonObject.getString("customerid");
                            String startstatus = jsonObject.getString("startstatus");
                            String timespent = jsonObject.getString("timespent");
                            String oneravailable = jsonObject.getString("oneravailable");
                            String potential = jsonObject.getString("potential");
                            String counterType = jsonObject.getString("CounterType");
                            String receivedOrder = jsonObject.getString("ReceivedOrder");
                            String revisitdate = jsonObject.getString("Revisitdate");
                            String endvisitdatetime = jsonObject.getString("endvisitdatetime");
                            String imagePath = jsonObject.getString("ImagePath");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");
                            String remark = jsonObject.getString("Remark");
                            String productpotential = jsonObject.getString("Productpotential");
                            String name = jsonObject.getString("Name");
                            String location = jsonObject.getString("Location");

                            OrderMap orderMap = new OrderMap();
                            // Integer.parseInt accepts only an optional sign and digits. A value
                            // such as 12.0 or an empty string throws and ends parsing.
                            orderMap.setId(Integer.parseInt(id));
                            orderMap.setEmpid(Integer.parseInt(empid));
                            orderMap.setStartvisitdatetime(startvisitdatetime);
                            orderMap.setDate(date);
                            orderMap.setCustomerid(Integer.parseInt(customerid));
                            // Boolean.parseBoolean gives true only for "true", ignoring case. Any
                            // other text, including null, gives false.
                            orderMap.setStartstatus(Boolean.parseBoolean(startstatus));
                            orderMap.setTimespent(timespent);
                            orderMap.setOneravailable(Boolean.parseBoolean(oneravailable));
                            orderMap.setPotential(potential);
                            orderMap.setCounterType(counterType);
                            orderMap.setReceivedOrder(Boolean.parseBoolean(receivedOrder));
                            orderMap.setRevisitdate(revisitdate);
                            orderMap.setEndvisitdatetime(endvisitdatetime);
                            orderMap.setImagePath(imagePath);
                            orderMap.setLat(lat);
                            orderMap.setLang(lang);
                            orderMap.setRemark(remark);
                            orderMap.setProductpotential(productpotential);
                            orderMap.setName(name);
                            orderMap.setLocation(location);

                            orderMapArrayList.add(orderMap);
                        }
                        // Reached only after every row has parsed, so a parse failure leaves the
                        // previous drawing on the map.
                        mMap.clear();
                        if (orderMapArrayList.size() > 0) {
                            ArrayList<LatLng> points = new ArrayList<>();
                            PolylineOptions lineOptions = new PolylineOptions();
                            // Only the first start/end record is used. Its start point goes in
                            // front of the visits and, once the day has ended, its end point goes
                            // after them, so the polyline runs start, visits in server order, then
                            // end.
                            if (orderMapStartEndLatLngArrayList != null && orderMapStartEndLatLngArrayList.size() > 0) {
                                // Only position, route name and start time are set on this
                                // synthetic point.
                                OrderMap orderMapStartPos = new OrderMap();
                                orderMapStartPos.setLat(orderMapStartEndLatLngArrayList.get(0).getLat());
                                orderMapStartPos.setLang(orderMapStartEndLatLngArrayList.get(0).getLang());
                                orderMapStartPos.setName(orderMapStartEndLatLngArrayList.get(0).getRouteName());
                                orderMapStartPos.setStartvisitdatetime(orderMapStartEndLatLngArrayList.get(0).getStartDatetime());
                                // Inserting at index 0 moves every visit up by one position.
                                orderMapArrayList.add(0, orderMapStartPos);

                                OrderMap orderMapEndPos = new OrderMap();
                                orderMapEndPos.setLat(orderMapStartEndLatLngArrayList.get(0).getEndlat());
                                orderMapEndPos.setLang(orderMapStartEndLatLngArrayList.get(0).getEndlang());
                                orderMapEndPos.setName(orderMapStartEndLatLngArrayList.get(0).getRouteName());
                                orderMapEndPos.setEndvisitdatetime(orderMapStartEndLatLngArrayList.get(0).getEndDatetime());

                                // A day not yet ended has no end point to draw.
                                if (orderMapStartEndLatLngArrayList.get(0).getStatus()) {
                                    // Adding at index size() appends, so the end point follows the
                                    // last visit.
                                    orderMapArrayList.add(orderMapArrayList.size(), orderMapEndPos);
                                }
                            }

                            // With a start/end record of n+2 points, index 0 is the start and
                            // index n+1 is the end (n+1 points and no end while the day goes on).
                            for (int i = 0; i < orderMapArrayList.size(); i++) {
                                // Getting latitude of the place
                                double lat = Double.parseDouble(orderMapArrayList.get(i).getLat());
                                // Getting longitude of the place
                                double lng = Double.parseDouble(orderMapArrayList.get(i).getLang());
                                // The branches below set any icon, title and snippet. The position
                                // is set last, after the point is built.
                                MarkerOptions options = new MarkerOptions();
                                // When a start/end record exists, only the first point and, once
                                // the day has ended, the last get an icon, title and snippet. The
                                // visits between them keep MarkerOptions defaults.
                                if (orderMapStartEndLatLngArrayList != null && orderMapStartEndLatLngArrayList.size() > 0) {
                                    // Example: three visits on an ended day give five points.
                                    // Index 0 is green, index 4 is cyan, and indexes 1 to 3 keep
                                    // the defaults.
                                    if (i == 0) {
                                        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                        options.title("Route Name:  " + orderMapArrayList.get(i).getName());
                                        options.snippet("Start Day Time:  " + orderMapArrayList.get(i).getStartvisitdatetime()
                                        +"\nStatus:  " + orderMapStartEndLatLngArrayList.get(0).getStatus());
                                    } else if (i == orderMapArrayList.size() - 1 && orderMapStartEndLatLngArrayList.get(0).getStatus()) {
                                        // Reached only for indexes other than 0. On a day not yet
                                        // ended the last index is a visit, so it gets no styling.
                                        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
                                        options.title("Route Name:  " + orderMapArrayList.get(i).getName());
                                        options.snippet("End Day Time:  " + orderMapArrayList.get(i).getEndvisitdatetime()
                                                +"\nStatus:  " + orderMapStartEndLatLngArrayList.get(0).getStatus());
                                    }
                                } else {
                                    // With no start/end record, each visit gets a red marker
                                    // carrying its own details.
                                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                                    options.title("Name:  " + orderMapArrayList.get(i).getName());
                                    options.snippet("ID:  " + orderMapArrayList.get(i).getId() + "\n"
                                            + "Name:  " + orderMapArrayList.get(i).getName() + "\n"
                                            + "Location:  " + orderMapArrayList.get(i).getLocation() + "\n"
                                            + "Time:  " + orderMapArrayList.get(i).getStartvisitdatetime() + "\n"
                                            + "Status:  " + orderMapArrayList.get(i).getStartstatus() + "\n"
                                            + "Time Spent:  " + orderMapArrayList.get(i).getTimespent() + "\n"
                                            + "Remark:  " + orderMapArrayList.get(i).getRemark() + "\n"
                                            + "Product Potential:  " + orderMapArrayList.get(i).getProductpotential() + "\n");
                                }
                                // Creating a LatLng object for the current location
                                LatLng p = new LatLng(lat, lng);

                                // Each point, styled or not, joins the polyline in list order.
                                points.add(p);

                                // Setting the position for the marker
                                options.position(p);
                                // The camera is animated once per point, and each new animation
                                // takes over from the last. The view therefore ends on the last
                                // point at zoom 12.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(p, 12));

                                // The same kind of adapter is set again for each point. Only the
                                // last one set is in use, and it serves the info windows of all
                                // markers.
                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        // A custom contents view lets the multi-line snippet show
                                        // all its lines, with the title bold and centred above it.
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


                                        return info;
                                    }

                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        // Returning null here keeps the map's default window frame
                                        // and uses getInfoContents as its body.
                                        return null;
                                    }
                                });
                                // Placing a marker at the current location
                                mMap.addMarker(options);
                            }

                            // The list runs start, visits, then end, so the red line joins the
                            // points in that order.
                            lineOptions.addAll(points);
                            lineOptions.width(10);
                            lineOptions.color(Color.RED);

                            // Drawing the route polyline through all markers
                            mMap.addPolyline(lineOptions);
                        }
                    } else {
                        // Clearing here removes an earlier route when the new response has no
                        // rows.
                        mMap.clear();
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }

                } catch (Throwable t) {
                    // Any failure while parsing or drawing ends up here, including a non-numeric
                    // lat or lang. Markers added before the failure stay on the map.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                    Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the selected employee's start/end record for the date and stores it in
     * orderMapStartEndLatLngArrayList. It then starts GetOrderMapDataAsyncTask, so the stored
     * record is in place before the visits are drawn.
     */
    class GetOrderMapStartEndLatLngAsyncTask extends AsyncTask<String, Void, String> {
        private Exception exception;
        /**
         * Built on the main thread when Show Map creates the task, with the activity as context.
         */
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(String... params) {
            try {
                String date = params[0];
                // The same preference key the visit request reads, so both requests ask about the
                // same employee.
                String emp_id = Prefs.getSharedPreferenceString(mContext, "admin_order_map_emp_id", "");
                URL url = new URL("https://oms.example/api/Drivermapstart?empid=" + emp_id + "&DT=" + date);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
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
            // On a network failure the chain stops here. The visit points are not requested, and
            // the map keeps its earlier drawing.
            if (response == null) {
                Toast.makeText(DriverMapActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    // The list is replaced before the rows are read. A response with no rows
                    // therefore leaves it empty, and the visits are then drawn as red markers.
                    orderMapStartEndLatLngArrayList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                            // These keys are case-sensitive and spelled differently from the visit
                            // response's keys.
                            String id = jsonObject.getString("ID");
                            String empid = jsonObject.getString("Empid");
                            String routeName = jsonObject.getString("RouteName");
                            String startDatetime = jsonObject.getString("StartDatetime");
                            String lat = jsonObject.getString("lat");
                            String lang = jsonObject.getString("lang");
                            String endDatetime = jsonObject.getString("EndDatetime");
                            String imagePath = jsonObject.getString("ImagePath");
                            String status = jsonObject.getString("status");
                            String endlat = jsonObject.getString("Endlat");
                            String endlang = jsonObject.getString("Endlang");

                            OrderMapStartEndLatLng orderMap = new OrderMapStartEndLatLng();
                            orderMap.setID(Integer.parseInt(id));
                            orderMap.setEmpid(Integer.parseInt(empid));
                            orderMap.setRouteName(routeName);
                            orderMap.setStartDatetime(startDatetime);
                            orderMap.setLat(lat);
                            orderMap.setLang(lang);
                            orderMap.setEndDatetime(endDatetime);
                            orderMap.setImagePath(imagePath);
                            // True marks a day that has ended. Only then does the visit-points
                            // task append and style the end point.
                            orderMap.setStatus(Boolean.parseBoolean(status));
                            orderMap.setEndlat(endlat);
                            orderMap.setEndlang(endlang);

                            orderMapStartEndLatLngArrayList.add(orderMap);
                        }

                    } else {
                        // No rows still leads on to the visit request below; only the start and
                        // end markers are left out.
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }
                    // The date is read again from the field rather than taken from params, so it
                    // is the field's text when this response arrives.
                    String date_of_month = edttxtDate.getText().toString();
                    GetOrderMapDataAsyncTask orderMapGetDataAsyncTask = new GetOrderMapDataAsyncTask();
                    orderMapGetDataAsyncTask.execute(date_of_month);
                } catch (Throwable t) {
                    // A parse failure stops the chain, and the visit request is not made.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }
            }
        }
    }

    /**
     * Loads the employee names for the spinner once, from onCreate. Its result is the only place
     * an employee id gets stored.
     */
    class GetEmployeeListAsyncTask extends AsyncTask<Void, Void, String> {
        private Exception exception;
        AlertDialog progress = new SpotsDialog.Builder().setContext(mContext).build();

        protected void onPreExecute() {
            if (mContext != null) {
                progress.show();
            }
        }

        protected String doInBackground(Void... urls) {
            try {
                // A fixed query: nothing from the form goes into this request.
                URL url = new URL("https://oms.example/api/GetEmployee?empid=3");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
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
                Toast.makeText(DriverMapActivity.this, "No data", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("INFO", response);

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.d("data", jsonArray.toString());
                    // Final so the selection listener below can read it after this method returns.
                    final ArrayList<Employee> employeeArrayList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

                            String empid = jsonObject.getString("empid");
                            String empFullName = jsonObject.getString("Empfullname");

                            Employee employee = new Employee();
                            employee.setEmpid(Integer.parseInt(empid));
                            employee.setEmpfullname(empFullName);

                            employeeArrayList.add(employee);
                        }

                        // values[j] and employeeArrayList entry j are the same employee, so a
                        // spinner position maps straight back to an id.
                        String[] values = new String[employeeArrayList.size()];
                        for (int j = 0; j < employeeArrayList.size(); j++) {
                            values[j] = employeeArrayList.get(j).getEmpfullname();
                        }

                        // The adapter and listener are set only when the list is non-empty. With
                        // no employees the spinner stays empty and the stored id stays empty.
                        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, values);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinnerEmployee.setAdapter(adapter);

                        spinnerEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                // The position indexes employeeArrayList directly. The id is
                                // stored as text, which the map tasks place into their URLs.
                                Prefs.setSharedPreferenceString(mContext, "admin_order_map_emp_id", employeeArrayList.get(position).getEmpid().toString());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }

                        });
                    } else {
                        // With no employees the spinner gets no adapter, so Show Map keeps
                        // reporting that no employee is selected.
                        Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
                    }

                } catch (Throwable t) {
                    // A parse failure leaves the spinner without items, so no employee id is ever
                    // stored.
                    progress.dismiss();
                    Log.e("My App", "Could not parse malformed JSON:");
                }
            }
        }
    }
}
