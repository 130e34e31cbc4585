/*
 * Lets the user choose how the notification toolbar looks. One setting picks which indicator its
 * icon shows, stored as 0, 1 or 2 under COLUMN_NOTIFICATION_ICON_TYPE, and another picks a colour
 * theme, stored as 0, 1 or 2 under COLUMN_NOTIFICATION_THEME_TYPE. Each tap writes the choice to
 * the settings store, redraws the radio marks and preview from storage in updateCheckmarks, and
 * broadcasts an update intent so a receiver for that action can refresh the notification. The
 * settings helper is opened in onCreate before updateCheckmarks first reads it and is closed in
 * onDestroy.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.RelativeLayout;

public class ActivityNotificationToolbar extends AppCompatActivity
{
	/**
	 * Settings store used by the listener and updateCheckmarks; it is null after onDestroy.
	 */
	private SuperCleanerDbHelper settings;
	
	/**
	 * Shared listener dispatching on the view id. Every option case follows the same order: store
	 * the value, redraw the marks from storage, then broadcast. The broadcast therefore goes out
	 * only after the new value is saved.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_back:
				{
					onBackPressed();
					break;
				}
				case R.id.btn_type_battery_percentage:
				{
					// Icon type values are 0 for battery percentage, 1 for RAM percentage and 2
					// for the plain icon. updateCheckmarks treats any value other than 0 or 1 like
					// 2.
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_ICON_TYPE", 0);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
				case R.id.btn_type_ram_percentage:
				{
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_ICON_TYPE", 1);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
				case R.id.btn_type_icon:
				{
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_ICON_TYPE", 2);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
				case R.id.btn_themes_default:
				{
					// Theme values are 0 for default, 1 for light and 2 for dark, matching the
					// branches in updateCheckmarks.
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_THEME_TYPE", 0);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
				case R.id.btn_themes_light:
				{
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_THEME_TYPE", 1);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
				case R.id.btn_themes_dark:
				{
					settings.updateStaticValueFloat("COLUMN_NOTIFICATION_THEME_TYPE", 2);
					updateCheckmarks();
					sendUpdateBroadcast();
					break;
				}
			}
		}
	};

	/**
	 * Applies the regular style to the labels and the bold style to the two section headings.
	 */
	private void setupTextViews()
	{
		TextStyler styler = new TextStyler(ActivityNotificationToolbar.this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		styler.setRegular(tvTitle);

		TextView tvTitleThemsNotifyType = (TextView) findViewById(R.id.tv_title_themes_notify_type);
		styler.setBold(tvTitleThemsNotifyType);

		TextView tvTitleIconNotifyType = (TextView) findViewById(R.id.tv_title_icon_notify_type);
		styler.setBold(tvTitleIconNotifyType);

		TextView tvTypeBatteryPercentage = (TextView) findViewById(R.id.tv_type_battery_percentage);
		styler.setRegular(tvTypeBatteryPercentage);

		TextView tvTypeRamPercentage = (TextView) findViewById(R.id.tv_type_ram_percentage);
		styler.setRegular(tvTypeRamPercentage);

		TextView tvTypeTypeIco = (TextView) findViewById(R.id.tv_type_type_ico);
		styler.setRegular(tvTypeTypeIco);

		TextView tvClean = (TextView) findViewById(R.id.tv_clean);
		styler.setRegular(tvClean);

		TextView tvBoost = (TextView) findViewById(R.id.tv_boost);
		styler.setRegular(tvBoost);

		TextView tvRam = (TextView) findViewById(R.id.tv_ram);
		styler.setRegular(tvRam);

		TextView cpuSpeed = (TextView) findViewById(R.id.tv_cpu);
		styler.setRegular(cpuSpeed);

		TextView tvCpu = (TextView) findViewById(R.id.cpu);
		styler.setRegular(tvCpu);

		TextView tvBattery = (TextView) findViewById(R.id.tv_battery);
		styler.setRegular(tvBattery);

		TextView tvFlashLight = (TextView) findViewById(R.id.tv_flashlight);
		styler.setRegular(tvFlashLight);

		TextView tvSettings = (TextView) findViewById(R.id.tv_settings);
		styler.setRegular(tvSettings);
	}
	/**
	 * Attaches the shared listener to the back button and the six option views. The icon options
	 * are cast to RelativeLayout and the theme options to FrameLayout, and these casts must match
	 * the layout.
	 */
	private void bindClickListeners(){
		//Back Button
		FrameLayout btn_back = (FrameLayout) findViewById(R.id.btn_back);
		RelativeLayout btnTypeBatteryPercentage = (RelativeLayout) findViewById(R.id.btn_type_battery_percentage);
		RelativeLayout btnTypeRamPercentage = (RelativeLayout) findViewById(R.id.btn_type_ram_percentage);
		RelativeLayout btnTypeIcon = (RelativeLayout) findViewById(R.id.btn_type_icon);
		FrameLayout btnThemesDefault = (FrameLayout) findViewById(R.id.btn_themes_default);
		FrameLayout btnThemesLight = (FrameLayout) findViewById(R.id.btn_themes_light);
		FrameLayout btnThemesDark = (FrameLayout) findViewById(R.id.btn_themes_dark);
		
		btn_back.setOnClickListener(clickListener);
		btnTypeBatteryPercentage.setOnClickListener(clickListener);
		btnTypeRamPercentage.setOnClickListener(clickListener);
		btnTypeIcon.setOnClickListener(clickListener);
		btnThemesDefault.setOnClickListener(clickListener);
		btnThemesLight.setOnClickListener(clickListener);
		btnThemesDark.setOnClickListener(clickListener);
	}

	private void setupStatusBar(){
		SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
				getResources().getColor(R.color.color_main_bg));
		ImageView btnBack = (ImageView) findViewById(R.id.img_back);
		btnBack.setColorFilter(getResources().getColor(R.color.color_blue));
	}

	/**
	 * Sends an implicit broadcast carrying the update action and a mode extra of 0. What mode 0
	 * means is up to whichever receiver handles that action.
	 */
	private void sendUpdateBroadcast(){
		Intent intent = new Intent();
		intent.setAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
		intent.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_nothing,R.anim.anim_activity_exit );
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notification_toolbar);
		
		// Must exist before updateCheckmarks, the last step of onCreate, reads the stored choices.
		settings = new SuperCleanerDbHelper(ActivityNotificationToolbar.this);
		bindClickListeners();
		setupStatusBar();
		setupTextViews();
		// Runs last, once the views are bound and settings is open, so the marks show the stored
		// choices on first display.
		updateCheckmarks();
	}
	
	@Override
	public void onDestroy(){
		// The database is closed and the field cleared so no later call reuses the helper. The gc
		// call is only a request to the runtime.
		super.onDestroy();
		if (settings != null){
			settings.closeDatabase();
			settings = null;
		}
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Updates the icons based on the current selected option.
	 */
	public void updateCheckmarks(){
		// Marks exactly one icon radio button. A value of 0 checks battery, 1 checks RAM, and any
		// other value, including one outside 0 to 2, checks the icon option.
		int icoType = settings.getStaticInt("COLUMN_NOTIFICATION_ICON_TYPE");

		if (icoType == 0) {
			((ImageView) findViewById(R.id.img_check_battery_percentage)).setImageResource(R.drawable.ic_radio_button_checked);
			((ImageView) findViewById(R.id.img_check_ram_percentage)).setImageResource(R.drawable.ic_radio_button_uncheck);
			((ImageView) findViewById(R.id.img_check_type_icon)).setImageResource(R.drawable.ic_radio_button_uncheck);
		} else if (icoType == 1) {
			((ImageView) findViewById(R.id.img_check_battery_percentage)).setImageResource(R.drawable.ic_radio_button_uncheck);
			((ImageView) findViewById(R.id.img_check_ram_percentage)).setImageResource(R.drawable.ic_radio_button_checked);
			((ImageView) findViewById(R.id.img_check_type_icon)).setImageResource(R.drawable.ic_radio_button_uncheck);
		} else {
			((ImageView) findViewById(R.id.img_check_battery_percentage)).setImageResource(R.drawable.ic_radio_button_uncheck);
			((ImageView) findViewById(R.id.img_check_ram_percentage)).setImageResource(R.drawable.ic_radio_button_uncheck);
			((ImageView) findViewById(R.id.img_check_type_icon)).setImageResource(R.drawable.ic_radio_button_checked);
		}

		// The theme is read as a float and truncated to an int, so a stored 1.0 selects the light
		// branch. A value outside 0 to 2 matches no branch and leaves the marks and preview
		// unchanged.
		int themType = (int) settings.getStaticFloat("COLUMN_NOTIFICATION_THEME_TYPE");

		if (themType == 0) {
			findViewById(R.id.img_check_themes_notify_type_color_default).setVisibility(View.VISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_light).setVisibility(View.INVISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_dark).setVisibility(View.INVISIBLE);
			// The default and light themes both use the light preview shape; only dark (2)
			// switches the preview background.
			findViewById(R.id.view_toolbar_notify_type).setBackgroundResource(R.drawable.notification_light_shape);
		} else
		if (themType == 1) {
			findViewById(R.id.img_check_themes_notify_type_color_default).setVisibility(View.INVISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_light).setVisibility(View.VISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_dark).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_toolbar_notify_type).setBackgroundResource(R.drawable.notification_light_shape);
		} else
		if (themType == 2) {
			findViewById(R.id.img_check_themes_notify_type_color_default).setVisibility(View.INVISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_light).setVisibility(View.INVISIBLE);
			findViewById(R.id.img_check_themes_notify_type_color_dark).setVisibility(View.VISIBLE);
			findViewById(R.id.view_toolbar_notify_type).setBackgroundResource(R.drawable.notifi_dark_shape);
		}
		
	}
}
