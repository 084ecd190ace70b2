/*
 * Supplies one icon view per promoted app to a RecyclerView and decides what a tap on that icon
 * does. Each holder shows a bundled drawable when PromoCatalog knows the app's package, or
 * otherwise loads the icon from its URL with a placeholder. A tap asks the promotion manager which
 * app is current. If this holder's app is current, the promo is opened and the listener is told;
 * otherwise the manager is asked to select this holder's position. The horizontal padding given to
 * the adapter is applied to every item view when it is created.
 */
package com.melsaro.app3arabilib.views.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.trueorfalsev2.R;
import app.base.AppRegistry;
import app.image.ImageLoader;
import app.promo.PromoApp;
import app.promo.PromoCatalog;
import app.promo.PromoListener;
import app.util.CollectionUtils;

import java.util.List;

public class PromoIconAdapter extends RecyclerView.Adapter<PromoIconAdapter.PromoIconViewHolder> {
    private List<PromoApp> promos;
    private int padding;
    private PromoListener listener;
    public PromoIconAdapter(PromoListener listener, List<PromoApp> items, int padding) {
        this.promos = items;
        this.listener = listener;
        this.padding = padding;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter reports zero items instead of failing.
        if(CollectionUtils.isEmpty(promos)) {
            return 0;
        }
        return promos.size();
    }

    @Override
    public void onBindViewHolder(PromoIconViewHolder holder, int position) {

        PromoApp app = null;
        // Any position outside the list binds null, and bind then leaves the holder's views as
        // they were.
        if(!CollectionUtils.isEmpty(promos) && position >= 0 && position < promos.size()) {
            app = promos.get(position);
        }
        holder.bind(app);
    }

    @Override
    public PromoIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.a3_app_promo_list_icon_item, parent, false);
        PromoIconViewHolder holder = new PromoIconViewHolder(view);
        return holder;
    }

    class PromoIconViewHolder extends RecyclerView.ViewHolder {

        private ImageButton iconButton;
        private ImageView iconView;
        private PromoApp promo;

        public PromoApp getPromo() {
            return promo;
        }
        public PromoIconViewHolder(View holderView) {
            super(holderView);
            iconView = holderView.findViewById(R.id.a3_app_promo_list_icon_item_img);
            iconButton = holderView.findViewById(R.id.a3_app_promo_list_icon_item_btn);
            // This reads the enclosing adapter's padding field, so each holder gets the value the
            // adapter held when the holder was created; vertical padding is always zero.
            holderView.setPadding(padding,0,padding,0);
        }
        public void bind(PromoApp promo) {
            this.promo = promo;
            // A null promo returns before the icon and click listener are touched, so a reused
            // holder keeps the image and listener it had before.
            if(this.promo == null) {
                return;
            }

            // Known packages use the local resource id. Other apps go through ImageLoader, which
            // shows app_promo_icon_placeholder until the remote image arrives.
            if(PromoCatalog.getInstance().isKnownPackage(this.promo.getAppId())) {
                iconView.setImageDrawable(itemView.getContext().getResources().getDrawable(this.promo.getResId()));
            } else {
                ImageLoader.getInstance().load(this.promo.getResUrl(), R.drawable.app_promo_icon_placeholder, iconView);
            }
            iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected app opens it, any other tap selects this item
                    String appId = AppRegistry.getComponents().getPromotionManager().getCurrentAppId();
                    // A null current id always takes the select branch, so the first tap on any
                    // icon only selects it.
                    if(appId != null && appId.equals(PromoIconViewHolder.this.promo.getAppId())) {
                        AppRegistry.getComponents().getPromotionManager().openPromo(PromoIconViewHolder.this.promo);
                        // openPromo runs whether or not a listener exists; the tap sound and the
                        // onAppSelected callback happen only when a listener was given.
                        if(listener != null) {
                            AppRegistry.getComponents().getAudioManager().playTapSound();
                            listener.onAppSelected(PromoIconViewHolder.this.promo);
                        }
                    } else {
                        // getAdapterPosition is the holder's position at tap time, which matches
                        // the index in the promos list the adapter was built with.
                        AppRegistry.getComponents().getPromotionManager().selectApp(getAdapterPosition());
                    }

                }
            });

        }

    }
}
