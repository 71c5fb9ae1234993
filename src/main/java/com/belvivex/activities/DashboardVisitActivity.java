/*
 * Shows the visit dashboard, where the logout icon and two cards share one click handler that
 * opens either a logout dialog or the call-visit or show-visit screen.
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

public class DashboardVisitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used as the context for the card intents.
     */
    private Context mContext;

    private ImageView btnLogout;
    private CardView cvCallVisit,cvShowVisit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_visit);

        mContext = this;

        findViews();

    }

    private void findViews() {
        btnLogout = findViewById(R.id.logout);
        cvCallVisit = findViewById(R.id.cv_call_visit);
        cvShowVisit = findViewById(R.id.cv_show_visit);

        btnLogout.setOnClickListener(this);
        cvCallVisit.setOnClickListener(this);
        cvShowVisit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each card starts its screen directly, with no connectivity check or server query, and
        // this dashboard stays on the back stack beneath it.
        switch (view.getId()) {

            case R.id.logout:

                Constants.logoutDialog(DashboardVisitActivity.this);

                break;

            case R.id.cv_show_visit:

                startActivity(new Intent(mContext,ShowVisitActivity.class));

                break;

            case R.id.cv_call_visit:

                startActivity(new Intent(mContext,CallVisitActivity.class));

                break;

        }
    }
}
