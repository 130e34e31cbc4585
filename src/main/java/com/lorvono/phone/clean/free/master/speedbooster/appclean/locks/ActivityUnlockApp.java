/*
 * Shows a lock screen over a locked app and requires a drawn pattern or a fingerprint before that
 * app can be used. onCreate checks the overlay permission and registers a finish receiver. It then
 * inflates the lock layout into a full-screen window added through WindowManager, wires the views,
 * applies styling, sets up the fingerprint and, a second later, a native ad. A correct pattern or
 * a fingerprint success sets unlocked and broadcasts action_application_passed with the package
 * name taken from the launching intent. The back key, the close button, and the home and
 * recent-apps keys all finish the activity, and finish and onDestroy both remove the overlay
 * window.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.monitor.SystemKeyWatcher;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.FingerprintHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;

public class ActivityUnlockApp extends AppCompatActivity implements View.OnKeyListener {
    /**
     * Looping animation shown while waiting for a finger; it trades visibility with
     * fingerprintImage whenever a success or failure icon is displayed.
     */
    private LottieAnimationView fingerprintAnimation;

    private FingerprintHelper fingerprintHelper;

    private ImageView fingerprintImage;

    private RelativeLayout fingerprintLayout;

    private TextView forgotPasswordView;

    private ImageView appIconView;

    private TextView appNameView;

    private FrameLayout patternLayout;

    private View lockRootView;

    /**
     * Plain and vibrating pattern views: KEY_VIBRATE decides which one is visible, but both get
     * the same callbacks and result states, so whichever is shown behaves the same.
     */
    private PatternsUnlockView patternView;

    private PatternsUnlockView vibratePatternView;

    /**
     * Settings store read through getStaticString and getStaticBoolean with the KEY_ constants; it
     * must exist before initViews and initFingerprint run.
     */
    private SuperCleanerDbHelper prefs;

    private Animation shakeAnimation;

    private TextView unlockHelpView;

    private WindowManager windowManager;

    private NativeAdView nativeAdView;
    /**
     * Besides logging, this tag is passed to loadAd as the ad request's label.
     */
    private String logTag = "SC_ActivityAppsLock";

    /**
     * Package of the app being locked, read from the PACKAGE_LOCK extra in initViews and sent back
     * in every unlock broadcast; it is null if the extra is absent.
     */
    private String packageName;

    /**
     * Set by a matching pattern or by successRunnable; while it is true, each pattern reset sends
     * another unlock broadcast.
     */
    private boolean unlocked = false;

    /**
     * Ends up true only when the setting is on, the SDK is above 22, no check cleared it and no
     * exception was thrown during setup.
     */
    private boolean fingerprintEnabled = false;

    /**
     * Once a lockout error sets this, onResume stops restarting fingerprint listening for the life
     * of this activity.
     */
    private boolean fingerprintLockedOut = false;

    private SystemKeyWatcher systemKeyWatcher;

    /**
     * True only after onCreate has passed the permission check, and false again in onDestroy; home
     * and recent-apps events outside that span do not call finish.
     */
    private boolean active = false;

    FingerprintHelper.FingerprintCallback fingerprintCallback =
            new FingerprintHelper.FingerprintCallback() {

                @Override
                public void onSucceeded() {
                    Log.i(logTag, "Fingerprint onAuthenticated");
                    // Cancelling the pending reset stops it from swapping the success icon back to
                    // the waiting animation, and the 300 ms delay lets the success icon show
                    // before unlocking.
                    fingerprintImage.setImageResource(R.drawable.ic_fingerprint_success);
                    fingerprintImage.removeCallbacks(errorResetRunnable);
                    fingerprintImage.postDelayed(successRunnable, 300);
                    fingerprintImage.setVisibility(View.VISIBLE);
                    fingerprintAnimation.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(int errmsgId, CharSequence errString) {
                    Log.i(logTag, "Fingerprint onError = " + errmsgId + " / " + errString);
                    // Only a lockout changes state; every other error is just logged, and
                    // listening is left as the helper leaves it.
                    if (errmsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        // Locked out after too many failed attempts; fall back to the pattern.
                        fingerprintLockedOut = true;
                        showPatternLock();
                    }
                }

                @Override
                public void onHelp(CharSequence helpString) {
                    Log.i(logTag, "Fingerprint onAuthenticationHelp = " + helpString);
                }

                @Override
                public void onFailed() {
                    Log.i(logTag, "Fingerprint onAuthenticationFailed");
                    // Failure callbacks are ignored unless fingerprint unlock was enabled in
                    // initFingerprint.
                    if (fingerprintEnabled) {
                        fingerprintImage.setImageResource(R.drawable.ic_fingerprint_error);
                        fingerprintImage.startAnimation(shakeAnimation);
                        // Removing before posting restarts the one-second timer on repeated
                        // failures instead of queuing one reset per failure.
                        fingerprintImage.removeCallbacks(errorResetRunnable);
                        fingerprintImage.postDelayed(errorResetRunnable, 1000);
                        fingerprintImage.setVisibility(View.VISIBLE);
                        fingerprintAnimation.setVisibility(View.INVISIBLE);
                    }
                }
            };

    /**
     * Marks the lock as passed and announces it; it does not finish this activity itself.
     */
    private Runnable successRunnable =
            new Runnable() {
                @Override
                public void run() {
                    unlocked = true;
                    sendUnlockedBroadcast();
                }
            };

    /**
     * Returns the fingerprint area from the failure icon to the waiting animation, one second
     * after the last failure.
     */
    private Runnable errorResetRunnable =
            new Runnable() {
                @Override
                public void run() {
                    fingerprintImage.setImageResource(R.drawable.ic_fingerprint_error);
                    fingerprintImage.setVisibility(View.INVISIBLE);
                    fingerprintAnimation.setVisibility(View.VISIBLE);
                    fingerprintAnimation.playAnimation();
                }
            };

    /**
     * Shared by the close button, the switch-to-pattern button and the forgot-password link; each
     * is registered in initViews.
     */
    View.OnClickListener clickListener =
            new View.OnClickListener() {
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_close:

                            // The home intent goes out first, and finish runs 500 ms later, so the
                            // overlay stays up until that delay has passed.
                            startActivity(SystemUtils.createHomeIntent());

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                            break;
                        case R.id.btn_pattern_view:
                            showPatternLock();
                            break;
                        case R.id.tv_forgot_password:
                            // Leaves the lock for the password reset screen: home first, then
                            // ActivitySetPassword with FLAG_RESET_PASSWORD, and NEW_TASK because
                            // it is started outside the current task; finish runs at once.
                            startActivity(SystemUtils.createHomeIntent());
                            Intent intent = new Intent(ActivityUnlockApp.this, ActivitySetPassword.class);
                            intent.putExtra("FLAG_RESET_PASSWORD", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            };

    /**
     * The joined pattern string must equal the stored KEY_PASSWORD exactly; equals is called on
     * the entered string, so a missing stored value counts as a mismatch. Both views get the
     * result state, with the second flag and the delay (100 on success, 300 on failure) being the
     * only differences. A match does not broadcast here; the broadcast comes from onPatternReset.
     */
    private void checkPassword(String enteredPassword) {
        if (enteredPassword.equals(prefs.getStaticString("KEY_PASSWORD"))) {
            unlocked = true;

            vibratePatternView.setDisplayState(true, false, true, 100);
            patternView.setDisplayState(true, false, true, 100);
        } else {
            unlocked = false;

            appNameView.startAnimation(shakeAnimation);
            appIconView.startAnimation(shakeAnimation);
            // The forgot-password link stays hidden until the first wrong pattern.
            forgotPasswordView.setVisibility(View.VISIBLE);

            vibratePatternView.setDisplayState(true, true, true, 300);
            patternView.setDisplayState(true, true, true, 300);
        }
    }

    /**
     * Returns true when onCreate must stop. On M and later without overlay permission, it sends
     * the user home, schedules finish after 300 ms and opens ActivityRequestPermission with
     * PERMISSION_LOCK_SCREEN; below M it always returns false.
     */
    private boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivity(SystemUtils.createHomeIntent());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);

                Intent intent = new Intent(this, ActivityRequestPermission.class);
                intent.putExtra("PERMISSION_LOCK_SCREEN", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;
            }
        }
        return false;
    }


    /**
     * Runs one second after setup and only when ads are enabled. Any exception is logged and the
     * ad is skipped, and clicking the ad finishes the lock screen.
     */
    private void initNativeAd() {
        if (AdChecker.AdGate.isAdEnabled(getApplicationContext())) {
            try {
                nativeAdView = lockRootView.findViewById(R.id.card_native_ad);
                nativeAdView.setAdLayouts(R.layout.native_ads_fb_app_lock, R.layout.native_ads_am_app_lock);
                nativeAdView.loadAd(logTag, false, true);
                nativeAdView.setMyAdsManagerCallback(new NativeAdView.AdsManagerCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(logTag, "onNativeAdsClick");
                        finish();
                    }
                });
            } catch (Exception ex) {
                Log.i(logTag, "Exception = " + ex.getMessage());
            }
        }
    }

    /**
     * Font failures are only printed, so the lock screen still works with default fonts.
     */
    private void applyFontStyle() {
        try {
            TextStyler textStyler = new TextStyler(this);
            textStyler.setRegular(this.unlockHelpView);
            textStyler.setRegular(this.appNameView);
            textStyler.setRegular(this.forgotPasswordView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The status bar background view is looked up in the activity's own content, but the pattern
     * image is looked up in the overlay; the navigation bar color is applied only on Lollipop and
     * later.
     */
    private void applyWindowStyle() {
        try {
            SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_status_bar_app_lock));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_navigation_bar_app_lock));
            }

            ImageView applockPatternImage = lockRootView.findViewById(R.id.img_pattern);
            applockPatternImage.setColorFilter(getResources().getColor(R.color.color_white));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reached from the pattern button and from a fingerprint lockout. Listening is stopped first,
     * so no fingerprint callback can swap icons or unlock while the pattern is showing.
     */
    private void showPatternLock() {
        if (fingerprintEnabled && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }

        fingerprintLayout.setVisibility(View.GONE);
        // The fade-out below never runs on the gone view, so the text is set here.
        unlockHelpView.setText(R.string.draw_unlock_pattern);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        fingerprintLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                fingerprintLayout.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        Animation patternAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_bottom);

        // The pattern layout is made visible before its grow animation is attached, and the
        // listener clears the animation once it ends.
        patternLayout.setVisibility(View.VISIBLE);

        patternLayout.setAnimation(patternAnimation);
        patternAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                patternLayout.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Stays null when onCreate returns before registration, which is why onDestroy checks it
     * before unregistering.
     */
    private BroadcastReceiver finishReceiver;

    /**
     * Finishes only for action_application_finish broadcasts whose FINISH_UNLOCK_ACTIVITY extra is
     * true. On Tiramisu and later the receiver is registered as not exported, so other apps cannot
     * deliver to it.
     */
    private void registerFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                synchronized (this) {
                    if (intent.getBooleanExtra("FINISH_UNLOCK_ACTIVITY", false)) {
                        finish();
                    }
                }
            }
        };
        IntentFilter finishFilter = new IntentFilter("action_application_finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, finishFilter);
        }
    }

    /**
     * Restricted to this app's own package. It can fire more than once per unlock: from
     * successRunnable, and from every pattern reset while unlocked is true.
     */
    private void sendUnlockedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_application_passed");
        intent.setPackage(getPackageName());
        intent.putExtra("PACKAGE_UNLOCKED", packageName);

        sendBroadcast(intent);
    }

    /**
     * The overlay is a separate window that outlives the activity, so it is removed here right
     * away. A later removal in onDestroy throws on the already removed view, and that exception is
     * caught.
     */
    public void finish() {
        super.finish();
        try {
            if (lockRootView != null)
                windowManager.removeView(lockRootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: the key watcher is created first because onDestroy unregisters it
     * unconditionally. The early returns leave windowManager null, but removal is guarded by
     * lockRootView being null as well.
     */
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        initSystemKeyWatcher();

        prefs = new SuperCleanerDbHelper(this);

        if (checkOverlayPermission())
            return;

        registerFinishReceiver();

        active = true;
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The lock screen is shown as a full-screen overlay window above the locked app.
        LayoutParams params;
        // The window type is TYPE_APPLICATION_OVERLAY on O and later and TYPE_PHONE before that,
        // with identical flags. No not-focusable flag is set, so the window can take key focus and
        // the back key reaches onKey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        } else {
            //noinspection deprecation
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        }
        params.gravity = Gravity.TOP;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater no overlay can be built, so the user is sent home and the activity
        // finishes after 500 ms.
        if (inflater == null) {
            startActivity(SystemUtils.createHomeIntent());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
            return;
        } else {
            lockRootView = inflater.inflate(R.layout.view_unlock_app_lock, null);
            // Making the root focusable, including in touch mode, is what lets the key listener
            // receive the back key.
            lockRootView.setOnKeyListener(this);
            lockRootView.setFocusable(true);
            lockRootView.setFocusableInTouchMode(true);
            windowManager.addView(lockRootView, params);

            unlocked = false;

            // Loaded before any input arrives, because the fingerprint callbacks and checkPassword
            // use it.
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake_x);

            // initViews must run before initFingerprint, which sets the visibility of the
            // fingerprint and pattern layouts and the help text found here.
            initViews();

            applyWindowStyle();
            applyFontStyle();

            initFingerprint();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initNativeAd();
                }
            }, 1000);
        }
    }

    /**
     * Stops listening, removes the overlay if finish has not already done so, releases the ad, and
     * unregisters the key watcher and the finish receiver.
     */
    public void onDestroy() {
        if (fingerprintEnabled && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }

        try {
            if (lockRootView != null)
                windowManager.removeView(lockRootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
        }


        systemKeyWatcher.unregister();
        if (finishReceiver != null) unregisterReceiver(finishReceiver);
        active = false;
        super.onDestroy();
    }

    /**
     * Only a back key down is consumed (returns true); other keys and key-up events pass through.
     * Back sends the user home and finishes 200 ms later.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        startActivity(SystemUtils.createHomeIntent());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);

        return true;
    }

    /**
     * Listening stops whenever the activity leaves the foreground and is restarted in onResume.
     */
    public void onPause() {
        super.onPause();
        if (fingerprintEnabled && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    /**
     * The first listening session also starts here, since onResume follows onCreate;
     * initFingerprint only builds the helper.
     */
    public void onResume() {
        super.onResume();
        try {
            if (fingerprintEnabled && fingerprintHelper != null && !fingerprintLockedOut) {
                fingerprintHelper.startListening();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * SDK above 22 means the M API level, where FingerprintManager exists. With the setting off,
     * the whole block is skipped and the layouts keep the visibility they were inflated with. The
     * flag starts true, and each failed check clears it; a null manager skips its check and does
     * not clear the flag.
     */
    public void initFingerprint() {
        if (Build.VERSION.SDK_INT > 22 && prefs.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK")) {
            try {
                fingerprintEnabled = true;

                KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
                FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);

                if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                    fingerprintEnabled = false;
                }

                if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintEnabled = false;
                }

                if (fingerprintEnabled) {
                    fingerprintHelper = new FingerprintHelper(getSystemService(FingerprintManager.class), fingerprintCallback);
                }
            } catch (SecurityException ex) {
                fingerprintEnabled = false;
                ex.printStackTrace();
            } catch (Exception ex) {
                fingerprintEnabled = false;
                ex.printStackTrace();
            }

            // Decides which method is shown first: the pattern layout when fingerprint cannot be
            // used, otherwise the fingerprint layout with its own help text.
            if (!fingerprintEnabled || fingerprintLockedOut || !prefs.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK")) {
                fingerprintLayout.setVisibility(View.GONE);
                patternLayout.setVisibility(View.VISIBLE);

                this.unlockHelpView.setText(R.string.draw_unlock_pattern);
            } else {
                fingerprintLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);

                this.unlockHelpView.setText(R.string.new_fingerprint_unlock);
            }
        }
    }

    /**
     * Home and recent-apps presses finish the lock screen only while active is true. The watcher
     * is registered here and unregistered in onDestroy.
     */
    public void initSystemKeyWatcher() {
        systemKeyWatcher = new SystemKeyWatcher(this);
        systemKeyWatcher.setListener(new SystemKeyWatcher.SystemKeyListener() {
            @Override
            public void onHomeKey() {
                if (active)
                    finish();
            }

            @Override
            public void onRecentApps() {
                if (active)
                    finish();
            }
        });
        systemKeyWatcher.register();
    }

    public void initViews() {
        patternLayout = lockRootView.findViewById(R.id.view_pattern_lock);
        fingerprintLayout = lockRootView.findViewById(R.id.view_fingerprint_lock);
        fingerprintImage = lockRootView.findViewById(R.id.img_fingerprint);
        fingerprintAnimation = lockRootView.findViewById(R.id.fingerprint_animation);

        com.rey.material.widget.FrameLayout patternButton = lockRootView.findViewById(R.id.btn_pattern_view);
        unlockHelpView = lockRootView.findViewById(R.id.tv_unlock_help);
        forgotPasswordView = lockRootView.findViewById(R.id.tv_forgot_password);
        com.rey.material.widget.FrameLayout closeButton = lockRootView.findViewById(R.id.btn_close);

        patternButton.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        vibratePatternView = lockRootView.findViewById(R.id.lock_view_vibrate);
        patternView = lockRootView.findViewById(R.id.lock_view);

        // Only one pattern view is visible, chosen by KEY_VIBRATE; anti-peeping is applied to
        // both, so switching views would not change it.
        if (prefs.getStaticBoolean("KEY_VIBRATE")) {
            vibratePatternView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
        } else {
            vibratePatternView.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
        }

        if (prefs.getStaticBoolean("KEY_ANTI_PEEPING")) {
            vibratePatternView.setAntiPeeping(true);
            patternView.setAntiPeeping(true);
        }

        // After a correct pattern sets unlocked, the view's reset callback sends the unlock
        // broadcast; a wrong pattern resets without broadcasting.
        vibratePatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                if (unlocked) {
                    sendUnlockedBroadcast();
                }
            }

            @Override
            public void onPatternChanged(int[] pattern) {
            }

            @Override
            public void onPatternComplete(int[] pattern) {
                checkPassword(SystemUtils.joinInts(pattern));
            }
        });

        patternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                if (unlocked) {
                    sendUnlockedBroadcast();
                }
            }

            @Override
            public void onPatternChanged(int[] pattern) {
            }

            @Override
            public void onPatternComplete(int[] pattern) {
                checkPassword(SystemUtils.joinInts(pattern));
            }
        });

        appIconView = lockRootView.findViewById(R.id.img_app_icon);
        appNameView = lockRootView.findViewById(R.id.tv_app_name);

        // A missing extra leaves packageName null, and null is what gets passed to the icon and
        // label helpers.
        packageName = getIntent().getStringExtra("PACKAGE_LOCK");

        appIconView.setImageDrawable(SystemUtils.getAppIconSafe(packageName, this));
        appNameView.setText(SystemUtils.getAppLabel(this, packageName));
    }
}
