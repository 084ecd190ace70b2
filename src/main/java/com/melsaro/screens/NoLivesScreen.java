/*
 * Shows the out-of-lives dialog at the top of the screen and keeps it current while it is open.
 * configureWindow wires the back, shop, main and video buttons, sets fonts and fills the texts. It
 * then starts a once-a-second refresh on the main looper, which refreshes LivesGenerator and
 * redraws the messages, the video slot and the countdown. onRefresh subscribes to video-loaded and
 * lives-changed events, whose listeners redraw on the main thread. onDismiss unsubscribes them,
 * and pause and cleanup stop the timer. The rateUsMode and hasLives fields remember what the texts
 * currently offer, so the click handlers act on what the player sees.
 */
package com.melsaro.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseActivity;
import app.game.PlayerAccount.PlayerEvent;
import app.ads.AdParams;
import app.ads.AdsManager.AdEvent;
import app.events.Event;
import app.events.EventBus.EventListener;
import app.events.EventBus.EventType;
import app.util.MapUtils;
import app.util.TaskScheduler;
import app.util.ui.TextSizeUtils;
import app.quiz.LivesGenerator;
import app.quiz.PlayerAccount;

import com.melsaro.app3arabilib.views.BaseDialog;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AppConfig;
import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

import java.util.Locale;
import java.util.Map;

public class NoLivesScreen extends BaseDialog {

	/**
	 * Set by updateVideoMessage. The video button uses it to choose between rewardLife and showing
	 * a rewarded video.
	 */
	private boolean rateUsMode;
	/**
	 * Set by updateMessages. The main button returns to the game when true and opens the shop when
	 * false.
	 */
	private boolean hasLives;
	/**
	 * Non-null exactly while the timer runs. startTimer and stopTimer use it as the running flag,
	 * and refreshRunnable reschedules only while it is set.
	 */
	private Handler handler;
	
	/**
	 * Views are updated only through runOnMainThread, since Android views must be changed on the
	 * UI thread.
	 */
	private EventListener livesChangedListener = new EventListener() {
		@SuppressLint("DefaultLocale")
		@Override public boolean onEvent(Object source, EventType eventType, Event event) {

			TaskScheduler.runOnMainThread(new Runnable() {
				@Override public void run() {
					updateMessages();
					updateVideoMessage();
				}
			});
			return false;
		}
	};

	/**
	 * Redraws only the video slot, because a loaded video changes nothing but canOfferVideo's
	 * result.
	 */
	private EventListener videoLoadedListener = new EventListener() {

		@Override public boolean onEvent(Object source, EventType eventType, Event event) {
			TaskScheduler.runOnMainThread(new Runnable() {
				@Override public void run() {
					updateVideoMessage();
				}
			});
			return false;
		}
	};

	public NoLivesScreen(Context context) {
		super(context);
	}

	// Refreshes the lives state once a second while the handler is set.
	@SuppressLint("DefaultLocale")
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The finally block schedules the next tick even when a refresh step throws, though
            // the exception still leaves run.
            try {

                LivesGenerator.getInstance().refresh();

                updateMessages();
                updateVideoMessage();
                updateTimer();

            } finally {

                // Once stopTimer has nulled the handler, a tick that is already running does not
                // schedule another, so the loop ends.
                if (handler != null) {handler.postDelayed(refreshRunnable, 1000);}
            }
        }
    };
	
	/**
	 * Called only from rewardLife, with 1. It changes the account's lives and extra time by the
	 * same amount, redraws both message areas, then tells LivesGenerator.
	 */
	private void updateLives(int lives) {
		
		PlayerAccount account = (PlayerAccount)AppRegistry.getComponents().getGameContext().getPlayerAccount();
		account.removeLives(lives);
		account.changeExtraTime(lives);
		updateMessages();
		updateVideoMessage();

		LivesGenerator.getInstance().onLifeLost();
	}

	/**
	 * GONE rather than INVISIBLE, so the four video-slot views take no space when no offer is
	 * shown.
	 */
	private void hideVideoViews() {
		dialog.findViewById(R.id.tf_no_lives_video_backgtound).setVisibility(View.GONE);;
		ImageView iv = dialog.findViewById(R.id.tf_no_lives_video_icon);
		iv.setVisibility(View.GONE);
		TextView msg = dialog.findViewById(R.id.tf_no_lives_video_msg);
		msg.setVisibility(View.GONE);
		Button btn = dialog.findViewById(R.id.tf_no_lives_video_btn);
		btn.setVisibility(View.GONE);
		onVideoViewsHidden();
	}
	
	/**
	 * The rate offer stays available until the rate-us manager reports rated, which rewardLife
	 * sets.
	 */
	private boolean canOfferRateUs() {
		return !AppRegistry.getComponents().getRateUsManager().isRated();
	}

	/**
	 * A video is offered only with no lives left and a video ready. For example, with 1 life it
	 * returns false whatever the ad state.
	 */
	private boolean canOfferVideo() {

		boolean showVideo = true;
		if (((PlayerAccount)AppRegistry.getComponents().getGameContext().getPlayerAccount()).getLives() > 0) {
			showVideo = false;
		}
		else if (!AppRegistry.getComponents().getAdsManager().isVideoReady()) {
			showVideo = false;
		}
		return showVideo;
	}

	/**
	 * Dismisses first, then asks the host, which must be a TrueFalseActivity, to finish the game.
	 */
	private void returnToGame() {

		dismiss();

		((TrueFalseActivity) context).finishGame();
	}

	/**
	 * Only when the store is installed does the app get marked rated and a life granted one second
	 * later. Otherwise the click just plays the sound and logs the event.
	 */
	private void rewardLife() {
		
		if (AppRegistry.getApplication().isStoreInstalled()) {
			AppRegistry.getComponents().getRateUsManager().setRated(true);

			TaskScheduler.postDelayed(1000, new Runnable() {
				@Override public void run() {
					updateLives(1);
				}
			});	
		}
	}
	
	private void openShop() {
		AppConfig.getInstance().openShop();
	}

	private void showVideoViews() {
		
		dialog.findViewById(R.id.tf_no_lives_video_backgtound).setVisibility(View.VISIBLE);;
		ImageView iv = dialog.findViewById(R.id.tf_no_lives_video_icon);
		iv.setVisibility(View.VISIBLE);
		TextView msg = dialog.findViewById(R.id.tf_no_lives_video_msg);
		msg.setVisibility(View.VISIBLE);
		Button btn = dialog.findViewById(R.id.tf_no_lives_video_btn);
		btn.setVisibility(View.VISIBLE);
		onVideoViewsShown();
	}
	
	/**
	 * Does nothing if the timer is already running. The handler must exist before the first run,
	 * since refreshRunnable reschedules only when it is set; that first tick runs synchronously.
	 */
	private void startTimer() {
		
		if (handler != null) {return;}
		
		handler = new Handler(Looper.getMainLooper());
		
		refreshRunnable.run();
	}
	
	/**
	 * removeCallbacks drops the pending tick, and nulling the handler stops a running tick from
	 * posting another.
	 */
	private void stopTimer() {
		
		if (handler == null) {return;}
		
		handler.removeCallbacks(refreshRunnable);
		handler = null;
	}
	
	/**
	 * With lives the main button reads "next" and hasLives becomes true; with none it offers the
	 * shop.
	 */
	private void updateMessages() {

		if (((PlayerAccount)AppRegistry.getComponents().getGameContext().getPlayerAccount()).getLives() > 0) {
			TextView msg = dialog.findViewById(R.id.tf_no_lives_msg);
			msg.setText(R.string.tf_no_lives_has_lives_msg);
			TextView tiv = dialog.findViewById(R.id.tf_no_lives_time);
			tiv.setText(R.string.tf_no_lives_time_has_lives);
			Button sb = dialog.findViewById(R.id.tf_no_lives_shop_btn);
			sb.setText(R.string.tf_no_lives_next_btn);
			hasLives = true;
		}
		else {
			TextView msg = dialog.findViewById(R.id.tf_no_lives_msg);
			msg.setText(R.string.tf_no_lives_msg);
			TextView tiv = dialog.findViewById(R.id.tf_no_lives_time);
			tiv.setText(R.string.tf_no_lives_time_txt);
			Button sb = dialog.findViewById(R.id.tf_no_lives_shop_btn);
			sb.setText(R.string.tf_no_lives_shop_btn);
			hasLives = false;
		}
	}
	
	/**
	 * Returns early while lives remain, so the has-lives text written by updateMessages is not
	 * overwritten. For example, 125400 ms becomes 125 s and shows "2:05", 42000 ms shows "42", and
	 * a negative value clears the text.
	 */
	private void updateTimer() {

		if (PlayerAccount.getInstance().getLives() > 0) {return;}

		final TextView timeView = dialog.findViewById(R.id.tf_no_lives_time);
		
		long time = LivesGenerator.getInstance().getTimeUntilNext();

		String timeStr;

		if (time < 0) {
			timeStr = "";
		} else {
			time /= 1000;
			int seconds = (int)(time % 60);
			int minutes = (int)(time / 60);

			if (minutes > 0) {
				// Locale.ENGLISH keeps the digits independent of the device locale.
				timeStr = String.format(Locale.ENGLISH,"%d:%02d", minutes, seconds);
			} else {
				timeStr = String.format(Locale.ENGLISH,"%d", seconds);
			}
		}
		timeView.setText(timeStr);
	}
	
	/**
	 * The rate offer takes precedence over the video. When neither applies, the whole slot is
	 * hidden.
	 */
	private void updateVideoMessage() {

		if (canOfferRateUs()) {

			rateUsMode = true;
			final AppCompatTextView videoMessage = dialog.findViewById(R.id.tf_no_lives_video_msg);
			videoMessage.setText(context.getResources().getString(R.string.tf_no_lives_rate_us_msg));
			TextSizeUtils.applyAutoSize(videoMessage, 18);
			showVideoViews();
		}
		else if (canOfferVideo()) {
			rateUsMode = false;
			final AppCompatTextView videoMessage = dialog.findViewById(R.id.tf_no_lives_video_msg);
			videoMessage.setText(context.getResources().getString(R.string.tf_no_lives_video_msg));
			TextSizeUtils.applyAutoSize(videoMessage, 18);
			showVideoViews();
		}
		else {
			hideVideoViews();
		}
	}
	
	/**
	 * Empty hook, called after the video slot is shown and from refresh.
	 */
	private void onVideoViewsShown() {
	}
	
	private void onVideoViewsHidden() {

	}

	/**
	 * Stops the once-a-second loop so it does not keep touching the dialog's views.
	 */
	@Override protected void cleanup() {
		super.cleanup();
        stopTimer();
        onVideoViewsHidden();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected boolean isCancelable() {
		return false;
	}

	@Override
	protected boolean hasTransparentBackground() {
		return false;
	}

	@Override protected void configureWindow() {

		AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_NO_LIVES);
		// Back dismisses the dialog, then closes the host BaseActivity with its transition.
		Button button = dialog.findViewById(R.id.tf_no_lives_back_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				dismiss();
				((BaseActivity) context).closeWithTransition();
			}
		});
		button = dialog.findViewById(R.id.tf_no_lives_top_shop_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				AppSoundManager.getInstance().playButtonSound();
				openShop();
			}
		});
		final Button shopBtn = dialog.findViewById(R.id.tf_no_lives_shop_btn);
		shopBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				AppSoundManager.getInstance().playButtonSound();
				if (hasLives) {
					returnToGame();
				}
				else {
					openShop();
				}
			}
		});
		final Button watchBtn = dialog.findViewById(R.id.tf_no_lives_video_btn);
		watchBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// Ignores clicks while the slot is hidden.
				if (watchBtn.getVisibility() != View.VISIBLE) {return;}

				AppSoundManager.getInstance().playButtonSound();

				if (rateUsMode) {
					rewardLife();
					AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_NO_LIVES_REWARDED_RATE);
				}
				else {
					// Requests one life; the screen in front (the game screen under this dialog)
					// grants it from its rewarded listener, which reads it back under the same key.
					Map<String, Object> rewardParams = MapUtils.toMap("Lives", 1);
					AppRegistry.getComponents().getAdsManager().showVideo(new AdParams(rewardParams));
					AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_NO_LIVES_REWARDED_AD);
				}
			}
        });
		
		// Same font lookup as the result screen: assets/fonts/ plus the main_font string.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+ context.getResources().getString(R.string.main_font));

		TextView messageText = dialog.findViewById(R.id.tf_no_lives_msg);
		messageText.setTypeface(typeface);
		shopBtn.setTypeface(typeface);
		TextView msg = dialog.findViewById(R.id.tf_no_lives_video_msg);
		msg.setTypeface(typeface);
		// startTimer runs the first refresh synchronously, which redraws these texts again and
		// fills the countdown.
		updateVideoMessage();
		updateMessages();
        startTimer();
	}

	@Override protected void pause() {
		super.pause();
        // Stops the loop while paused; refresh restarts it.
        stopTimer();
        onVideoViewsHidden();
	}

	@Override protected void onDismiss() {
		// Matches the subscriptions made in onRefresh, so the listeners stop touching this dialog
		// after it closes.
		AppComponents.eventBus.unsubscribeGlobal(AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
		AppComponents.eventBus.unsubscribeGlobal(PlayerEvent.LIVES_CHANGED, livesChangedListener);
	}

	@Override protected void refresh() {

		super.refresh();
		// Does nothing if the timer is still running.
		startTimer();
		onVideoViewsShown();
	}

	@Override protected void onRefresh() {
		AppComponents.eventBus.subscribeGlobal(AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
		AppComponents.eventBus.subscribeGlobal(PlayerEvent.LIVES_CHANGED, livesChangedListener);
	}

	public void show()
	{
		// Inflates no_lives_view full width, wrapping its content in height, pinned to the top.
		super.showDialog(R.layout.no_lives_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Gravity.TOP);
	}
}
