/*
 * Binds each row of a sales report list to a ReportDatum, showing the name and the start visit
 * date-time and loading the report image. The middle text view of the shared row_show_visit layout
 * is hidden, and rows are recycled through a ViewHolder kept in the view's tag.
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
import com.belvivex.models.ReportDatum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SalesReportAdapter extends ArrayAdapter<ReportDatum> {
    private ArrayList<ReportDatum> dataSet;
    Context mContext;

    /**
     * ArrayAdapter uses this list as its data, so getItem and the row count come from it.
     */
    public SalesReportAdapter(ArrayList<ReportDatum> data, Context context) {
        super(context, R.layout.row_show_visit, data);
        this.dataSet = data;
        this.mContext = context;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * The holder caches all three text views, including the address view that this adapter
         * hides.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        ReportDatum dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Rows are inflated only when no recycled view is passed in; reused rows get their holder
        // back from the tag.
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

        // The address view is hidden on every bind, so both newly inflated and recycled rows show
        // only the name and the date.
        viewHolder.txt_company_address.setVisibility(View.GONE);
        viewHolder.txt_company_name.setText(dataModel.getName());
        viewHolder.txt_revisit_date.setText(dataModel.getStartvisitdatetime());

        // The image loads asynchronously with the launcher icon as the error fallback; binding a
        // reused ImageView again replaces its earlier request.
        Picasso.get()
                .load(dataModel.getImagePAth())
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.ivImage);

        // Return the completed view to render on screen
        return convertView;
    }
}
