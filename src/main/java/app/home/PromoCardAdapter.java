/*
 * Builds and binds the premium card row used as a search row, choosing which card it shows.
 * bindHolder shows the promo card while PromoNotifier reports a promo as active. Otherwise it
 * reads the next card type and a deadline from the default SharedPreferences: once the deadline
 * has passed it rotates the type by one step and pushes the deadline ten seconds ahead, and before
 * that it steps the type by the row's position. nextCardType defines the rotation, and bindCard
 * dispatches to one bind method per type. An impression is logged only for the first card an
 * adapter binds.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics3.Analytics;
import app.lang.PromoNotifier;
import app.jalvirex.BaseAppActivity;
import app.res.main.ColorRes;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import app.res.main.StringRes;
import app.search.SearchRowFactory;
import locale.ResourceUtils;
import theme.ThemeUtils.BackgroundUtils;

public class PromoCardAdapter implements SearchRowFactory {
    /**
     * Set by the first bind of any card type, so each adapter instance logs at most one impression
     * in total.
     */
    private boolean tracked = false;

    // Returns the card type shown after the given one.
    public static String nextCardType(Context context, String card) {
        // The rotation goes offline, then audio, then offline again when the feature flag is on or
        // ads when it is off; ads returns to offline, and any other value, such as an unknown
        // stored string, maps to offline.
        switch (card) {
            case "offline":
                return "audio";
            case "audio":
                if (BaseAppActivity.isFeatureEnabled()) {
                    return "offline";
                }
                return "ads";
            case "ads":
                return "offline";
        }
        return "offline";
    }

    private void bindAudioCard(Context context, Resources resources, CardViewHolder holder) {
        // Each card uses its own color for the container background, and its button gets a white
        // background with text in that same card color.
        int color = resources.getColor(ColorRes.audio_card_background);
        holder.container.setBackgroundColor(color);
        holder.container.setBackground(BackgroundUtils.createColorBackground(
                color, holder.container));
        holder.title.setText(StringRes.audio_card_title);
        holder.subtitle.setText(StringRes.audio_card_details);
        Drawable background = ResourceUtils.getDrawable(context, android.R.color.white);
        holder.button.setBackground(BackgroundUtils.createDrawableBackground(Color.WHITE, background));
        holder.button.setTextColor(resources.getColor(ColorRes.audio_card_background));

        if (!tracked) {
            Analytics.trackCardImpression(context, "audio");
            tracked = true;
        }
    }

    private void bindOfflineCard(Context context, Resources resources, CardViewHolder holder) {
        int color = resources.getColor(ColorRes.offline_card_background);
        holder.container.setBackgroundColor(color);
        holder.container.setBackground(BackgroundUtils.createColorBackground(
                color, holder.container));
        holder.title.setText(StringRes.offline_card_title);
        holder.subtitle.setText(StringRes.offline_card_details);
        Drawable background = ResourceUtils.getDrawable(context, android.R.color.white);
        holder.button.setBackground(BackgroundUtils.createDrawableBackground(Color.WHITE, background));
        holder.button.setTextColor(resources.getColor(ColorRes.offline_card_background));

        if (!tracked) {
            Analytics.trackCardImpression(context, "offline");
            tracked = true;
        }
    }

    private void bindPromoCard(Context context, Resources resources, CardViewHolder holder) {
        int color = resources.getColor(ColorRes.promo_card_background);
        holder.container.setBackgroundColor(color);
        holder.container.setBackground(BackgroundUtils.createColorBackground(
                color, holder.container));
        // The title is the promo body text from PromoNotifier instead of a fixed string resource.
        String title = PromoNotifier.getPromoBody(context);
        holder.title.setText(title);
        holder.subtitle.setText(StringRes.about_us_title);
        Drawable background = ResourceUtils.getDrawable(context, android.R.color.white);
        holder.button.setBackground(BackgroundUtils.createDrawableBackground(Color.WHITE, background));
        holder.button.setTextColor(resources.getColor(ColorRes.promo_card_background));

        if (!tracked) {
            Analytics.trackCardImpression(context, "promo");
            tracked = true;
        }
    }

    private void bindAdsCard(Context context, Resources resources, CardViewHolder holder) {
        int color = resources.getColor(ColorRes.ads_card_background);
        holder.container.setBackgroundColor(color);
        holder.container.setBackground(BackgroundUtils.createColorBackground(
                color, holder.container));
        holder.title.setText(StringRes.remove_ads_card_title);
        holder.subtitle.setText(StringRes.remove_ads_card_details);
        Drawable background = ResourceUtils.getDrawable(context, android.R.color.white);
        holder.button.setBackground(BackgroundUtils.createDrawableBackground(Color.WHITE, background));
        holder.button.setTextColor(resources.getColor(ColorRes.ads_card_background));

        if (!tracked) {
            Analytics.trackCardImpression(context, "ads");
            tracked = true;
        }
    }

    private void bindCard(CardViewHolder holder, Context context, String type, Resources resources) {
        // Only audio, offline and ads are handled; any other type leaves the holder's views as
        // they were.
        switch (type) {
            case "audio":
                bindAudioCard(context, resources, holder);
                break;
            case "offline":
                bindOfflineCard(context, resources, holder);
                break;
            case "ads":
                bindAdsCard(context, resources, holder);
                break;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // Returns false for every context.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new CardViewHolder(parent);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position, View.OnClickListener onClickListener) {
        CardViewHolder holder = (CardViewHolder)viewHolder;

        Context context = holder.itemView.getContext();
        Resources resources = holder.itemView.getContext().getResources();

        // The container and the button share one listener, and each is tagged with the row
        // position so the listener can tell which row was tapped.
        holder.container.setTag(position);
        holder.container.setOnClickListener(onClickListener);
        holder.button.setTag(position);
        holder.button.setOnClickListener(onClickListener);

        if (PromoNotifier.isPromoActive(context)) {
            bindPromoCard(context, resources, holder);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The defaults are offline and -1, so on the first bind the current time is past the
            // deadline and the rotate-and-save branch runs.
            String type = prefs.getString("next-premium-card", "offline");
            long time = prefs.getLong("next-premium-card-time", -1);

            if (System.currentTimeMillis() > time) {
                // Past the deadline, the type advances one step and is saved with a new deadline
                // ten seconds away; apply updates the in-memory preferences at once and writes to
                // disk in the background.
                time = System.currentTimeMillis() + 10000; // 10 seconds
                type = nextCardType(context, type);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("next-premium-card", type);
                editor.putLong("next-premium-card-time", time);
                editor.apply();
            } else {
                // Before the deadline, the stored type is left as it is and only this row's type
                // is stepped: position 32 gives 32 / 15 = 2 and 2 % 3 = 2, so offline becomes
                // audio and then ads (or offline with the feature on), while position 45 gives 3 %
                // 3 = 0 and shows the stored type.
                int cycle = (position / 15) % 3; // advances one card type every 15 positions, over 3 types
                for (int i = 0; i < cycle; i++) {
                    type = nextCardType(context, type);
                }
            }

            bindCard(holder, context, type, resources);
        }
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView title;
        private TextView subtitle;
        private Button button;

        public CardViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.premium_card, parent, false));

            container = itemView.findViewById(ResourceIdTable.card_container);

            // Replaces the container's layout params with wrap-content size and zero margins,
            // overriding any that the inflated layout set.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);

            // Child views are looked up inside the container, so they must be descendants of
            // card_container.
            title = container.findViewById(ResourceIdTable.card_title);
            subtitle = container.findViewById(ResourceIdTable.card_subtitle);
            button = container.findViewById(ResourceIdTable.card_button);
        }
    }
}
