/*
 * Drives the visit user's screens from the dashboard: the call visit form's checks, a saved call
 * visit shown in the list and in its details, the empty list, and leaving the list before it
 * loads. Each test begins on the DashboardVisitActivity that logIn stores, and reads asynchronous
 * results only after waiting for them.
 */
package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.belvivex.activities.CallVisitActivity;
import com.belvivex.activities.DashboardVisitActivity;
import com.belvivex.activities.ShowVisitActivity;
import com.belvivex.activities.ShowVisitDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VisitTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so logIn sets this afresh before each one.
     */
    private DashboardVisitActivity dashboard;

    @Before
    public void logIn() {
        dashboard = login("visit", "visit@123", DashboardVisitActivity.class);
    }

    /**
     * The cast means the id must belong to an EditText; any other view throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callVisitNeedsItsRequiredFields() {
        // Save is pressed after each field is filled, so the test fixes the order of the checks:
        // company name, then contact person, then mobile number.
        dashboard.findViewById(R.id.cv_call_visit).performClick();
        CallVisitActivity callVisit = next(dashboard, CallVisitActivity.class);
        callVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Company Name", ((EditText) callVisit.findViewById(R.id.edttxt_company_name)).getError().toString());
        type(callVisit, R.id.edttxt_company_name, "Sai Constructions");
        callVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Contact Person", ((EditText) callVisit.findViewById(R.id.edttxt_contact_person)).getError().toString());
        type(callVisit, R.id.edttxt_contact_person, "Ravi Jadhav");
        callVisit.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Mobile No", ((EditText) callVisit.findViewById(R.id.edttxt_cp_mob_no)).getError().toString());
        type(callVisit, R.id.edttxt_cp_mob_no, "9890011223");
        // The latest dialog is noted before the last save, so a dialog opened by that save would
        // show up as a different one at the assertion below.
        Dialog before = ShadowDialog.getLatestDialog();
        callVisit.findViewById(R.id.btn_save).performClick();
        // With the three text fields filled, the missing image is what blocks saving.
        waitForToast("Please upload image");
        // Runs the tasks queued on the main thread, so a dialog or finish posted by the click
        // would have happened before the checks.
        ShadowLooper.idleMainLooper();
        assertSame("nothing is posted", before, ShadowDialog.getLatestDialog());
        assertFalse(callVisit.isFinishing());
    }

    @Test
    public void callVisitIsSavedAndShownWithAllItsFields() {
        callVisit(dashboard, "Sai Constructions");

        dashboard.findViewById(R.id.cv_show_visit).performClick();
        ShowVisitActivity showVisit = next(dashboard, ShowVisitActivity.class);
        ListView list = showVisit.findViewById(R.id.listview_visits);
        // The adapter stays null until the visits arrive, so waiting on it avoids reading the list
        // too early.
        waitUntil("visits", () -> list.getAdapter() != null);
        // One row: the visit saved above.
        assertEquals(1, list.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        ShowVisitDetailsActivity details = next(showVisit, ShowVisitDetailsActivity.class);
        assertEquals("New project", text(details, R.id.edttxt_visit_type));
        assertEquals("Sai Constructions", text(details, R.id.edttxt_company_name));
        assertEquals("Baner Road, Pune", text(details, R.id.edttxt_company_address));
        assertEquals("Ravi Jadhav", text(details, R.id.edttxt_contact_person));
        assertEquals("9890011223", text(details, R.id.edttxt_cp_mob_no));
        assertEquals("Meera Jadhav", text(details, R.id.edttxt_decison_maker));
        assertEquals("9890011224", text(details, R.id.edttxt_dm_mob_no));
        assertEquals("ravi@sai.example", text(details, R.id.edttxt_email_id));
        assertEquals("Residential", text(details, R.id.edttxt_type));
        assertEquals("Needs a quote", text(details, R.id.edttxt_remark));
        assertEquals("2026/12/30", text(details, R.id.edttxt_revisit_date));
        assertEquals("Builder", text(details, R.id.edttxt_customer_type));
    }

    @Test
    public void leavingShowVisitWhileItLoadsClosesItsDialog() {
        dashboard.findViewById(R.id.cv_show_visit).performClick();
        // The returned activity is the one left while its data was still loading.
        ShowVisitActivity left = leaveWhileLoading(dashboard, ShowVisitActivity.class);
        assertNull("the answer is not bound to the left screen",
                ((ListView) left.findViewById(R.id.listview_visits)).getAdapter());
    }

    @Test
    public void showVisitWithNoVisitsSaysSo() {
        dashboard.findViewById(R.id.cv_show_visit).performClick();
        ShowVisitActivity showVisit = next(dashboard, ShowVisitActivity.class);
        waitForToast("No data");
        // An empty result still binds an adapter; a null one would make isEmpty throw
        // NullPointerException.
        assertTrue(((ListView) showVisit.findViewById(R.id.listview_visits)).getAdapter().isEmpty());
    }
}
