/*
 * Shows a full-screen result dialog after an answer, and the player can leave it only through its
 * buttons. configureWindow logs a correct or wrong analytics event with the level id. It then
 * picks the background, face, title and subtitle from isCorrect, shows the correct statement,
 * starts a rotating effect behind the share button, wires the share and next buttons and shows an
 * ad banner. The next button either finishes the host activity, opens the loading screen, or
 * starts another round. dismiss stops the share effect before closing.
 */
package com.melsaro.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.AppRegistry;
import app.base.BaseActivity;
import app.util.MapUtils;
import app.util.ui.TextSizeUtils;

import com.melsaro.app3arabilib.views.BaseDialog;
import com.melsaro.app3arabilib.views.effects.ButtonClickEffect;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AppSoundManager;
import com.melsaro.core.Application;
import com.melsaro.trueorfalsev2.R;

/**
 * Result dialog shown after an answer. It switches the background, face, title and subtitle on
 * isCorrect and shows the correct statement, which can be shared.
 */
public class GameEndScreen extends BaseDialog {

	/**
	 * Fixed at construction; every win/lose branch in configureWindow and the choice of analytics
	 * event read it.
	 */
	private boolean isCorrect;
	/**
	 * Shown in the question view and passed as-is to sharing.
	 */
	private String correctAnswer;
	/**
	 * Used only as the level-id parameter of the analytics events.
	 */
	private String levelId;

	public GameEndScreen(Context context, boolean isCorrect, String correctAnswer, String levelId) {
		super(context);
		this.isCorrect = isCorrect;
		this.correctAnswer = correctAnswer;
		this.levelId = levelId;
	}

	/**
	 * The cast requires the registered application to be this app's Application class, which does
	 * the actual sharing.
	 */
	private void shareQuestion(String question) {

		AppSoundManager.getInstance().playButtonSound();
		((Application) AppRegistry.getApplication()).shareGame(question);
	}

	/**
	 * Needs the layout inflated by show, since the banner container is looked up inside the
	 * dialog.
	 */
	private void showBanner() {
		ViewGroup adsBanner = dialog.findViewById(R.id.tf_end_ad_view);
		AppRegistry.getComponents().getAdsManager().showBanner(adsBanner);
	}

	/**
	 * Checks run in order and only one path is taken. If every level is completed, the host gets
	 * result 1000 and finishes. Otherwise, if an interstitial can be shown, GameLoadingActivity
	 * starts with request code 2001 so the host receives its result. Otherwise the next round
	 * starts directly on the host, which then must be a TrueFalseActivity.
	 */
	private void onNextClicked() {

		AppSoundManager.getInstance().playButtonSound();

		if (AppRegistry.getComponents().getGameContext().getLevelManager().isAllCompleted()) {

			// The dialog is removed before its owning activity finishes.
			dismiss();
			((BaseActivity) context).setResult(1000);
			((Activity) context).finish();
		}
		else if (AppRegistry.getComponents().getAdsManager().canShowInterstitial()) {
			Intent intent = new Intent(context, GameLoadingActivity.class);
			((BaseActivity) context).startActivityForResult(intent, 2001);
			dismiss();
		}
		else {

			dismiss();
			((TrueFalseActivity) context).startRound(true);
		}
	}

	@Override
	protected void onBeforeShow() {

        // Both early returns only skip the entry animation; nothing else in the dialog depends on
        // this method.
        if (context == null) {
            return;
        }

		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

        applyAnimation(dialog, AnimationSpeed.MEDIUM);
	}

	@Override public void dismiss() {
		// Stops the rotation started in configureWindow, which was set to keep its end state,
		// before the dialog closes.
		ImageView shareEffect = dialog.findViewById(R.id.tf_end_share_effect);
		shareEffect.clearAnimation();
		super.dismiss();
	}

	@Override protected boolean isCancelable() {
		return false;
	}

	@Override protected boolean hasTransparentBackground() {
		return false;
	}

	@Override protected void configureWindow() {

		// The screen name is reported only when the dialog has an owner activity.
		if (dialog.getOwnerActivity() != null) {
			AnalyticsManager.getInstance().setCurrentScreen(dialog.getOwnerActivity(), "GameEndScreen");
		}

		if (isCorrect) {
			// Both branches log with the same single-entry map; only the event differs.
			AnalyticsManager.getInstance().logEventWithParams(AnalyticsEvent.GAME_END_CORRECT_ANSWER, MapUtils.toMap(AnalyticsParam.LEVEL_ID, levelId));
		}
		else {
			AnalyticsManager.getInstance().logEventWithParams(AnalyticsEvent.GAME_END_WRONG_ANSWER, MapUtils.toMap(AnalyticsParam.LEVEL_ID, levelId));
		}

		// Loads the font from assets/fonts/ using the file name stored in the main_font string; a
		// new Typeface is built on every call.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+ context.getResources().getString(R.string.main_font));
		// Exactly one of the two backgrounds is visible. INVISIBLE keeps the hidden one's layout
		// space, so switching does not move other views.
		if(isCorrect) {
			dialog.findViewById(R.id.tf_end_bg).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.tf_end_bg_lose).setVisibility(View.INVISIBLE);
		}else{
			dialog.findViewById(R.id.tf_end_bg).setVisibility(View.INVISIBLE);
			dialog.findViewById(R.id.tf_end_bg_lose).setVisibility(View.VISIBLE);
		}
		ImageView face = dialog.findViewById(R.id.tf_end_face);
		face.setImageDrawable(isCorrect ? context.getResources().getDrawable(R.drawable.tf_end_win_face) : context.getResources().getDrawable(R.drawable.tf_end_lose_face));
		TextView title = dialog.findViewById(R.id.tf_end_title);
		title.setTypeface(typeface);
		title.setText(isCorrect ? R.string.tf_end_title_correct : R.string.tf_end_title_wrong);
		AppCompatTextView levelName = dialog.findViewById(R.id.tf_end_level_name);
		levelName.setText(isCorrect ? R.string.tf_end_welldone : R.string.tf_end_the_correct);
		levelName.setTypeface(typeface);
		TextSizeUtils.applyAutoSize(levelName, 18);
		AppCompatTextView questionView = dialog.findViewById(R.id.tf_end_question);
		questionView.setTypeface(typeface);
		questionView.setText(correctAnswer);
		TextSizeUtils.applyAutoSize(questionView, 24);
		ImageView shareEffect = dialog.findViewById(R.id.tf_end_share_effect);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.tf_end_share_effect_rotate);
		// Keeps the last frame of the rotation after the animation ends instead of snapping back.
		animation.setFillAfter(true);
		shareEffect.startAnimation(animation);
		final AppCompatTextView shareTextView = dialog.findViewById(R.id.tf_end_share_text);
		shareTextView.setTypeface(typeface);
		TextSizeUtils.applyAutoSize(shareTextView, 40);
		final Button shareBtn = dialog.findViewById(R.id.tf_end_share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// Bounces the share text rather than the button, then shares the same statement
				// shown on screen.
				ButtonClickEffect.bounce(shareTextView);
				shareQuestion(correctAnswer);
			}
		});
		final Button next = dialog.findViewById(R.id.tf_end_next_btn);
		next.setTypeface(typeface);
		next.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				onNextClicked();
			}
		});
		// A correct answer pauses the sound manager, and a wrong one resumes it.
		if(isCorrect){
			AppSoundManager.getInstance().onPause();
		}else{
			AppSoundManager.getInstance().onResume();
		}
		// Called last, after every view has its content.
		showBanner();
	}

	public void show()
	{
		// Inflates game_end_view filling the screen, centered.
		super.showDialog(R.layout.game_end_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
	}
}
