/*
 * Runs an app-lock screen that shows either an unlock panel (pattern or fingerprint) or a home
 * panel listing launchable apps with lock toggles. onCreate reads the lock-screen extra, may start
 * the lock service, then builds the views and fingerprint state before a background task fills the
 * app list. A correct pattern or fingerprint swaps passView for homeView and then offers a dialog
 * for missing usage-stats or overlay permissions. onResume relocks after any return except from
 * the activity's own settings screen. The flags fingerprintAvailable and fingerprintLockedOut
 * decide between fingerprint and pattern in setupFingerprint, relock and showPatternView.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.adapter.LockedAppsAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.storage.LockedAppsStore;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.FingerprintHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.AppsLockService;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;
import com.rey.material.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityAppsLockHome extends AppCompatActivity {
  private SuperCleanerDbHelper prefs;
  private PatternsUnlockView patternView;
  private PatternsUnlockView vibratePatternView;
  private LottieAnimationView fingerprintAnimation;
  public LinearLayout homeView;
  public LinearLayout passView;
  public RelativeLayout permissionNotice;
  private ExpandableListView expandableList;
  private LockedAppsAdapter appsAdapter;
  private CircularLoadingView progressBar;
  private ArrayList<AppInfo> appItems;
  public FrameLayout backButton;
  public FrameLayout settingIcon;
  private TextView forgotPasswordText;
  private LockedAppsStore lockedAppsStore;
  private DialogManager permissionDialog;
  private FrameLayout patternButton;
  private android.widget.FrameLayout patternContainer;
  private RelativeLayout fingerprintContainer;
  private ImageView fingerprintImage;
  private String logTag = "SC_ActivityAppsLockHome";
  private FingerprintHelper fingerprintHelper;
  /**
   * Read from the FLAG_SHOW_LOCK_SCREEN extra in onCreate; when true the activity opens on
   * passView, and setupFingerprint does nothing at all unless it is true.
   */
  private boolean showLockScreen = false;
  /**
   * Set just before launching the settings screen so that the next onResume skips relock; onResume
   * clears it on every call.
   */
  public boolean returningFromSettings = false;
  /**
   * Stays false until the first onResume, so the resume that follows onCreate does not relock;
   * every later resume relocks unless returningFromSettings is set.
   */
  private boolean wasResumed = false;
  private Animation shakeAnimation;
  /**
   * True only after setupFingerprint found a secure keyguard and enrolled fingerprints without
   * throwing; it also gates the error feedback in onFailed.
   */
  private boolean fingerprintAvailable = false;
  /**
   * Set on a lockout error and never cleared in this class, so every later relock in this instance
   * goes straight to the pattern panel.
   */
  private boolean fingerprintLockedOut = false;
  /**
   * Shared by the back, forgot-password, pattern, settings and permission-notice views wired in
   * initViews.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_back:
          finish();
          break;
        case R.id.tv_forgot_password:
          Intent intent = new Intent(getApplicationContext(), ActivitySetPassword.class);
          intent.putExtra("FLAG_RESET_PASSWORD", true);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          // falls through to show the pattern view
        case R.id.btn_pattern_view:
          showPatternView();
          break;
        case R.id.icon_setting:
          returningFromSettings = true;
          // Request code 0 is not 1004, so the returning onActivityResult only refreshes the
          // permission banner.
          startActivityForResult(new Intent(getApplicationContext(), ActivityAppsLockSetting.class), 0);
          break;
        case R.id.view_permission_notice:
          showPermissionDialog();
          break;
      }
    }
  };
  FingerprintHelper.FingerprintCallback fingerprintCallback =
      new FingerprintHelper.FingerprintCallback() {
        // Cancels any pending reset from an earlier failure so it cannot replace the success icon,
        // then reveals the home panel after 300 ms so the success icon is seen first.
        @Override public void onSucceeded() {
          Log.i(logTag, "Fingerprint onAuthenticated");
          fingerprintImage.setImageResource(R.drawable.ic_fingerprint_success);
          fingerprintImage.removeCallbacks(resetFingerprintRunnable);
          fingerprintImage.postDelayed(showHomeRunnable, 300);
          fingerprintImage.setVisibility(View.VISIBLE);
          fingerprintAnimation.setVisibility(View.INVISIBLE);
        }

        @Override public void onFailed() {
          Log.i(logTag, "Fingerprint onAuthenticationFailed");
          // Failures are ignored unless setupFingerprint confirmed fingerprint support.
          if (fingerprintAvailable) {
            fingerprintImage.setImageResource(R.drawable.ic_fingerprint_error);
            fingerprintImage.startAnimation(shakeAnimation);
            fingerprintImage.removeCallbacks(resetFingerprintRunnable);
            // Removing the earlier reset first keeps a single pending reset, so repeated failures
            // restart the one-second window before the scanning animation returns.
            fingerprintImage.postDelayed(resetFingerprintRunnable, 1000);
            fingerprintImage.setVisibility(View.VISIBLE);
            fingerprintAnimation.setVisibility(View.INVISIBLE);
          }
        }

        @Override public void onError(int errorCode, CharSequence errString) {
          Log.i(logTag, "Fingerprint onError = " + errorCode + " / " + errString);
          // Only a lockout switches to the pattern panel; every other error code is just logged.
          if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            fingerprintLockedOut = true;
            showPatternView();
          }
        }

        @Override public void onHelp(CharSequence helpString) {
          Log.i(logTag, "Fingerprint onAuthenticationHelp = " + helpString);
        }
      };
  /**
   * Performs the same switch to the home panel as the delayed success step in checkPassword.
   */
  private Runnable showHomeRunnable = new Runnable() {
    @Override public void run() {
      homeView.setVisibility(View.VISIBLE);
      passView.setVisibility(View.GONE);
      settingIcon.setVisibility(View.VISIBLE);
      // The dialog is offered only while the permission banner is not visible; the banner itself
      // opens the dialog when tapped.
      if (permissionNotice.getVisibility() != View.VISIBLE) {
        showPermissionDialog();
      }
    }
  };
  private Runnable resetFingerprintRunnable = new Runnable() {
    @Override public void run() {
      fingerprintImage.setImageResource(R.drawable.ic_fingerprint_error);
      fingerprintImage.setVisibility(View.INVISIBLE);
      fingerprintAnimation.setVisibility(View.VISIBLE);
      fingerprintAnimation.playAnimation();
    }
  };

  /**
   * Compares the joined pattern string with the stored KEY_PASSWORD; since equals is called on the
   * input, a null stored value counts as a mismatch.
   */
  private void checkPassword(String input) {
    String pass = prefs.getStaticString("KEY_PASSWORD");
    if (input.equals(pass)) {
      // Both pattern views are updated because only one of them is visible; the second argument is
      // false on a match and true on a mismatch.
      patternView.setDisplayState(true, false, true, 300);
      vibratePatternView.setDisplayState(true, false, true, 300);
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          // Same steps as showHomeRunnable, run after 100 ms so the success state can be drawn
          // first.
          homeView.setVisibility(View.VISIBLE);
          passView.setVisibility(View.GONE);
          settingIcon.setVisibility(View.VISIBLE);
          if (permissionNotice.getVisibility() != View.VISIBLE) {
            showPermissionDialog();
          }
        }
      }, 100);
    } else {
      // The wrong-pattern text remains until the view reports onPatternReset, which restores the
      // forgot-password text.
      forgotPasswordText.setText(R.string.wrong_pattern);
      forgotPasswordText.setTextColor(getResources().getColor(R.color.node_color_fail));
      patternView.setDisplayState(true, true, true, 300);
      vibratePatternView.setDisplayState(true, true, true, 300);
    }
  }

  /**
   * Runs on the background thread of LoadAppsTask and needs lockedAppsStore to exist already,
   * which doInBackground ensures by creating it first.
   */
  private List<AppInfo> loadLaunchableApps() {
    List<AppInfo> appInfoList = new ArrayList<>();
    PackageManager pm = getPackageManager();
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // One AppInfo is built per resolved launcher activity, so a package with two launcher
    // activities yields two entries.
    for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
      String appName = SystemUtils.getAppLabel(this, info.activityInfo.packageName);
      AppInfo appInfo = new AppInfo(info.activityInfo.packageName, appName, false);
      appInfo.icon = SystemUtils.getAppIcon(this, appInfo.packageName);
      // Each entry starts unlocked and is flipped only if the store already lists its package.
      if (lockedAppsStore.isLocked(appInfo.getPackageName())) {
        appInfo.setLocked(true);
      }
      appInfoList.add(appInfo);
    }
    return appInfoList;
  }

  private void applyTextStyles() {
    TextStyler textStyler = new TextStyler(this);
    textStyler.setRegular((TextView) findViewById(R.id.title_name));
    textStyler.setBold((TextView) findViewById(R.id.tv_grant_title));
    textStyler.setBold((TextView) findViewById(R.id.tv_grant_now));
    textStyler.setRegular((TextView) findViewById(R.id.tv_grant_content));
    textStyler.setRegular((TextView) findViewById(R.id.tv_forgot_password));
  }

  /**
   * Requires prefs to be set first, because the anti-peeping and vibrate settings are read here.
   */
  private void initViews() {
    appItems = new ArrayList<>();
    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake_x);
    progressBar = findViewById(R.id.progress_bar);
    patternContainer = findViewById(R.id.view_pattern_lock);
    this.fingerprintContainer =  findViewById(R.id.view_fingerprint_lock);
    this.fingerprintImage =  findViewById(R.id.img_fingerprint);
    this.fingerprintAnimation =  findViewById(R.id.fingerprint_animation);
    patternButton = findViewById(R.id.btn_pattern_view);
    patternButton.setOnClickListener(clickListener);
    homeView = findViewById(R.id.view_app_lock_home);
    passView = findViewById(R.id.view_app_lock_pass);
    expandableList = findViewById(R.id.expandableListView);
    patternView = findViewById(R.id.lock_view);
    vibratePatternView = findViewById(R.id.lock_view_vibrate);
    forgotPasswordText = findViewById(R.id.tv_forgot_password);
    backButton = findViewById(R.id.btn_back);
    settingIcon = findViewById(R.id.icon_setting);
    permissionNotice = findViewById(R.id.view_permission_notice);
    backButton.setOnClickListener(clickListener);
    settingIcon.setOnClickListener(clickListener);
    permissionNotice.setOnClickListener(clickListener);
    forgotPasswordText.setOnClickListener(clickListener);
    if (prefs.getStaticBoolean("KEY_ANTI_PEEPING")) {
      patternView.setAntiPeeping(true);
      vibratePatternView.setAntiPeeping(true);
    }
    // Both pattern views get the same handling; KEY_VIBRATE below decides which one is visible.
    patternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
      @Override public void onPatternReset() {
        forgotPasswordText.setText(R.string.forgot_password);
        forgotPasswordText.setTextColor(
            getResources().getColor(R.color.color_patterns_forgot_pass));
      }

      @Override public void onPatternChanged(int[] patternArray) {

      }

      @Override public void onPatternComplete(int[] patternArray) {
        // The drawn node sequence is joined into one string before being compared with the stored
        // password.
        checkPassword(SystemUtils.joinInts(patternArray));
      }
    });
    vibratePatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
      @Override public void onPatternReset() {
        forgotPasswordText.setText(R.string.forgot_password);
        forgotPasswordText.setTextColor(
            getResources().getColor(R.color.color_patterns_forgot_pass));
      }

      @Override public void onPatternChanged(int[] patternArray) {

      }

      @Override public void onPatternComplete(int[] patternArray) {
        checkPassword(SystemUtils.joinInts(patternArray));
      }
    });
    if (prefs.getStaticBoolean("KEY_VIBRATE")) {
      vibratePatternView.setVisibility(View.VISIBLE);
      patternView.setVisibility(View.GONE);
    } else {
      patternView.setVisibility(View.VISIBLE);
      vibratePatternView.setVisibility(View.GONE);
    }
    // Applies the current orientation once at startup; later rotations reach it through
    // onConfigurationChanged.
    updateLayoutOrientation();
  }

  private void setupStatusBar() {
    SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(),
        findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_main_bg));
    ((ImageView) findViewById(R.id.img_back)).setColorFilter(
        getResources().getColor(R.color.color_orange_1));
    ((ImageView) findViewById(R.id.img_pattern)).setColorFilter(
        getResources().getColor(R.color.color_black_6));
  }

  /**
   * Called from the pattern button, from the forgot-password case through its fall-through, and on
   * fingerprint lockout. It stops listening for fingerprints, fades out the fingerprint panel and
   * grows the pattern panel from the bottom.
   */
  private void showPatternView() {
    if (fingerprintAvailable && fingerprintHelper != null) {
      fingerprintHelper.stopListening();
    }
    fingerprintContainer.setVisibility(View.GONE);
    Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
    fingerprintContainer.setAnimation(fadeOut);
    fadeOut.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        // Clearing the finished animation stops it from being replayed on a later visibility
        // change.
        fingerprintContainer.clearAnimation();
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_bottom);
    patternContainer.setVisibility(View.VISIBLE);
    patternContainer.setAnimation(animation);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        // Prompt text is set when the grow animation starts, replacing any fingerprint prompt.
        forgotPasswordText.setText(R.string.draw_unlock_pattern);
        forgotPasswordText.setTextColor(getResources().getColor(R.color.color_patterns_normal));
      }

      @Override public void onAnimationEnd(Animation animation) {
        patternContainer.clearAnimation();
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * In landscape, passView lays out horizontally, the fingerprint panel gets a fixed width with an
   * end margin, and the pattern button sits centered at the bottom. In portrait, the panel gets
   * full width, a fixed height and a bottom margin, and the button is vertically centered at the
   * right edge.
   */
  private void updateLayoutOrientation() {
    int orientation = getResources().getConfiguration().orientation;
    boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    if (isLandscape) {
      passView.setOrientation(LinearLayout.HORIZONTAL);
    } else {
      passView.setOrientation(LinearLayout.VERTICAL);
    }
    RelativeLayout.LayoutParams fingerLayoutParams = (RelativeLayout.LayoutParams) fingerprintContainer.getLayoutParams();
    if (isLandscape) {
      fingerLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.btn_pass_width);
      fingerLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      // removeRule and setMarginEnd exist only from API 17, above JELLY_BEAN; older devices rely
      // on rightMargin alone.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        fingerLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom));
      }
      fingerLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom);
      fingerLayoutParams.bottomMargin = 0;
    } else {
      fingerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      fingerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.btn_pass_width);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        fingerLayoutParams.setMarginEnd(0);
      }
      fingerLayoutParams.rightMargin = 0;
      fingerLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom);
    }
    fingerprintContainer.setLayoutParams(fingerLayoutParams);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) patternButton.getLayoutParams();
    if (isLandscape) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        // Rules left over from the opposite orientation are removed first, because addRule alone
        // would keep conflicting alignments.
        lp.removeRule(RelativeLayout.CENTER_VERTICAL);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
        lp.setMarginEnd(0);
      }
      lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      lp.rightMargin = 0;
      lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
    } else {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.view_margin_16dp));
      }
      lp.addRule(RelativeLayout.CENTER_VERTICAL);
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
      lp.bottomMargin = 0;
    }
    patternButton.setLayoutParams(lp);
  }

  @SuppressLint("InlinedApi")
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Treated as granted below Android M, where no overlay permission check exists.
    boolean overlay = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(this)) {
        overlay = false;
      }
    }
    // A result for request 1004 without overlay permission chains to the system overlay settings
    // for this package as request 1005; every other result refreshes the banner.
    if (requestCode == 1004 && !overlay) {
      startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:" + getPackageName())), 1005);
    } else {
      updatePermissionNotice();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Recomputes the panel and button placement for the new orientation without recreating the
    // views.
    updateLayoutOrientation();
  }

  /**
   * Order matters: the extra must be read before setupFingerprint, which it gates, and prefs must
   * exist before initViews and setupFingerprint read settings. initViews must also run before
   * setupFingerprint touches the panels. Any exception finishes the activity.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apps_lock_home);
    try {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        showLockScreen = bundle.getBoolean("FLAG_SHOW_LOCK_SCREEN", false);
      }
      prefs = new SuperCleanerDbHelper(this);
      if (prefs.getStaticBoolean("KEY_APP_LOCKER_SERVICE")
          && !SystemUtils.isServiceRunning(this, AppsLockService.class)) {
        Intent service = new Intent(this, AppsLockService.class);
        // From Android O, a background-started service must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          this.startForegroundService(service);
        } else {
          this.startService(service);
        }
      }
      initViews();
      setupFingerprint();
      setupStatusBar();
      applyTextStyles();
      // The list is filled asynchronously while the chosen panel is already showing; the progress
      // bar is hidden once loading ends.
      new LoadAppsTask().execute();
      if (showLockScreen) {
        passView.setVisibility(View.VISIBLE);
        settingIcon.setVisibility(View.GONE);
      } else {
        homeView.setVisibility(View.VISIBLE);
        settingIcon.setVisibility(View.VISIBLE);
        showPermissionDialog();
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  /**
   * doInBackground creates the store and fills appItems off the main thread; onPostExecute runs on
   * the UI thread and builds the adapter from the finished list.
   */
  @SuppressLint("StaticFieldLeak")
  private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
    @Override protected Void doInBackground(Void... params) {
      lockedAppsStore = new LockedAppsStore(ActivityAppsLockHome.this);
      appItems.addAll(loadLaunchableApps());
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      appsAdapter = new LockedAppsAdapter(ActivityAppsLockHome.this, appItems);
      expandableList.setAdapter(appsAdapter);
      // Expands groups 0 to 2, so the adapter must expose at least three groups.
      expandableList.expandGroup(0);
      expandableList.expandGroup(1);
      expandableList.expandGroup(2);
      appsAdapter.setOnLockClickListener(new LockedAppsAdapter.OnLockClickListener() {
        // Flips the locked flag of appItems at the given index and persists it. For example,
        // tapping an unlocked entry sets it locked and adds it to the store; a second tap unlocks
        // it and removes it. Group and child are not used here.
        @Override public void onLockClicked(int index, int group, int child) {
          if (appItems.get(index).isLocked()) {
            appItems.get(index).setLocked(false);
            lockedAppsStore.removeLockedApp(appItems.get(index));
          } else {
            appItems.get(index).setLocked(true);
            lockedAppsStore.addLockedApp(appItems.get(index));
          }
          appsAdapter.notifyDataSetChanged();
        }
      });
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Runtime.getRuntime().gc();
  }

  @Override public void onResume() {
    super.onResume();
    // Trace: the first resume has wasResumed false, so there is no relock. A return from settings
    // finds returningFromSettings true and skips it. Returning from any other screen or the
    // background relocks, even if the activity opened on the home panel.
    if (wasResumed && !returningFromSettings) {
      relock();
    }
    wasResumed = true;
    returningFromSettings = false;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
    // Listening is restarted by relock on the next qualifying resume.
    if (fingerprintHelper != null) fingerprintHelper.stopListening();
  }

  /**
   * The banner is hidden only when both the usage-stats and overlay permissions are present; below
   * M the overlay permission counts as present.
   */
  public void updatePermissionNotice() {
    boolean usageStatsPermission = SystemUtils.hasUsageStatsPermissionO(this);
    boolean overlayPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(this)) {
        overlayPermission = false;
      }
    }
    if (usageStatsPermission && overlayPermission) {
      permissionNotice.setVisibility(View.GONE);
    } else {
      permissionNotice.setVisibility(View.VISIBLE);
    }
  }

  public void setupFingerprint() {
    // All of these must hold: lock-screen mode, API above LOLLIPOP_MR1, the fingerprint setting,
    // and a non-empty stored password. Otherwise nothing changes and fingerprintAvailable stays
    // false, so relock shows the pattern.
    if (showLockScreen && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && prefs.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK") && prefs.getStaticString("KEY_PASSWORD") != null && !prefs.getStaticString("KEY_PASSWORD").isEmpty()) {
      try {
        // Starts true and is cleared by a non-secure keyguard or by having no enrolled
        // fingerprints; a null manager leaves it unchanged.
        fingerprintAvailable = true;
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (keyguardManager != null) {
          if (!keyguardManager.isKeyguardSecure()) {
            fingerprintAvailable = false;
          }
        }
        if (fingerprintManager != null) {
          if (!fingerprintManager.hasEnrolledFingerprints()) {
            fingerprintAvailable = false;
          }
        }
        if (fingerprintAvailable) {
          fingerprintHelper = new FingerprintHelper(getSystemService(FingerprintManager.class), fingerprintCallback);
        }
      } catch (SecurityException e) {
        fingerprintAvailable = false;
        e.printStackTrace();
      } catch (Exception e) {
        fingerprintAvailable = false;
        e.printStackTrace();
      }
      // fingerprintLockedOut is still false on first setup, so the panel choice here depends on
      // availability and the setting.
      if (fingerprintAvailable && !fingerprintLockedOut && prefs.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK")) {
        this.fingerprintContainer.setVisibility(View.VISIBLE);
        patternContainer.setVisibility(View.GONE);
        forgotPasswordText.setText(R.string.new_fingerprint_unlock);
      } else {
        fingerprintContainer.setVisibility(View.GONE);
        patternContainer.setVisibility(View.VISIBLE);
        forgotPasswordText.setText(R.string.draw_unlock_pattern);
      }
      forgotPasswordText.setTextColor(getResources().getColor(R.color.color_patterns_normal));
      if (fingerprintAvailable && fingerprintHelper != null && !fingerprintLockedOut) {
        fingerprintHelper.startListening();
      }
    }
  }

  /**
   * Switches back to the unlock panel. INVISIBLE keeps the settings icon's layout space, and any
   * open permission dialog is dismissed so it cannot cover the lock.
   */
  public void relock() {
    homeView.setVisibility(View.GONE);
    passView.setVisibility(View.VISIBLE);
    settingIcon.setVisibility(View.INVISIBLE);
    forgotPasswordText.setText(R.string.draw_unlock_pattern);
    forgotPasswordText.setTextColor(getResources().getColor(R.color.color_patterns_normal));
    if (permissionDialog != null) {
      permissionDialog.dismiss();
    }
    // Shows the scanning animation with the plain icon hidden and ready for the success or error
    // states from the callback.
    if (fingerprintAvailable && !fingerprintLockedOut && prefs.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK")) {
      fingerprintContainer.setVisibility(View.VISIBLE);
      fingerprintImage.setImageResource(R.drawable.ic_fingerprint);
      fingerprintImage.setVisibility(View.INVISIBLE);
      fingerprintAnimation.setVisibility(View.VISIBLE);
      fingerprintAnimation.playAnimation();
      patternContainer.setVisibility(View.GONE);
      forgotPasswordText.setText(R.string.new_fingerprint_unlock);
      forgotPasswordText.setTextColor(getResources().getColor(R.color.color_patterns_normal));
    } else {
      fingerprintContainer.setVisibility(View.GONE);
      patternContainer.setVisibility(View.VISIBLE);
    }
    if (fingerprintAvailable && fingerprintHelper != null && !fingerprintLockedOut) {
      fingerprintHelper.startListening();
    }
  }

  /**
   * Builds a new dialog each time, passing which of the two permissions is missing, and keeps it
   * so relock can dismiss it; nothing is shown when both are granted.
   */
  public void showPermissionDialog() {
    boolean usageStatsPermission = SystemUtils.hasUsageStatsPermissionO(this);
    boolean overlayPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(this)) {
        overlayPermission = false;
      }
    }
    if (!usageStatsPermission || !overlayPermission) {
      permissionDialog = new DialogManager(this);
      permissionDialog.showAppLockPermissionDialog(usageStatsPermission, overlayPermission);
    }
  }
}
