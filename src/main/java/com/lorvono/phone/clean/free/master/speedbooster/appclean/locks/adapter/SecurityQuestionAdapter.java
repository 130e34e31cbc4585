/*
 * Supplies spinner rows for an array of security question strings. getView and getDropDownView
 * each inflate their own row layout, find its TextView, apply the regular typeface and show
 * items[position].
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

public class SecurityQuestionAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * Same array given to the superclass; getItem and both view methods read from it directly.
     */
    private String[] items;

    public SecurityQuestionAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, otherwise inflates the row layout; returns null if the
        // inflater service is unavailable.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null)
                return null;
            convertView = inflater.inflate(R.layout.item_security_question_row_spn, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.row_spn_tv);
        TextStyler.applyRegular(context, textView);
        textView.setText(this.items[position]);
        return convertView;
    }

    @Override
    public String getItem(int position) {
        // An out-of-range position throws ArrayIndexOutOfBoundsException.
        return this.items[position];
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Inflates a new row only when no recycled view is passed in.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_security_question_row_spn_dropdown, parent, false);
        }
        TextView textView = view.findViewById(R.id.row_spn_tv_dropdown);
        // The typeface and text are set on every call, so a recycled view shows the current
        // position's question.
        TextStyler.applyRegular(context, textView);
        textView.setText(this.items[pos]);
        return view;
    }
}
