/*
 * Shows a checkable list of apps, where each row has a name, an icon and a checked or unchecked
 * image taken from the app's checked flag. Tapping either the check box area or the info area
 * flips that flag directly in the shared list and redraws every row. It then tells the host
 * screen: ActivityMemoryBoost gets updateCheckAllState, ActivityPhoneCooler gets updateCheckBox,
 * and any other activity gets no callback. The selection lives in the AppInfo objects, so the host
 * reads it from the same list it passed in.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityMemoryBoost;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPhoneCooler;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;

public class HeatingAppAdapter extends RecyclerView.Adapter<HeatingAppAdapter.HeatingViewHolder> {
    private AppCompatActivity activity;
    private ArrayList<AppInfo> apps;
    private TextStyler helper;

    public HeatingAppAdapter(AppCompatActivity activity, ArrayList<AppInfo> apps) {
        this.apps = apps;
        this.activity = activity;
        helper = new TextStyler(activity);
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public void onBindViewHolder(HeatingViewHolder holder, int position) {
        // Guards against a null or empty list before indexing it.
        if (apps == null || apps.size() == 0) {
            return;
        }
        holder.nameText.setText(apps.get(position).appName);
        holder.appIcon.setImageDrawable(apps.get(position).icon);
        // The image is chosen again on every bind because holders are recycled; without the else
        // branch, a reused row would keep the previous app's checked image.
        if (apps.get(position).checked) {
            holder.checkIcon.setImageResource(R.drawable.ic_checked);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_uncheck);
        }

        helper.setRegular(holder.nameText);

        // The position is kept as a tag so the listener can read it when tapped; the info
        // container below gets the same tag.
        holder.checkContainer.setTag(position);
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Flips the model flag, so false becomes true and true becomes false;
                // notifyDataSetChanged then rebinds the rows, and the check image is picked again
                // from the new value.
                apps.get(position).checked = !apps.get(position).checked;
                notifyDataSetChanged();
                // An instanceof test instead of a plain cast lets the adapter serve both screens;
                // the callback runs after the flip, so the host sees the new state.
                if (activity instanceof ActivityMemoryBoost) {
                    ((ActivityMemoryBoost) activity).updateCheckAllState();
                } else if (activity instanceof ActivityPhoneCooler) {
                    ((ActivityPhoneCooler) activity).updateCheckBox();
                }
            }
        });

        holder.infoContainer.setTag(position);
        holder.infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                // Same toggle as the check box, so a tap anywhere on the row changes the
                // selection.
                apps.get(position).checked = !apps.get(position).checked;
                notifyDataSetChanged();
                if (activity instanceof ActivityMemoryBoost) {
                    ((ActivityMemoryBoost) activity).updateCheckAllState();
                } else if (activity instanceof ActivityPhoneCooler) {
                    ((ActivityPhoneCooler) activity).updateCheckBox();
                }
            }
        });

    }


    @Override
    public HeatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_heating_app, parent, false);
        return new HeatingViewHolder(v);
    }

    class HeatingViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon, checkIcon;
        private TextView nameText;
        private RelativeLayout infoContainer;
        /**
         * The ids in item_heating_app must be these com.rey.material widget types; otherwise the
         * assignments in the constructor throw a ClassCastException.
         */
        private FrameLayout checkContainer;

        private HeatingViewHolder(View v) {
            super(v);
            infoContainer = v.findViewById(R.id.btn_item_info_app);
            checkContainer = v.findViewById(R.id.btn_check_box);
            nameText = v.findViewById(R.id.tv_name_name);
            checkIcon = v.findViewById(R.id.img_check_box);
            appIcon = v.findViewById(R.id.img_icon_app);

        }
    }
}
