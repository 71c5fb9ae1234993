/*
 * Binds each row of an order report list to an AllOrdersReport, showing the employee, the name and
 * the date in the three text views and loading the order image. Rows use the row_show_visit layout
 * and are reused through a ViewHolder stored in the view's tag.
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
import com.belvivex.models.AllOrdersReport;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminAllOrdersAdapter extends ArrayAdapter<AllOrdersReport> {
    private ArrayList<AllOrdersReport> dataSet;
    Context mContext;

    /**
     * ArrayAdapter keeps this list as its backing data, so getItem(position) returns entries from
     * it.
     */
    public AdminAllOrdersAdapter(ArrayList<AllOrdersReport> data, Context context) {
        super(context, R.layout.row_show_visit, data);
        this.dataSet = data;
        this.mContext = context;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * The fields are cached once, when a row is first inflated, and read back from the tag
         * when the row is reused.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        AllOrdersReport dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated only when no recycled one is passed in. Passing parent with
        // attachToRoot false gives correct layout params without adding the row to the parent.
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

        // All three texts are overwritten on each bind, so a reused row never keeps text from an
        // earlier order.
        viewHolder.txt_company_name.setText(dataModel.getEmployee());
        viewHolder.txt_company_address.setText(dataModel.getName());
        viewHolder.txt_revisit_date.setText(dataModel.getDate());

        // The image path is loaded off the main thread, with the launcher icon shown on error; a
        // new into() on a recycled ImageView supersedes its earlier pending load.
        Picasso.get()
                .load(dataModel.getImagePAth())
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.ivImage);

        // Return the completed view to render on screen
        return convertView;
    }
}
