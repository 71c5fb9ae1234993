/*
 * Shows the admin's home screen, which has a logout button and five cards. Every tap goes through
 * a single onClick that switches on the tapped view's id. Each card starts its screen with a plain
 * intent that carries no extras, and logout is handed to Constants.logoutDialog.
 */
package com.belvivex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.belvivex.R;
import com.belvivex.utils.Constants;

/**
 * Admin dashboard: a logout button and one card for each admin screen.
 */
public class DashboardAdminActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the context for every intent this screen starts.
     */
    private Context mContext;

    private ImageView btnLogout;
    private CardView cvAllDrivers,cvAllVisits,cvAllProjects,cvDriverMap,cvProjectMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin);

        mContext = this;

        findViews();

    }

    /**
     * Registers the activity as click listener for all six views, so onClick needs a case for each
     * of their ids.
     */
    private void findViews() {
        btnLogout = findViewById(R.id.logout);
        cvAllDrivers = findViewById(R.id.cv_all_drivers);
        cvAllVisits = findViewById(R.id.cv_all_visits);
        cvAllProjects = findViewById(R.id.cv_all_projects);
        cvDriverMap = findViewById(R.id.cv_driver_map);
        cvProjectMap = findViewById(R.id.cv_project_map);

        btnLogout.setOnClickListener(this);
        cvAllDrivers.setOnClickListener(this);
        cvAllVisits.setOnClickListener(this);
        cvAllProjects.setOnClickListener(this);
        cvDriverMap.setOnClickListener(this);
        cvProjectMap.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // There is no default case, so a click from a view whose id is not listed does nothing.
        switch (view.getId()) {

            case R.id.logout:

                // The logout dialog and what it does are left to Constants; it gets this activity
                // as its context.
                Constants.logoutDialog(DashboardAdminActivity.this);

                break;

            case R.id.cv_all_drivers:

                startActivity(new Intent(mContext,AdminAllDriversActivity.class));

                break;

            case R.id.cv_all_visits:

                startActivity(new Intent(mContext,AdminAllOrdersActivity.class));

                break;

            case R.id.cv_all_projects:

                startActivity(new Intent(mContext,AdminAllVisitsActivity.class));

                break;

            case R.id.cv_driver_map:

                startActivity(new Intent(mContext,DriverMapActivity.class));

                break;

            case R.id.cv_project_map:

                startActivity(new Intent(mContext,ProjectMapActivity.class));

                break;

        }
    }
}
