/*
 * Runs the sales user's day through the sales screens against ApiServer, covering start and end of
 * day, visits, failed saves and the report. The @Before login puts every test on a fresh
 * DashboardSalesActivity, with AppTestBase's fresh seed and location fix. Helpers chain the
 * screens in the order the app needs: a started day before any visit, and a started visit before
 * End visit has rows. Some tests edit the rows ApiServer keeps, through storedRows, so that the
 * app reads data a server could send.
 */
package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvivex.activities.DashboardSalesActivity;
import com.belvivex.activities.EndVisitSalesActivity;
import com.belvivex.activities.SalesReportActivity;
import com.belvivex.activities.SalesReportDetailsActivity;
import com.belvivex.activities.StartVisitSalesActivity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import host.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesTest extends AppTestBase {

    /**
     * The dashboard that the sales login opened; each test starts its flows from it.
     */
    private DashboardSalesActivity dashboard;

    @Before
    public void logIn() {
        dashboard = login("sales", "sales@123", DashboardSalesActivity.class);
    }

    @Test
    public void startDayRecordsTheRouteOnce() {
        startDay(dashboard, "Kothrud");
        // A second start day is refused by toast, so the route is recorded only once.
        dashboard.findViewById(R.id.cv_start_day).performClick();
        waitForToast("Day started already");
    }

    @Test
    public void endDayShowsTheDayAndThenAlreadyEnded() {
        // The route name holds an apostrophe and double quotes, and must come back unchanged in
        // the end day dialog.
        startDay(dashboard, "Shivaji's \"Main\" Road");
        startVisit(dashboard);
        dashboard.findViewById(R.id.cv_end_day).performClick();
        // The end day dialog is recognised by its shops visited field; after one visit and no
        // ended visit with an order it shows 1 shop and 0 orders.
        Dialog dialog = waitForDialog(R.id.edttxt_shop_visited);
        assertEquals("Shivaji's \"Main\" Road", ((EditText) dialog.findViewById(R.id.edttxt_route_name)).getText().toString());
        assertEquals("1", ((EditText) dialog.findViewById(R.id.edttxt_shop_visited)).getText().toString());
        assertEquals("0", ((EditText) dialog.findViewById(R.id.edttxt_order_received)).getText().toString());
        dialog.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully End Day.");

        dashboard.findViewById(R.id.cv_end_day).performClick();
        // The new dialog is told apart from the first by identity, since both have a save button;
        // on an ended day that button reads "Already Ended" and is disabled.
        waitUntil("ended day", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_save) != null);
        Button save = ShadowDialog.getLatestDialog().findViewById(R.id.btn_save);
        assertEquals("Already Ended", save.getText().toString());
        assertFalse(save.isEnabled());
    }

    @Test
    public void startVisitNeedsAStartedDay() {
        // Without a started day, Start visit shows only a toast and opens no screen.
        dashboard.findViewById(R.id.cv_start_visit).performClick();
        waitForToast("Please start day first");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void startVisitNeedsAPhoto() {
        startDay(dashboard, "Baner");
        StartVisitSalesActivity visit = openStartVisit(dashboard);
        // The photo upload fails with status 500, so the save finds no uploaded image and the
        // screen stays open.
        ApiServer.failNext("Upload", 500);
        visit.findViewById(R.id.iv_capture_image).performClick();
        answerCamera(visit);
        waitForFailedCall("Upload");
        visit.findViewById(R.id.btn_save).performClick();
        waitForToast("Please upload image");
        assertFalse(visit.isFinishing());
    }

    @Test
    public void endVisitChecksItsFieldsThenEndsTheVisit() {
        startDay(dashboard, "Aundh");
        startVisit(dashboard);
        EndVisitSalesActivity endVisit = openEndVisitList(dashboard);
        // One open visit gives one spinner entry, and a visit just started shows 00:00 spent.
        assertEquals(1, ((Spinner) endVisit.findViewById(R.id.spinner_customer_visit)).getCount());
        assertEquals("00:00", ((EditText) endVisit.findViewById(R.id.edttxt_time_spent)).getText().toString());

        EditText date = endVisit.findViewById(R.id.edttxt_date);
        EditText remark = endVisit.findViewById(R.id.edttxt_remark);
        EditText potential = endVisit.findViewById(R.id.edttxt_product_potential);
        // Each click reports only the first empty field in the order date, remark, product
        // potential; the errors are read right after the click, so the checks run inside it.
        endVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Select Re-Visit Date", date.getError().toString());
        date.setText("2026/12/24");
        endVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Remark", remark.getError().toString());
        remark.setText("Wants the \"new\" range");
        endVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Product Potential", potential.getError().toString());
        potential.setText("40 litres");
        endVisit.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully End Visit.");

        // Once the only visit has ended, End visit finds no open visits.
        openEndVisit(dashboard);
        waitForToast("No data");
    }

    @Test
    public void endVisitShowsTheChosenVisitsTimeSpent() {
        startDay(dashboard, "Aundh");
        startVisit(dashboard);
        // Two visits give the spinner two entries, so that switching between them can be checked.
        startVisit(dashboard);
        // storedRows hands back ApiServer's own list, so the change below is what the next request
        // returns.
        Map<String, Object> first = storedRows("visits").get(0);
        // The start time is parsed, moved two hours back and written in the same form with
        // milliseconds; for example 10:30:00.000 becomes 08:30:00.000, which the app shows as
        // 02:00 spent.
        first.put("startvisitdatetime", LocalDateTime.parse((String) first.get("startvisitdatetime")).minusHours(2)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
        EndVisitSalesActivity endVisit = openEndVisitList(dashboard);
        EditText timeSpent = endVisit.findViewById(R.id.edttxt_time_spent);
        // The first visit is the one selected on load, so its 02:00 shows; selecting the second,
        // just started visit then turns the field to 00:00.
        assertEquals("02:00", timeSpent.getText().toString());
        ((Spinner) endVisit.findViewById(R.id.spinner_customer_visit)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("00:00", timeSpent.getText().toString());

        // A start time the app can't read leaves the time spent empty, and the list still loads.
        first.put("startvisitdatetime", "17/12/2026 10:30");
        EndVisitSalesActivity again = openEndVisitList(dashboard);
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_customer_visit)).getCount());
        assertEquals("", ((EditText) again.findViewById(R.id.edttxt_time_spent)).getText().toString());
    }

    @Test
    public void aSaveThatFailsSaysNotSave() {
        startDay(dashboard, "Aundh");
        startVisit(dashboard);
        EndVisitSalesActivity endVisit = fillEndVisit(dashboard, "Call back");
        // The next Updatevisit call fails, so the filled End visit save gives "Not save".
        ApiServer.failNext("Updatevisit", 0);
        endVisit.findViewById(R.id.btn_save).performClick();
        waitForToast("Not save");

        // Cleared so that the second wait can't pass on the first "Not save" toast, which has the
        // same text.
        ShadowToast.reset();
        dashboard.findViewById(R.id.cv_end_day).performClick();
        Dialog dialog = waitForDialog(R.id.edttxt_shop_visited);
        // The end day save fails the same way, through its own Updatestartdayendday call.
        ApiServer.failNext("Updatestartdayendday", 0);
        dialog.findViewById(R.id.btn_save).performClick();
        waitForToast("Not save");
    }

    @Test
    public void leavingTheReportOrEndVisitWhileItLoadsClosesItsDialog() {
        // Each screen is left while its first load is held; leaveWhileLoading checks that the
        // progress dialog closes with the screen and that the late answer does no harm.
        dashboard.findViewById(R.id.cv_report).performClick();
        leaveWhileLoading(dashboard, SalesReportActivity.class);
        dashboard.findViewById(R.id.cv_end_visit).performClick();
        leaveWhileLoading(dashboard, EndVisitSalesActivity.class);
    }

    @Test
    public void reportListsTheVisitsAndOpensOne() {
        startDay(dashboard, "Wakad");
        startVisit(dashboard);
        dashboard.findViewById(R.id.cv_report).performClick();
        SalesReportActivity report = next(dashboard, SalesReportActivity.class);
        ListView list = report.findViewById(R.id.listview_reports);
        // The wait is for one row, the visit started above.
        waitUntil("report", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        SalesReportDetailsActivity details = next(report, SalesReportDetailsActivity.class);
        assertEquals("Shree Ganesh Hardware", ((EditText) details.findViewById(R.id.edttxt_name)).getText().toString());
        // The details show the coordinates AppTestBase gave the device in setUpDevice, where the
        // visit was started.
        assertEquals("18.5204", ((EditText) details.findViewById(R.id.edttxt_lat)).getText().toString());
        assertEquals("73.8567", ((EditText) details.findViewById(R.id.edttxt_long)).getText().toString());
        ImageView photo = details.findViewById(R.id.iv);
        waitUntil("photo", () -> photo.getDrawable() != null);
        // A drawable made from a resource reports that resource's id; -1 means it came from the
        // loaded photo, not from a resource such as a fallback icon.
        assertEquals("the uploaded photo, not the fallback icon", -1, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
