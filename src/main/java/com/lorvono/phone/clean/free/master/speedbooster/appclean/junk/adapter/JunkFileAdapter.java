/*
 * Lists file path strings in a dialog, one text row per path. Every row uses a single typeface,
 * loaded from the app's assets when the adapter is built.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;

import java.util.ArrayList;

public class JunkFileAdapter extends RecyclerView.Adapter<JunkFileAdapter.JunkPathViewHolder> {
    private Typeface typeface;
    private ArrayList<String> paths;

    public JunkFileAdapter(Context context, ArrayList<String> paths) {
        // Loaded once here and reused by every bind, so rows don't each read the font file;
        // createFromAsset throws if the asset is missing.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Regular.ttf");
        this.paths = paths;
    }

    @Override
    public JunkPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_junk_clean_detail_path, parent, false);
        return new JunkPathViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list is what keeps onBindViewHolder, which has no null check of
        // its own, from running.
        return paths != null ? paths.size() : 0;
    }


    @Override
    public void onBindViewHolder(JunkPathViewHolder holder, int position) {
        holder.pathText.setText(paths.get(position));
        holder.pathText.setTypeface(typeface);
    }


    class JunkPathViewHolder extends RecyclerView.ViewHolder {
        TextView pathText;

        JunkPathViewHolder(View v) {
            super(v);
            pathText = v.findViewById(R.id.tv_path);
        }
    }
}
