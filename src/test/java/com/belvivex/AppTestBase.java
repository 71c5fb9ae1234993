package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belvivex.activities.CallVisitActivity;
import com.belvivex.activities.DashboardDriverActivity;
import com.belvivex.activities.DashboardSalesActivity;
import com.belvivex.activities.DashboardVisitActivity;
import com.belvivex.activities.EndVisitSalesActivity;
import com.belvivex.activities.LoginActivity;
import com.belvivex.activities.StartVisitSalesActivity;
import com.belvivex.utils.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.ApiServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What every job's test starts from: the API stand-in holding only its seed, the permissions
 * granted, location on with a fix, and a way to go through the screens as the app joins them.
 */
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        moveTo(18.5204, 73.8567);
    }

    /** Gives the device a new position, on every provider, a second after the last one. */
    protected void moveTo(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the background requests go on. The
     * clock moves too, so that delayed work (such as Picasso's batched results) comes due.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen that the given one started, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertNotNull("not a screen: " + intent, intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Opens the screen that the given one started, and leaves it (back or a rotation) while its
     * load is still on the way: the load's dialog must close with the screen. The held answer then
     * comes, as it would after the screen is gone. Gives the left screen.
     */
    protected static <T extends Activity> T leaveWhileLoading(Activity from, Class<T> screen) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.pause().stop().destroy();
        assertFalse("the load's dialog outlives its screen", progress.isShowing());
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    protected static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and opens the dashboard it starts. */
    protected static <T extends Activity> T login(String user, String password, Class<T> dashboard) {
        LoginActivity login = openLogin();
        type(login, R.id.loginEmail, user);
        type(login, R.id.loginPassword, password);
        login.findViewById(R.id.loginButton).performClick();
        waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, dashboard);
    }

    protected static void startDay(DashboardSalesActivity dashboard, String route) {
        dashboard.findViewById(R.id.cv_start_day).performClick();
        Dialog dialog = waitForDialog(R.id.edttxt_route_name);
        ((EditText) dialog.findViewById(R.id.edttxt_route_name)).setText(route);
        dialog.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully Start Day.");
    }

    protected static StartVisitSalesActivity openStartVisit(DashboardSalesActivity dashboard) {
        dashboard.findViewById(R.id.cv_start_visit).performClick();
        waitUntil("start visit", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        StartVisitSalesActivity visit = next(dashboard, StartVisitSalesActivity.class);
        Spinner customers = visit.findViewById(R.id.spinner_customer);
        waitUntil("customers", () -> customers.getAdapter() != null);
        return visit;
    }

    protected void startVisit(DashboardSalesActivity dashboard) {
        StartVisitSalesActivity visit = openStartVisit(dashboard);
        visit.findViewById(R.id.iv_capture_image).performClick();
        takePhoto(visit);
        visit.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully Start Visit.").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(visit.isFinishing());
    }

    protected static EndVisitSalesActivity openEndVisit(DashboardSalesActivity dashboard) {
        dashboard.findViewById(R.id.cv_end_visit).performClick();
        return next(dashboard, EndVisitSalesActivity.class);
    }

    /** Opens End visit and waits for the open visits to be listed. */
    protected static EndVisitSalesActivity openEndVisitList(DashboardSalesActivity dashboard) {
        EndVisitSalesActivity endVisit = openEndVisit(dashboard);
        Spinner customers = endVisit.findViewById(R.id.spinner_customer_visit);
        waitUntil("open visits", () -> customers.getAdapter() != null);
        return endVisit;
    }

    /** Opens End visit and fills its form, not yet saved. */
    protected static EndVisitSalesActivity fillEndVisit(DashboardSalesActivity dashboard, String remark) {
        EndVisitSalesActivity endVisit = openEndVisitList(dashboard);
        type(endVisit, R.id.edttxt_date, "2026/12/24");
        type(endVisit, R.id.edttxt_remark, remark);
        type(endVisit, R.id.edttxt_product_potential, "20 litres");
        return endVisit;
    }

    /** A sales visit, through the sales screens, that ends with an order for the drivers. */
    protected void visitWithOrder() {
        DashboardSalesActivity dashboard = login("sales", "sales@123", DashboardSalesActivity.class);
        startDay(dashboard, "Hadapsar");
        startVisit(dashboard);
        fillEndVisit(dashboard, "Ordered").findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully End Visit.");
    }

    /** A call visit, through the call visit screen, with every field filled. */
    protected void callVisit(DashboardVisitActivity dashboard, String company) {
        dashboard.findViewById(R.id.cv_call_visit).performClick();
        CallVisitActivity callVisit = next(dashboard, CallVisitActivity.class);
        type(callVisit, R.id.edttxt_visit_type, "New project");
        type(callVisit, R.id.edttxt_company_name, company);
        type(callVisit, R.id.edttxt_company_address, "Baner Road, Pune");
        type(callVisit, R.id.edttxt_contact_person, "Ravi Jadhav");
        type(callVisit, R.id.edttxt_cp_mob_no, "9890011223");
        type(callVisit, R.id.edttxt_decison_maker, "Meera Jadhav");
        type(callVisit, R.id.edttxt_dm_mob_no, "9890011224");
        type(callVisit, R.id.edttxt_email_id, "ravi@sai.example");
        type(callVisit, R.id.edttxt_type, "Residential");
        type(callVisit, R.id.edttxt_remark, "Needs a quote");
        type(callVisit, R.id.edttxt_revisit_date, "2026/12/30");
        type(callVisit, R.id.edttxt_customer_type, "Builder");
        callVisit.findViewById(R.id.iv_capture_image).performClick();
        takePhoto(callVisit);
        callVisit.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully Save Visit.").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(callVisit.isFinishing());
    }

    protected static DashboardDriverActivity openDriverDashboard() {
        return login("driver", "driver@123", DashboardDriverActivity.class);
    }

    protected static Dialog openStartDay(DashboardDriverActivity dashboard) {
        dashboard.findViewById(R.id.cv_start_day).performClick();
        Dialog dialog = waitForDialog(R.id.spinner_vehicle_no);
        Spinner vehicles = dialog.findViewById(R.id.spinner_vehicle_no);
        waitUntil("vehicles", () -> vehicles.getAdapter() != null);
        ((EditText) dialog.findViewById(R.id.edttxt_riding_km)).setText("12040");
        return dialog;
    }

    protected void startDriverDay(DashboardDriverActivity dashboard) {
        Dialog start = openStartDay(dashboard);
        start.findViewById(R.id.iv_capture_image).performClick();
        takePhoto(dashboard);
        start.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully Start Day.");
    }

    /** Ends the driver's open day with a photo; gives the vehicle that the dialog showed. */
    protected String endDriverDay(DashboardDriverActivity dashboard) {
        dashboard.findViewById(R.id.cv_end_day).performClick();
        Dialog end = waitForDialog(R.id.edttxt_vehicle_no);
        ((EditText) end.findViewById(R.id.edttxt_riding_km)).setText("12110");
        end.findViewById(R.id.iv_capture_image).performClick();
        takePhoto(dashboard);
        end.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully End Day.");
        return ((EditText) end.findViewById(R.id.edttxt_vehicle_no)).getText().toString();
    }

    /** Waits for the SweetAlert that a post shows, and checks its title. */
    protected static SweetAlertDialog waitForAlert(String title) {
        waitUntil("alert " + title, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, alert.getTitleText());
        return alert;
    }

    /** Waits for the dialog with the given view (the progress dialog shows first). */
    protected static Dialog waitForDialog(int viewId) {
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the camera that the activity opened with a photo, which the app then uploads. */
    protected static void answerCamera(Activity activity) {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Answers the camera with a photo, and waits for its upload. */
    protected void takePhoto(Activity activity) {
        answerCamera(activity);
        waitUntil("upload", () -> !Prefs.getSharedPreferenceString(app, "uploaded_image_name", "").isEmpty());
    }

    /**
     * Waits until the API stand-in has failed the call that ApiServer.failNext set up, and a
     * moment more for the app to take the answer. (Retrofit takes this JVM for no Android and
     * answers on its own thread, where a toast can't show, so the wait is for the server.)
     */
    protected static void waitForFailedCall(String call) {
        waitUntil("failed " + call, () -> ApiServer.failed(call));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The API stand-in's rows of a table, which a test may change as the server's own data could be. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> storedRows(String table) {
        return (List<Map<String, Object>>) ApiServer.stored().get(table);
    }
}
