/*
 * Checks the login screen against ApiServer, from the form and the role dashboards to the refusals
 * that come before or after a request. Most tests build a fresh LoginActivity, type into its
 * fields, click the button and then inspect what the screen started through Robolectric's shadow,
 * or the toast, field errors or dialog it showed. AppTestBase enables every location provider with
 * a fix and a working network, so the location and network tests take these away themselves, one
 * before the screen opens and one after.
 */
package com.belvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvivex.activities.DashboardAdminActivity;
import com.belvivex.activities.DashboardDriverActivity;
import com.belvivex.activities.DashboardSalesActivity;
import com.belvivex.activities.DashboardVisitActivity;
import com.belvivex.activities.LoginActivity;
import com.belvivex.activities.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void loginScreenShowsItsForm() {
        LoginActivity login = openLogin();
        assertTrue(login.findViewById(R.id.loginEmail).isShown());
        assertTrue(login.findViewById(R.id.loginPassword).isShown());
        assertTrue(login.findViewById(R.id.loginButton).isShown());
        // The login type switch has two children; webModeOpensThePortal clicks the second to
        // choose the web portal.
        assertEquals(2, ((ViewGroup) login.findViewById(R.id.switch_login_type)).getChildCount());
        // The update check finds no newer version, so nothing covers the form.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachRoleOpensItsDashboard() {
        // Each call builds its own LoginActivity, and login asserts that the started screen is the
        // given dashboard class, so one role's result can't satisfy another.
        login("sales", "sales@123", DashboardSalesActivity.class);
        login("admin", "admin@123", DashboardAdminActivity.class);
        login("driver", "driver@123", DashboardDriverActivity.class);
        login("visit", "visit@123", DashboardVisitActivity.class);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        type(login, R.id.loginEmail, "sales");
        type(login, R.id.loginPassword, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // The refusal comes back after the request, so the toast is waited for; no screen may have
        // been started by then.
        waitForToast("Please enter correct username or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsGetErrorsAndNoRequest() {
        LoginActivity login = openLogin();
        // With both fields empty the click only sets field errors.
        login.findViewById(R.id.loginButton).performClick();
        // The looper runs so that anything the click posted would have shown before the checks; no
        // toast and no alert dialog means the click stopped at validation.
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter Username", ((EditText) login.findViewById(R.id.loginEmail)).getError().toString());
        assertEquals("Please enter Password", ((EditText) login.findViewById(R.id.loginPassword)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void credentialsArePrefilledNextTime() {
        // After a successful login, a new LoginActivity comes up with both fields already filled
        // with the same user and password.
        login("driver", "driver@123", DashboardDriverActivity.class);
        LoginActivity again = openLogin();
        assertEquals("driver", ((EditText) again.findViewById(R.id.loginEmail)).getText().toString());
        assertEquals("driver@123", ((EditText) again.findViewById(R.id.loginPassword)).getText().toString());
    }

    @Test
    public void webModeOpensThePortal() {
        LoginActivity login = openLogin();
        type(login, R.id.loginEmail, "visit");
        type(login, R.id.loginPassword, "visit@123");
        ((ViewGroup) login.findViewById(R.id.switch_login_type)).getChildAt(1).performClick();
        // With the second login type chosen, the button starts WebAppActivity instead of logging
        // in through the API; the loaded URL carries the username and password as query
        // parameters, with the "@" of "visit@123" percent-encoded as %40.
        login.findViewById(R.id.loginButton).performClick();
        WebAppActivity web = next(login, WebAppActivity.class);
        assertEquals("https://portal.example/index.aspx?username=visit&password=visit%40123",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutReturnsToLogin() {
        DashboardVisitActivity dashboard = login("visit", "visit@123", DashboardVisitActivity.class);
        dashboard.findViewById(R.id.logout).performClick();
        // The positive button of the logout confirmation does the logout; the dashboard then
        // starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set and finishes itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void locationOffAsksToTurnItOnInsteadOfLoggingIn() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS and network providers are turned off; the passive provider stays enabled,
        // and the screen still treats location as off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoginActivity login = openLogin();
        // The location dialog shows as soon as the screen opens, and the later login click starts
        // nothing.
        assertEquals("Location is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        type(login, R.id.loginEmail, "sales");
        type(login, R.id.loginPassword, "sales@123");
        login.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheConnectionDialog() {
        LoginActivity login = openLogin();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the screen has opened, so only the click meets it; the
        // title is read right after the click, without running the looper.
        shadowOf(manager).setActiveNetworkInfo(null);
        type(login, R.id.loginEmail, "sales");
        type(login, R.id.loginPassword, "sales@123");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
