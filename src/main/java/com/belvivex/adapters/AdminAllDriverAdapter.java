/*
 * Binds each row of a driver report list to an AllDriverReport, putting the employee, vehicle
 * number and start date-time into the three text views and loading the start photo into the image.
 * Rows use the row_show_visit layout and are recycled through a ViewHolder kept in the view's tag.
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
import com.belvivex.models.AllDriverReport;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminAllDriverAdapter extends ArrayAdapter<AllDriverReport> {
    private ArrayList<AllDriverReport> dataSet;
    Context mContext;

    /**
     * The list goes to ArrayAdapter, so getItem and the row count read this same list object.
     */
    public AdminAllDriverAdapter(ArrayList<AllDriverReport> data, Context context) {
        super(context, R.layout.row_show_visit, data);
        this.dataSet = data;
        this.mContext = context;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * Holds the row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        AllDriverReport dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means the ListView has no recycled row to offer, so one is inflated
        // with attachToRoot false and the ListView adds it itself.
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

        // Every text is set on each call, because a recycled row still shows the values of the
        // item it held before.
        viewHolder.txt_company_name.setText(dataModel.getEmployee());
        viewHolder.txt_company_address.setText(dataModel.getVehicleNo());
        viewHolder.txt_revisit_date.setText(dataModel.getStartdatetime());

        // Picasso loads the start photo asynchronously and shows the launcher icon if the load
        // fails; binding a recycled ImageView again replaces the request made for its old item.
        Picasso.get()
                .load(dataModel.getSatrtphoto())
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.ivImage);

        // Return the completed view to render on screen
        return convertView;
    }
}
