/*
 * Builds and shows the app's modal dialogs for one host activity: permission prompts, cleaning
 * confirmations, app, APK and file detail sheets, pickers for saver level, power mode, timeout and
 * brightness, a rating prompt, an update notice and an upgrade offer. Every show method follows
 * the same steps: create a Dialog with no title and a transparent window, inflate a layout, style
 * its texts through TextStyler, fill in values, wire button listeners and call show(). A choice
 * leaves a dialog in one of three ways: as a launched system intent, as a value written to a
 * SuperCleanerDbHelper, or as a call into the host activity or fragment, cast to the screen class
 * the method expects. The dialog, the picked values and the settings store live in fields that all
 * methods share, and listeners read them when clicked rather than when built.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.ActivityPhoneCleaner;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityAdaptiveSchedule;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityBattery;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityChargingSetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityCreatePowerMode;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityPowerMode;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivitySmartCharging;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter.BatteryModeAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model.BigFileInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.junk.adapter.JunkFileAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.ActivityAppsLockHome;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.ActivityRequestPermission;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ActivityAppsManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.ApkFileFragment;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.manager.model.ApkInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivitySetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.RoundImageView;
import com.shawnlin.numberpicker.NumberPicker;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance serves one activity. Each show method replaces the dialog field, so at any moment
 * only the newest dialog is reachable from here, including from the buttons of older dialogs that
 * are still on screen.
 */
public class DialogManager {
    /**
     * Host of every dialog. It serves as the dialog context, the source of resources and system
     * services, and the target of startActivity, startActivityForResult, setResult and finish.
     * Many listeners cast it to one screen class, and that cast throws ClassCastException when the
     * dialog is shown from a different screen.
     */
    private final Activity activity;
    /**
     * Latest dialog built by any show method. Listeners call dialog.dismiss() through this field
     * at click time, so they close whichever dialog this manager created last. Null until the
     * first show call, which dismiss() checks for.
     */
    private Dialog dialog;

    //power save mode
    private int powerMode = 0;
    //value picked in the saver level or timeout picker
    private int selectedValue = 0;

    /**
     * Rating state of the open rate dialog. rated turns true on any star tap. rateOnStore is true
     * only after a four- or five-star tap. showRateAppDialog clears both, so each new prompt
     * starts unrated.
     */
    private boolean rated = false;
    private boolean rateOnStore = false;

    /**
     * Store that listeners read through DialogManager.this.settingStore at click time. It is
     * replaced by each method that takes a store, and by a new SuperCleanerDbHelper in
     * showUninstallOldVersionDialog and showNewVersionDialog, so a pending listener uses whichever
     * store was set last.
     */
    private SuperCleanerDbHelper settingStore;

    /**
     * Brightness-picker state lives in fields so the anonymous listeners can both read and
     * reassign it. brightnessValue holds a seek-bar position or the marker 1000. checkImage is
     * shared by the fast-charge and overlay dialogs, and whichever of them ran last owns it.
     */
    private ImageView autoIcon;
    private int brightnessValue;
    private ImageView checkImage;
    private IndicatorSeekBar brightnessBar;
    private TextStyler styler;

    /**
     * The TextStyler is built once from the activity and reused for the bold and regular text of
     * every dialog. It also supplies the typeface set on the pickers.
     */
    public DialogManager(Activity activity) {
        this.activity = activity;
        styler = new TextStyler(activity);
    }

    /**
     * Sets the mode that the power-mode dialog's OK button saves. The mode list adapter receives
     * this manager, and setMode is the public way to change the choice while that dialog is up.
     * Example: after setMode(2), OK stores 2 under COLUMN_BATTERY_SAVER_MODE_WILL_RUN.
     */
    public void setMode(int mode) {
        this.powerMode = mode;
    }

    /**
     * Closes only the dialog built most recently. The null check lets it run before any dialog has
     * been created.
     */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Two-row prompt for usage-stats access and external storage. A row whose permission is
     * already granted trades its Set button for a check mark. The descriptions are replaced for
     * the cleaner and apps-manager screens, and other hosts keep the layout's texts. An outside
     * touch doesn't close it, but a button or the back key does.
     */
    @SuppressLint("InflateParams")
    public void showAppPermissionDialog(boolean hasUsageStats, boolean hasExternalStorage) {
        // The field is replaced before the window and inflater checks. If either check fails, the
        // method returns with dialog holding a Dialog that was never shown, and nothing appears.
        // Every show method below follows the same pattern.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        // A transparent window background hides the default dialog frame, so only the inflated
        // layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_app_permission_request, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // Styling runs after setContentView because it needs the TextViews of the inflated view.
        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_2));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        // Only the two description texts differ between the cleaner and the apps manager; titles
        // and buttons stay the same.
        if (activity instanceof ActivityPhoneCleaner) {
            ((TextView) view.findViewById(R.id.tv_permission_des_1)).setText(R.string.to_clean_system_cache_please_enable_permission);
            ((TextView) view.findViewById(R.id.tv_permission_des_2)).setText(R.string.permission_storage_des);
        } else if (activity instanceof ActivityAppsManager) {
            ((TextView) view.findViewById(R.id.tv_permission_des_1)).setText(R.string.permission_usage_data_access_app_manage_des);
            ((TextView) view.findViewById(R.id.tv_permission_des_2)).setText(R.string.permission_storage_app_manage_des);
        }

        FrameLayout button = view.findViewById(R.id.btn_ok);
        FrameLayout button1 = view.findViewById(R.id.button_set_1);
        FrameLayout button2 = view.findViewById(R.id.button_set_2);

        FrameLayout permission1 = view.findViewById(R.id.permission_1_check);
        FrameLayout permission2 = view.findViewById(R.id.permission_2_check);

        // INVISIBLE keeps the hidden button's space, so the check mark takes its place without
        // shifting the row.
        if (hasUsageStats) {
            button1.setVisibility(View.INVISIBLE);
            permission1.setVisibility(View.VISIBLE);
        }

        if (hasExternalStorage) {
            button2.setVisibility(View.INVISIBLE);
            permission2.setVisibility(View.VISIBLE);
        }

        // One listener serves OK and both Set buttons, so which button is pressed doesn't matter:
        // a click asks only for the first missing permission. Example: with both missing, any
        // button opens usage-access settings, and storage is requested only on a later showing
        // with hasUsageStats true. With both granted, a click just dismisses.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!hasUsageStats && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it. Its result comes back to the host's onActivityResult with
                        // request code 1004.
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        activity.startActivityForResult(intent, 1004);
                    } else {
                        if (!hasExternalStorage) {
                            // The grant or denial reaches the host's onRequestPermissionsResult
                            // with request code 1003, not this dialog.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // dismiss() does not fire the cancel listener, so after a button click the host
                // gets no refresh call from this dialog.
                dialog.dismiss();
            }
        };

        button.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);

        // Runs only when the user backs out without pressing a button. ActivityPhoneCleaner then
        // gets refreshCleanState() and ActivityAppsManager gets requestPermissions(); other hosts
        // get nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (activity instanceof ActivityPhoneCleaner) ((ActivityPhoneCleaner) activity).refreshCleanState();
                if (activity instanceof ActivityAppsManager) ((ActivityAppsManager) activity).requestPermissions();
            }
        });

        dialog.show();
    }

    /**
     * Prompt for permission to modify system settings. OK and the Set button share one listener,
     * which opens the write-settings page for this package on Android 6.0 and later. On older
     * versions a click only dismisses.
     */
    @SuppressLint("InflateParams")
    public void showSystemSettingPermissionDialog()
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_permission_system_setting_request, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_2));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        FrameLayout button = view.findViewById(R.id.btn_ok);
        FrameLayout button2 = view.findViewById(R.id.button_set_2);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI opens the page for this app instead of the general list.
                        // NEW_TASK starts it as a new task, and the host gets no result callback.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        };

        button.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        dialog.show();
    }

    @SuppressLint("InflateParams")
    public void showCacheCleanNoticeDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_app_cache_clean_notice, null, false);
        // An outside touch may close this notice, unlike the permission prompts.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        FrameLayout btnOk = view.findViewById(R.id.btn_ok);
        // Selecting the title lets a TextView with marquee ellipsizing scroll its text. The other
        // titled dialogs make the same call.
        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_notice));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation shown before deleting junk or large files. Clean hands off to the host:
     * ActivityPhoneCleaner starts cleaning and ActivityBigFiles deletes its selected files. From
     * any other host, Clean only closes the dialog.
     */
    @SuppressLint("InflateParams")
    public void showJunkCleanWarningDialog() {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_junk_clean_file_warning, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnClean = view.findViewById(R.id.btn_clean);
        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_content));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_clean));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host check runs before the dismiss, so the host's work starts while the
                // dialog is still showing.
                if (activity instanceof ActivityPhoneCleaner) {
                    ((ActivityPhoneCleaner) activity).startCleaning();
                } else if (activity instanceof ActivityBigFiles) {
                    ((ActivityBigFiles) activity).cleanSelectedFiles();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Picker for the battery saver level. It starts at the stored COLUMN_BATTERY_SAVER_LEVEL,
     * tracks the wheel in selectedValue, and on OK updates the battery screen and writes the value
     * back. The wheel's range comes from the layout. The host must be ActivityBattery, because OK
     * casts to it.
     */
    @SuppressLint("InflateParams")
    public void showSaveLevelDialog(final SuperCleanerDbHelper settingStore) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_pick_battery_save_level, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        // Kept in the field because the OK listener reads the store through DialogManager.this
        // when clicked.
        this.settingStore = settingStore;

        final NumberPicker numberPicker = view.findViewById(R.id.number_picker);

        numberPicker.setTypeface(styler.getRegularTypeface());
        numberPicker.setSelectedTypeface(styler.getRegularTypeface());

        // The stored float is cast to int, which truncates toward zero: 20.0 and 20.9 both become
        // 20.
        selectedValue = (int) this.settingStore.getStaticFloat("COLUMN_BATTERY_SAVER_LEVEL");

        // The change listener is attached later, so this initial value is not reported as a
        // change. selectedValue already holds it, and OK works without any wheel movement.
        numberPicker.setValue(selectedValue);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnOk = view.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Reads selectedValue at click time. Cancel or an outside touch leaves the stored level
        // untouched, even if the wheel was moved.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityBattery) activity).setSaverLevelText(selectedValue);
                DialogManager.this.settingStore.updateStaticValueFloat("COLUMN_BATTERY_SAVER_LEVEL", selectedValue);

                dialog.dismiss();

            }
        });

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // selectedValue is shared with the timeout picker. Only the dialog that is open
                // updates it, so the value from a closed picker never leaks into the next one's
                // OK.
                selectedValue = newValue;
            }
        });

        dialog.show();
    }

    /**
     * Detail sheet for an installed app. It shows the name, package, version, install date, icon,
     * and total, package, cache and data sizes formatted by SizeFormatter. The buttons close it,
     * uninstall the app or open its system details, open the info page, or share a store link.
     */
    @SuppressLint("InflateParams")
    public void showAppInfoDialog(final AppInfo info) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_apps_manager_infomation, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        View buttonCancel = view.findViewById(R.id.btn_cancel);
        View buttonShare = view.findViewById(R.id.btn_share);
        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_uninstall));

        styler.setRegular((TextView) view.findViewById(R.id.tv_package));
        styler.setRegular((TextView) view.findViewById(R.id.tv_package_name));

        styler.setRegular((TextView) view.findViewById(R.id.tv_version));
        styler.setRegular((TextView) view.findViewById(R.id.tv_version_name));

        styler.setRegular((TextView) view.findViewById(R.id.tv_date));
        styler.setRegular((TextView) view.findViewById(R.id.tv_date_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_total_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_total_size_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_package_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_package_size_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_cache_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_cache_size_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_data_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_data_size_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_setting_share_content));

        ((TextView) view.findViewById(R.id.tv_title)).setText(info.appName);
        ((TextView) view.findViewById(R.id.tv_package_name)).setText(info.packageName);

        ((TextView) view.findViewById(R.id.tv_version_name)).setText(info.versionName);
        ((TextView) view.findViewById(R.id.tv_date_values)).setText(info.installDate);
        ((TextView) view.findViewById(R.id.tv_total_size_values)).setText(SizeFormatter.formatSizeWithUnit(info.totalSize));
        ((TextView) view.findViewById(R.id.tv_package_size_values)).setText(SizeFormatter.formatSizeWithUnit(info.size));
        ((TextView) view.findViewById(R.id.tv_cache_size_values)).setText(SizeFormatter.formatSizeWithUnit(info.cacheSize));
        ((TextView) view.findViewById(R.id.tv_data_size_values)).setText(SizeFormatter.formatSizeWithUnit(info.dataSize));

        ImageView imageView = view.findViewById(R.id.icon_app);
        imageView.setImageDrawable(info.icon);

        FrameLayout btnUninstall = view.findViewById(R.id.btn_uninstall);

        // A removable app gets an Uninstall button and a visible info button. Otherwise the same
        // button becomes an app-details shortcut with white text on blue, and the info button
        // keeps the layout's visibility.
        if (info.removable) {
            btnUninstall.setBackgroundResource(R.drawable.bg_button_set);
            ((TextView) view.findViewById(R.id.tv_uninstall)).setText(R.string.uninstall);
            ((TextView) view.findViewById(R.id.tv_uninstall)).setTextColor(activity.getResources().getColor(R.color.color_text_item_setting));

            view.findViewById(R.id.btn_info).setVisibility(View.VISIBLE);
        } else {
            btnUninstall.setBackgroundResource(R.drawable.bg_button_round_blue);
            ((TextView) view.findViewById(R.id.tv_uninstall)).setText(R.string.app_detail);
            ((TextView) view.findViewById(R.id.tv_uninstall)).setTextColor(activity.getResources().getColor(R.color.color_white));
        }

        // The info listener is attached for every app. It opens the system details page with
        // request code 1 and leaves this dialog open.
        view.findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A "package:" URI names the app whose settings page should open.
                    Uri uri = Uri.parse("package:" + info.packageName);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismisses first, then starts the uninstall prompt for a removable app or the details
        // page for any other. Both use request code 2, so the host can refresh the list when the
        // user returns. A launch failure is only printed.
        btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("package:" + info.packageName);
                    Intent intent = null;
                    if (info.removable) {
                        intent = new Intent(Intent.ACTION_DELETE, uri);

                    } else {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(uri);
                    }

                    activity.startActivityForResult(intent, 2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Closes the sheet, then shares the app through shareApp. An exception from a missing
        // share target is printed.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                try {
                    shareApp(info.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks whether to remove the package named by pkg. Later only closes. Uninstall closes and
     * starts the system delete prompt with startActivity, so the host gets no result for it.
     */
    @SuppressLint("InflateParams")
    public void showUninstallOldVersionDialog(final String pkg) {
        dialog = new Dialog(activity);
        settingStore = new SuperCleanerDbHelper(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_uninstall_old_version, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_content_dialog));
        styler.setBold((TextView) view.findViewById(R.id.tv_late));
        styler.setBold((TextView) view.findViewById(R.id.tv_uninstall));

        FrameLayout btnLate = view.findViewById(R.id.btn_late);
        FrameLayout btnUninstall = view.findViewById(R.id.btn_uninstall);

        btnLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_DELETE with a "package:" URI opens the system's uninstall confirmation
                // for that package.
                Uri uri = Uri.parse("package:" + pkg);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
                activity.startActivity(uninstallIntent);
            }
        });
        dialog.show();
    }

    /**
     * Detail sheet for one junk group. It shows the last path segment of the title, the total
     * size, and the paths listed by JunkFileAdapter. Clean deletes every listed path, then calls
     * removeCleanedItem on ActivityPhoneCleaner, so that must be the host.
     */
    @SuppressLint("InflateParams")
    public void showJunkFileDetailDialog(String title, double size, final ArrayList<String> junkPaths) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_junk_clean_file_detail, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        RecyclerView listView = view.findViewById(R.id.recycler_view);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnClean = view.findViewById(R.id.btn_clean);

        TextView tvTitle = view.findViewById(R.id.tv_title);

        TextView tvSize = view.findViewById(R.id.tv_size_size);

        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));

        styler.setRegular((TextView) view.findViewById(R.id.tv_size_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_path));

        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_clean));

        // Only the part after the last slash is shown: "cache/tmp/b.log" becomes "b.log", and a
        // title without a slash is shown whole.
        tvTitle.setText((title.lastIndexOf("/") != -1) ? title.substring(title.lastIndexOf("/") + 1) : title);
        tvSize.setText(SizeFormatter.formatSizeWithUnit(size));

        // A vertical LinearLayoutManager shows one path per row.
        listView.setLayoutManager(new LinearLayoutManager(activity));
        JunkFileAdapter junkFileCleanAdapter = new JunkFileAdapter(activity, junkPaths);
        listView.setAdapter(junkFileCleanAdapter);
        // With focus turned off, the list can't take focus inside the dialog.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File.delete returns false instead of throwing for a missing file, a non-empty
                // directory or a refused delete. The result isn't read, and removeCleanedItem runs
                // afterwards either way.
                for (String path : junkPaths) {
                    new File(path).delete();
                }

                ((ActivityPhoneCleaner) activity).removeCleanedItem();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Detail sheet for one app's cache, showing its name, size and package. Clean closes the sheet
     * and opens the system details page for pkg with request code 101, so the host learns when the
     * user comes back.
     */
    @SuppressLint("InflateParams")
    public void showAppCacheCleanDetailDialog(String title, final String pkg, double size) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_app_cache_clean_detail, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnClean = view.findViewById(R.id.btn_clean);

        TextView tvTitle = view.findViewById(R.id.tv_title);

        TextView tvSize = view.findViewById(R.id.tv_size_size);

        TextView tvPkg = view.findViewById(R.id.tv_pkg_value);

        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));

        styler.setRegular((TextView) view.findViewById(R.id.tv_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_size_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_pkg));
        styler.setRegular((TextView) view.findViewById(R.id.tv_pkg_value));
        styler.setRegular((TextView) view.findViewById(R.id.tv_clean_cache_help));
        styler.setRegular((TextView) view.findViewById(R.id.tv_clean_cache_help_clean));
        styler.setRegular((TextView) view.findViewById(R.id.tv_clean_cache_help_storage));
        styler.setRegular((TextView) view.findViewById(R.id.tv_clean_cache_help_clear_cache));

        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_clean));

        tvTitle.setText(title);
        tvSize.setText(SizeFormatter.formatSizeWithUnit(size));
        tvPkg.setText(pkg);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("package:" + pkg);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Update notice built from '@'-separated notes and an optional image. With force false, Later
     * closes the dialog and Update opens the store page as well. With force true the user can't
     * keep using the app: Update opens the store and leaves the dialog up, while Later, back or
     * any dismissal finishes the activity through the listeners below.
     */
    @SuppressLint("InflateParams")
    public void showNewVersionDialog(final String pkg, String notes, Uri image, final boolean force) {
        dialog = new Dialog(activity);
        settingStore = new SuperCleanerDbHelper(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_new_version_update, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // release notes are separated by '@', one per consecutive content view; parts past the
        // fourth view are not shown
        String[] listNotes = notes.split("@");
        // Example: notes "a@b" fill and reveal views 1 and 2, and views 3 and 4 keep the layout's
        // visibility.
        for (int i = 0; i < listNotes.length && i < 4; i++) {
            ((TextView) view.findViewById(R.id.content_what_new_dialog_1 + i)).setText(listNotes[i]);
            view.findViewById(R.id.content_what_new_dialog_1 + i).setVisibility(View.VISIBLE);
        }

        styler.setBold((TextView) view.findViewById(R.id.title_what_new_dialog));
        styler.setRegular((TextView) view.findViewById(R.id.content_what_new_dialog_1));
        styler.setRegular((TextView) view.findViewById(R.id.content_what_new_dialog_2));
        styler.setRegular((TextView) view.findViewById(R.id.content_what_new_dialog_3));
        styler.setRegular((TextView) view.findViewById(R.id.content_what_new_dialog_4));

        styler.setBold((TextView) view.findViewById(R.id.tv_late));
        styler.setBold((TextView) view.findViewById(R.id.tv_update));


        RoundImageView img = view.findViewById(R.id.content_what_new_img);
        if (image != null) {
            // Glide loads the image asynchronously and center-crops it into the rounded view.
            // Without an image, the view keeps its layout visibility.
            Glide.with(activity).load(image).centerCrop().into(img);
            img.setVisibility(View.VISIBLE);
        }


        FrameLayout btnLate = view.findViewById(R.id.btn_late);
        FrameLayout btnUpdate = view.findViewById(R.id.btn_update);

        btnLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches dismiss; a forced update also finishes the host activity.
                if (force) {
                    dialog.dismiss();
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                activity.startActivity(intent);
                // Under force the dialog stays up after the store opens, so it is still waiting
                // when the user returns.
                if (!force) dialog.dismiss();

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal ends a forced session, whether it comes from Later's dismiss call
                // or from the dismiss that follows a cancel.
                if (force) activity.finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back cancels the dialog. Under force this also finishes the activity, in
                // addition to the dismiss listener.
                if (force) activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Five-star rating prompt. Stars 1 to 3 set the action to feedback, stars 4 and 5 to a store
     * rating. OK acts on that choice, or shakes the star row if no star was picked. isExit
     * relabels the left button as exit, and in that mode each completed action finishes the
     * activity.
     */
    @SuppressLint("InflateParams")
    public void showRateAppDialog(final boolean isExit, SuperCleanerDbHelper settingStore) {
        // Both flags are reset before the dialog is built, so a rating from an earlier prompt
        // doesn't carry over.
        this.rateOnStore = false;
        rated = false;
        this.dialog = new Dialog(activity);

        this.settingStore = settingStore;

        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.dialog.getWindow() == null) return;
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_rate_app, null, false);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setContentView(view);
        rated = false;

        styler.setRegular((TextView) view.findViewById(R.id.content_dialog));
        styler.setBold((TextView) view.findViewById(R.id.tv_exit));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        // Exit mode changes only the label here; the exit behavior itself lives in the two click
        // listeners.
        if (isExit) ((TextView) view.findViewById(R.id.tv_exit)).setText(R.string.exit_app);

        FrameLayout btnExit = view.findViewById(R.id.btn_exit);
        FrameLayout btnOk = view.findViewById(R.id.btn_ok);

        RelativeLayout viewRatingBar = view.findViewById(R.id.view_star);

        final ImageView btnStar1 = view.findViewById(R.id.btn_star_1);
        final ImageView btnStar2 = view.findViewById(R.id.btn_star_2);
        final ImageView btnStar3 = view.findViewById(R.id.btn_star_3);
        final ImageView btnStar4 = view.findViewById(R.id.btn_star_4);
        final ImageView btnStar5 = view.findViewById(R.id.btn_star_5);
        final TextView tvFeedBack = view.findViewById(R.id.tv_ok);

        // Each star listener fills the stars up to itself and dims the rest. Example: tapping star
        // 3 lights stars 1 to 3, sets rated true and rateOnStore false. Tapping star 4 afterwards
        // lights 1 to 4 and sets rateOnStore true, so the last tap decides.
        btnStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnStar1.setImageResource(R.drawable.ic_star);
                btnStar2.setImageResource(R.drawable.ic_star_dim);
                btnStar3.setImageResource(R.drawable.ic_star_dim);
                btnStar4.setImageResource(R.drawable.ic_star_dim);
                btnStar5.setImageResource(R.drawable.ic_star_dim);
                tvFeedBack.setText(R.string.feedback);

                rated = true;
                rateOnStore = false;
            }
        });
        btnStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnStar1.setImageResource(R.drawable.ic_star);
                btnStar2.setImageResource(R.drawable.ic_star);
                btnStar3.setImageResource(R.drawable.ic_star_dim);
                btnStar4.setImageResource(R.drawable.ic_star_dim);
                btnStar5.setImageResource(R.drawable.ic_star_dim);
                tvFeedBack.setText(R.string.feedback);

                rated = true;
                rateOnStore = false;
            }
        });
        btnStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnStar1.setImageResource(R.drawable.ic_star);
                btnStar2.setImageResource(R.drawable.ic_star);
                btnStar3.setImageResource(R.drawable.ic_star);
                btnStar4.setImageResource(R.drawable.ic_star_dim);
                btnStar5.setImageResource(R.drawable.ic_star_dim);
                tvFeedBack.setText(R.string.feedback);

                rated = true;
                rateOnStore = false;
            }
        });
        // From four stars up, the button reads "rate now" and OK goes to the store rather than to
        // feedback.
        btnStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnStar1.setImageResource(R.drawable.ic_star);
                btnStar2.setImageResource(R.drawable.ic_star);
                btnStar3.setImageResource(R.drawable.ic_star);
                btnStar4.setImageResource(R.drawable.ic_star);
                btnStar5.setImageResource(R.drawable.ic_star_dim);
                tvFeedBack.setText(R.string.rate_now);

                rated = true;
                rateOnStore = true;
            }
        });
        btnStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnStar1.setImageResource(R.drawable.ic_star);
                btnStar2.setImageResource(R.drawable.ic_star);
                btnStar3.setImageResource(R.drawable.ic_star);
                btnStar4.setImageResource(R.drawable.ic_star);
                btnStar5.setImageResource(R.drawable.ic_star);
                tvFeedBack.setText(R.string.rate_now);

                rated = true;
                rateOnStore = true;
            }
        });

        // Always closes. With isExit it also asks ActivityPhoneCleaner for its exit ad, so exit
        // mode needs that host.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (isExit)
                    ((ActivityPhoneCleaner) activity).showExitAd();
            }
        });

        // Three outcomes. A high rating stores COLUMN_IS_RATED and opens the store page for this
        // app. No star yet shakes the stars and keeps the dialog open. A low rating opens an email
        // compose intent with a feedback subject.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (rateOnStore) {
                        dialog.dismiss();
                        // The rated flag is saved before the store intent starts, so it is
                        // recorded even if that start fails and is caught below.
                        DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_IS_RATED", true);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);

                        if (isExit) activity.finish();

                    } else if (!rated) {
                        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_shake_x);
                        // The shake points the user to the stars without closing the dialog. rated
                        // stays false until a star is tapped.
                        viewRatingBar.startAnimation(shakeAnimation);

                    } else {
                        dialog.dismiss();
                        // ACTION_SENDTO with a mailto URI restricts the handlers to email apps.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:feedback@mail.example"));

                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feed_back_string));
                        activity.startActivity(intent);

                        if (isExit) activity.finish();
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.dialog.show();
    }

    /**
     * Lists the stored save modes and marks the one saved under
     * COLUMN_BATTERY_SAVER_MODE_WILL_RUN. powerMode holds the current choice. OK writes it back
     * and updates the battery screen, so the host must be ActivityBattery.
     */
    @SuppressLint("InflateParams")
    public void showPowerModeDialog(SuperCleanerDbHelper settingStore) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_pick_power_mode, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        this.settingStore = settingStore;

        ArrayList<PowerModeItem> modeItems = this.settingStore.getSaveModes();

        // The stored float is cast to int to compare with the items' ids, for example 3.0 becomes
        // mode 3.
        powerMode = (int) this.settingStore.getStaticFloat("COLUMN_BATTERY_SAVER_MODE_WILL_RUN");

        // Marks only the first item whose id equals powerMode. If none matches, no item is marked
        // and powerMode keeps the stored value, which OK would write back unchanged.
        for (PowerModeItem item : modeItems) {
            if (item.id == powerMode) {
                item.selected = true;
                break;
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_power_mode);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // The adapter receives this manager, so it can call setMode as the user picks. OK reads
        // powerMode when clicked.
        BatteryModeAdapter adapter = new BatteryModeAdapter(activity, modeItems, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnOk = view.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int mode goes into a float column, and it is stored before the screen text
                // is updated.
                DialogManager.this.settingStore.updateStaticValueFloat("COLUMN_BATTERY_SAVER_MODE_WILL_RUN", powerMode);
                ((ActivityBattery) activity).setSaverModeText(powerMode);

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Introduces the charging features, with two Set shortcuts and an OK button. The Set buttons
     * open ActivityChargingSetting with a highlight index and leave the dialog open. OK records
     * COLUMN_IS_SHOWED_NEW_FEATURE, closes the dialog and calls loadVersionName on
     * ActivityPhoneCleaner; back also calls loadVersionName.
     */
    @SuppressLint("InflateParams")
    public void showNewFeatureDialog(final SuperCleanerDbHelper settingStore) {
        dialog = new Dialog(activity);

        this.settingStore = settingStore;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_new_feature, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_new_feature_des));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        FrameLayout button = view.findViewById(R.id.btn_ok);
        FrameLayout button1 = view.findViewById(R.id.button_set_1);
        FrameLayout button2 = view.findViewById(R.id.button_set_2);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent settingIntent = new Intent(activity, ActivityChargingSetting.class);
                    // One listener serves three buttons, and the clicked view's id picks the
                    // action.
                    switch (view.getId()) {
                        case R.id.button_set_1:
                            // The highlight extra is 0 for the first Set button and 1 for the
                            // second.
                            settingIntent.putExtra("EXTRA_SETTING_HIGHLIGHT", 0);
                            activity.startActivity(settingIntent);
                            // Called right after startActivity, it replaces the default transition
                            // with a slide-in and fade-out.
                            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.anim_fade_out);
                            break;

                        case R.id.button_set_2:
                            settingIntent.putExtra("EXTRA_SETTING_HIGHLIGHT", 1);
                            activity.startActivity(settingIntent);
                            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.anim_fade_out);
                            break;

                        case R.id.btn_ok:
                            // The seen flag is written only from OK. Closing with back leaves it
                            // unset, even though loadVersionName still runs.
                            DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_IS_SHOWED_NEW_FEATURE", true);

                            dialog.dismiss();

                            ((ActivityPhoneCleaner) activity).loadVersionName();
                            break;
                    }

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        button.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ((ActivityPhoneCleaner) activity).loadVersionName();
            }
        });

        dialog.show();
    }

    /**
     * Picker over seven timeout labels. The wheel runs from 1 to 7 and shows contents[value - 1],
     * so the index handed to ActivityCreatePowerMode is 1-based. timeoutValue should lie in 1..7
     * so that a label is preselected.
     */
    @SuppressLint("InflateParams")
    public void showTimeoutDialog(final int timeoutValue) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_pick_time_out_value, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        // Seeding selectedValue with the caller's value means OK without touching the wheel
        // returns the same index.
        this.selectedValue = timeoutValue;

        final NumberPicker numberPicker = view.findViewById(R.id.number_picker);

        numberPicker.setTypeface(styler.getRegularTypeface());
        numberPicker.setSelectedTypeface(styler.getRegularTypeface());

        final String[] contents = new String[]{
                activity.getString(R.string.timeout_15s),
                activity.getString(R.string.timeout_30s),
                activity.getString(R.string.timeout_1m),
                activity.getString(R.string.timeout_2m),
                activity.getString(R.string.timeout_5m),
                activity.getString(R.string.timeout_10m),
                activity.getString(R.string.timeout_30m)
        };

        // With min 1 and max contents.length, value v shows contents[v - 1]: value 3 shows the
        // timeout_1m label. Turning wrapping off stops the wheel from jumping from the last label
        // to the first.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(contents.length);
        numberPicker.setDisplayedValues(contents);
        numberPicker.setWrapSelectorWheel(false);
        // Set after the range and labels, so the value falls inside bounds the picker already
        // knows.
        numberPicker.setValue(selectedValue);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                selectedValue = newValue;
            }
        });

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnOk = view.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // OK casts the host to ActivityCreatePowerMode; Cancel and outside touches discard the
        // pick.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityCreatePowerMode) activity).setTimeoutIndex(selectedValue);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Confirms turning on super fast charge and previews its saved settings: brightness as a
     * percentage or an auto icon, and Wi-Fi, Bluetooth and sync icons shown on or off. A
     * do-not-ask toggle flips a stored flag. Cancel and back report false to
     * ActivitySmartCharging, and OK reports true. An outside touch doesn't close it.
     */
    @SuppressLint("InflateParams")
    public void showSuperFastChargeDialog(final SuperCleanerDbHelper settingStore) {
        dialog = new Dialog(activity);
        this.settingStore = settingStore;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_super_fast_charge_notification, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnOK = view.findViewById(R.id.btn_ok);
        FrameLayout btnAsk = view.findViewById(R.id.btn_ask);
        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_notification));
        styler.setRegular((TextView) view.findViewById(R.id.tv_dont_ask_again));

        styler.setBold((TextView) view.findViewById(R.id.tv_brightness));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        TextView tvBrightness = view.findViewById(R.id.tv_brightness);
        ImageView imgBrightnessAuto = view.findViewById(R.id.img_brightness);

        ImageView imgWifiSetting = view.findViewById(R.id.img_wifi);
        ImageView imgBluetoothSetting = view.findViewById(R.id.img_bluetooth);
        ImageView imgSyncSetting = view.findViewById(R.id.img_sync);

        checkImage = view.findViewById(R.id.img_check);


        // Read as an int here, while the same value is compared against the automatic marker.
        int brightness = this.settingStore.getStaticInt("COLUMN_FAST_CHARGE_SETTING_BRIGHTNESS");

        // 1000 stands for automatic brightness
        if (brightness == 1000) {
            tvBrightness.setVisibility(View.GONE);
            imgBrightnessAuto.setVisibility(View.VISIBLE);
        } else {
            tvBrightness.setVisibility(View.VISIBLE);
            imgBrightnessAuto.setVisibility(View.GONE);
            // Example: a stored 40 shows "40%"; the doubled percent sign prints one literal
            // percent sign.
            tvBrightness.setText(String.format(Locale.getDefault(), "%d%%", brightness));
        }

        // Each saved boolean picks between the enabled and disabled drawing of its icon.
        imgWifiSetting.setImageResource(this.settingStore.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_WIFI") ? R.drawable.ic_wifi : R.drawable.ic_wifi_off);
        imgBluetoothSetting.setImageResource(this.settingStore.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_BLUETOOTH") ? R.drawable.ic_bluetooth : R.drawable.ic_bluetooth_disabled);
        imgSyncSetting.setImageResource(this.settingStore.getStaticBoolean("COLUMN_FAST_CHARGE_SETTING_SYNC") ? R.drawable.ic_sync : R.drawable.ic_sync_disabled);


        // Reads the flag, draws the icon for its opposite and saves the opposite. A first tap on a
        // false flag shows checked and saves true; a second tap shows unchecked and saves false.
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean doNotAskAgain = DialogManager.this.settingStore.getStaticBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN");
                checkImage.setImageResource(doNotAskAgain ? R.drawable.ic_radio_button_uncheck : R.drawable.ic_radio_button_checked);
                DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN", !doNotAskAgain);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A button's dismiss doesn't fire the cancel listener, so each way out reports its
                // result exactly once.
                dialog.dismiss();

                // With do-not-ask set, declining also stores false under
                // COLUMN_ENABLE_SUPER_FAST_CHARGE. Without it, that setting is left as it was.
                if (DialogManager.this.settingStore.getStaticBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN")) {
                    DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE", false);
                }

                ((ActivitySmartCharging) activity).onSuperChargeResult(false);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ((ActivitySmartCharging) activity).onSuperChargeResult(true);
            }
        });

        // Back mirrors Cancel, so the host still receives a false result and the same do-not-ask
        // handling applies.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (DialogManager.this.settingStore.getStaticBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE_DO_NOT_ASK_AGAIN")) {
                    DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_ENABLE_SUPER_FAST_CHARGE", false);
                }

                ((ActivitySmartCharging) activity).onSuperChargeResult(false);
            }
        });

        dialog.show();
    }

    /**
     * Two-row prompt for the battery saver. Row 1 leads to notification policy access and row 2 to
     * writing system settings, as the click handler shows. A granted row shows a check in place of
     * its Set button.
     */
    @SuppressLint("InflateParams")
    public void showBatteryPermissionDialog(final boolean permission1, final boolean permission2) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_permission_battery_saver_request, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_2));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        FrameLayout button = view.findViewById(R.id.btn_ok);
        FrameLayout button1 = view.findViewById(R.id.button_set_1);
        FrameLayout button2 = view.findViewById(R.id.button_set_2);

        FrameLayout permission1View = view.findViewById(R.id.permission_1_check);
        FrameLayout permission2View = view.findViewById(R.id.permission_2_check);

        if (permission1) {
            button1.setVisibility(View.INVISIBLE);
            permission1View.setVisibility(View.VISIBLE);
        }

        if (permission2) {
            button2.setVisibility(View.INVISIBLE);
            permission2View.setVisibility(View.VISIBLE);
        }

        // Shared by all three buttons, it opens only the first missing permission's screen. With
        // permission1 false, it opens Do Not Disturb access unless NotificationManager already
        // reports it granted. Only when permission1 is true does a click go to write settings.
        // Every click dismisses.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!permission1) {

                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // isNotificationPolicyAccessGranted exists from Android 6.0, which the SDK
                        // check guards; a null manager skips the request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            activity.startActivity(intent);
                        }
                    } else if (!permission2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Started without a result code, so the host has to check the
                            // permission again when it resumes.
                            activity.startActivity(intent);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        };

        button.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);


        // Backing out calls a cleanup method on the known hosts: resetPendingSettings on
        // ActivityBattery, clearWaitingFlag on ActivityPowerMode, clearAwaitingPermission on
        // ActivityAdaptiveSchedule. Other hosts get no call.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (activity instanceof ActivityBattery) {
                    ((ActivityBattery) activity).resetPendingSettings();
                } else if (activity instanceof ActivityPowerMode) {
                    ((ActivityPowerMode) activity).clearWaitingFlag();
                } else if (activity instanceof ActivityAdaptiveSchedule) {
                    ((ActivityAdaptiveSchedule) activity).clearAwaitingPermission();
                }
            }
        });

        dialog.show();
    }

    /**
     * Permission prompt for the app lock: usage access first, then drawing over other apps.
     * Results return to the host with request codes 1004 and 1005. Backing out calls
     * updatePermissionNotice on ActivityAppsLockHome.
     */
    @SuppressLint("InflateParams")
    public void showAppLockPermissionDialog(final boolean permission1, final boolean permission2) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_app_lock_permission_request, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_2));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_2));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        FrameLayout button = view.findViewById(R.id.btn_ok);
        FrameLayout button1 = view.findViewById(R.id.button_set_1);
        FrameLayout button2 = view.findViewById(R.id.button_set_2);

        FrameLayout permission1View = view.findViewById(R.id.permission_1_check);
        FrameLayout permission2View = view.findViewById(R.id.permission_2_check);

        if (permission1) {
            button1.setVisibility(View.INVISIBLE);
            permission1View.setVisibility(View.VISIBLE);
        }

        if (permission2) {
            button2.setVisibility(View.INVISIBLE);
            permission2View.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Usage access needs Android 5.0 and overlay permission needs 6.0. On older
                    // versions the matching branch is skipped, and the click only dismisses.
                    if (!permission1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        activity.startActivityForResult(intent, 1004);

                    } else if (!permission2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The "package:" URI opens the overlay toggle for this app, and the result
                        // arrives under request code 1005.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 1005);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };

        button.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (activity instanceof ActivityAppsLockHome) {
                    ((ActivityAppsLockHome) activity).updatePermissionNotice();
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks for permission to draw over other apps. OK and Set both open the overlay settings for
     * this package. Afterwards the host either finishes (ActivityRequestPermission) or calls
     * markNeedsRefresh (ActivityPhoneCleaner) before the dialog closes.
     */
    @SuppressLint("InflateParams")
    public void showOverlayPermissionDialog(final boolean isSavePower, SuperCleanerDbHelper settingStore) {
        dialog = new Dialog(activity);

        this.settingStore = settingStore;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_overlay_permission_request, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // isSavePower shows the description and hides the do-not-ask row; otherwise the row shows
        // and the description hides.
        if (isSavePower) {
            view.findViewById(R.id.tv_permission_des).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_ask).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_permission_des).setVisibility(View.GONE);
            view.findViewById(R.id.view_ask).setVisibility(View.VISIBLE);
        }


        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_permission_des_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_set_1));

        styler.setRegular((TextView) view.findViewById(R.id.tv_do_not_show_again));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        FrameLayout btnOk = view.findViewById(R.id.btn_ok);
        FrameLayout btnSet = view.findViewById(R.id.button_set_1);
        FrameLayout btnAsk = view.findViewById(R.id.btn_ask);
        checkImage = view.findViewById(R.id.img_check);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // NEW_TASK and a plain startActivity mean no result comes back; the host
                        // has to check the permission again later.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity instanceof ActivityRequestPermission) {
                    activity.finish();
                } else if (activity instanceof ActivityPhoneCleaner) {
                    ((ActivityPhoneCleaner) activity).markNeedsRefresh();
                }

                dialog.dismiss();
            }
        };

        // Same toggle pattern as the fast-charge dialog, using
        // COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN and the shared checkImage field.
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean doNotAskAgain = DialogManager.this.settingStore.getStaticBoolean("COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN");

                checkImage.setImageResource(doNotAskAgain ? R.drawable.ic_radio_button_uncheck : R.drawable.ic_radio_button_checked);

                DialogManager.this.settingStore.updateStaticValueBoolean("COLUMN_REQUEST_OVERLAY_DO_NOT_ASK_AGAIN", !doNotAskAgain);
            }
        });

        btnOk.setOnClickListener(onClickListener);
        btnSet.setOnClickListener(onClickListener);

        // Back finishes ActivityRequestPermission or calls showNewFeatureTip on
        // ActivityPhoneCleaner, and the overlay request is not made.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (activity instanceof ActivityRequestPermission) {
                    activity.finish();
                } else if (activity instanceof ActivityPhoneCleaner) {
                    ((ActivityPhoneCleaner) activity).showNewFeatureTip();
                }
            }
        });

        dialog.show();
    }

    /**
     * Detail sheet for one large file: name, size formatted by SystemUtils.formatFileSize, date
     * and path, with a preview chosen by contentType. View opens the file in another app through a
     * content URI. Cancel and outside touches only close.
     */
    @SuppressLint("InflateParams")
    public void showBigFileDialog(BigFileInfo info, int contentType) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_big_file_detail, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        View buttonCancel = view.findViewById(R.id.btn_cancel);
        View buttonView = view.findViewById(R.id.btn_view);

        TextView tvTitle = view.findViewById(R.id.tv_title);

        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_view));

        styler.setRegular((TextView) view.findViewById(R.id.tv_size));
        styler.setRegular((TextView) view.findViewById(R.id.tv_size_value));

        styler.setRegular((TextView) view.findViewById(R.id.tv_date));
        styler.setRegular((TextView) view.findViewById(R.id.tv_date_value));

        styler.setRegular((TextView) view.findViewById(R.id.tv_path));
        styler.setRegular((TextView) view.findViewById(R.id.tv_path_values));


        tvTitle.setText(info.name);
        ((TextView) view.findViewById(R.id.tv_size_value)).setText(SystemUtils.formatFileSize(info.size));
        ((TextView) view.findViewById(R.id.tv_date_value)).setText(info.date);
        ((TextView) view.findViewById(R.id.tv_path_values)).setText(info.path);

        ImageView bg = view.findViewById(R.id.bg_icon_big_file);
        ImageView icon = view.findViewById(R.id.img_icon_big_file);

        ImageView thumbView = view.findViewById(R.id.img_thumb_view);

        ImageView playIcon = view.findViewById(R.id.img_icon_play_file);
        // Glide's override asks for a square decode at the thumbnail dimension, so a large image
        // isn't decoded at full size.
        int thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.image_thumb_view);

        switch (contentType) {
            // The Glide calls cast the activity to ActivityBigFiles, so content types 0 to
            // 2, and 4 for .apk files, only work from that screen.
            case 0: // photo
                Glide
                        .with((ActivityBigFiles) activity)
                        .load(Uri.parse(info.path).toString())
                        .centerCrop()
                        .placeholder(activity.getResources().getDrawable(R.drawable.big_image_shape))
                        .override(thumbSize, thumbSize)
                        .into(thumbView);
                break;

            case 1: // video
                Glide
                        .with((ActivityBigFiles) activity)
                        .load(Uri.parse(info.path).toString())
                        .centerCrop()
                        .placeholder(activity.getResources().getDrawable(R.drawable.big_image_shape))
                        .override(thumbSize, thumbSize)
                        .into(thumbView);

                // Videos reuse the photo thumbnail load, add a play overlay and relabel View as
                // Play.
                playIcon.setVisibility(View.VISIBLE);

                ((TextView) view.findViewById(R.id.tv_view)).setText(R.string.play);
                break;
            case 2: // audio
                // Album art fills the thumbnail when present; otherwise a generic audio icon on a
                // background is shown.
                if (info.albumArtUri != null) {
                    thumbView.setVisibility(View.VISIBLE);
                    Glide
                            .with((ActivityBigFiles) activity)
                            .load(info.albumArtUri)
                            .centerCrop()
                            .override(thumbSize, thumbSize)
                            .into(thumbView);
                } else {
                    bg.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);

                    bg.setImageResource(R.drawable.bg_icon_free_storage);
                    icon.setImageResource(R.drawable.ic_audio);
                }

                ((TextView) view.findViewById(R.id.tv_view)).setText(R.string.play);
                break;
            case 3: // document
                // Documents hide the thumbnail and show the layout's default background and icon.
                thumbView.setVisibility(View.GONE);
                bg.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                break;

            case 4: // other files
                thumbView.setVisibility(View.GONE);
                bg.setVisibility(View.VISIBLE);

                // Only the file name ending is checked for .apk. Those files show the app icon as
                // the placeholder in the background view.
                if (info.path.toLowerCase().endsWith(".apk")) {
                    Glide
                            .with((ActivityBigFiles) activity)
                            .load("")
                            .placeholder(info.icon)
                            .into(bg);
                } else {
                    // Any other non-APK file gets the generic other-files background plus the
                    // layout's icon.
                    bg.setImageResource(R.drawable.bg_icon_total_other_files);
                    icon.setVisibility(View.VISIBLE);
                }

                break;
        }


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; no file is touched.
                dialog.dismiss();
            }
        });

        // The MIME type comes from the last segment of the path. An unknown ending leaves type
        // null, and the intent then carries no type. The file goes out through the FileProvider.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                String type = null;
                String extension = SystemUtils.getFileExtension(info.path);

                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
                try {
                    // getUriForFile throws IllegalArgumentException when the path lies outside the
                    // provider's configured roots. That, or a missing viewer app, ends in the
                    // catch below, which shows a toast.
                    Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(info.path));
                    // All five cases build the same view intent. The read grant lets the receiving
                    // app open the content URI. A contentType outside 0 to 4 builds nothing, and
                    // the click has no visible effect.
                    switch (contentType) {
                        case 0:
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, type);
                            activity.startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW, fileUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, type);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, type);
                            activity.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(Intent.ACTION_VIEW, fileUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, type);
                            activity.startActivity(intent);
                            break;

                        case 4:
                            intent = new Intent(Intent.ACTION_VIEW, fileUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(fileUri, type);
                            activity.startActivity(intent);
                            break;
                    }
                } catch (Exception e) {
                    // The toast uses the activity as context and stays up for the long duration;
                    // the dialog remains open.
                    Toast.makeText(activity, activity.getString(R.string.system_not_supported_this_file), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Reuses the junk warning layout, with delete texts, to confirm removing a power mode. Delete
     * returns RESULT_OK with RESULT_MODE 3 and the item position to the calling screen. Cancel and
     * outside touches only close.
     */
    @SuppressLint("InflateParams")
    public void showDeleteModeDialog(final int position) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_junk_clean_file_warning, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnClean = view.findViewById(R.id.btn_clean);
        view.findViewById(R.id.tv_title).setSelected(true);

        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.delete_this_mode);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.delete_this_mode_des);
        ((TextView) view.findViewById(R.id.tv_clean)).setText(R.string.delete);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setRegular((TextView) view.findViewById(R.id.tv_content));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_clean));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("RESULT_MODE", 3);
                intent.putExtra("RESULT_ITEM_EDIT_POSITION", position);
                // The result must be set before onBackPressed, because finishing delivers whatever
                // result is set at that moment. The dialog is dismissed first so its window doesn't
                // outlive the activity.
                dialog.dismiss();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
            }
        });

        dialog.show();
    }

    /**
     * Upgrade offer. Close only dismisses. Upgrade dismisses and calls refreshPurchases on
     * ActivitySetting, so the host must be that screen.
     */
    @SuppressLint("InflateParams")
    public void showSvipUpgradeDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_svip_upgrade, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_upgrade_now));
        styler.setRegular((TextView) view.findViewById(R.id.tv_svip_content_1));
        styler.setRegular((TextView) view.findViewById(R.id.tv_svip_content_2));

        com.rey.material.widget.RelativeLayout btnClose = view.findViewById(R.id.btn_close);
        com.rey.material.widget.RelativeLayout btnUpgrade = view.findViewById(R.id.btn_upgrade_now);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ((ActivitySetting) activity).refreshPurchases();
            }
        });

        dialog.show();
    }

    /**
     * Brightness picker with a seek bar and an auto toggle. brightnessValue holds the pick: either
     * a bar position or the automatic marker. OK passes it to ActivityCreatePowerMode or
     * ActivityChargingSetting, other hosts get nothing, and Cancel discards it.
     */
    @SuppressLint("InflateParams")
    public void showBrightnessDialog(int brightness) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        View view = inflater.inflate(R.layout.dialog_pick_brightness_level, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        styler.setRegular((TextView) view.findViewById(R.id.tv_auto_brightness));

        autoIcon = view.findViewById(R.id.icon_auto);

        brightnessValue = brightness;

        brightnessBar = view.findViewById(R.id.seek_bar_brightness);
        // The seek bar's indicator shows the progress followed by a percent sign, for example 70%.
        brightnessBar.setIndicatorTextFormat("${PROGRESS}%");


        // 1000 stands for automatic brightness
        if (brightnessValue == 1000) {
            autoIcon.setColorFilter(activity.getResources().getColor(R.color.color_blue));
            // In auto mode the bar rests at 50 for display only. brightnessValue stays 1000 until
            // the bar is moved or auto is switched off.
            brightnessBar.setProgress(50f);
        } else {
            autoIcon.setColorFilter(activity.getResources().getColor(R.color.color_icon));
            // A manual value doubles as the bar position, so a saved 70 opens with the thumb at
            // 70.
            brightnessBar.setProgress(brightness);
        }

        brightnessBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Any drag leaves auto mode: the icon loses its blue tint and the dragged position
                // becomes the value. Example: starting at 1000, dragging to 30 gives value 30 and
                // a grey icon.
                if (brightnessValue == 1000) {
                    autoIcon.setColorFilter(activity.getResources().getColor(R.color.color_icon));
                }
                brightnessValue = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }
        });

        FrameLayout btnAuto = view.findViewById(R.id.btn_auto);

        // Switching auto off takes the bar's current position; switching it on stores 1000 without
        // moving the bar. Example: with the bar at 70, one tap gives 1000 and a second tap gives
        // 70 again.
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brightnessValue == 1000) {
                    autoIcon.setColorFilter(activity.getResources().getColor(R.color.color_icon));
                    brightnessValue = brightnessBar.getProgress();
                } else {
                    autoIcon.setColorFilter(activity.getResources().getColor(R.color.color_blue));
                    brightnessValue = 1000;
                }
            }
        });

        FrameLayout btnCancel = view.findViewById(R.id.btn_cancel);
        FrameLayout btnOk = view.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both screens receive the raw value, including 1000 for automatic, and interpret
                // it themselves.
                if (activity instanceof ActivityCreatePowerMode) {
                    ((ActivityCreatePowerMode) activity).setBrightness(brightnessValue);
                } else if (activity instanceof ActivityChargingSetting) {
                    ((ActivityChargingSetting) activity).setBrightness(brightnessValue);
                }

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Starts the system package installer for the APK at path. Request code 3 lets the host know
     * when the installer returns.
     */
    private void installApk(String path) {
        File file = new File(path);

        Uri fileUri = null;
        // The same level is tested below, so fileUri is set on every path that uses it.
        // The authority must match the provider declared for this package, or getUriForFile
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
        }

        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // From Android 7.0 a file URI can't be handed to another app, so the APK goes out as a
            // content URI with a read grant. EXTRA_NOT_UNKNOWN_SOURCE asks the installer to treat
            // the request as coming from this app. CLEAR_TASK with NEW_TASK starts the installer
            // in a fresh task.
            intent = new Intent(Intent.ACTION_VIEW, fileUri);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7.0, a plain file URI is accepted, so no provider or grant is needed.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivityForResult(intent, 3);
    }

    /**
     * Shares a plain-text message with a fixed subject and the store link for pkg. startActivity
     * throws ActivityNotFoundException if no app handles text sharing, and both callers catch it.
     */
    private void shareApp(String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "I love this app");

        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pkg);
        activity.startActivity(intent);
    }

    /**
     * Confirms deleting the checked APK files, with size filled into the question's format string.
     * OK closes the dialog and calls deleteCheckedFiles on the fragment, which must be an
     * ApkFileFragment. No cancel button is wired; an outside touch or back closes it.
     */
    @SuppressLint("InflateParams")
    public void showDeleteApkDialog(final Fragment fragment, int size) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_delete_apk_file, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        view.findViewById(R.id.tv_title).setSelected(true);
        styler.setBold((TextView) view.findViewById(R.id.tv_title));
        styler.setBold((TextView) view.findViewById(R.id.tv_ok));

        styler.setRegular((TextView) view.findViewById(R.id.tv_clean));
        ((TextView) view.findViewById(R.id.tv_clean)).setText(String.format(activity.getResources().getString(R.string.do_you_want_to_delete_the_selected_apk), size));

        View btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((ApkFileFragment) fragment).deleteCheckedFiles();
            }
        });

        dialog.show();
    }

    /**
     * Detail sheet for an APK file: name, package, version, file path and icon, with Cancel,
     * delete, install and share buttons. install chooses the replace label over the install label,
     * and both run installApk on info.apkPath.
     */
    @SuppressLint("InflateParams")
    public void showApkDetailDialog(final Fragment fragment, final ApkInfo info, boolean install) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        View view = inflater.inflate(R.layout.dialog_apk_detail, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        view.findViewById(R.id.tv_title).setSelected(true);

        styler.setBold((TextView) view.findViewById(R.id.tv_title));

        styler.setBold((TextView) view.findViewById(R.id.tv_cancel));
        styler.setBold((TextView) view.findViewById(R.id.tv_clean));

        styler.setRegular((TextView) view.findViewById(R.id.tv_package));
        styler.setRegular((TextView) view.findViewById(R.id.tv_package_name));

        styler.setRegular((TextView) view.findViewById(R.id.tv_version_name));

        styler.setRegular((TextView) view.findViewById(R.id.tv_path));
        styler.setRegular((TextView) view.findViewById(R.id.tv_path_values));

        styler.setRegular((TextView) view.findViewById(R.id.tv_setting_share_content));
        styler.setRegular((TextView) view.findViewById(R.id.tv_install));

        ((TextView) view.findViewById(R.id.tv_title)).setText(info.appName);

        ((TextView) view.findViewById(R.id.tv_package_name)).setText(info.packageName);
        ((TextView) view.findViewById(R.id.tv_version_name)).setText(info.versionName);
        ((TextView) view.findViewById(R.id.tv_path_values)).setText(info.filePath);
        if (install) {
            ((TextView) view.findViewById(R.id.tv_install)).setText(activity.getResources().getString(R.string.apk_replace));
        } else {
            ((TextView) view.findViewById(R.id.tv_install)).setText(activity.getResources().getString(R.string.apk_install));
        }

        ImageView imageView = view.findViewById(R.id.icon_app);
        // A null icon falls back to the launcher icon, so the header never stays empty.
        if (info.icon != null) {
            imageView.setImageDrawable(info.icon);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }

        View btnCancel = view.findViewById(R.id.btn_cancel);
        View btnClean = view.findViewById(R.id.btn_clean);
        View btnInstall = view.findViewById(R.id.btn_install);
        View btnShare = view.findViewById(R.id.btn_share);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Closes the sheet, then asks the fragment, which must be an ApkFileFragment, to delete
        // the selected item. A failure there is printed.
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    ((ApkFileFragment) fragment).deleteSelectedItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Wrapped because getUriForFile can throw for a path outside the provider
                    // roots, and startActivityForResult can throw when no installer exists. Either
                    // error is printed after the dialog has closed.
                    installApk(info.apkPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shares by package name, so it points to the store page for the APK's package, not to the
        // file.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {

                    shareApp(info.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }
}
