/*
 * Shows a storage pie chart and five big-file categories (images, media, audio, documents, rarely
 * used files), and lets the user pick files in one category and delete them. onCreate binds views,
 * reads device storage totals and starts a BigFilesScanner, whose listener fills the five lists
 * and byte totals and sets dataLoaded so the category cards respond. A card click opens a list
 * panel backed by BigFileAdapter. Checkbox callbacks update a running selection size and count,
 * and cleanSelectedFiles deletes the checked files and shows a done panel. onBackPressed closes
 * the done panel, then the list panel, then the activity, resetting selection state on the way.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.TipAction;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.adapter.BigFileAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.scanner.BigFilesScanner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model.BigFileInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SizeFormatter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.RoundImageView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.rey.material.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ActivityBigFiles extends AppCompatActivity implements OnChartValueSelectedListener {
    /**
     * Per-category scan results, null until the scanner listener assigns them; currentType (0 to
     * 4) picks which one the list panel, selection and deletion work on.
     */
    public ArrayList<BigFileInfo> documentFiles;
    public ArrayList<BigFileInfo> imageFiles;
    public ArrayList<BigFileInfo> mediaFiles;
    public ArrayList<BigFileInfo> rarelyUsedFiles;
    public ArrayList<BigFileInfo> audioFiles;
    /**
     * Set only in the scanner listener; every category-card click returns without action while
     * this is false, so no list is shown before the lists exist.
     */
    boolean dataLoaded = false;
    private ImageView imgCheckBox;
    private FrameLayout checkBoxItem;
    private TextView tvChartInfo;
    private TextView tvChartInfoUnit;
    private ImageView imgChartItemColor;
    private TextView totalSizeValue;
    private TextView totalSizeUnit;
    private TextView otherFilesValue;
    private TextView freeStorageValue;
    private LottieAnimationView searchAnimation;
    private PieChart storagePieChart;
    private LinearLayout storageInfoView;
    private TextView titleCleanText;
    private RelativeLayout cleanBigFileView;
    private BigFileAdapter fileAdapter;
    private RecyclerView fileRecyclerView;
    private FrameLayout btnClean;
    private TextView itemCountText;
    private TextView cleanNowText;
    private android.widget.FrameLayout doneSubView;
    private LottieAnimationView doneAnimation;
    private TextView imageSizeText;
    private TextView mediaSizeText;
    private TextView audioSizeText;
    private TextView documentSizeText;
    private TextView rarelyUsedSizeText;
    private RoundImageView thumbView1;
    private RoundImageView thumbView2;
    private RoundImageView thumbView3;
    private RoundImageView thumbView4;
    private TextView noFilesText;
    private RelativeLayout doCleanView;
    private android.widget.FrameLayout thumbOverlayView;
    private TextView moreImageCountText;
    private NativeAdView cardNativeAd;
    private TextView doneInfoText;
    private NativeAdView nativeAdBig;
    private DialogManager dialogManager;
    private String logTag = "SC_ActivityBigFile";
    /**
     * Total bytes of all big files found; set through setBigFilesSize, lowered by
     * cleanSelectedFiles, and used for the first pie slice and the headline size.
     */
    private double bigFilesSize = 0;
    /**
     * Byte totals per category as reported by the scanner; cleanSelectedFiles subtracts the
     * cleaned amount from the current category before updateCleanedSizes shows them on the cards.
     */
    private long imageBytes = 0;
    private long mediaBytes = 0;
    private long audioBytes = 0;
    private long documentBytes = 0;
    private long rarelyUsedBytes = 0;
    // 0 images, 1 media, 2 audio, 3 documents, 4 rarely used files
    private int currentType = 0;
    /**
     * Storage figures in bytes from computeStorageSizes; otherSize is always derived as total
     * minus free minus bigFilesSize, so it must be recomputed whenever bigFilesSize changes.
     */
    private double freeSize;
    private double otherSize;
    private double totalSize;
    /**
     * Bytes currently checked in the open list; it must survive until the done text is written
     * after a clean, and is reset to zero only when a panel is closed in onBackPressed.
     */
    private float selectedSize;
    private int selectedCount;
    /**
     * Size of the list the last checkbox change came from; compared with selectedCount to decide
     * the select-all icon and the number of files left after a clean.
     */
    private int totalSelectableCount;
    /**
     * One listener serves the back buttons, the clean button, the five category cards and the
     * select-all box, dispatching on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slide-in animation is built on every click but only the category cases pass it
            // on; its end listener keeps the list panel visible after the animation is cleared.
            Animation slideInAnim = AnimationUtils.loadAnimation(ActivityBigFiles.this.getApplicationContext(), R.anim.slide_in_left);
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    ActivityBigFiles.this.cleanBigFileView.clearAnimation();
                    ActivityBigFiles.this.cleanBigFileView.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            ArrayList<BigFileInfo> fileList;
            switch (v.getId()) {
                case R.id.btn_back_clean:
                case R.id.btn_back:
                    ActivityBigFiles.this.onBackPressed();
                    break;
                case R.id.btn_clean:
                    // The warning dialog opens only when something is checked; with nothing
                    // selected the click is ignored.
                    if (ActivityBigFiles.this.selectedSize > 0.0f) {
                        ActivityBigFiles.this.dialogManager.showJunkCleanWarningDialog();
                        break;
                    }
                    return;
                case R.id.card_big_audio_files:
                    // Each card maps to a type code (image 0, media 1, audio 2, documents 3,
                    // rarely used 4) that must match the switch cases in onItemChecked,
                    // onSelectAllClicked, cleanSelectedFiles and onBackPressed.
                    if (ActivityBigFiles.this.dataLoaded) {
                        ActivityBigFiles.this.titleCleanText.setText(R.string.audio_files);
                        fileList = ActivityBigFiles.this.audioFiles;
                        ActivityBigFiles.this.showFileList(fileList, 2, slideInAnim);
                        break;
                    }
                    return;
                case R.id.card_big_documents_files:
                    if (ActivityBigFiles.this.dataLoaded) {
                        ActivityBigFiles.this.titleCleanText.setText(R.string.documents_files);
                        fileList = ActivityBigFiles.this.documentFiles;
                        ActivityBigFiles.this.showFileList(fileList, 3, slideInAnim);
                        break;
                    }
                    return;
                case R.id.card_big_image_files:
                    if (ActivityBigFiles.this.dataLoaded) {
                        ActivityBigFiles.this.titleCleanText.setText(R.string.image_files);
                        fileList = ActivityBigFiles.this.imageFiles;
                        ActivityBigFiles.this.showFileList(fileList, 0, slideInAnim);
                        break;
                    }
                    return;
                case R.id.card_big_media_files:
                    if (ActivityBigFiles.this.dataLoaded) {
                        ActivityBigFiles.this.titleCleanText.setText(R.string.big_media_files);
                        fileList = ActivityBigFiles.this.mediaFiles;
                        ActivityBigFiles.this.showFileList(fileList, 1, slideInAnim);
                        break;
                    }
                    return;
                case R.id.card_big_rarely_used_files:
                    if (ActivityBigFiles.this.dataLoaded) {
                        ActivityBigFiles.this.titleCleanText.setText(R.string.rarely_used_files);
                        fileList = ActivityBigFiles.this.rarelyUsedFiles;
                        ActivityBigFiles.this.showFileList(fileList, 4, slideInAnim);
                        break;
                    }
                    return;
                case R.id.check_box_item:
                    ActivityBigFiles.this.onSelectAllClicked();
                    break;
            }
        }
    };

    private void onShowBanner() {
        TipAction.showBanner(ActivityBigFiles.this, "ln_banner", "ln_banner");
    }

    private void applyStatusBarStyle() {
        SystemUtils.applyStatusBarColor(this.getWindow(), this.getApplicationContext(), findViewById(R.id.view_status_bar), this.getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
        ((ImageView) findViewById(R.id.icon_back_clean)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    private void updateSizeLabels() {
        // The headline splits the big-file total into a number and a unit label, while the other
        // and free rows use a combined size-with-unit string.
        totalSizeValue.setText(SizeFormatter.formatSize(bigFilesSize));
        totalSizeUnit.setText(SizeFormatter.getSizeUnit(bigFilesSize));
        otherFilesValue.setText(SizeFormatter.formatSizeWithUnit(otherSize));
        freeStorageValue.setText(SizeFormatter.formatSizeWithUnit(freeSize));
    }

    /**
     * Records the type first because the adapter and every later checkbox callback read
     * currentType to find the right list. For an empty or null list no adapter is set and the
     * no-files message is shown instead.
     */
    private void showFileList(ArrayList<BigFileInfo> fileList, int type, Animation slideInAnim) {
        currentType = type;
        cleanBigFileView.setVisibility(View.VISIBLE);
        cleanBigFileView.startAnimation(slideInAnim);
        if (fileList != null && fileList.size() > 0) {
            fileAdapter = new BigFileAdapter(this, fileList, currentType);
            fileRecyclerView.setAdapter(fileAdapter);
            itemCountText.setVisibility(View.VISIBLE);
        } else {
            noFilesText.setVisibility(View.VISIBLE);
            itemCountText.setVisibility(View.GONE);
        }
        // Shows the list length as the item count, or 0 for a null list.
        int count = fileList != null ? fileList.size() : 0;
        itemCountText.setText(String.format(Locale.getDefault(), "%d", count));
    }

    /**
     * Keeps the running selection in step with one checkbox change: checking item 2 of size
     * 5,000,000 adds 5,000,000 to selectedSize and 1 to selectedCount, unchecking subtracts both.
     * totalSelectableCount is refreshed to the list size on every call.
     */
    private void updateSelection(ArrayList<BigFileInfo> fileList, int position, boolean isChecked) {
        totalSelectableCount = fileList.size();
        if (isChecked) {
            selectedSize += fileList.get(position).size;
            selectedCount++;
        } else {
            selectedSize -= fileList.get(position).size;
            selectedCount--;
        }
    }

    /**
     * Deletes each checked file from disk and removes its entry, so the list passed in ends up
     * holding only unchecked items; entries with a null path stay in the list.
     */
    private void deleteSelectedFiles(ArrayList<BigFileInfo> fileList) {
        for (int k = 0; k < fileList.size(); k++) {
            if (fileList.get(k).checked && fileList.get(k).path != null) {
                new File(fileList.get(k).path).delete();
                fileList.remove(k);
                // step back so the item moved into this index is not skipped
                k--;
            }
        }
    }

    /**
     * If not every item is checked, checks all and adds each size to selectedSize, which the
     * caller has already reset to zero, so the total equals the whole list. Otherwise unchecks all
     * and leaves selectedSize at the caller's zero. Example: sizes 10, 20, 30 with one checked
     * give count 3 and size 60; a second call gives count 0 and size 0.
     */
    private void toggleSelectAll(ArrayList<BigFileInfo> fileList) {
        if (selectedCount < fileList.size()) {
            for (BigFileInfo item : fileList) {
                item.checked = true;
                selectedSize += item.size;
            }
            selectedCount = fileList.size();
        } else {
            for (BigFileInfo item : fileList) {
                item.checked = false;
            }
            selectedCount = 0;
        }
    }

    /**
     * Applies regular or bold typefaces from TextStyler to titles, chart labels, category card
     * texts and the clean button.
     */
    private void applyFonts() {
        TextStyler styler = new TextStyler(getApplicationContext());
        styler.setRegular((TextView) findViewById(R.id.title_name));
        styler.setRegular((TextView) findViewById(R.id.title_name_clean));
        styler.setRegular((TextView) findViewById(R.id.tv_chart_info));
        styler.setBold((TextView) findViewById(R.id.value_big_file_size_total));
        styler.setRegular((TextView) findViewById(R.id.value_big_file_size_total_unit));
        styler.setRegular((TextView) findViewById(R.id.title_big_file));
        styler.setRegular((TextView) findViewById(R.id.value_info_other_file_chart));
        styler.setRegular((TextView) findViewById(R.id.label_info_other_file_chart));
        styler.setRegular((TextView) findViewById(R.id.value_info_free_storage_chart));
        styler.setRegular((TextView) findViewById(R.id.label_info_free_storage_chart));
        styler.setBold((TextView) findViewById(R.id.tv_big_image));
        styler.setRegular((TextView) findViewById(R.id.tv_big_image_size));
        styler.setBold((TextView) findViewById(R.id.tv_big_media_files));
        styler.setRegular((TextView) findViewById(R.id.tv_big_media_files_size));
        styler.setRegular((TextView) findViewById(R.id.tv_sub_big_media_files));
        styler.setBold((TextView) findViewById(R.id.tv_big_audio_files));
        styler.setRegular((TextView) findViewById(R.id.tv_big_audio_size));
        styler.setRegular((TextView) findViewById(R.id.tv_sub_big_audio_files));
        styler.setBold((TextView) findViewById(R.id.tv_big_documents_files));
        styler.setRegular((TextView) findViewById(R.id.tv_big_documents_size));
        styler.setRegular((TextView) findViewById(R.id.tv_sub_big_documents_files));
        styler.setBold((TextView) findViewById(R.id.tv_big_rarely_used_files));
        styler.setRegular((TextView) findViewById(R.id.tv_big_rarely_used_size));
        styler.setRegular((TextView) findViewById(R.id.tv_sub_big_rarely_used_files));
        styler.setRegular((TextView) findViewById(R.id.tv_more_image_count));
        styler.setRegular((TextView) findViewById(R.id.tv_item_count));
        styler.setBold((TextView) findViewById(R.id.tv_clean));
    }

    /**
     * Must run before any other setup step, since every later method reads the view fields
     * assigned here. The list panel starts hidden and is shown only by showFileList.
     */
    private void bindViews() {
        ((android.widget.FrameLayout) findViewById(R.id.btn_back)).setOnClickListener(clickListener);
        storageInfoView = (LinearLayout) findViewById(R.id.view_storage_info);
        searchAnimation = (LottieAnimationView) findViewById(R.id.animation_search);
        storagePieChart = (PieChart) findViewById(R.id.chart_storage_info);
        tvChartInfo = (TextView) findViewById(R.id.tv_chart_info);
        tvChartInfoUnit = (TextView) findViewById(R.id.tv_chart_info_unit);
        imgChartItemColor = (ImageView) findViewById(R.id.img_chart_item_color);
        totalSizeValue = (TextView) findViewById(R.id.value_big_file_size_total);
        totalSizeUnit = (TextView) findViewById(R.id.value_big_file_size_total_unit);
        otherFilesValue = (TextView) findViewById(R.id.value_info_other_file_chart);
        freeStorageValue = (TextView) findViewById(R.id.value_info_free_storage_chart);
        titleCleanText = (TextView) findViewById(R.id.title_name_clean);
        cleanBigFileView = (RelativeLayout) findViewById(R.id.view_clean_big_file);
        cleanBigFileView.setVisibility(View.GONE);
        ((android.widget.FrameLayout) findViewById(R.id.btn_back_clean)).setOnClickListener(clickListener);
        // The cards are typed as plain FrameLayout, a supertype of CardView, since only a click
        // listener is attached.
        android.widget.FrameLayout imageCard = (CardView) findViewById(R.id.card_big_image_files);
        android.widget.FrameLayout mediaCard = (CardView) findViewById(R.id.card_big_media_files);
        android.widget.FrameLayout audioCard = (CardView) findViewById(R.id.card_big_audio_files);
        android.widget.FrameLayout docCard = (CardView) findViewById(R.id.card_big_documents_files);
        android.widget.FrameLayout rarelyUsedCard = (CardView) findViewById(R.id.card_big_rarely_used_files);
        imageCard.setOnClickListener(clickListener);
        mediaCard.setOnClickListener(clickListener);
        audioCard.setOnClickListener(clickListener);
        docCard.setOnClickListener(clickListener);
        rarelyUsedCard.setOnClickListener(clickListener);
        fileRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_big_files_clean);
        // The recycler gets a vertical LinearLayoutManager; a new BigFileAdapter is attached each
        // time a category is opened.
        fileRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        fileRecyclerView.setLayoutManager(layoutManager);
        btnClean = (FrameLayout) findViewById(R.id.btn_clean);
        checkBoxItem = (FrameLayout) findViewById(R.id.check_box_item);
        imgCheckBox = (ImageView) findViewById(R.id.img_check_box);
        itemCountText = (TextView) findViewById(R.id.tv_item_count);
        cleanNowText = (TextView) findViewById(R.id.tv_clean);
        btnClean.setOnClickListener(clickListener);
        checkBoxItem.setOnClickListener(clickListener);
        doCleanView = (RelativeLayout) findViewById(R.id.view_do_clean_big_file);
        doneInfoText = (TextView) findViewById(R.id.tv_clean_junk_done_info);
        doneSubView = (android.widget.FrameLayout) findViewById(R.id.sub_view_clean_junk_done);
        doneAnimation = (LottieAnimationView) findViewById(R.id.animation_clean_junk_done);
        imageSizeText = (TextView) findViewById(R.id.tv_big_image_size);
        mediaSizeText = (TextView) findViewById(R.id.tv_big_media_files_size);
        audioSizeText = (TextView) findViewById(R.id.tv_big_audio_size);
        documentSizeText = (TextView) findViewById(R.id.tv_big_documents_size);
        rarelyUsedSizeText = (TextView) findViewById(R.id.tv_big_rarely_used_size);
        noFilesText = (TextView) findViewById(R.id.tv_no_files_found);
        thumbView1 = (RoundImageView) findViewById(R.id.img_thumb_view_1);
        thumbView2 = (RoundImageView) findViewById(R.id.img_thumb_view_2);
        thumbView3 = (RoundImageView) findViewById(R.id.img_thumb_view_3);
        thumbView4 = (RoundImageView) findViewById(R.id.img_thumb_view_4);
        thumbOverlayView = (android.widget.FrameLayout) findViewById(R.id.view_overlay_thumb_view_4);
        moreImageCountText = (TextView) findViewById(R.id.tv_more_image_count);
        nativeAdBig = (NativeAdView) findViewById(R.id.card_native_ad_big);
    }

    /**
     * Loads the large native ad with two alternative card layouts, only when AdChecker allows ads;
     * any exception is logged under logTag and the screen carries on without the ad.
     */
    private void loadNativeAd() {
        if (AdChecker.AdGate.isAdEnabled(this)) {
            try {
                nativeAdBig.setAdLayouts(R.layout.native_ads_fb_big_card, R.layout.native_ads_am_big_card);
                nativeAdBig.loadAd(logTag, true, true);
            } catch (Exception e) {
                Log.i(logTag, "Exception = " + e.getMessage());
            }
        }
    }

    /**
     * Sums block count times block size for the data partition, and adds the external storage
     * volume only when it is not emulated, since an emulated volume shares the same space.
     * Example: 1,000,000 blocks of 4096 bytes give a total of about 4.1 GB.
     */
    private void computeStorageSizes() {
        try {
            StatFs dataStat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            totalSize = dataStat.getBlockCount() * (float) dataStat.getBlockSize();
            freeSize = dataStat.getAvailableBlocks() * (float) dataStat.getBlockSize();
            if (!Environment.isExternalStorageEmulated()) {
                StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                totalSize += (double) externalStat.getBlockCount() * (double) externalStat.getBlockSize();
                freeSize += (double) externalStat.getAvailableBlocks() * (double) externalStat.getBlockSize();
            }
            // bigFilesSize is usually still zero when this runs from onCreate, so otherSize is
            // refined later by setBigFilesSize.
            otherSize = totalSize - freeSize - bigFilesSize;
            tvChartInfo.setText(SizeFormatter.formatSize(totalSize));
            tvChartInfoUnit.setText(SizeFormatter.getSizeUnit(totalSize));
            updateSizeLabels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the five category card sizes from the byte fields after a clean; the longs are
     * converted to float for formatting.
     */
    private void updateCleanedSizes() {
        String sizeStr = SystemUtils.formatFileSize((float) imageBytes);
        imageSizeText.setText(sizeStr);
        sizeStr = SystemUtils.formatFileSize((float) mediaBytes);
        mediaSizeText.setText(sizeStr);
        sizeStr = SystemUtils.formatFileSize((float) audioBytes);
        audioSizeText.setText(sizeStr);
        sizeStr = SystemUtils.formatFileSize((float) documentBytes);
        documentSizeText.setText(sizeStr);
        sizeStr = SystemUtils.formatFileSize((float) rarelyUsedBytes);
        rarelyUsedSizeText.setText(sizeStr);
    }

    /**
     * Turns the three storage parts into percentages of totalSize, so it relies on
     * computeStorageSizes having set a total above zero. Free is computed as the remainder before
     * any clamping.
     */
    private void updatePieChart() {
        float bigPct = (float) bigFilesSize * 100.0f / (float) totalSize;
        float otherPct = (float) otherSize * 100.0f / (float) totalSize;
        float freePct = (100.0f - bigPct) - otherPct;
        // every slice gets at least 2 percent so it stays visible
        if (((int) bigPct) < 2) {
            bigPct = 2.0f;
        }
        if (((int) otherPct) < 2) {
            otherPct = 2.0f;
        }
        if (((int) freePct) < 2) {
            freePct = 2.0f;
        }
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // Each entry gets an x value of 0, 1 or 2, which onValueSelected reads back to know which
        // slice was tapped.
        PieEntry firstEntry = new PieEntry((float) ((int) bigPct));
        firstEntry.setX(0.0f);
        PieEntry secondEntry = new PieEntry((float) ((int) otherPct));
        secondEntry.setX(1.0f);
        PieEntry thirdEntry = new PieEntry((float) ((int) freePct));
        thirdEntry.setX(2.0f);
        pieEntries.add(firstEntry);
        pieEntries.add(secondEntry);
        pieEntries.add(thirdEntry);
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(1.5f);
        dataSet.setSelectionShift(5.0f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.color_total_big_files));
        colors.add(getResources().getColor(R.color.color_total_other_files));
        colors.add(getResources().getColor(R.color.color_total_free_storage));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(dataSet);
        storagePieChart.setData(pieData);
        // Clears any selected slice so the centre text and the highlight stay consistent with the
        // redrawn data.
        storagePieChart.highlightValues(null);
        storagePieChart.animateY(1500, Easing.EaseInOutQuad);
        storagePieChart.invalidate();
    }

    /**
     * Stores the big-file total, recomputes otherSize from it and updates the labels, then swaps
     * the search animation for the storage panel. The chart is drawn only when the zoom-in of the
     * panel ends, so its own fill animation runs while the panel is visible.
     */
    public void setBigFilesSize(double size) {
        bigFilesSize = size;
        otherSize = totalSize - freeSize - size;
        updateSizeLabels();
        Animation zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_zoom_out_fast);
        searchAnimation.setVisibility(View.GONE);
        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Animation zoomInAnim = AnimationUtils.loadAnimation(ActivityBigFiles.this.getApplicationContext(), R.anim.animation_zoom_in_fast);
                zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        ActivityBigFiles.this.updatePieChart();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ActivityBigFiles.this.storageInfoView.setVisibility(View.VISIBLE);
                ActivityBigFiles.this.storageInfoView.startAnimation(zoomInAnim);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        searchAnimation.startAnimation(zoomOutAnim);
    }

    /**
     * Called with the position and new state of one checkbox in the open list; the type picks the
     * list, updateSelection adjusts the running totals, and the clean button, count and select-all
     * box are then redrawn.
     */
    public void onItemChecked(int position, boolean isChecked) {
        ArrayList<BigFileInfo> list;
        switch (currentType) {
            case 0:
                list = imageFiles;
                updateSelection(list, position, isChecked);
                break;
            case 1:
                list = mediaFiles;
                updateSelection(list, position, isChecked);
                break;
            case 2:
                list = audioFiles;
                updateSelection(list, position, isChecked);
                break;
            case 3:
                list = documentFiles;
                updateSelection(list, position, isChecked);
                break;
            case 4:
                list = rarelyUsedFiles;
                updateSelection(list, position, isChecked);
                break;
        }
        // A non-zero selection enables the clean button with its size and shows the select-all
        // box; a zero selection greys the button and hides the box.
        if (selectedSize > 0.0f) {
            cleanNowText.setText(String.format(getString(R.string.clean_now_with_size), SizeFormatter.formatSize(selectedSize), SizeFormatter.getSizeUnit(selectedSize)));
            btnClean.setBackgroundResource(R.drawable.bg_btn_bottom);
            checkBoxItem.setVisibility(View.VISIBLE);
        } else {
            cleanNowText.setText(R.string.clean_now_size_zero);
            btnClean.setBackgroundResource(R.drawable.btn_grey);
            checkBoxItem.setVisibility(View.GONE);
        }
        // The counter shows how many are checked while anything is selected, and the list size
        // once nothing is.
        itemCountText.setText(selectedSize > 0.0f ? String.format(Locale.getDefault(), "%d", selectedCount) : String.format(Locale.getDefault(), "%d", totalSelectableCount));
        // The select-all icon is checked only when every item of the list is checked, for example
        // 3 of 3.
        imgCheckBox.setImageResource(selectedCount == totalSelectableCount ? R.drawable.ic_checked : R.drawable.ic_uncheck);
        checkBoxItem.invalidate();
    }

    /**
     * Fills the four image thumbnails on the image card from the first four entries. With more
     * than four files an overlay shows the extra count, capped at 99: 7 files show 3+, 150 files
     * show 99+.
     */
    public void loadThumbnails(ArrayList<BigFileInfo> fileList) {
        int totalCount = fileList.size();
        int extraCount = 0;
        if (totalCount > 4) {
            thumbOverlayView.setVisibility(View.VISIBLE);
            moreImageCountText.setVisibility(View.VISIBLE);
            extraCount = totalCount - 4;
            if (extraCount > 99) {
                extraCount = 99;
            }
            moreImageCountText.setText(String.format(Locale.getDefault(), "%d+", extraCount));
        } else {
            thumbOverlayView.setVisibility(View.GONE);
            moreImageCountText.setVisibility(View.GONE);
        }
        // Views are cleared first so thumbnails of deleted files do not linger; with fewer than
        // four entries, get throws at the first missing index and the catch leaves the remaining
        // views empty.
        thumbView1.setImageDrawable(null);
        thumbView2.setImageDrawable(null);
        thumbView3.setImageDrawable(null);
        thumbView4.setImageDrawable(null);
        try {
            // Each path is loaded through Glide, centre-cropped and scaled to 160 by 120 pixels.
            Glide.with(this).load(Uri.parse(fileList.get(0).path).toString()).centerCrop().override(160, 120).into(thumbView1);
            Glide.with(this).load(Uri.parse(fileList.get(1).path).toString()).centerCrop().override(160, 120).into(thumbView2);
            Glide.with(this).load(Uri.parse(fileList.get(2).path).toString()).centerCrop().override(160, 120).into(thumbView3);
            Glide.with(this).load(Uri.parse(fileList.get(3).path).toString()).centerCrop().override(160, 120).into(thumbView4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (doCleanView.getVisibility() == View.VISIBLE) {
            Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    ActivityBigFiles.this.doCleanView.clearAnimation();
                    ActivityBigFiles.this.doCleanView.setVisibility(View.GONE);
                    ActivityBigFiles.this.selectedSize = 0.0f;
                    ActivityBigFiles.this.selectedCount = 0;
                    // Selection counters are cleared only after the fade ends, after the done text
                    // has already used selectedSize.
                    ActivityBigFiles.this.totalSelectableCount = 0;
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The adapter is told the list changed because cleanSelectedFiles removed entries from
            // it.
            fileAdapter.notifyDataSetChanged();
            doCleanView.setVisibility(View.GONE);
            doCleanView.startAnimation(fadeOutAnim);
            cleanNowText.setText(R.string.clean_now_size_zero);
            btnClean.setBackgroundResource(R.drawable.btn_grey);
            checkBoxItem.setVisibility(View.GONE);
            imgCheckBox.setImageResource(R.drawable.ic_uncheck);
            itemCountText.setVisibility(View.VISIBLE);
            nativeAdBig.setVisibility(View.GONE);
            // Hides the large ad and requests a new one for the next time the done panel appears.
            loadNativeAd();
        } else if (cleanBigFileView.getVisibility() == View.VISIBLE) {
            Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    ActivityBigFiles.this.cleanBigFileView.clearAnimation();
                    ActivityBigFiles.this.cleanBigFileView.setVisibility(View.GONE);
                    // Detaching the adapter and nulling the field makes the next card click create
                    // a fresh adapter for its own list.
                    ActivityBigFiles.this.fileRecyclerView.setAdapter(null);
                    ActivityBigFiles.this.fileAdapter = null;
                    ActivityBigFiles.this.selectedSize = 0.0f;
                    ActivityBigFiles.this.selectedCount = 0;
                    ActivityBigFiles.this.cleanNowText.setText(R.string.clean_now_size_zero);
                    ActivityBigFiles.this.btnClean.setBackgroundResource(R.drawable.btn_grey);
                    ActivityBigFiles.this.checkBoxItem.setVisibility(View.GONE);
                    ActivityBigFiles.this.imgCheckBox.setImageResource(R.drawable.ic_uncheck);
                    // Labels and chart are redrawn here so sizes changed by a clean show once the
                    // user is back on the main screen.
                    ActivityBigFiles.this.updateSizeLabels();
                    ActivityBigFiles.this.updatePieChart();
                    
                    // Unchecks every item of the list that was open, so reopening it starts with
                    // nothing selected.
                    switch (ActivityBigFiles.this.currentType) {
                        case 0:
                            Iterator<BigFileInfo> it = ActivityBigFiles.this.imageFiles.iterator();
                            while (it.hasNext()) {
                                BigFileInfo item = it.next();
                                item.checked = false;
                            }
                            break;
                        case 1:
                            it = ActivityBigFiles.this.mediaFiles.iterator();
                            while (it.hasNext()) {
                                BigFileInfo item = it.next();
                                item.checked = false;
                            }
                            break;
                        case 2:
                            it = ActivityBigFiles.this.audioFiles.iterator();
                            while (it.hasNext()) {
                                BigFileInfo item = it.next();
                                item.checked = false;
                            }
                            break;
                        case 3:
                            it = ActivityBigFiles.this.documentFiles.iterator();
                            while (it.hasNext()) {
                                BigFileInfo item = it.next();
                                item.checked = false;
                            }
                            break;
                        case 4:
                            it = ActivityBigFiles.this.rarelyUsedFiles.iterator();
                            while (it.hasNext()) {
                                BigFileInfo item = it.next();
                                item.checked = false;
                            }
                            break;
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            cleanBigFileView.setVisibility(View.GONE);
            cleanBigFileView.startAnimation(fadeOutAnim);
            noFilesText.setVisibility(View.GONE);
        } else {
            ActivityBigFiles.super.onBackPressed();
            ActivityBigFiles.this.overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_cleaning);
        onShowBanner();
        bindViews();
        applyFonts();
        applyStatusBarStyle();
        loadCardAd();
        setupChart();
        computeStorageSizes();
        // The listener receives each category list with its byte total and stores them before
        // enabling the cards; the large ad is requested once results are in.
        new BigFilesScanner(this).setListener(new BigFilesScanner.ScanListener() {
            @Override
            public void onScanResults(ArrayList<BigFileInfo> imageFiles, long imageBytes, ArrayList<BigFileInfo> mediaFiles, long mediaBytes, ArrayList<BigFileInfo> audioFiles, long audioBytes, ArrayList<BigFileInfo> documentFiles, long documentBytes, ArrayList<BigFileInfo> rarelyUsedFiles, long rarelyUsedBytes) {
                ActivityBigFiles.this.imageFiles = imageFiles;
                ActivityBigFiles.this.mediaFiles = mediaFiles;
                ActivityBigFiles.this.audioFiles = audioFiles;
                ActivityBigFiles.this.documentFiles = documentFiles;
                ActivityBigFiles.this.rarelyUsedFiles = rarelyUsedFiles;
                ActivityBigFiles.this.imageBytes = imageBytes;
                ActivityBigFiles.this.mediaBytes = mediaBytes;
                ActivityBigFiles.this.audioBytes = audioBytes;
                ActivityBigFiles.this.documentBytes = documentBytes;
                ActivityBigFiles.this.rarelyUsedBytes = rarelyUsedBytes;
                ActivityBigFiles.this.dataLoaded = true;
                ActivityBigFiles.this.loadNativeAd();
            }
        });
        // The dialog manager is built last; it is used only after the clean button has something
        // selected.
        dialogManager = new DialogManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageFiles != null) {
            imageFiles.clear();
        }
        if (mediaFiles != null) {
            mediaFiles.clear();
        }
        if (audioFiles != null) {
            audioFiles.clear();
        }
        if (documentFiles != null) {
            documentFiles.clear();
        }
        if (rarelyUsedFiles != null) {
            rarelyUsedFiles.clear();
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onNothingSelected() {
        tvChartInfo.setText(SizeFormatter.formatSize(totalSize));
        tvChartInfoUnit.setText(SizeFormatter.getSizeUnit(totalSize));
        tvChartInfoUnit.setVisibility(View.VISIBLE);
        imgChartItemColor.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        if (e == null) {
            return;
        }
        float bigPct = (float) bigFilesSize * 100.0f / (float) totalSize;
        float otherPct = (float) otherSize * 100.0f / (float) totalSize;
        tvChartInfoUnit.setVisibility(View.GONE);
        imgChartItemColor.setVisibility(View.VISIBLE);
        // The entry x value set in updatePieChart picks the slice: 0 big files, 1 other files, 2
        // free storage.
        int entryIndex = (int) e.getX();
        switch (entryIndex) {
            case 0:
                tvChartInfo.setText(String.format(Locale.getDefault(), "%d%%", (int) bigPct));
                imgChartItemColor.setImageResource(R.drawable.bg_icon_total_big_files);
                return;
            case 1:
                tvChartInfo.setText(String.format(Locale.getDefault(), "%d%%", (int) otherPct));
                imgChartItemColor.setImageResource(R.drawable.bg_icon_total_other_files);
                return;
            case 2:
                int freePct = (int) (((100.0f - bigPct) - otherPct));
                tvChartInfo.setText(String.format(Locale.getDefault(), "%d%%", freePct));
                imgChartItemColor.setImageResource(R.drawable.bg_icon_free_storage);
                return;
            default:
                return;
        }
    }

    /**
     * Subtracts the selected bytes from the current category total and deletes the checked files;
     * for images the card thumbnails are reloaded from the shortened list. It then slides in the
     * done panel, and the big-file and free sizes are moved by the same amount once that slide
     * ends.
     */
    public void cleanSelectedFiles() {
        switch (currentType) {
            case 0:
                imageBytes = (long) (imageBytes - selectedSize);
                deleteSelectedFiles(imageFiles);
                loadThumbnails(imageFiles);
                break;
            case 1:
                mediaBytes = (long) (mediaBytes - selectedSize);
                deleteSelectedFiles(mediaFiles);
                break;
            case 2:
                audioBytes = (long) (audioBytes - selectedSize);
                deleteSelectedFiles(audioFiles);
                break;
            case 3:
                documentBytes = (long) (documentBytes - selectedSize);
                deleteSelectedFiles(documentFiles);
                break;
            case 4:
                rarelyUsedBytes = (long) (rarelyUsedBytes - selectedSize);
                deleteSelectedFiles(rarelyUsedFiles);
                break;
        }
        Animation slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Animation doneAnim = AnimationUtils.loadAnimation(ActivityBigFiles.this.getApplicationContext(), R.anim.anim_test_12);
                doneAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Uses selectedSize, which still holds the amount just cleaned because it
                        // is reset only when the done panel is closed.
                        ActivityBigFiles.this.doneInfoText.setText(String.format(ActivityBigFiles.this.getString(R.string.cleared_cache_summary_text), SizeFormatter.formatSize(selectedSize), SizeFormatter.getSizeUnit(selectedSize)));
                        Animation fadeInAnim = AnimationUtils.loadAnimation(ActivityBigFiles.this.getApplicationContext(), R.anim.anim_fade_in);
                        ActivityBigFiles.this.doneInfoText.setVisibility(View.VISIBLE);
                        ActivityBigFiles.this.doneInfoText.setAnimation(fadeInAnim);
                        ActivityBigFiles.this.nativeAdBig.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                doneSubView.setVisibility(View.VISIBLE);
                doneSubView.startAnimation(doneAnim);
                doneAnim.setFillAfter(true);
                doneAnimation.setVisibility(View.VISIBLE);
                doneAnimation = (LottieAnimationView) findViewById(R.id.animation_clean_junk_done);
                doneAnimation.playAnimation();
                // Moves the cleaned amount from the big-file total to free space; otherSize is
                // left as is, so it is not recomputed here.
                bigFilesSize -= (double) selectedSize;
                freeSize += (double) selectedSize;
                updateCleanedSizes();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        doCleanView.setVisibility(View.VISIBLE);
        doCleanView.startAnimation(slideInAnim);
        doneInfoText.clearAnimation();
        doneInfoText.setVisibility(View.GONE);
        doneAnimation.setVisibility(View.GONE);
        doneSubView.setVisibility(View.GONE);
        // Files left are the list size minus the checked count; when none remain the no-files
        // message is shown for the list behind the done panel.
        if (totalSelectableCount - selectedCount == 0) {
            itemCountText.setText("");
            noFilesText.setVisibility(View.VISIBLE);
        } else {
            itemCountText.setText(String.format(Locale.getDefault(), "%d", totalSelectableCount - selectedCount));
        }
        itemCountText.setVisibility(View.GONE);
        checkBoxItem.setVisibility(View.GONE);
    }

    /**
     * Configures the pie chart as a ring with a 70 percent hole, no labels, values or legend,
     * fixed rotation, and taps that select a slice; this activity receives the selection
     * callbacks.
     */
    public void setupChart() {
        storagePieChart.setUsePercentValues(true);
        storagePieChart.getDescription().setEnabled(false);
        storagePieChart.setExtraOffsets(0.0f, 0.0f, 0.0f, 0.0f);
        storagePieChart.setDragDecelerationFrictionCoef(0.95f);
        storagePieChart.setDrawHoleEnabled(true);
        storagePieChart.setHoleColor(Color.WHITE);
        storagePieChart.setTransparentCircleColor(Color.WHITE);
        storagePieChart.setTransparentCircleAlpha(110);
        storagePieChart.setHoleRadius(70.0f);
        storagePieChart.setTransparentCircleRadius(70.0f);
        storagePieChart.setDrawCenterText(false);
        storagePieChart.setDrawEntryLabels(false);
        storagePieChart.setRotationAngle(0.0f);
        storagePieChart.setRotationEnabled(false);
        storagePieChart.setHighlightPerTapEnabled(true);
        storagePieChart.setOnChartValueSelectedListener(this);
        Legend chartLegend = storagePieChart.getLegend();
        chartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        chartLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        chartLegend.setDrawInside(false);
        chartLegend.setEnabled(false);
    }

    /**
     * Loads the small card ad at most once: it returns early if the view is already bound or ads
     * are disabled, and logs any exception under logTag.
     */
    public void loadCardAd() {
        if (cardNativeAd != null || !AdChecker.AdGate.isAdEnabled(this)) {
            return;
        }
        try {
            cardNativeAd = (NativeAdView) findViewById(R.id.card_native_ad);
            cardNativeAd.loadAd(logTag, false, true);
        } catch (Exception e) {
            Log.i(logTag, "Exception = " + e.getMessage());
        }
    }

    /**
     * Resets selectedSize before toggleSelectAll so the total is rebuilt from scratch, then
     * updates the button, the select-all icon and the count, and redraws the list so every
     * checkbox shows its new state.
     */
    public void onSelectAllClicked() {
        selectedSize = 0.0f;
        ArrayList<BigFileInfo> list;
        switch (currentType) {
            case 0:
                list = imageFiles;
                toggleSelectAll(list);
                break;
            case 1:
                list = mediaFiles;
                toggleSelectAll(list);
                break;
            case 2:
                list = audioFiles;
                toggleSelectAll(list);
                break;
            case 3:
                list = documentFiles;
                toggleSelectAll(list);
                break;
            case 4:
                list = rarelyUsedFiles;
                toggleSelectAll(list);
                break;
        }
        if (selectedSize > 0.0f) {
            cleanNowText.setText(String.format(getString(R.string.clean_now_with_size), SizeFormatter.formatSize(selectedSize), SizeFormatter.getSizeUnit(selectedSize)));
            // Select-all gives the enabled button a different background from the single-item path
            // in onItemChecked.
            btnClean.setBackgroundResource(R.drawable.btn_normal);
        } else {
            cleanNowText.setText(R.string.clean_now_size_zero);
            btnClean.setBackgroundResource(R.drawable.btn_grey);
        }
        imgCheckBox.setImageResource(selectedCount > 0 ? R.drawable.ic_checked : R.drawable.ic_uncheck);
        itemCountText.setText(String.format(Locale.getDefault(), "%d", selectedCount));
        fileAdapter.notifyDataSetChanged();
    }
}
