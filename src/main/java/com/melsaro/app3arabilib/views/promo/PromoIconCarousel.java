/*
 * Builds a carousel widget for promoted apps: a DiscreteScrollView of icons with previous and next
 * arrows, a title and an app-name label. The constructor inflates the layout, sets the item
 * padding, wires the carousel and buttons from the promotion manager's list, tints and sets fonts
 * on the controls, and then calls the onInit hook. Every public method fetches the promo list
 * again from the promotion manager and uses the carousel's current index in that list, so it
 * relies on that list matching the one the adapter was built with. Subclasses can override onInit
 * and onDetach.
 */
package com.melsaro.app3arabilib.views.promo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.trueorfalsev2.R;
import app.base.AppRegistry;
import app.promo.PromoApp;
import app.promo.PromoListener;
import app.util.CollectionUtils;

import com.melsaro.app3arabilib.views.effects.ButtonClickEffect;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.List;

public class PromoIconCarousel extends ConstraintLayout {
    private int itemPadding;
    private int colorRes;
    public PromoIconCarousel(Context context, PromoListener listener, int colorRes, int itemPadding) {
        super(context);
        inflate(context, R.layout.a3_app_promo_icon_list, this);
        // itemPadding must be set before setup, because setup passes it into the adapter's
        // constructor.
        this.itemPadding = itemPadding;
        setup(listener);
        // applyColors runs even when setup returned early for an empty list, so the arrows and
        // labels are still styled.
        applyColors(colorRes);
        onInit();
    }

    /**
     * Both arrow buttons and both labels get the same color resource, and both labels get the
     * typeface from the app's TypefaceLoader.
     */
    private void applyColors(int colorRes) {
        this.colorRes = colorRes;
        Typeface tf = AppRegistry.getComponents().getTypefaceLoader().getTypeface(getContext());
        ImageButton prevBtn = findViewById(R.id.a3_app_promo_icon_list_prev_btn);
        prevBtn.setColorFilter(getContext().getResources().getColor(this.colorRes));
        ImageButton nextBtn = findViewById(R.id.a3_app_promo_icon_list_next_btn);
        nextBtn.setColorFilter(getContext().getResources().getColor(this.colorRes));

        TextView title = findViewById(R.id.a3_app_promo_icon_list_title);
        title.setTextColor(getResources().getColor(this.colorRes));
        title.setTypeface(tf);

        TextView appName = findViewById(R.id.a3_app_promo_icon_list_app_name);
        appName.setTextColor(getResources().getColor(this.colorRes));
        appName.setTypeface(tf);
    }

    private void setup(final PromoListener listener) {
        List<PromoApp> promos = AppRegistry.getComponents().getPromotionManager().getPromos();
        // With no promos the carousel gets no adapter and the arrow buttons get no click
        // listeners.
        if(CollectionUtils.isEmpty(promos)) {
            return;
        }
        DiscreteScrollView carousel = findViewById(R.id.a3_app_promo_icon_list_carousel);
        carousel.setAdapter(new PromoIconAdapter(listener, promos, itemPadding));
        carousel.setOffscreenItems(1);
        carousel.setSlideOnFling(true);
        // Starts on the middle item: for 3 promos 3/2 = 1 (the second), and for 4 promos it is
        // index 2.
        carousel.scrollToPosition(promos.size()/2);
        carousel.setItemTransitionTimeMillis(100);
        ScaleTransformer.Builder transformer = new ScaleTransformer.Builder();
        transformer.setMaxScale(1.0f);
        // The centered icon is drawn at full size and its neighbors shrink to 85%, both scaled
        // about their centers.
        transformer.setMinScale(0.85f);
        transformer.setPivotX(Pivot.X.CENTER);
        transformer.setPivotY(Pivot.Y.CENTER);
        carousel.setItemTransformer(transformer.build());
        carousel.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder item, int position) {
                TextView appName = findViewById(R.id.a3_app_promo_icon_list_app_name);
                // The cast holds only because every holder comes from the PromoIconAdapter set
                // above.
                PromoIconAdapter.PromoIconViewHolder holder = (PromoIconAdapter.PromoIconViewHolder)item;
                appName.setText(holder.getPromo().getName());
                // The new name pops in from zero to full size about its center over 100 ms;
                // setFillAfter keeps it at full size once the animation ends.
                Animation anim = new ScaleAnimation(0f,1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setFillAfter(true);
                anim.setDuration(100);
                appName.startAnimation(anim);
            }
        });
        // Hide the app name while the carousel is scrolling
        carousel.addScrollListener(new DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float position, int currentIndex, int newIndex, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {
                TextView appName = findViewById(R.id.a3_app_promo_icon_list_app_name);
                // The label is cleared on every scroll callback and filled again by
                // onCurrentItemChanged.
                appName.setText("");
            }
        });

        ImageButton prevBtn = findViewById(R.id.a3_app_promo_icon_list_prev_btn);
        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce effect plays on every press, even when scrollToPrevious then refuses
                // to move at the first item.
                ButtonClickEffect.bounce(prevBtn);

                scrollToPrevious();

            }
        });

        ImageButton nextBtn = findViewById(R.id.a3_app_promo_icon_list_next_btn);
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonClickEffect.bounce(nextBtn);

                scrollToNext();

            }
        });
    }

    public void scrollToNext() {
        List<PromoApp> promos = AppRegistry.getComponents().getPromotionManager().getPromos();
        if(CollectionUtils.isEmpty(promos)) {
            return;
        }

        DiscreteScrollView carousel = findViewById(R.id.a3_app_promo_icon_list_carousel);
        int currentPosition = carousel.getCurrentItem();
        // Nothing happens at the last item or when there is no current item. With 3 promos and
        // current index 2, 2 >= 3-1 returns with no sound.
        if(currentPosition < 0 || currentPosition >= promos.size()-1) {
            return;
        }
        AppRegistry.getComponents().getAudioManager().playTapSound();
        carousel.smoothScrollToPosition(currentPosition + 1);
    }

    public void scrollToPrevious() {
        List<PromoApp> promos = AppRegistry.getComponents().getPromotionManager().getPromos();
        if(CollectionUtils.isEmpty(promos)) {
            return;
        }

        DiscreteScrollView carousel = findViewById(R.id.a3_app_promo_icon_list_carousel);
        int currentPosition = carousel.getCurrentItem();
        // At index 0, or with no current item, there is nothing to the left, so there is no sound
        // and no scroll.
        if(currentPosition <= 0) {
            return;
        }
        AppRegistry.getComponents().getAudioManager().playTapSound();
        carousel.smoothScrollToPosition(currentPosition-1);
    }

    /**
     * Returns null when the list is empty or the carousel's index falls outside it, so callers
     * must handle null.
     */
    public String getCurrentAppId() {
        List<PromoApp> promos = AppRegistry.getComponents().getPromotionManager().getPromos();
        if(CollectionUtils.isEmpty(promos)) {
            return null;
        }

        DiscreteScrollView carousel = findViewById(R.id.a3_app_promo_icon_list_carousel);
        int currentPosition = carousel.getCurrentItem();
        if(currentPosition < 0 || currentPosition >= promos.size()) {
            return null;
        }
        return promos.get(currentPosition).getAppId();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The subclass hook runs before the view finishes detaching.
        onDetach();
        super.onDetachedFromWindow();
    }

    /**
     * Empty hook, called last in the constructor after the carousel and colors are set up.
     */
    protected void onInit() {

    }

    protected void onDetach() {}

    /**
     * Indexes outside the promo list are ignored. Unlike the arrow methods, this scroll plays no
     * tap sound.
     */
    public void setSelectedAppPromotion(int index) {
        List<PromoApp> promos = AppRegistry.getComponents().getPromotionManager().getPromos();
        if(CollectionUtils.isEmpty(promos)) {
            return;
        }
        if(index < 0 || index >= promos.size()) {
            return;
        }

        DiscreteScrollView carousel = findViewById(R.id.a3_app_promo_icon_list_carousel);
        carousel.smoothScrollToPosition(index);
    }
}
