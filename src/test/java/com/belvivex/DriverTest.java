/*
 * Runs the driver's screens end to end against ApiServer, using the flow helpers of AppTestBase:
 * log in as the driver, open the start day or end day dialog or the delivery list, act, then wait
 * for the toast or SweetAlert that the app shows. Each test starts from a freshly reset seed, so
 * the delivery test first runs a sales visit that ends with an order. Failures are armed with
 * ApiServer.failNext before the click that makes the call.
 */
package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvivex.activities.DashboardDriverActivity;
import com.belvivex.activities.DriverDeliveryActivity;

import host.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverTest extends AppTestBase {

    @Test
    public void startDayNeedsAPhotoAndHappensOnce() {
        DashboardDriverActivity dashboard = openDriverDashboard();
        Dialog dialog = openStartDay(dashboard);
        // The seeded vehicle list fills the spinner with two entries; openStartDay has already
        // waited for its adapter.
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.spinner_vehicle_no)).getCount());
        // Saving with no photo is refused by toast, and the dialog stays open.
        dialog.findViewById(R.id.btn_save).performClick();
        waitForToast("Please upload image");
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_capture_image).performClick();
        takePhoto(dashboard);
        dialog.findViewById(R.id.btn_save).performClick();
        waitForAlert("Successfully Start Day.");

        dashboard.findViewById(R.id.cv_start_day).performClick();
        waitForToast("Day aleady started");
    }

    @Test
    public void startDayNeedsTheVehiclesAndAnUploadedPhoto() {
        DashboardDriverActivity dashboard = openDriverDashboard();
        dashboard.findViewById(R.id.cv_start_day).performClick();
        // Saved at once, before the vehicle list has come.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save).performClick();
        // Read at once, not waited for: the check runs inside the click, before any request.
        assertEquals("Please select vehicle no", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        Spinner vehicles = dialog.findViewById(R.id.spinner_vehicle_no);
        waitUntil("vehicles", () -> vehicles.getAdapter() != null);
        // The upload fails, so no image name is ever stored; answerCamera plus waitForFailedCall
        // is used because takePhoto waits for that stored name and would time out.
        ApiServer.failNext("Upload", 500);
        dialog.findViewById(R.id.iv_capture_image).performClick();
        answerCamera(dashboard);
        waitForFailedCall("Upload");
        // With no uploaded image the save is refused just as with no photo.
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("Please upload image", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void endDayClosesTheOpenDay() {
        DashboardDriverActivity dashboard = openDriverDashboard();
        // End day with no day started is refused; after a full start and end the same toast comes
        // again.
        dashboard.findViewById(R.id.cv_end_day).performClick();
        waitForToast("Day already ended.");

        startDriverDay(dashboard);
        assertEquals("MH12AB1234", endDriverDay(dashboard));

        dashboard.findViewById(R.id.cv_end_day).performClick();
        waitForToast("Day already ended.");
    }

    @Test
    public void deliveryListsTheOrdersAndDeliversOne() {
        // A sales visit with an order comes first, so the delivery list has exactly that one row.
        visitWithOrder();
        DashboardDriverActivity dashboard = openDriverDashboard();
        dashboard.findViewById(R.id.cv_delivery).performClick();
        DriverDeliveryActivity delivery = next(dashboard, DriverDeliveryActivity.class);
        ListView list = delivery.findViewById(R.id.listview_delivery);
        waitUntil("orders", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // The row view is built straight from the adapter, so its button can be clicked without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        // The next UpdateDelivery call fails, giving the "Not save" toast; the same button then
        // succeeds on the second click.
        ApiServer.failNext("UpdateDelivery", 0);
        row.findViewById(R.id.btn_update_delivery).performClick();
        waitForToast("Not save");
        row.findViewById(R.id.btn_update_delivery).performClick();
        waitForAlert("Successfully Update Delivery.").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(delivery.isFinishing());

        // Opened again, the list finds no orders: the toast shows and the adapter is set with zero
        // rows rather than left null.
        dashboard.findViewById(R.id.cv_delivery).performClick();
        DriverDeliveryActivity again = next(dashboard, DriverDeliveryActivity.class);
        waitForToast("No data");
        ListView empty = again.findViewById(R.id.listview_delivery);
        assertEquals(0, empty.getAdapter().getCount());
    }
}
