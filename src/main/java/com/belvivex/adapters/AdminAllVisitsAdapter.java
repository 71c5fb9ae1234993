/*
 * Binds each row of a visit report list to an AllVisitsReport, putting the employee, company name
 * and email id into the three text views and loading the visit image. Rows share the
 * row_show_visit layout and are recycled through a ViewHolder saved as the view's tag.
 */
package com.belvivex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivex.R;
import com.belvivex.models.AllVisitsReport;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminAllVisitsAdapter extends ArrayAdapter<AllVisitsReport> {
    private ArrayList<AllVisitsReport> dataSet;
    Context mContext;

    /**
     * The same list object backs ArrayAdapter, which serves getItem and the row count from it.
     */
    public AdminAllVisitsAdapter(ArrayList<AllVisitsReport> data, Context context) {
        super(context, R.layout.row_show_visit, data);
        this.dataSet = data;
        this.mContext = context;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * Caches the row's child views so the lookups run only when a row is inflated, not on
         * every scroll.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        AllVisitsReport dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // With no recycled row, one is inflated and its views are looked up; otherwise the cached
        // holder is read back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_show_visit, parent, false);
            viewHolder.txt_company_name = convertView.findViewById(R.id.txt_company_name);
            viewHolder.txt_company_address = convertView.findViewById(R.id.txt_company_address);
            viewHolder.txt_revisit_date = convertView.findViewById(R.id.txt_revisit_date);
            viewHolder.ivImage = convertView.findViewById(R.id.iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The third text view, which shows a date in other adapters using this layout, shows the
        // email id here. Each text is set on every bind so recycled rows hold no stale values.
        viewHolder.txt_company_name.setText(dataModel.getEmployee());
        viewHolder.txt_company_address.setText(dataModel.getCompanyname());
        viewHolder.txt_revisit_date.setText(dataModel.getEmailid());

        // Picasso loads the image asynchronously and falls back to the launcher icon on error;
        // rebinding the same ImageView replaces any earlier request.
        Picasso.get()
                .load(dataModel.getImage())
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.ivImage);

        // Return the completed view to render on screen
        return convertView;
    }
}
