/*
 * Robolectric tests of the admin screens: each test first makes its data as a driver or visit user
 * through the app's own screens, then logs in as admin, opens one dashboard card and checks what
 * the list or map shows. Helpers from AppTestBase do the logins, screen hand-offs and waits; the
 * private helpers here add list and map reading on top. Map checks rely on marker order and icon
 * hue to tell start, stops and end apart.
 */
package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivex.activities.AdminAllDriversActivity;
import com.belvivex.activities.AdminAllOrdersActivity;
import com.belvivex.activities.AdminAllVisitsActivity;
import com.belvivex.activities.DashboardAdminActivity;
import com.belvivex.activities.DashboardDriverActivity;
import com.belvivex.activities.DashboardVisitActivity;
import com.belvivex.activities.DriverDeliveryActivity;
import com.belvivex.activities.DriverMapActivity;
import com.belvivex.activities.ProjectMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest extends AppTestBase {

    /**
     * Formatted once when the class loads, as a four-digit year, month and day joined by slashes;
     * Locale.US keeps the digits ASCII on any device locale.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());

    /**
     * Logs in as admin anew on every call, clicks the given dashboard card and returns the screen
     * it started, typed as the caller asks.
     */
    private static <T extends Activity> T openFromAdmin(int card, Class<T> screen) {
        DashboardAdminActivity dashboard = login("admin", "admin@123", DashboardAdminActivity.class);
        dashboard.findViewById(card).performClick();
        return next(dashboard, screen);
    }

    private static ListView waitForRows(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.listview_reports);
        // Waits only for the adapter to be set; the row count is then checked once, so the rows
        // must arrive together with the adapter.
        waitUntil("rows", () -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String firstRowText(ListView list, int id) {
        // Builds row 0 through the adapter with no recycled view; callers check the count first,
        // so that row exists.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static GoogleMap map(AppCompatActivity screen) {
        // A lambda cannot assign a local variable, so the map is passed out through a one-element
        // array.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The array is read right after getMapAsync, so this relies on the callback having run by
        // then; otherwise null is returned.
        return map[0];
    }

    /** Picks an employee and today on a map screen and shows the map. */
    private static GoogleMap showMap(AppCompatActivity screen, int employee) {
        Spinner employees = screen.findViewById(R.id.spinner_emp_list);
        waitUntil("employees", () -> employees.getAdapter() != null);
        employees.setSelection(employee);
        ((EditText) screen.findViewById(R.id.edttxt_date)).setText(TODAY);
        screen.findViewById(R.id.btn_show_map).performClick();
        GoogleMap map = map(screen);
        // Waits for at least one marker only; tests that need an exact count wait again
        // themselves.
        waitUntil("markers", () -> !map.getMarkers().isEmpty());
        return map;
    }

    @Test
    public void allDriversListsTheDriversDays() {
        // A driver day is started first so the admin list has exactly one row.
        startDriverDay(openDriverDashboard());
        ListView list = waitForRows(openFromAdmin(R.id.cv_all_drivers, AdminAllDriversActivity.class), 1);
        // The row layout's company-name field holds the person's name here and the address field
        // the route name.
        assertEquals("Dinesh Kumar", firstRowText(list, R.id.txt_company_name));
        assertEquals("MH12AB1234", firstRowText(list, R.id.txt_company_address));
    }

    @Test
    public void allVisitsListsTheSalesVisits() {
        visitWithOrder();
        ListView list = waitForRows(openFromAdmin(R.id.cv_all_visits, AdminAllOrdersActivity.class), 1);
        assertEquals("Sanjay Patil", firstRowText(list, R.id.txt_company_name));
        assertEquals("Shree Ganesh Hardware", firstRowText(list, R.id.txt_company_address));
    }

    @Test
    public void allProjectsListsTheCallVisits() {
        callVisit(login("visit", "visit@123", DashboardVisitActivity.class), "Sai Constructions");
        ListView list = waitForRows(openFromAdmin(R.id.cv_all_projects, AdminAllVisitsActivity.class), 1);
        assertEquals("Vidya Shah", firstRowText(list, R.id.txt_company_name));
        assertEquals("Sai Constructions", firstRowText(list, R.id.txt_company_address));
    }

    @Test
    public void emptyListSaysNoData() {
        AdminAllDriversActivity screen = openFromAdmin(R.id.cv_all_drivers, AdminAllDriversActivity.class);
        // No record was made in this test, so the screen toasts "No data" and still sets an
        // adapter, with zero rows.
        waitForToast("No data");
        waitForRows(screen, 0);
    }

    @Test
    public void leavingAScreenWhileItLoadsClosesItsDialog() {
        DashboardAdminActivity dashboard = login("admin", "admin@123", DashboardAdminActivity.class);
        // Cards and screens pair up by index, so both arrays must keep the same order and length.
        int[] cards = {R.id.cv_all_drivers, R.id.cv_all_visits, R.id.cv_all_projects, R.id.cv_driver_map,
                R.id.cv_project_map};
        Class<?>[] screens = {AdminAllDriversActivity.class, AdminAllOrdersActivity.class,
                AdminAllVisitsActivity.class, DriverMapActivity.class, ProjectMapActivity.class};
        for (int i = 0; i < cards.length; i++) {
            dashboard.findViewById(cards[i]).performClick();
            leaveWhileLoading(dashboard, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void driverMapDrawsStartDeliveriesAndEnd() {
        startDriverDay(openDriverDashboard());
        visitWithOrder();
        DashboardDriverActivity driver = openDriverDashboard();
        // Moving before the delivery is reported puts the delivery point at latitude 18.5300,
        // which the map checks later.
        moveTo(18.5300, 73.8600);
        driver.findViewById(R.id.cv_delivery).performClick();
        DriverDeliveryActivity delivery = next(driver, DriverDeliveryActivity.class);
        ListView orders = delivery.findViewById(R.id.listview_delivery);
        waitUntil("orders", () -> orders.getAdapter() != null);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_update_delivery).performClick();
        waitForAlert("Successfully Update Delivery.");

        // While the day goes on, its start and the delivery show, and no end.
        GoogleMap today = showMap(openFromAdmin(R.id.cv_driver_map, DriverMapActivity.class), 0);
        waitUntil("start and delivery", () -> today.getMarkers().size() == 2);
        // Index 0 is the green start marker; the delivery marker has the default icon, which reads
        // as null here, and the line joins just these two points.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, today.getMarkers().get(0).getIcon().hue, 0);
        assertNull(today.getMarkers().get(1).getIcon());
        assertEquals(2, today.getPolylines().get(0).getPoints().size());

        moveTo(18.5400, 73.8700);
        endDriverDay(openDriverDashboard());

        GoogleMap map = showMap(openFromAdmin(R.id.cv_driver_map, DriverMapActivity.class), 0);
        waitUntil("start, delivery and end", () -> map.getMarkers().size() == 3);
        List<Marker> markers = map.getMarkers();
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(0).getIcon().hue, 0);
        assertEquals("Route Name:  MH12AB1234", markers.get(0).getTitle());
        // The start still sits at 18.5204, where the day began before either move.
        assertEquals(18.5204, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(18.5300, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(BitmapDescriptorFactory.HUE_CYAN, markers.get(2).getIcon().hue, 0);
        assertEquals(18.5400, markers.get(2).getPosition().latitude, 1e-9);
        // The line runs start, delivery, end, so it holds three points in that order.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void projectMapDrawsTheDaysCallVisits() {
        callVisit(login("visit", "visit@123", DashboardVisitActivity.class), "Sai Constructions");
        // Position 1 of the employee spinner is the one whose call visit was just saved.
        GoogleMap map = showMap(openFromAdmin(R.id.cv_project_map, ProjectMapActivity.class), 1);
        assertEquals(1, map.getMarkers().size());
        assertEquals("Name:  Sai Constructions", map.getMarkers().get(0).getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_RED, map.getMarkers().get(0).getIcon().hue, 0);
        // The camera is centred on the visit, so its target takes the visit's longitude.
        assertEquals(73.8567, map.getCameraTarget().longitude, 1e-9);
    }

    @Test
    public void mapNeedsAnEmployeeAndADate() {
        DashboardAdminActivity dashboard = login("admin", "admin@123", DashboardAdminActivity.class);
        dashboard.findViewById(R.id.cv_project_map).performClick();
        // Shown but not yet idle: the employee list has not arrived, so none is chosen.
        ActivityController<ProjectMapActivity> controller = Robolectric.buildActivity(ProjectMapActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).create().start().resume();
        ProjectMapActivity screen = controller.get();
        // The employee check comes before the date check, so this toast appears even though the
        // date is also empty.
        screen.findViewById(R.id.btn_show_map).performClick();
        assertEquals("Please select employee from list", ShadowToast.getTextOfLatestToast());
        // Making the screen visible lets the employee list load and fill the spinner.
        controller.visible();
        Spinner employees = screen.findViewById(R.id.spinner_emp_list);
        waitUntil("employees", () -> employees.getAdapter() != null);
        screen.findViewById(R.id.btn_show_map).performClick();
        waitForToast("Please select date");
        // Neither failed press moved the camera, so the map still has no target.
        assertNull(map(screen).getCameraTarget());
    }
}
