/*
 * Styles the library's rate-us dialog with this app's title, message, button strings and dialog
 * colors. After the parent handles either button, it plays the click sound.
 */
package com.melsaro.screens;

import android.content.Context;

import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

public class RateUsDialog extends com.melsaro.app3arabilib.views.RateUsDialog {

	public RateUsDialog(Context context) {
		super(context, context.getResources().getString(R.string.tf_rate_us_title),
				context.getResources().getString(R.string.tf_rate_us_message),
				context.getResources().getString(R.string.tf_rate_us_yes),
				context.getResources().getString(R.string.tf_rate_us_no));
	}

	@Override protected int backgroundColor() {return R.color.app_dialog_bg;}

	@Override protected int noColor() {
		return R.color.app_dialog_sub_color;
	}

	/**
	 * Returns the parent's value unchanged, so both button backgrounds keep the library's style.
	 */
	@Override protected int noBackground() {
		return super.noBackground();
	}

	@Override protected int topBarColor() {
		return R.color.app_dialog_bar;
	}

	@Override protected int okColor() {
		return R.color.app_dialog_main_color;
	}

	@Override protected int okBackground() {
		return super.okBackground();
	}

	/**
	 * The parent's handling runs first, then the click sound plays.
	 */
	@Override protected void onLater() {
		super.onLater();
		AppSoundManager.getInstance().playButtonSound();
	}

	@Override protected void onRate() {
		super.onRate();
		AppSoundManager.getInstance().playButtonSound();
	}
}
