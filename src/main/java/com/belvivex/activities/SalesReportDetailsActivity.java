/*
 * Shows one ReportDatum passed in the "REPORT_DETAILS" extra. Its name, latitude and longitude go
 * into text fields, and Picasso loads its image path into the image view, with the launcher icon
 * shown if loading fails.
 */
package com.belvivex.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivex.R;
import com.belvivex.models.ReportDatum;
import com.squareup.picasso.Picasso;

public class SalesReportDetailsActivity extends AppCompatActivity {
    private Context mContext;
    private ReportDatum reportDatum;
    private EditText edttxt_name, edttxt_lat, edttxt_long;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Details");
        mContext=this;
        if (getIntent() != null) {
            // The cast needs the extra to be a ReportDatum. Without the extra the value is null
            // and setData fills nothing.
            reportDatum = (ReportDatum) getIntent().getSerializableExtra("REPORT_DETAILS");
        }
        // Views must be found before setData, which writes into them.
        findViews();
        setData();
    }

    private void findViews() {
        edttxt_name = findViewById(R.id.edttxt_name);
        edttxt_lat = findViewById(R.id.edttxt_lat);
        edttxt_long = findViewById(R.id.edttxt_long);
        iv = findViewById(R.id.iv);
    }

    private void setData() {
        // Any exception while filling the views is caught and ignored, so the screen keeps
        // whatever was set before it.
        try {
            if (reportDatum != null) {
                edttxt_name.setText(reportDatum.getName());
                edttxt_lat.setText(reportDatum.getLat());
                edttxt_long.setText(reportDatum.getLang());
                Picasso.get().load(reportDatum.getImagePAth()).error(R.mipmap.ic_launcher).into(iv);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen and returns to the list.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
