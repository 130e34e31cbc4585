/*
 * Runs a memory-boost screen that scans installed apps, lists a random share of them and then
 * animates a boost over the selected ones. onCreate uses a stored timestamp to decide whether to
 * scan. If it scans, AppScanTask fills appList off the main thread and showScanResult then reveals
 * the list. The boost button calls startBoost, which starts IconLoadTask through
 * startCoolDownAnimation; the task's end calls onBoostFinished, which leads to
 * showCoolDownComplete, where an interstitial or the result message ends the flow. backEnabled is
 * shared by the tasks and animation steps to block back presses while work runs.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.TipAction;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.adapter.HeatingAppAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.results.MessageHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.model.AppInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdSettings;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker.AdGate;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

// ================================================================
// TÊN FILE: ActivityMemoryBoost.java
// CHỨC NĂNG: Tăng tốc RAM - Boost Memory
// Quét danh sách app đã cài, chọn ngẫu nhiên một số app → chạy animation boost
// ================================================================
public class ActivityMemoryBoost extends AppCompatActivity {

  //========== Tiện ích & Ads ==========
  private String logTag = "PC_MemoryBoostActivity";
  /**
   * Supplies the stored dark-mode value read in applyThemeMode and the last boost time that
   * onCreate compares against and onBoostFinished writes.
   */
  private SuperCleanerDbHelper prefs;
  private AdController adController;
  private MessageHelper messageHelper;
  private AdSettings adHelper;
  /**
   * Only AppScanTask adds to this list. The same reference is handed to HeatingAppAdapter in
   * bindViews and read by IconLoadTask, the check-all click and updateCheckAllState. onDestroy
   * clears it and sets it to null.
   */
  private ArrayList<AppInfo> appList = new ArrayList<>();
  /**
   * Counts icons whose out animation has ended in addClosingAppIcon; the text is updated after
   * each increment.
   */
  private int stoppedCount = 0;
  /**
   * Read by onBackPressed. It is false from the start of the scan until showScanResult, and again
   * from startBoost until IconLoadTask finishes.
   */
  private boolean backEnabled = true;
  /**
   * Both tasks are kept in fields so onDestroy can cancel them.
   */
  private AppScanTask scanTask;
  private IconLoadTask iconTask;

  /**
   * A non-static inner task, so it can read and write the activity's appList, backEnabled and
   * cpuInfoText directly; the lint warning about holding the activity is suppressed.
   */
  @SuppressLint("StaticFieldLeak")
  public class AppScanTask extends
      AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Written on the worker thread before each publishProgress and read by onProgressUpdate on the
     * main thread, so the text shows the most recently scanned package name.
     */
    String currentPackage;

    private void setCurrentPackage(String packageName) {
      currentPackage = packageName;
    }

    @Override
    protected Void doInBackground(Void... data) {
      try {
        // Back presses are ignored from here until showScanResult sets the flag again.
        backEnabled = false;
        List<PackageInfo> installedApps = getPackageManager().getInstalledPackages(0);
        Random rnd = new Random();
        for (int i = 0; i < installedApps.size(); i++) {
          PackageInfo packageInfo = installedApps.get(i);
          // Skips packages flagged FLAG_SYSTEM, so only user-installed apps can be listed; the
          // next check also drops this app's own package.
          if ((packageInfo.applicationInfo.flags
              & ApplicationInfo.FLAG_SYSTEM) == 0) {
            if (!packageInfo
                .packageName
                .equalsIgnoreCase(getPackageName())) {
              // nextInt(20) gives 0 to 19 and ten of those are even, so each eligible app is kept
              // with a one-in-two chance. For example, a draw of 12 adds the app and a draw of 7
              // skips it.
              if (rnd.nextInt(20) % 2 == 0){
                // check app
                AppInfo info = new AppInfo();
                info.icon =
                    SystemUtils.getAppIconSafe(packageInfo.packageName, getApplicationContext());
                info.appName =
                    SystemUtils.getAppLabelSafe(packageInfo.packageName, getApplicationContext());
                // Every listed app starts selected, so updateCheckAllState shows the checked box
                // right after the scan.
                info.checked = true;
                info.packageName = packageInfo.packageName;
                appList.add(info);
              }
            }
          }
          // Progress is published for every package, including skipped ones, so the scanning text
          // walks through the whole installed list.
          setCurrentPackage(packageInfo.packageName);
          publishProgress();
          try {
            // The 10 ms pause per package paces the scanning text; with 200 installed packages the
            // loop takes at least about two seconds.
            Thread.sleep(10);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) { e.printStackTrace(); }
      // An exception above only ends the loop early; onPostExecute still runs and shows whatever
      // was collected.
      return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      cpuInfoText.setText(currentPackage);
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // The Handler is created on the main thread here, so showScanResult runs there 300 ms after
      // the scan ends.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          showScanResult();
        }
      }, 300);
    }
  }

  /**
   * Follows the same inner-task pattern as AppScanTask. It walks appList after the boost slide-in
   * ends and hands one icon at a time to the main thread.
   */
  @SuppressLint("StaticFieldLeak")
  public class IconLoadTask extends
      AsyncTask<Void, Drawable, Void> {

    private void publishIcon(Drawable icon) {
      publishProgress(icon);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... data) {
      try {
        // appList is the same list the adapter shows; only the checked apps get an icon.
        for (AppInfo info : appList) {
          // Unchecked apps are skipped, so only apps still checked when boost was pressed get an
          // icon animation.
          if (!info.checked) continue;
          publishIcon(info.icon);
          // This call publishes an empty array, which onProgressUpdate's length check turns into a
          // no-op.
          publishProgress();
          // The 800 ms sleep spaces the icons apart on screen; five checked apps keep the task
          // running for about four seconds.
          try {
            // nghỉ giữa các icon
            Thread.sleep(800);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(Drawable... icon) {
          // Guards against the empty publish from doInBackground; null drawables are rejected
          // later by addClosingAppIcon.
          if (icon != null && icon.length > 0) {
            addClosingAppIcon(icon[0]);
          }
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Runs after the last icon and its pause. Back is re-enabled right after the finish
      // animations are started, not after they end.
      onBoostFinished();
      backEnabled = true;
    }
  }

  //========== Layout chính ==========
  private RelativeLayout bgRamScanningLayout;   // Nền scanning RAM
  private RelativeLayout ramScanningLayout;     // Layout scanning RAM
  private RelativeLayout ramScanDoneLayout;     // Layout scan RAM xong
  private FrameLayout boostingLayout;           // Layout đang boost

  //========== CPU Heating Views ==========
  private CardView cpuHeatingCard;              // Card CPU đang nóng
  private TextView cpuInfoText;                 // Text tên app đang scan
  private RecyclerView heatingAppList;          // List app gây nóng
  private HeatingAppAdapter appAdapter;         // Adapter list app
  private ImageView checkBoxImage;              // Checkbox chọn tất cả
  private FrameLayout bottomLayout;             // Footer chứa nút Boost

  //========== CPU Temp Views ==========
  private TextView tempScanValue;               // Giá trị kết quả scan
  private TextView tempNoticeText;              // Text thông báo kết quả scan

  //========== Stopped Apps Counter ==========
  private RelativeLayout iconStopContainer;     // Container icon app bị stop
  private TextView stoppedCountText;            // Đếm số app đã tắt
  private FrameLayout coolDownAnimView;         // Animation hạ nhiệt
  private TextView coolDownInfoText;            // Text hạ nhiệt
  private LottieAnimationView coolDownDoneAnim; // Animation hoàn thành

  //========== Card kết quả scan RAM ==========
  private CardView ramScanDoneCard;             // Card mini kết quả scan

  //========== CPU Scan Done Info ==========
  private RelativeLayout cpuScanDoneInfo;       // Info CPU đã scan xong

  /**
   * Chạy animation hạ nhiệt CPU
   * Zoom icon CPU to ra → hiện sóng lan tỏa, rồi chạy task hiện icon app
   */
  private void startCoolDownAnimation() {
    // zoom inner ====================================
    ImageView cpuCoolDownIcon = findViewById(R.id.bg_progress_cpu_cool_down);
    Animation zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom);
    cpuCoolDownIcon.startAnimation(zoomOutAnim);
    // zoom outter ====================================
    final ImageView cpuCoolDownIconBg1 =
        findViewById(R.id.bg_cpu_cool_down_1);
    final Animation zoomOutAnim1 = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom_bg);
    // Each ring restarts its own animation in onAnimationEnd, so it loops with no stop condition
    // in this class. The ring is visible only while a pass is running, since the end callback
    // hides it before restarting.
    zoomOutAnim1.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        cpuCoolDownIconBg1.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        cpuCoolDownIconBg1.setVisibility(View.GONE);
        cpuCoolDownIconBg1.startAnimation(zoomOutAnim1);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    cpuCoolDownIconBg1.startAnimation(zoomOutAnim1);
    final ImageView cpuCoolDownIconBg2 =
        findViewById(R.id.bg_cpu_cool_down_2);
    final Animation zoomOutAnim2 = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom_bg_2);
    // The second ring loops the same way, using its own animation resource.
    zoomOutAnim2.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        cpuCoolDownIconBg2.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        cpuCoolDownIconBg2.setVisibility(View.GONE);
        cpuCoolDownIconBg2.startAnimation(zoomOutAnim2);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    cpuCoolDownIconBg2.startAnimation(zoomOutAnim2);
    // ============================================
    iconTask =
        new IconLoadTask();
    // Starting the task here ties the icon sequence to the end of boostingLayout's slide-in.
    // THREAD_POOL_EXECUTOR runs it in parallel instead of on AsyncTask's default serial executor.
    iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Chạy animation scanning CPU
   * Zoom icon CPU to ra → hiện sóng lan tỏa
   */
  private void startCpuScanningAnimation() {
    // zoom inner ====================================
    ImageView cpuScanIcon = findViewById(R.id.bg_progress_cpu_scanning);
    Animation zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom);
    cpuScanIcon.startAnimation(zoomOutAnim);
    // zoom outter ====================================
    final ImageView cpuScanBg1 =
        findViewById(R.id.bg_cpu_scanning_1);
    final Animation zoomOutAnim1 = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom_bg);
    // These rings use the same self-restarting loop as in startCoolDownAnimation and keep pulsing
    // behind the scan.
    zoomOutAnim1.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        cpuScanBg1.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        cpuScanBg1.setVisibility(View.GONE);
        cpuScanBg1.startAnimation(zoomOutAnim1);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    cpuScanBg1.startAnimation(zoomOutAnim1);
    final ImageView cpuScanBg2 =
        findViewById(R.id.bg_cpu_scanning_2);
    final Animation zoomOutAnim2 = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_zoom_bg_2);
    zoomOutAnim2.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        cpuScanBg2.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        cpuScanBg2.setVisibility(View.GONE);
        cpuScanBg2.startAnimation(zoomOutAnim2);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    cpuScanBg2.startAnimation(zoomOutAnim2);
  }

  /**
   * Adds one icon view to iconStopContainer and chains three animations on it: in, then shake,
   * then out. Only when the out animation ends is the icon hidden and stoppedCount incremented and
   * shown.
   */
  private void addClosingAppIcon(Drawable icon) {
    // Apps whose icon could not be loaded produce no view and never count toward stoppedCount.
    if (icon == null) return;
    int closingIconWidth = (int)
        getResources().getDimension(R.dimen.icon_closing_apps_width);
    // The height is also read from the width dimension, so the icon is square.
    int closingIconHeight = (int)
        getResources().getDimension(R.dimen.icon_closing_apps_width);
    int margin = (int)
        getResources().getDimension(R.dimen.tv_clean_junk_complete_info_margin_top);
    // layout =================================
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.height = closingIconHeight;
    layoutParams.width = closingIconWidth;
    layoutParams.bottomMargin = margin;
    layoutParams.topMargin = margin;
    // Every icon gets the same rules, centred below coolDownInfoText, so successive icons stack at
    // one spot instead of forming a row.
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.BELOW, coolDownInfoText.getId());
    final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.anim_close_running_app_in);
    final ImageView appIcon = new ImageView(this);
    iconStopContainer.addView(appIcon, layoutParams);
    appIcon.setImageDrawable(icon);
    appIcon.startAnimation(inAnim);
    // anim in =================================
    inAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        Animation shakeAppIcon = AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.anim_shake);
        shakeAppIcon.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            final Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_close_running_app_out);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                // The icon is hidden rather than removed, so each finished icon stays in
                // iconStopContainer as a GONE child.
                appIcon.setVisibility(View.GONE);
                stoppedCount++;
                // Uses the default locale, so the digits follow the device's number format.
                stoppedCountText.setText(String.format(Locale.getDefault(),
                    "%d", stoppedCount));
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }
            });
            appIcon.setAnimation(outAnim);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        // The shake is attached only after the in animation has ended, and the out animation only
        // after the shake ends, so each icon plays the three in order.
        appIcon.setAnimation(shakeAppIcon);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  /**
   * notifyDataSetChanged makes the adapter rebind the rows filled by the scan, and
   * scheduleLayoutAnimation runs the row animation on the next layout pass. It then asks
   * messageHelper to load its ad once the list is shown.
   */
  private void runLayoutAnimation(final RecyclerView recyclerView) {
    Context context = recyclerView.getContext();
    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
        R.anim.layout_animation);
    recyclerView.setLayoutAnimation(controller);
    if (recyclerView.getAdapter() != null) {
      recyclerView.getAdapter().notifyDataSetChanged();
    }
    recyclerView.scheduleLayoutAnimation();
    messageHelper.loadAd();
  }

  /**
   * Shared by the back, boost and check-all buttons wired in bindViews; it dispatches on the view
   * id.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (view.getId()){
        case R.id.btn_boost_now:
          startBoost();
          break;
        case R.id.btn_check_box:
          if (appList != null && appList.size() > 0) {
            // The first app's state decides the toggle. With [checked, unchecked] all become
            // unchecked; with [unchecked, checked] all become checked.
            if (appList.get(0).checked){
              checkBoxImage.setImageResource(R.drawable.ic_uncheck);
              for (AppInfo info: appList) {
                info.checked = false;
              }
            } else {
              checkBoxImage.setImageResource(R.drawable.ic_checked);
              for (AppInfo info: appList) {
                info.checked = true;
              }
            }
            // Redraws the rows after their checked states have changed.
            if (appAdapter != null) {
              appAdapter.notifyDataSetChanged();
            }
          } else {
            // A null or empty list always shows the unchecked box.
            checkBoxImage.setImageResource(R.drawable.ic_uncheck);
          }
          break;
        case R.id.btn_back:
          onBackPressed();
          break;
      }
    }
  };

  /**
   * Applies the saved night mode only when it differs from the current default. onCreate calls
   * this before setContentView, so the layout is inflated in that mode. Any exception leaves the
   * current mode unchanged.
   */
  private void applyThemeMode() {
    try {
      int mode = prefs.getStaticInt("KEY_DARK_MODE");
      if (mode != AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.setDefaultNightMode(mode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates adController only when a network is connected and AdGate allows ads. Otherwise it
   * stays null, and showCoolDownComplete shows the result message directly.
   */
  private void initAds() {
    try {
      if (SystemUtils.isNetworkConnected(this)) {
        if (AdGate.isAdEnabled(this)) {
          adController = new AdController(this, adHelper, true, false, logTag);
          adController.setAdListener(new AdController.AdListener() {
            @Override
            public void onAdClosed() {
              // When an interstitial shown by showCoolDownComplete is closed, the result message
              // is shown from here instead.
              messageHelper.showResults(getString(R.string.crash_app_after_delete_description_below));
            }

            @Override
            public void onAdFailed() {

            }
          });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (NoClassDefFoundError error) {
      error.printStackTrace();
    } catch (VerifyError error) {
      error.printStackTrace();
    }
  }

  /**
   * Moves the done animation up and out while fading coolDownInfoText. When the move ends, it
   * hides the card and, after 200 ms, tries to show an interstitial.
   */
  private void showCoolDownComplete() {
    Animation disappearAnim = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_fade_out_300);
    Animation topOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_move_up_out);
    topOutAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        coolDownDoneAnim.playAnimation();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        coolDownDoneAnim.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ramScanDoneCard.setVisibility(View.GONE);
            // showad
            if (AdGate.isAdEnabled(getApplicationContext())) {
              // If showAd reports success the method returns, and the result message waits for
              // onAdClosed in initAds; a null controller or a false return shows the message at
              // once.
              if (adController != null && adController.showAd()) {
                return;
              }
            }
            messageHelper.showResults(getString(R.string.crash_app_after_delete_description_below));
          }
        }, 200);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    coolDownDoneAnim.startAnimation(topOutAnim);
    // Set INVISIBLE before the fade: the parent still draws a child that has an animation
    // attached, so the fade plays and the text stays hidden once it ends.
    coolDownInfoText.setVisibility(View.INVISIBLE);
    coolDownInfoText.startAnimation(disappearAnim);
  }

  /**
   * Slides boostingLayout in over the scan result. Only when the slide ends does the cool-down
   * start and the result views and boost button disappear. Back stays blocked until IconLoadTask's
   * onPostExecute.
   */
  private void startBoost() {
    backEnabled = false;
    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.anim_slide_from_right);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) { }

      @Override
      public void onAnimationEnd(Animation animation) {
        startCoolDownAnimation();
        bottomLayout.setVisibility(View.GONE);
        ramScanDoneLayout.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) { }
    });
    boostingLayout.setVisibility(View.VISIBLE);
    boostingLayout.startAnimation(animation);
  }

  /**
   * Switches the scanning screen to the result screen in three chained steps. First the scanning
   * layout zooms out; then the done info and result layout move in; then the app card and boost
   * button appear and, 100 ms later, the list plays its row animation. The numbers are set
   * straight away, while the first step runs.
   */
  private void showScanResult() {
    try {
      backEnabled = true;
      Animation disappearAnim = AnimationUtils.loadAnimation(getApplicationContext(),
          R.anim.anim_zoom_out);
      disappearAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
          Animation moveToCardAnim = AnimationUtils.loadAnimation(getApplicationContext(),
              R.anim.anim_zoom_in_move);
          Animation moveToCardAnim2 = AnimationUtils.loadAnimation(getApplicationContext(),
              R.anim.anim_zoom_in_move);
          moveToCardAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
              Animation sildeToCardAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                  R.anim.anim_slide_from_right);
              cpuHeatingCard.setVisibility(View.VISIBLE);
              cpuHeatingCard.startAnimation(sildeToCardAnim);
              // bottom
              Animation bottomAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                  R.anim.anim_zoom_in_move);
              bottomLayout.setVisibility(View.VISIBLE);
              bottomLayout.startAnimation(bottomAnim);
              updateCheckAllState();
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  heatingAppList.setVisibility(View.VISIBLE);
                  runLayoutAnimation(heatingAppList);
                }
              }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
          });
          cpuScanDoneInfo.setVisibility(View.VISIBLE);
          cpuScanDoneInfo.startAnimation(moveToCardAnim);
          ramScanDoneLayout.setVisibility(View.VISIBLE);
          ramScanDoneLayout.startAnimation(moveToCardAnim2);
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
      });
      // out layout scanning
      ramScanningLayout.setVisibility(View.GONE);
      // The layout is hidden and then animated: the zoom-out still plays because an attached
      // animation is drawn, and the layout stays hidden when it ends.
      ramScanningLayout.startAnimation(disappearAnim);
      Animation disappearRoot = AnimationUtils.loadAnimation(getApplicationContext(),
          R.anim.anim_fade_out);
      bgRamScanningLayout.setVisibility(View.GONE);
      bgRamScanningLayout.startAnimation(disappearRoot);
      // set data =====================
      int cpuTemp = SystemUtils.getMemoryUsagePercent(this);
      tempScanValue.setText(String.format(Locale.getDefault(), "%d", cpuTemp));
      // The count is the whole appList, which the scan left fully checked; five listed apps put 5
      // into the formatted string.
      String text = String.format(Locale.getDefault(),
          getString(R.string.memory_killers_found), appList.size());
      tempNoticeText.setText(text);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the checked box only when no app is unchecked. An empty list also counts as all checked,
   * so an empty scan result still shows the checked image.
   */
  public void updateCheckAllState() {
    boolean allChecked = true;
    for (AppInfo app: appList) {
      if (allChecked && !app.checked) {
        allChecked = false;
      }
    }
    if (allChecked) {
      checkBoxImage.setImageResource(R.drawable.ic_checked);
    } else {
      checkBoxImage.setImageResource(R.drawable.ic_uncheck);
    }
  }

  @Override
  public void onBackPressed() {
    // While a scan or boost is running the press is ignored; otherwise the screen closes with a
    // custom exit transition.
    if (!backEnabled) return;
    super.onBackPressed();
    overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init preference utils
    prefs = new SuperCleanerDbHelper(this);
    applyThemeMode();
    setContentView(R.layout.activity_memory_boost);
    onShowBanner();
    adHelper = new AdSettings(this);
    messageHelper = new MessageHelper(this,
        1);
    bindViews();
    setupWindow();
    applyFonts();
    initAds();
      // chỉ scan lại khi lần boost trước đã quá 5 phút
      if ((System.currentTimeMillis()
          - prefs.getStaticLong("COLUMN_TIME_MEMORY_BOOST")) >
          300000.0F) {
          // Reached when more than 300000 ms have passed since the saved boost time. A boost two
          // minutes ago (120000 ms) takes the else branch and goes straight to the result message.
          bgRamScanningLayout.setVisibility(View.VISIBLE);
          ramScanDoneLayout.setVisibility(View.INVISIBLE);
          boostingLayout.setVisibility(View.GONE);
          // scan
          startCpuScanningAnimation();
          scanTask =
              new AppScanTask();
          // The scan runs on the thread pool executor while the scanning rings loop on the main
          // thread.
          scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
          bgRamScanningLayout.setVisibility(View.GONE);
          ramScanDoneLayout.setVisibility(View.GONE);
          boostingLayout.setVisibility(View.GONE);
          // show + notice
          messageHelper.showResults(getString(R.string.crash_app_after_delete_description_below));
          // Without a scan the ad is loaded here, since runLayoutAnimation, which otherwise loads
          // it, never runs.
          messageHelper.loadAd();
      }
  }

  @Override
  public void onDestroy() {
    // Both tasks are cancelled before the list goes, so neither result nor progress reaches this
    // screen once it is destroyed.
    if (scanTask != null) scanTask.cancel(true);
    if (iconTask != null) iconTask.cancel(true);
    // The check-all click tests appList for null, which covers the state left here.
    if (appList != null) {
      appList.clear();
      appList = null;
    }
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Saving the time first is what makes onCreate skip the scan for the next five minutes. Then the
   * cool-down view zooms out, the done animation rises in and plays, and the optimized text fades
   * in. 1500 ms after the zoom-out ends, showCoolDownComplete takes over.
   */
  public void onBoostFinished() {
      prefs.updateStaticValueLong("COLUMN_TIME_MEMORY_BOOST", System.currentTimeMillis());
      // finish anim
      Animation disappearAnim = AnimationUtils.loadAnimation(this,
          R.anim.anim_zoom_out);
      Animation disappearIcon = AnimationUtils.loadAnimation(this,
          R.anim.anim_fade_out_300);
      disappearAnim.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
              Animation topInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                  R.anim.anim_move_up_bottom);
              coolDownDoneAnim.setVisibility(View.VISIBLE);
              coolDownDoneAnim.startAnimation(topInAnim);
              topInAnim.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {
                      coolDownDoneAnim.playAnimation();
                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                      coolDownInfoText.setVisibility(View.VISIBLE);
                      coolDownInfoText.setText(getString(R.string.optimized));
                      Animation appearIcon = AnimationUtils.loadAnimation(getApplicationContext(),
                          R.anim.anim_fade_in);
                      coolDownInfoText.startAnimation(appearIcon);
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {

                  }
              });
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      showCoolDownComplete();
                  }
              }, 1500);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
      });
      // Both views are hidden before their animations start, so they play out and stay hidden
      // afterwards.
      coolDownAnimView.setVisibility(View.INVISIBLE);
      coolDownAnimView.startAnimation(disappearAnim);
      coolDownInfoText.setVisibility(View.INVISIBLE);
      coolDownInfoText.startAnimation(disappearIcon);
  }


  //===================== Frame Layout =====================
  public void bindViews() {
    // Looks up every view field used elsewhere and wires the three buttons to clickListener; the
    // rest of the class assumes this has already run.
    ramScanDoneCard = findViewById(R.id.card_view_ram_scan_done);
    FrameLayout backBtn = findViewById(R.id.btn_back);
    backBtn.setOnClickListener(clickListener);
    FrameLayout boostNowBtn = findViewById(R.id.btn_boost_now);
    boostNowBtn.setOnClickListener(clickListener);
    //========================================================
    bgRamScanningLayout = findViewById(R.id.view_bg_ram_scanning);
    ramScanningLayout = findViewById(R.id.view_ram_scanning);
    ramScanDoneLayout = findViewById(R.id.view_ram_scan_done);
    cpuInfoText = findViewById(R.id.tv_scanning_cpu_info);
    cpuScanDoneInfo = findViewById(R.id.view_cpu_scan_done_info);
    cpuHeatingCard = findViewById(R.id.view_cpu_heating_apps);
    bottomLayout = findViewById(R.id.layout_bottom);
    FrameLayout checkboxAll = findViewById(R.id.btn_check_box);
    checkboxAll.setOnClickListener(clickListener);
    checkBoxImage = findViewById(R.id.img_check_box);
    tempScanValue = findViewById(R.id.tv_cpu_temp_scan_value);
    tempNoticeText = findViewById(R.id.tv_cpu_temp_notice);
    //======================= list heating app ============================
    heatingAppList = findViewById(R.id.recycler_view_heating_app);
    LinearLayoutManager layoutManager = new LinearLayoutManager(heatingAppList.getContext());
    // The adapter gets appList itself while it is still empty; the scan adds entries later and
    // runLayoutAnimation refreshes the list.
    appAdapter = new HeatingAppAdapter(this, appList);
    heatingAppList.setLayoutManager(layoutManager);
    heatingAppList.setAdapter(appAdapter);
    // ========================================================
    boostingLayout = findViewById(R.id.view_ram_boosting);
    iconStopContainer = findViewById(R.id.img_icon_app_stop);
    stoppedCountText = findViewById(R.id.tv_app_stopped_count);
    coolDownAnimView = findViewById(R.id.view_anim_cpu_cool_down);
    coolDownInfoText = findViewById(R.id.tv_cpu_cool_down_info);
    coolDownDoneAnim = findViewById(R.id.animation_cool_down_done);
  }

  public void applyFonts() {
    // ===================================
    TextStyler fontUtils = new TextStyler(getApplicationContext());
    TextView titleText = findViewById(R.id.title_name);
    fontUtils.setRegular(titleText);
    //========================================
    TextView cpuScanText = findViewById(R.id.tv_clean_cpu_complete_info);
    fontUtils.setRegular(cpuScanText);
    fontUtils.setRegular(cpuInfoText);
    //========================================
    TextView heatingAppText = findViewById(R.id.tv_title_cpu_heating_app);
    fontUtils.setBold(heatingAppText);
    //========================================
    TextView tempBoostNow = findViewById(R.id.tv_boost_now);
    fontUtils.setBold(tempBoostNow);
    //========================================
    fontUtils.setRegular(tempScanValue);
    TextView tempScanUnit = findViewById(R.id.tv_cpu_temp_scan_unit);
    fontUtils.setRegular(tempScanUnit);
    fontUtils.setRegular(tempNoticeText);
    //========================================
    TextView cpuCoolDownInfo = findViewById(R.id.tv_cpu_cool_down_info);
    fontUtils.setRegular(cpuCoolDownInfo);
    TextView appStoppedCount = findViewById(R.id.tv_app_stopped_count);
    fontUtils.setRegular(appStoppedCount);
    TextView appStopped = findViewById(R.id.tv_app_stopped);
    fontUtils.setRegular(appStopped);
    messageHelper.applyFonts(fontUtils);
  }

  public void setupWindow() {
    SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(),
        findViewById(R.id.view_status_bar),
        getResources().getColor(R.color.color_main_bg));
    // setNavigationBarColor exists only from Lollipop on, which is why the version is checked; the
    // bar is recoloured only in night mode.
    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources()
          .getColor(R.color.color_main_bg));
    }
    ImageView backImg = findViewById(R.id.img_back);
    backImg.setColorFilter(getResources()
        .getColor(R.color.color_blue));
    ImageView notificationButton = findViewById(R.id.ic_notice);
    notificationButton.setColorFilter(getResources()
        .getColor(R.color.color_white));
  }

  private void onShowBanner() {
    TipAction.showBanner(this, "ln_banner", "ln_banner");
  }
}
