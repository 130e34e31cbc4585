/*
 * Binds the views of the junk scanning screen from an activity that has already set its content
 * view, starts the looping background animations, and sets text styles. For each of five
 * categories (system cache, APK, ad cache, download and bin) it keeps a size label, a circular
 * loader, an icon and a done image. It also keeps a total label and two frames for the scanning
 * and finished states. It only finds, animates and styles views; the caller decides through the
 * getters when loaders, icons and done images change and what sizes show.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.scan;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;

public class ScanViewProvider {
    private FrameLayout scanningAnim, finishAnim;
    private TextView totalText, systemCacheSizeText, apkSizeText, adCacheSizeText, downloadSizeText, binSizeText;
    private CircularLoadingView systemCacheLoader, apkLoader, adCacheLoader, downloadLoader, binLoader;
    private ImageView systemCacheIcon, apkIcon, adCacheIcon, downloadIcon, binIcon;
    private ImageView systemCacheDone, apkDone, adCacheDone, downloadDone, binDone;
    private TextStyler helper;
    private AppCompatActivity activity;

    /**
     * Order matters here. bindViews must run before setupTextViews, because setupTextViews styles
     * the size labels through the fields that bindViews fills; run earlier, those fields would be
     * null. startAnimations looks up its own views and does not use those fields.
     */
    public ScanViewProvider(AppCompatActivity activity, TextStyler helper) {
        this.activity = activity;
        this.helper = helper;

        bindViews();
        startAnimations();
        setupTextViews();
    }

    private void startAnimations() {
        ImageView bgProgress = activity.findViewById(R.id.bg_progress_junk_scanning);
        // Started once with no listener, so whether it repeats depends only on the anim resource.
        bgProgress.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_zoom));

        // Each background restarts its animation when it ends, so the pulse loops
        final ImageView bg1 = activity.findViewById(R.id.bg_junk_scanning_1);
        // Declared final so the anonymous listener can restart this same Animation object when it
        // ends.
        final Animation anim1 = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_bg);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is shown at every start and hidden at every end, so it is visible only
                // while the pulse plays.
                bg1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bg1.setVisibility(View.GONE);
                // Restarting from onAnimationEnd makes the pulse loop again and again without
                // relying on a repeat count in the resource.
                bg1.startAnimation(anim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bg1.startAnimation(anim1);


        // The second ring runs its own loop from its own resource, so it is not synchronized with
        // the first.
        final ImageView bg2 = activity.findViewById(R.id.bg_junk_scanning_2);
        final Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.anim_zoom_bg_2);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bg2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bg2.setVisibility(View.GONE);
                bg2.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bg2.startAnimation(anim2);

    }

    /**
     * Every lookup goes through the activity, so an id missing from its layout leaves that field
     * null, and its getter then returns null.
     */
    private void bindViews() {
        scanningAnim = activity.findViewById(R.id.view_anim_junk_scanning);
        finishAnim = activity.findViewById(R.id.view_anim_junk_scan_finish);
        totalText = activity.findViewById(R.id.tv_junk_scan_total_value);
        systemCacheSizeText = activity.findViewById(R.id.tv_size_system_cache);
        apkSizeText = activity.findViewById(R.id.tv_size_apk);
        adCacheSizeText = activity.findViewById(R.id.tv_size_ad_cache);
        downloadSizeText = activity.findViewById(R.id.tv_size_download);
        binSizeText = activity.findViewById(R.id.tv_size_bin);
        systemCacheLoader = activity.findViewById(R.id.pgb_scanning_system_cache);
        apkLoader = activity.findViewById(R.id.pgb_scanning_apk);
        adCacheLoader = activity.findViewById(R.id.pgb_scanning_ad_cache);
        downloadLoader = activity.findViewById(R.id.pgb_scanning_download);
        binLoader = activity.findViewById(R.id.pgb_scanning_bin);
        systemCacheIcon = activity.findViewById(R.id.img_system_cache);
        apkIcon = activity.findViewById(R.id.img_apk);
        adCacheIcon = activity.findViewById(R.id.img_ad_cache);
        downloadIcon = activity.findViewById(R.id.img_download);
        binIcon = activity.findViewById(R.id.img_bin);
        systemCacheDone = activity.findViewById(R.id.img_scanned_system_cache);
        apkDone = activity.findViewById(R.id.img_scanned_apk);
        adCacheDone = activity.findViewById(R.id.img_scanned_ad_cache);
        downloadDone = activity.findViewById(R.id.img_scanned_download);
        binDone = activity.findViewById(R.id.img_scanned_bin);
    }

    private void setupTextViews() {
        // Category labels are looked up inline because they are only styled here and are never
        // returned by a getter.
        helper.setRegular((TextView)activity.findViewById(R.id.tv_system_cache));
        helper.setRegular((TextView)activity.findViewById(R.id.tv_apk));
        helper.setRegular((TextView)activity.findViewById(R.id.tv_ad_cache));
        helper.setRegular((TextView)activity.findViewById(R.id.tv_download));
        helper.setRegular((TextView)activity.findViewById(R.id.tv_bin));
        // Size labels get the bold style, while category names above get the regular one.
        helper.setBold(systemCacheSizeText);
        helper.setBold(apkSizeText);
        helper.setBold(adCacheSizeText);
        helper.setBold(downloadSizeText);
        helper.setBold(binSizeText);
    }

    /**
     * Each getter returns the view found once in bindViews, so a caller that changes it is acting
     * on the live screen.
     */
    public ImageView getAdCacheDone() {
        return adCacheDone;
    }

    public ImageView getApkDone() {
        return apkDone;
    }

    public ImageView getBinDone() {
        return binDone;
    }

    public ImageView getDownloadDone() {
        return downloadDone;
    }

    public ImageView getSystemCacheDone() {
        return systemCacheDone;
    }

    public ImageView getAdCacheIcon() {
        return adCacheIcon;
    }

    public ImageView getApkIcon() {
        return apkIcon;
    }

    public ImageView getBinIcon() {
        return binIcon;
    }

    public ImageView getDownloadIcon() {
        return downloadIcon;
    }

    public ImageView getSystemCacheIcon() {
        return systemCacheIcon;
    }

    public CircularLoadingView getAdCacheLoader() {
        return adCacheLoader;
    }

    public CircularLoadingView getApkLoader() {
        return apkLoader;
    }

    public CircularLoadingView getBinLoader() {
        return binLoader;
    }

    public CircularLoadingView getDownloadLoader() {
        return downloadLoader;
    }

    public CircularLoadingView getSystemCacheLoader() {
        return systemCacheLoader;
    }

    public TextView getTotalText() {
        return totalText;
    }

    public TextView getAdCacheSizeText() {
        return adCacheSizeText;
    }

    public TextView getApkSizeText() {
        return apkSizeText;
    }

    public TextView getBinSizeText() {
        return binSizeText;
    }

    public TextView getDownloadSizeText() {
        return downloadSizeText;
    }

    public TextView getSystemCacheSizeText() {
        return systemCacheSizeText;
    }

    /**
     * Both frames are returned so the caller can show or hide the scanning and finished states.
     */
    public FrameLayout getFinishAnim() {
        return finishAnim;
    }

    public FrameLayout getScanningAnim() {
        return scanningAnim;
    }
}
