/*
 * Shows a policy web page inside a WebView, with a back button and a status bar styled like the
 * other settings screens. If the page fails to load, the WebView is hidden and a no-connection
 * message is shown instead.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

public class ActivityPolicyView extends AppCompatActivity {
	private WebView webView;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Calls finish() directly, so the exit transition in onBackPressed plays only for
				// the system back action, not for this button.
				case R.id.btn_back: {
					finish();
					break;
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		bindClickListener();
		setupTextViews();
		setupStatusBar();

		webView = (WebView) findViewById(R.id.policy_view);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView is taken out of the layout and the message is revealed. Nothing here
				// reverses this, so the message stays until the screen is opened again.
				webView.setVisibility(View.GONE);
				findViewById(R.id.tv_no_connection).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// Blocks file-system URLs in this WebView before the page is requested.
		webView.getSettings().setAllowFileAccess(false);
		webView.loadUrl("https://sites.google.com/");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}

	/**
	 * Applies the regular style to the title and the no-connection text through the static
	 * TextStyler helper.
	 */
	public void setupTextViews() {
		TextStyler.applyRegular(getApplicationContext(), (TextView) findViewById(R.id.title_name));
		TextStyler.applyRegular(getApplicationContext(), (TextView) findViewById(R.id.tv_no_connection));
	}

	public void bindClickListener() {
		//Back Button
		FrameLayout btnBack = (FrameLayout) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(clickListener);
	}

	public void setupStatusBar() {
		SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
				getResources().getColor(R.color.color_main_bg));
		ImageView btnBack = (ImageView) findViewById(R.id.img_back);
		btnBack.setColorFilter(getResources().getColor(R.color.color_blue));
	}
}
