/*
 * Shows the fields of one visit that ShowVisitActivity passes under the "VISIT_DETAILS" extra,
 * each in its own text field. onCreate reads the extra first, then finds the views, then fills
 * them; setData needs the views, so this order is required. The Up arrow finishes the screen.
 */
package com.belvivex.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivex.R;
import com.belvivex.models.Datum;

public class ShowVisitDetailsActivity extends AppCompatActivity {
    private EditText edttxt_visit_type, edttxt_company_name, edttxt_company_address, edttxt_contact_person, edttxt_cp_mob_no, edttxt_decison_maker, edttxt_dm_mob_no,
            edttxt_email_id, edttxt_type, edttxt_remark, edttxt_revisit_date, edttxt_customer_type;
    private Datum visitDetails;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_visit_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        //Toolbar Title
        getSupportActionBar().setTitle("Visit Details");
        mContext=this;
        if (getIntent() != null) {
            // If the extra is absent this yields null, and setData then leaves every field empty.
            visitDetails = (Datum) getIntent().getSerializableExtra("VISIT_DETAILS");
        }
        findViews();
        setData();
    }

    private void findViews() {
        edttxt_visit_type = findViewById(R.id.edttxt_visit_type);
        edttxt_company_name = findViewById(R.id.edttxt_company_name);
        edttxt_company_address = findViewById(R.id.edttxt_company_address);
        edttxt_contact_person = findViewById(R.id.edttxt_contact_person);
        edttxt_cp_mob_no = findViewById(R.id.edttxt_cp_mob_no);
        edttxt_decison_maker = findViewById(R.id.edttxt_decison_maker);
        edttxt_dm_mob_no = findViewById(R.id.edttxt_dm_mob_no);
        edttxt_email_id = findViewById(R.id.edttxt_email_id);
        edttxt_type = findViewById(R.id.edttxt_type);
        edttxt_remark = findViewById(R.id.edttxt_remark);
        edttxt_revisit_date = findViewById(R.id.edttxt_revisit_date);
        edttxt_customer_type = findViewById(R.id.edttxt_customer_type);
    }

    /**
     * Copies twelve of the visit's values into the views; date, location, image and employee id
     * are not shown. An exception stops filling at the field that threw, and the remaining fields
     * stay empty.
     */
    private void setData() {
        try {
            if (visitDetails != null) {
                edttxt_visit_type.setText(visitDetails.getVisitType());
                edttxt_company_name.setText(visitDetails.getCompanyName());
                edttxt_company_address.setText(visitDetails.getAddress());
                edttxt_contact_person.setText(visitDetails.getContactPerson());
                edttxt_cp_mob_no.setText(visitDetails.getMobileNo());

                edttxt_decison_maker.setText(visitDetails.getDecisionMaker());
                edttxt_dm_mob_no.setText(visitDetails.getDecMobileNo());

                edttxt_email_id.setText(visitDetails.getEmailid());
                edttxt_type.setText(visitDetails.getType());
                edttxt_remark.setText(visitDetails.getRemark());
                edttxt_revisit_date.setText(visitDetails.getRevisitDate());
                edttxt_customer_type.setText(visitDetails.getTypeofcustomer());

            }
        }
        catch (Exception ex) {
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
