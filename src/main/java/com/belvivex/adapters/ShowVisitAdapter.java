/*
 * Binds each row of a visit list to a Datum, putting the company name, address and date into the
 * three text views and loading the visit image. Rows use the row_show_visit layout and are
 * recycled through a ViewHolder held in the view's tag.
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
import com.belvivex.models.Datum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShowVisitAdapter extends ArrayAdapter<Datum> {
    private ArrayList<Datum> dataSet;
    Context mContext;

    /**
     * The list is handed to ArrayAdapter, which serves getItem and the row count from this same
     * object.
     */
    public ShowVisitAdapter(ArrayList<Datum> data, Context context) {
        super(context, R.layout.row_show_visit, data);
        this.dataSet = data;
        this.mContext = context;
    }

    // View lookup cache
    private static class ViewHolder {
        /**
         * The cached child views let a recycled row be rebound without calling findViewById again.
         */
        TextView txt_company_name, txt_company_address, txt_revisit_date;
        ImageView ivImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        Datum dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Inflating with attachToRoot false gives the row its parent's layout params while leaving
        // it to the ListView to attach the row.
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

        // The texts are set on every call, so a recycled row never shows an earlier company's
        // details.
        viewHolder.txt_company_name.setText(dataModel.getCompanyName());
        viewHolder.txt_company_address.setText(dataModel.getAddress());
        viewHolder.txt_revisit_date.setText(dataModel.getDate());

        // Picasso fetches the image asynchronously and shows the launcher icon if the load fails;
        // a fresh into() on a reused ImageView replaces the earlier request.
        Picasso.get()
                .load(dataModel.getImage())
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.ivImage);

        // Return the completed view to render on screen
        return convertView;
    }
}
