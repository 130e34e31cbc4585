/*
 * Shows a list of apps, one row each, with icon, name and summary text, plus an edit icon that is
 * a remove sign when the adapter is built with removeMode set and an add sign otherwise. Tapping a
 * row reads the bound position back from the row's tag and calls removeFromIgnored or addToIgnored
 * on the host activity, so the activity passed in must be an ActivityIgnoreApp or the cast fails
 * at tap time. The adapter keeps the caller's list reference itself, so changes the activity makes
 * to that list show up once the adapter is notified.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityIgnoreApp;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.IgnoreAppViewHolder> {
    private Activity activity;
    private ArrayList<AppInfo> apps;
    private TextStyler helper;
    /**
     * Fixed at construction; it picks both the edit icon drawn in every row and which activity
     * method a tap calls.
     */
    private boolean removeMode;

    public AppListAdapter(Activity activity, ArrayList<AppInfo> apps, boolean removeMode) {
        this.activity = activity;
        this.apps = apps;
        this.helper = new TextStyler(activity);
        this.removeMode = removeMode;
    }

    @Override
    public IgnoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ignore_app, parent, false);
        return new IgnoreAppViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind a row for it.
        return apps != null ? apps.size() : 0;
    }

    class IgnoreAppViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView appIcon, editIcon;
        private TextView nameText, typeText;

        IgnoreAppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.btn_item_info_app);
            appIcon = itemView.findViewById(R.id.img_icon_app);
            nameText = itemView.findViewById(R.id.tv_app_name);
            typeText = itemView.findViewById(R.id.tv_app_type);
            editIcon = itemView.findViewById(R.id.img_edit);
        }
    }

    @Override
    public void onBindViewHolder(IgnoreAppViewHolder holder, int position) {
        // Guards against a null or empty list, where get(position) would throw.
        if (apps == null || apps.size() == 0) {
            return;
        }

        AppInfo appInfo = apps.get(position);
        helper.setRegular(holder.nameText);
        helper.setRegular(holder.typeText);
        // Stores the position on the clickable row so the listener can read it at tap time; the
        // tag is a boxed Integer, read back through toString and parseInt.
        holder.container.setTag(position);
        holder.appIcon.setImageDrawable(appInfo.icon);
        holder.nameText.setText(appInfo.appName);
        holder.typeText.setText(appInfo.summary);

        if (removeMode) {
            holder.editIcon.setImageResource(R.drawable.ic_remove);
        } else {
            holder.editIcon.setImageResource(R.drawable.ic_add);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag rather than the bind parameter, so it gets the value set by the
                // latest bind of this recycled row.
                int position = Integer.parseInt(v.getTag().toString());
                if (removeMode) {
                    ((ActivityIgnoreApp) activity).removeFromIgnored(position);
                } else {
                    ((ActivityIgnoreApp) activity).addToIgnored(position);
                }
            }
        });
    }
}
