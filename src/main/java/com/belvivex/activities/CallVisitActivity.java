/*
 * Collects a call visit from a form and posts it as JSON, along with the position that
 * LocationAwareActivity tracks. Tapping the image starts the camera app, and onActivityResult
 * shows the returned thumbnail and hands it to ImageUpload. saveVisit first checks three required
 * fields, then the "uploaded_image_name" preference (which onCreate clears), then the network, and
 * only then builds a Datum and gives it to PostRecordAsyncTask. The revisit date comes from a date
 * picker whose choice is kept in myCalendar, so reopening the picker starts at the last chosen
 * date.
 */
package com.belvivex.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvivex.R;
import com.belvivex.models.Datum;
import com.belvivex.utils.Connectivity;
import com.belvivex.utils.Constants;
import com.belvivex.utils.ImageUpload;
import com.belvivex.utils.PostRecordAsyncTask;
import com.belvivex.utils.Prefs;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Records a call visit: the form's fields, a photo and the device's position make the record that
 * ShowVisitActivity lists.
 */
public class CallVisitActivity extends LocationAwareActivity {

    /**
     * Request code for the camera intent; onActivityResult handles a result only when its request
     * code equals this value.
     */
    public static final int CAPTURE_IMAGE = 100;

    private Context mContext;
    private EditText edttxt_visit_type, edttxt_company_name, edttxt_company_address, edttxt_contact_person, edttxt_cp_mob_no, edttxt_decison_maker, edttxt_dm_mob_no,
            edttxt_email_id, edttxt_type, edttxt_remark, edttxt_revisit_date, edttxt_customer_type;
    private ImageView ivCaptureImage;
    /**
     * Starts at the current date and time when the activity is created, then holds whatever date
     * the picker last set.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_visit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Call Visit");
        mContext = this;

        // Only a photo uploaded from this screen may pass the photo check.
        Prefs.setSharedPreferenceString(mContext, "uploaded_image_name", "");

        findViews();
    }

    /**
     * Binds every view and wires all listeners; it must run after setContentView because
     * findViewById searches the inflated layout.
     */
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
        ivCaptureImage = findViewById(R.id.iv_capture_image);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar's own month field, so it passes straight
                // through; the formatter prints it one-based, e.g. index 2 becomes "03".
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // Locale.US keeps the digits and separators in the "yyyy/MM/dd" shape whatever the
                // device language is.
                edttxt_revisit_date.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(myCalendar.getTime()));
            }
        };
        edttxt_revisit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on myCalendar's current date, which is today at first and the
                // previous choice afterwards.
                new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ivCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_IMAGE_CAPTURE with no output URI makes the camera return only a small
                // thumbnail bitmap in the result's "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_IMAGE);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVisit();
            }
        });
    }

    /**
     * Each check ends the save on failure, in this order: required fields, uploaded photo,
     * network; only when all pass is a record built and posted.
     */
    private void saveVisit() {
        // Only the first empty required field gets an error.
        if (isEmpty(edttxt_company_name, "Please Enter Company Name")
                || isEmpty(edttxt_contact_person, "Please Enter Contact Person")
                || isEmpty(edttxt_cp_mob_no, "Please Enter Mobile No")) {
            return;
        }
        // Reads an empty string unless an upload name has been stored since onCreate cleared the
        // key.
        String imageName = Prefs.getSharedPreferenceString(mContext, "uploaded_image_name", "");
        if (imageName.equals("")) {
            Toast.makeText(mContext, "Please upload image", Toast.LENGTH_SHORT).show();
        } else if (Connectivity.isNetworkConnected(mContext)) {
            // Optional fields are copied as raw text, so an untouched field is sent as an empty
            // string, and the revisit date is either empty or the picker's "yyyy/MM/dd" text.
            Datum visit = new Datum();
            visit.setEmpid(Prefs.getSharedPreferenceString(mContext, "emp_id", ""));
            visit.setVisitType(edttxt_visit_type.getText().toString());
            visit.setCompanyName(edttxt_company_name.getText().toString());
            visit.setAddress(edttxt_company_address.getText().toString());
            visit.setContactPerson(edttxt_contact_person.getText().toString());
            visit.setMobileNo(edttxt_cp_mob_no.getText().toString());
            visit.setDecisionMaker(edttxt_decison_maker.getText().toString());
            visit.setDecMobileNo(edttxt_dm_mob_no.getText().toString());
            visit.setEmailid(edttxt_email_id.getText().toString());
            visit.setType(edttxt_type.getText().toString());
            visit.setRemark(edttxt_remark.getText().toString());
            visit.setRevisitDate(edttxt_revisit_date.getText().toString());
            visit.setTypeofcustomer(edttxt_customer_type.getText().toString());
            // latitude and longitude stay null until the first location update, and Gson's default
            // serialization then leaves lat and lang out of the JSON.
            visit.setLat(latitude);
            visit.setLang(longitude);
            // The stored upload name is appended to the server's image folder, giving the full
            // image address the record carries.
            visit.setImage("https://api.example/Apiimages/" + imageName);

            // PostRecordAsyncTask receives this activity, the save endpoint and the success
            // message; the visit travels as one JSON string argument.
            new PostRecordAsyncTask(this, "https://api.example/api/Saveshopvisit", "Successfully Save Visit.")
                    .execute(new Gson().toJson(visit));
        } else {
            Constants.dialogInternetConnection(mContext);
        }
    }

    /**
     * Trims before testing, so a field holding only spaces counts as empty; on true it marks the
     * field with the given error message.
     */
    private boolean isEmpty(EditText field, String error) {
        if (field.getText().toString().trim().equals("")) {
            field.setError(error);
            return true;
        }
        // Clears an error left by an earlier save attempt once the field has text.
        field.setError(null);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
            // The camera places the thumbnail under the "data" key of the result extras.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ivCaptureImage.setImageBitmap(bitmap);
            // The upload itself is left to ImageUpload; saveVisit goes on past its photo check
            // only once "uploaded_image_name" holds a non-empty name.
            ImageUpload.upload(mContext, bitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen, just as the cancel button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
