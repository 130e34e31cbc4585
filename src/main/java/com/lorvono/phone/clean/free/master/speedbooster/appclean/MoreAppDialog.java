/*
 * Builds a full-width, centered dialog with a transparent background. It fills its views from one
 * static more-apps entry and sends the user to that app's store page when Install is tapped.
 * onCreate sets up the window, finds the views, sets the close handler and then binds the data, in
 * that order, because binding needs the views found first.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows the more-apps entry at index (set by RemotesMoreApp) of ConfigFlurry.listMoreAppObject.
 * Layout and view ids are resolved by name through AllTools.
 */
public class MoreAppDialog extends Dialog {

    /**
     * Read during onCreate and again when Install is clicked, so it must be set before show().
     */
    int index = 0;
    private TextView tvTitleApp, tvShortDesApp, tvNumberRating, tvTotalDownload;
    private ImageView imvCover, iconAds, btnCloseAds;
    private Activity mContext;
    private Button btnInstall;

    public MoreAppDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AllTools.getIdLayout(mContext, "dialog_more_apps"));
        initWindow();
        initViews();
        initEvents();
        initMoreApp();
    }

    public void initWindow() {
        // Width fills the screen and height wraps the content; the transparent background lets the
        // layout's own shape show.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void initEvents() {
        btnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViews() {
        tvTitleApp = findViewById(AllTools.findViewId(mContext, "txt_title_app"));
        tvShortDesApp = findViewById(AllTools.findViewId(mContext, "txt_shortdes_app"));
        btnInstall = findViewById(AllTools.findViewId(mContext, "btn_ad_call_to_action"));
        iconAds = findViewById(AllTools.findViewId(mContext, "icon_ads"));
        imvCover = findViewById(AllTools.findViewId(mContext, "imv_cover"));
        btnCloseAds = findViewById(AllTools.findViewId(mContext, "btn_close_ads"));
        tvNumberRating = findViewById(AllTools.findViewId(mContext, "tv_number_rating"));
        tvTotalDownload = findViewById(AllTools.findViewId(mContext, "tv_install_app"));
    }

    private void initMoreApp() {
        try {
            // An out-of-range index throws here, before any view is filled; the catch then leaves
            // the dialog showing its empty layout.
            Log.e(ConfigFlurry.TAG, ConfigFlurry.listMoreAppObject.get(index).getName() + " index: " + index);
            tvTitleApp.setText(ConfigFlurry.listMoreAppObject.get(index).getName());
            tvShortDesApp.setText(ConfigFlurry.listMoreAppObject.get(index).getDes());
            tvNumberRating.setText(ConfigFlurry.listMoreAppObject.get(index).getNumberRate());
            tvTotalDownload.setText(ConfigFlurry.listMoreAppObject.get(index).getTotalDownload());
            // Fixed text, not taken from the entry.
            btnInstall.setText("Install Now");

            // The install click is set before the images, so a bad image link cannot leave the
            // button dead.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up again at click time, so the store page opened is for
                    // whatever the list holds at that index then.
                    AllTools.openStorePage(mContext, ConfigFlurry.listMoreAppObject.get(index).getPkm());
                    dismiss();
                }
            });

            imvCover.setVisibility(View.VISIBLE);
            // Picasso loads both images asynchronously, so the dialog can appear before they
            // arrive.
            Picasso.with(mContext)
                    .load(ConfigFlurry.listMoreAppObject.get(index).getLinkBanner())
                    .into(imvCover);

            Picasso.with(mContext)
                    .load(ConfigFlurry.listMoreAppObject.get(index).getLinkIcon())
                    .into(iconAds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
