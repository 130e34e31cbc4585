/*
 * Lets the user pick the app's display language from a list of rows. Each row is tied to a
 * language code string such as "en" or "zh CN", and a default row is tied to "N/A". A tap goes
 * through the shared click listener to changeLanguage, which compares the code with the value
 * stored under COLUMN_SETTING_LANGUAGE. Only when they differ does it apply the code to the
 * resources configuration and save it, and updateCheckedIcon then reads the stored value back to
 * mark the chosen row. The settings helper is opened in onCreate before any method reads it and is
 * closed in onDestroy.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.content.res.Configuration;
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

import java.util.Locale;

public class ActivityLanguage extends AppCompatActivity {
	/**
	 * Settings store shared by changeLanguage, applyLanguage and updateCheckedIcon. It is created
	 * in onCreate before updateCheckedIcon first runs, and it is set to null in onDestroy after
	 * closing, so those methods would find it null if called after destruction.
	 */
	private SuperCleanerDbHelper settings;
	/**
	 * One listener serves every language row and the back button, dispatching on the tapped view's
	 * id. Each language case saves and applies its code through changeLanguage and then redraws
	 * the checkmarks, so the code strings used here must match the ones tested in
	 * updateCheckedIcon.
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
				case R.id.btn_default:
				{
					// "N/A" is the marker for the default row. The marker itself is what gets
					// saved, while applyLanguage swaps it for the stored default language.
					changeLanguage("N/A");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_en:
				{
					changeLanguage("en");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_vi:
				{
					changeLanguage("vi");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_ja:
				{
					changeLanguage("ja");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_de:
				{
					changeLanguage("de");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_zh_cn:
				{
					// A space separates language from country. applyLanguage splits on that space,
					// so "zh CN" becomes a Locale with language "zh" and country "CN".
					changeLanguage("zh CN");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_zh_tw:
				{
					changeLanguage("zh TW");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_fr:
				{
					changeLanguage("fr");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_ru:
				{
					changeLanguage("ru");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_es:
				{
					changeLanguage("es");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_es_us:
				{
					changeLanguage("es US");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_hi:
				{
					changeLanguage("hi");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_pt:
				{
					changeLanguage("pt");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_in:
				{
					changeLanguage("in");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_th:
				{
					changeLanguage("th");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_ko:
				{
					changeLanguage("ko");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_tr:
				{
					changeLanguage("tr");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_ar:
				{
					changeLanguage("ar");
					updateCheckedIcon();
					break;
				}
				case R.id.btn_it:
				{
					changeLanguage("it");
					updateCheckedIcon();
					break;
				}
			}
		}
	};

	/**
	 * Gives every label on the screen the regular style from TextStyler; it changes only styling,
	 * not text.
	 */
	private void setupTextViews()
	{
		TextStyler styler = new TextStyler(ActivityLanguage.this);

		TextView tvTitleName = (TextView) findViewById(R.id.title_name);
		styler.setRegular(tvTitleName);

		TextView tvDefault = (TextView) findViewById(R.id.tv_default);
		styler.setRegular(tvDefault);

		TextView tvEn = (TextView) findViewById(R.id.tv_en);
		styler.setRegular(tvEn);

		TextView tvVi = (TextView) findViewById(R.id.tv_vi);
		styler.setRegular(tvVi);

		TextView tvJa = (TextView) findViewById(R.id.tv_ja);
		styler.setRegular(tvJa);

		TextView tvDe = (TextView) findViewById(R.id.tv_de);
		styler.setRegular(tvDe);

		TextView tvZhCn = (TextView) findViewById(R.id.tv_zh_cn);
		styler.setRegular(tvZhCn);

		TextView tvZhTw = (TextView) findViewById(R.id.tv_zh_tw);
		styler.setRegular(tvZhTw);

		TextView tvFr = (TextView) findViewById(R.id.tv_fr);
		styler.setRegular(tvFr);

		TextView tvRu = (TextView) findViewById(R.id.tv_ru);
		styler.setRegular(tvRu);

		TextView tvEs = (TextView) findViewById(R.id.tv_es);
		styler.setRegular(tvEs);

		TextView tvEsUs = (TextView) findViewById(R.id.tv_es_us);
		styler.setRegular(tvEsUs);

		TextView tvHi = (TextView) findViewById(R.id.tv_hi);
		styler.setRegular(tvHi);

		TextView tvPt = (TextView) findViewById(R.id.tv_pt);
		styler.setRegular(tvPt);

		TextView tvIn = (TextView) findViewById(R.id.tv_in);
		styler.setRegular(tvIn);

		TextView tvTh = (TextView) findViewById(R.id.tv_th);
		styler.setRegular(tvTh);

		TextView tvKo = (TextView) findViewById(R.id.tv_ko);
		styler.setRegular(tvKo);

		TextView tvTr = (TextView) findViewById(R.id.tv_tr);
		styler.setRegular(tvTr);

		TextView tvAr = (TextView) findViewById(R.id.tv_ar);
		styler.setRegular(tvAr);

		TextView tvIt = (TextView) findViewById(R.id.tv_it);
		styler.setRegular(tvIt);
	}

	/**
	 * Builds a Locale from a code and makes it both the JVM default and the locale of the base
	 * context's resources. For example, "es US" splits into ["es", "US"] and gives Locale("es",
	 * "US"), while "fr" has one part and gives Locale("fr").
	 */
	public void applyLanguage(String language){
		String defaultLanguage = settings.getStaticString("COLUMN_SETTING_LANGUAGE_DEFAULT");

		//Check default language
		String lang = language;
		// For "N/A" the code comes from the stored default language, so that stored value must use
		// the same space-separated form.
		if (language.equalsIgnoreCase("N/A")) lang = defaultLanguage;

		Locale locale;
		String[] locales = lang.split(" ");
		if (locales.length > 1)
			locale = new Locale(locales[0], locales[1]);
		else
			locale = new Locale(locales[0]);

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// updateConfiguration changes the resources already held by this context, so later string
		// lookups use the new locale without restarting the activity. Only the title and the
		// default row then reload their text; other views keep the text they already show.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		((TextView) findViewById(R.id.title_name)).setText(R.string.language);
		((TextView) findViewById(R.id.tv_default)).setText(R.string.default_value);

	}

	/**
	 * Does nothing when the code equals the saved one, so tapping the already-chosen row neither
	 * reapplies the locale nor writes to the database. The caller's following updateCheckedIcon
	 * relies on the saved value having been updated by the time this returns.
	 */
	public void changeLanguage(String language){

		String savedLanguage = settings.getStaticString("COLUMN_SETTING_LANGUAGE");

		if (!language.equals(savedLanguage)){
			applyLanguage(language);
			settings.updateStaticValueString("COLUMN_SETTING_LANGUAGE", language);
		}

	}
	/**
	 * Plays the custom exit animation after the normal back handling has finished the activity.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_nothing,R.anim.anim_activity_exit );
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language);

		// Must come after setContentView and before updateCheckedIcon, because updateCheckedIcon
		// reads from settings and looks up views in the layout.
		settings = new SuperCleanerDbHelper(getApplicationContext());
		updateCheckedIcon();
		bindClickListeners();
		setupStatusBar();
		setupTextViews();

	}

	@Override
	public void onDestroy(){
		// After closing the database the field is cleared so the helper cannot be reused. The gc
		// call only asks the runtime to collect garbage.
		super.onDestroy();
		if (settings != null){
			settings.closeDatabase();
			settings = null;
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Hides every checkmark first and then shows the one whose code matches the stored value,
	 * ignoring case. A known code therefore marks exactly one row, and an unrecognised code marks
	 * none.
	 */
	public void updateCheckedIcon(){
		String language = settings.getStaticString("COLUMN_SETTING_LANGUAGE");

		findViewById(R.id.img_default).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_en).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_vi).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_ja).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_de).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_zh_cn).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_zh_tw).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_fr).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_ru).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_es).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_es_us).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_hi).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_pt).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_in).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_th).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_ko).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_tr).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_ar).setVisibility(View.INVISIBLE);
		findViewById(R.id.img_it).setVisibility(View.INVISIBLE);

		if (language.equalsIgnoreCase("N/A")){
			findViewById(R.id.img_default).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("en")){
			findViewById(R.id.img_en).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("vi")){
			findViewById(R.id.img_vi).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("ja")){
			findViewById(R.id.img_ja).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("de")){
			findViewById(R.id.img_de).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("zh CN")){
			findViewById(R.id.img_zh_cn).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("zh TW")){
			findViewById(R.id.img_zh_tw).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("fr")){
			findViewById(R.id.img_fr).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("ru")){
			findViewById(R.id.img_ru).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("es")){
			findViewById(R.id.img_es).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("es US")){
			findViewById(R.id.img_es_us).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("hi")){
			findViewById(R.id.img_hi).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("pt")){
			findViewById(R.id.img_pt).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("in")){
			findViewById(R.id.img_in).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("th")){
			findViewById(R.id.img_th).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("ko")){
			findViewById(R.id.img_ko).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("ar")){
			findViewById(R.id.img_ar).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("tr")){
			findViewById(R.id.img_tr).setVisibility(View.VISIBLE);
		}
		else
		if (language.equalsIgnoreCase("it")){
			findViewById(R.id.img_it).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Attaches the shared listener to the back button and to every language row. Each id looked up
	 * here must exist in the layout with the cast type: the back button is a FrameLayout and the
	 * rows are RelativeLayouts.
	 */
	public void bindClickListeners(){
		//Back Button
		FrameLayout btn_Back = (FrameLayout) findViewById(R.id.btn_back);
		RelativeLayout btn_default = (RelativeLayout) findViewById(R.id.btn_default);
		RelativeLayout btn_en = (RelativeLayout) findViewById(R.id.btn_en);
		RelativeLayout btn_vi = (RelativeLayout) findViewById(R.id.btn_vi);
		RelativeLayout btn_ja = (RelativeLayout) findViewById(R.id.btn_ja);
		RelativeLayout btn_de = (RelativeLayout) findViewById(R.id.btn_de);
		RelativeLayout btn_zh_cn = (RelativeLayout) findViewById(R.id.btn_zh_cn);
		RelativeLayout btn_zh_tw = (RelativeLayout) findViewById(R.id.btn_zh_tw);
		RelativeLayout btn_fr = (RelativeLayout) findViewById(R.id.btn_fr);
		RelativeLayout btn_ru = (RelativeLayout) findViewById(R.id.btn_ru);
		RelativeLayout btn_es = (RelativeLayout) findViewById(R.id.btn_es);
		RelativeLayout btn_es_us = (RelativeLayout) findViewById(R.id.btn_es_us);
		RelativeLayout btn_hi = (RelativeLayout) findViewById(R.id.btn_hi);
		RelativeLayout btn_pt = (RelativeLayout) findViewById(R.id.btn_pt);
		RelativeLayout btn_in = (RelativeLayout) findViewById(R.id.btn_in);
		RelativeLayout btn_th = (RelativeLayout) findViewById(R.id.btn_th);
		RelativeLayout btn_ko = (RelativeLayout) findViewById(R.id.btn_ko);
		RelativeLayout btn_tr = (RelativeLayout) findViewById(R.id.btn_tr);
		RelativeLayout btn_ar = (RelativeLayout) findViewById(R.id.btn_ar);
		RelativeLayout btn_it = (RelativeLayout) findViewById(R.id.btn_it);

		btn_Back.setOnClickListener(clickListener);
		btn_default.setOnClickListener(clickListener);
		btn_en.setOnClickListener(clickListener);
		btn_vi.setOnClickListener(clickListener);
		btn_ja.setOnClickListener(clickListener);
		btn_de.setOnClickListener(clickListener);
		btn_zh_cn.setOnClickListener(clickListener);
		btn_zh_tw.setOnClickListener(clickListener);
		btn_fr.setOnClickListener(clickListener);
		btn_ru.setOnClickListener(clickListener);
		btn_es.setOnClickListener(clickListener);
		btn_es_us.setOnClickListener(clickListener);
		btn_hi.setOnClickListener(clickListener);
		btn_pt.setOnClickListener(clickListener);
		btn_in.setOnClickListener(clickListener);
		btn_th.setOnClickListener(clickListener);
		btn_ko.setOnClickListener(clickListener);
		btn_tr.setOnClickListener(clickListener);
		btn_ar.setOnClickListener(clickListener);
		btn_it.setOnClickListener(clickListener);
	}

	/**
	 * Colours the status bar area with the main background colour through SystemUtils and tints
	 * the back arrow image blue.
	 */
	public void setupStatusBar(){
		SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
				getResources().getColor(R.color.color_main_bg));
		ImageView btnBack = (ImageView) findViewById(R.id.img_back);
		btnBack.setColorFilter(getResources().getColor(R.color.color_blue));
	}
}
