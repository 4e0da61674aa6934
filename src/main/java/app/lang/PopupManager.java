/*
 * Decides which popup or dialog the app shows next: counter dialogs and premium offers driven by
 * free-use quotas, a rate prompt on a doubling schedule, and a rotating sequence of commercial
 * popups on the home path. The commercial popups come from remote-config counts and an order
 * string. resolveNextPopup syncs or resets that state, then advances a persisted popup index and a
 * persisted pointer into the rotating list. State is split between static fields, which last only
 * for the process, and the popup_preferences file, which holds the indices, the last reset time
 * and the last ads flag. Start popups wait until the word, camera and voice screens have each
 * reported through their start methods.
 */
package app.lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.device.ConnectivityUtil;
import app.device.DimenUtils;
import app.jalvirex.BaseAppActivity;
import app.promo.RateHelper;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import dictionary2.DictionaryManager;

import java.util.ArrayList;

import flags.FeatureFlags;
import limits.PopupLimits;
import counters.UsageCounters;

public class PopupManager {

	/**
	 * Results of the per-feature checks; each call returns one value, and None means nothing is to
	 * be shown.
	 */
	public enum PopupAction {

		Download,
		EndFreeVoiceTranslationDialog,
		EndFreeWordsDialog,
		GoPremium,
		Interstitial,
		None,
		Rate,

		CameraCounterDialog,
		VoiceCounterDialog,
		WordCounterDialog,

		NotSupportVoiceRecognitionDialog,
		NotSupportCameraRecognitionDialog,
	}

	/**
	 * Kinds of home popup; the names Download, GoPremium, Interstitial and Rate are matched
	 * against the tokens of the remote order string.
	 */
	public enum PopupType {

		Download,
		GoPremium,
		Interstitial,
		None,
		Rate,
	}

	/**
	 * One entry of the commercial rotation. firstShowCount is the remote-config count, used either
	 * as the first popup index or as the gap after the previous commercial.
	 */
	private static class PopupItem {

		public int firstShowCount = 0;
		public PopupType type;

		public PopupItem(PopupType type, int count) {

			this.type = type;
			this.firstShowCount = count;
		}

		/**
		 * Returns null for None, which has no config key; isItemAvailable treats null as
		 * unavailable.
		 */
		public static PopupItem forType(PopupType type) {

			PopupItem item = null;

			switch (type) {

				case Download:

					item = createDownloadItem();
					break;

				case GoPremium:

					item = createGoPremiumItem();
					break;

				case Interstitial:

					item = createInterstitialItem();
					break;

				case Rate:

					item = createRateItem();
					break;
			}

			return item;
		}

		private static PopupItem createDownloadItem() {

			// The remote long is narrowed to int; the four create methods differ only in config
			// key and type.
			int count = (int) FirebaseRemoteConfig.getInstance().getLong("article_first_download");

			return new PopupItem(PopupType.Download, count);
		}

		private static PopupItem createGoPremiumItem() {

			int count = (int) FirebaseRemoteConfig.getInstance().getLong("article_first_go_premium");

			return new PopupItem(PopupType.GoPremium, count);
		}

		private static PopupItem createInterstitialItem() {

			int count = (int) FirebaseRemoteConfig.getInstance().getLong("article_first_interstitial");

			return new PopupItem(PopupType.Interstitial, count);
		}

		private static PopupItem createRateItem() {

			int count = (int) FirebaseRemoteConfig.getInstance().getLong("article_first_rate");

			return new PopupItem(PopupType.Rate, count);
		}
	}

	/**
	 * Item whose turn it is in the rotation. It is loaded lazily from index-commercial-type and
	 * cleared by the daily reset.
	 */
	private static PopupItem currentItem;
	/**
	 * Rotation list in remote order. It is built on the first resolveNextPopup and rebuilt when
	 * the ads flag changes.
	 */
	private static ArrayList<PopupItem> popupItems;

	/**
	 * While true, resolveStartPopup returns None.
	 */
	public static boolean popupSuppressed = false;
	/**
	 * Set by the start methods of each screen and kept only in memory, so all three are false
	 * again in a new process.
	 */
	private static boolean cameraReady = false;
	private static boolean voiceReady = false;
	private static boolean wordReady = false;

	/**
	 * Moves the stored rotation pointer one step and wraps to zero past the end; with three items
	 * it goes 0, 1, 2, 0. It only writes into the editor, and the caller commits.
	 */
	private static void advanceCommercialType(SharedPreferences mPrefs, SharedPreferences.Editor mEditor) {

		int indexPopupType = mPrefs.getInt("index-commercial-type", 0);

		if (indexPopupType + 1 < popupItems.size()) {

			indexPopupType++;

		} else {

			indexPopupType = 0;
		}

		mEditor.putInt("index-commercial-type", indexPopupType);
	}

	/**
	 * Asks for all four types in a fixed order; filterPopupItems later replaces that order with
	 * the remote order.
	 */
	public static ArrayList<PopupItem> buildPopupItems() {

		ArrayList<PopupItem> items = new ArrayList<>();

		PopupItem downloadItem = PopupItem.forType(PopupType.Download);
		if (isItemAvailable(downloadItem)) {

			items.add(downloadItem);
		}

		PopupItem premiumItem = PopupItem.forType(PopupType.GoPremium);
		if (isItemAvailable(premiumItem)) {

			items.add(premiumItem);
		}

		PopupItem interstitialItem = PopupItem.forType(PopupType.Interstitial);
		if (isItemAvailable(interstitialItem)) {

			items.add(interstitialItem);
		}

		PopupItem rateItem = PopupItem.forType(PopupType.Rate);
		if (isItemAvailable(rateItem)) {

			items.add(rateItem);
		}

		return items;
	}

	private static boolean canShowHomeRate(Context context) {

		// The remote switch is checked first, so the other checks are skipped when it is off.
		if (!FirebaseRemoteConfig.getInstance().getBoolean("home_rate_enabled")) {

			return false;
		}

		return RateHelper.shouldShowRatePrompt(context) && BaseAppActivity.canShowRate() && ConnectivityUtil.isConnected(context);
	}

	private static int getCommercialInterval() {

		return (int) FirebaseRemoteConfig.getInstance().getLong("article_popup_interval");
	}

	public static String getCameraCounterText(Context context) {

		// Produces the label, a space, the used count, a slash and the limit.
		return context.getResources().getString(ResourceIdBlock.camera_counter_label) + " " + UsageCounters.getCameraCount(context) + "/" + PopupLimits.getCameraLimit();
	}

	public static String getCameraErrorText(Context context, String provider) {

		return context.getResources().getString(ResourceIdBlock.camera_language_message, provider);
	}

	public static PopupAction getCameraRecognitionAction(Context context, String languageCode) {

		PopupAction result = PopupAction.None;

		if (!BaseAppActivity.isFeatureEnabled() && isCameraQuotaReached(context)) {

			result = PopupAction.GoPremium;
		}

		// The language check runs second, so an unsupported language overrides GoPremium.
		if (!LanguageUtils.isNotLimitedLanguage(languageCode)) {

			result = PopupAction.NotSupportCameraRecognitionDialog;
		}

		return result;
	}

	public static PopupAction getCameraCounterAction(Context context) {

		PopupAction action = PopupAction.None;

		// Below the quota, a free use is reported and counted, and the count is raised at this
		// point.
		if (!BaseAppActivity.isFeatureEnabled() && !isCameraQuotaReached(context)) {

			action = PopupAction.CameraCounterDialog;
			UsageCounters.incrementCameraCount(context);
		}

		// tickRateCounter is the left operand, so it runs on every call and counts uses even when
		// a counter dialog wins.
		if (tickRateCounter(context) && action == PopupAction.None) {

			action = PopupAction.Rate;
		}

		return action;
	}

	public static String getWordCounterText(Context context) {

		return context.getResources().getString(ResourceIdBlock.word_counter_label) + " " + UsageCounters.getWordCount(context) + "/" +
				PopupLimits.getWordLimit();
	}

	public static PopupAction getVoiceRecognitionAction(Context context, String languageCode) {

		PopupAction result = PopupAction.None;

		if (!BaseAppActivity.isFeatureEnabled() && isVoiceQuotaReached(context)) {

			result = PopupAction.GoPremium;
		}

		if (!LanguageUtils.isSupportedLanguage(languageCode)) {

			result = PopupAction.NotSupportVoiceRecognitionDialog;
		}

		return result;
	}

	/**
	 * Applies the same checks, in the same order, as getVoiceRecognitionAction.
	 */
	public static PopupAction getVoiceRecognitionActionAlt(Context context, String languageCode) {

		PopupAction result = PopupAction.None;

		if (!BaseAppActivity.isFeatureEnabled() && isVoiceQuotaReached(context)) {

			result = PopupAction.GoPremium;
		}

		if (!LanguageUtils.isSupportedLanguage(languageCode)) {

			result = PopupAction.NotSupportVoiceRecognitionDialog;
		}

		return result;
	}

	public static PopupAction getVoiceCounterAction(Context context) {

		PopupAction action = PopupAction.None;

		if (!BaseAppActivity.isFeatureEnabled() && !isVoiceQuotaReached(context)) {

			action = PopupAction.VoiceCounterDialog;
			UsageCounters.incrementVoiceCount(context);
		}

		if (tickRateCounter(context) && action == PopupAction.None) {

			action = PopupAction.Rate;
		}

		return action;
	}

	public static String getVoiceCounterText(Context context) {

		return context.getResources().getString(ResourceIdBlock.voice_counter_label) + " " + UsageCounters.getVoiceCount(context) + "/" +
				PopupLimits.getVoiceLimit();
	}

	public static String getWordRecognitionMessage(Context context, String language) {

		return context.getResources().getString(ResourceIdBlock.word_language_message, language);
	}

	public static PopupAction getWordCounterAction(Context context) {

		PopupAction action = PopupAction.None;

		if (!BaseAppActivity.isFeatureEnabled() && !isWordQuotaReached(context)) {

			action = PopupAction.WordCounterDialog;
			UsageCounters.incrementWordCount(context);
		}

		if (tickRateCounter(context) && action == PopupAction.None) {

			action = PopupAction.Rate;
		}

		return action;
	}

	private static PopupAction resolveStartAction(Context context) {

		PopupAction result = PopupAction.None;

		// Offer premium once, after all three start screens have reported in
		if (!UsageCounters.isStartPremiumShown(context) && isStartReady(context) &&
				!BaseAppActivity.isFeatureEnabled() && PopupLimits.isStartPremiumEnabled()) {

			// Marking the offer as shown makes every later call return None.
			result = PopupAction.GoPremium;
			UsageCounters.setStartPremiumShown(context);
		}

		return result;
	}

	private static PopupType resolveStartPopup(Context context, String languageCode) {

		PopupType result = PopupType.None;

		// Only a null language code counts as not spoken; any code, even an empty one, blocks the
		// popup.
		boolean wasNotSpoken = languageCode == null;
		boolean isNotPremium = !BaseAppActivity.isFeatureEnabled();
		boolean isPopupActive = FirebaseRemoteConfig.getInstance().getBoolean("on_start_buy_screen");

		if (!popupSuppressed && wordReady && cameraReady && voiceReady && wasNotSpoken && isNotPremium &&
				isPopupActive) {

			result = PopupType.GoPremium;
		}

		return result;
	}

	public static PopupAction getEndWordsAction(Context context) {

		PopupAction result = PopupAction.None;

		// Once the word quota is reached, the end-of-free-words dialog comes first if it is
		// enabled and not yet shown, and GoPremium otherwise. Below the quota, or for premium
		// users, the result is None.
		if (!BaseAppActivity.isFeatureEnabled() && isWordQuotaReached(context)) {

			if (PopupLimits.isEndFreeWordsEnabled() && !UsageCounters.isEndFreeWordsShown(context)) {

				result = PopupAction.EndFreeWordsDialog;

			} else {

				result = PopupAction.GoPremium;
			}
		}

		return result;
	}

	public static PopupAction getPeriodicPremiumAction(Context context) {

		PopupAction action = PopupAction.None;
		// The periodic count rises on every call, premium or not, before it is compared.
		UsageCounters.incrementPeriodicCount(context);

		if (!BaseAppActivity.isFeatureEnabled()) {

			int periodicInterval = PopupLimits.getPeriodicInterval();
			int periodicStart = PopupLimits.getPeriodicStart();
			int currentWordCount = UsageCounters.getPeriodicCount(context);
			boolean isFirstStartPremium = UsageCounters.isPeriodicPremiumShown(context);

			// Example with start 5 and interval 10: count 5 gives GoPremium and sets the flag,
			// then counts 15, 25 and so on give GoPremium through the remainder test.
			if (!isFirstStartPremium && currentWordCount == periodicStart) {

				action = PopupAction.GoPremium;
				UsageCounters.setPeriodicPremiumShown(context);

			} else {

				int modulo = (currentWordCount - periodicStart) % periodicInterval;

				if (modulo == 0) {

					action = PopupAction.GoPremium;
				}
			}
		}

		// Follows the same rate rule as the counter actions; a due premium offer keeps precedence.
		if (tickRateCounter(context) && action == PopupAction.None) {

			action = PopupAction.Rate;
		}

		return action;
	}

	/**
	 * Indexes popupItems with the stored pointer, so popupItems must be built before this is
	 * called.
	 */
	private static PopupItem loadCurrentItem(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
		int popupIndex = preferences.getInt("index-commercial-type", 0);

		return popupItems.get(popupIndex);
	}

	private static String[] getPopupTypeOrder() {

		String order = FirebaseRemoteConfig.getInstance().getString("article_popup_types");

		// The order is a dash-separated list of type names, such as Interstitial-Rate.
		return (order != null) ? order.split("-") : null;
	}

	private static PopupType resolveCommercialPopup(Context context, int currentIndex) {

		PopupType result = PopupType.None;

		if (currentItem == null) {

			currentItem = loadCurrentItem(context);
		}

		// When a commercial is due, its type is returned, the current popup index becomes the last
		// commercial, and the pointer advances.
		if (shouldShowCommercial(context, currentIndex)) {

			result = currentItem.type;

			SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("index-last-commercial", currentIndex);
			advanceCommercialType(preferences, editor);

			// This is committed before loadCurrentItem, which reads the pointer back from
			// preferences.
			editor.commit();

			currentItem = loadCurrentItem(context);
		}

		return result;
	}

	private static void reloadPopupItems(Context context) {

		popupItems = buildPopupItems();
		// Filtering keeps only the types named in the remote order, in that order.
		popupItems = filterPopupItems(context, popupItems);
	}

	private static ArrayList<PopupItem> filterPopupItems(Context context, ArrayList<PopupItem> input) {

		ArrayList<PopupItem> output = new ArrayList<PopupItem>();
		String[] identifiers = getPopupTypeOrder();

		if (identifiers != null) {

			// The outer loop over the tokens gives the output the remote order. A token with no
			// matching item adds nothing, and each item is taken at most once because it is
			// removed.
			for (String identifier : identifiers) {

				for (PopupItem item : input) {

					// Interstitial items are dropped while ads are disabled.
					if (FeatureFlags.areAdsEnabled(context) ||
							item.type != PopupType.Interstitial) {

						if (item.type.toString().equals(identifier)) {

							output.add(item);
							input.remove(item);

							// The break right after remove stops the iteration over the list that
							// was just changed.
							break;
						}
					}
				}
			}
		}

		return output;
	}

	public static boolean isCameraQuotaReached(Context context) {

		int currentCount = UsageCounters.getCameraCount(context);
		int lowerBound = PopupLimits.getCameraLimit();

		// A limit of zero counts as reached from the start.
		return currentCount >= lowerBound;
	}

	public static boolean isVoiceQuotaReached(Context context) {

		int currentCount = UsageCounters.getVoiceCount(context);
		int lowerBound = PopupLimits.getVoiceLimit();

		return currentCount >= lowerBound;
	}

	public static boolean isWordQuotaReached(Context context) {

		int currentCount = UsageCounters.getWordCount(context);
		int lowerBound = PopupLimits.getWordLimit();

		return currentCount >= lowerBound;
	}

	private static boolean isFirstPopupType(PopupItem popupItem) {

		String[] typeOrder = getPopupTypeOrder();

		// The first token of the remote order marks the type that repeats on the fixed interval
		// instead of its own count.
		return popupItem.type.toString().equals(typeOrder[0]);
	}

	private static boolean isCurrentAtIndex(int index) {

		return (isFirstPopupType(currentItem) && currentItem.firstShowCount == index);
	}

	private static boolean matchesCounterInterval(int index, int lastIndex) {

		return isFirstPopupType(currentItem) && getCommercialInterval() + lastIndex == index;
	}

	private static boolean matchesLastCommercialOffset(int index, int lastIndex) {

		return !isFirstPopupType(currentItem) && currentItem.firstShowCount + lastIndex == index;
	}

	private static boolean isItemAvailable(PopupItem item) {

		// The first type in the order is kept even with a count of zero; other types need a
		// nonzero count.
		boolean isItemAvailableInOrder = item != null && (item.firstShowCount != 0) && !isFirstPopupType(item);
		boolean isItemAvailableAsFirst = item != null && isFirstPopupType(item);

		return isItemAvailableInOrder || isItemAvailableAsFirst;
	}

	private static boolean isNotPremium(Context context) {

		return !BaseAppActivity.isFeatureEnabled();
	}

	private static boolean isStartReady(Context activity) {

		// Unlike resolveStartPopup, this also requires the dictionary to be ready.
		return wordReady && cameraReady && voiceReady && DictionaryManager.getInstance(activity).isReady();
	}

	private static boolean resetDailyCounters(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
		// Holds the time of the last reset. The default of 0 is not today, so the first call
		// resets.
		long lastResetTimestamp = preferences.getLong("days-since-install", 0);

		boolean resetHappened = !DateUtils.isToday(lastResetTimestamp);

		if (resetHappened) {

			SharedPreferences.Editor editor = preferences.edit();

			// Each new day restarts the rotation pointer, the gap base and the popup index.
			// currentItem is cleared so it is reloaded from the reset pointer.
			editor.putInt("index-commercial-type", 0);
			editor.putInt("index-last-commercial", 0);
			editor.putInt("index-popup", 0);

			currentItem = null;

			editor.putLong("days-since-install", System.currentTimeMillis());
			editor.commit();
		}

		return resetHappened;
	}

	private static boolean shouldShowCommercial(Context context, int currentIndex) {

		SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
		int lastCommercialIndex = preferences.getInt("index-last-commercial", 0);
		// Example with order Interstitial-Rate, Interstitial count 3, Rate count 2 and interval 5.
		// At index 3 the Interstitial is at its first count, so the pointer moves to Rate and last
		// becomes 3. At index 5 Rate matches 3 + 2, and the pointer wraps to Interstitial with
		// last set to 5. The Interstitial then matches again at 5 + 5 = 10.
		boolean shouldShow = isCurrentAtIndex(currentIndex) ||
				matchesLastCommercialOffset(currentIndex, lastCommercialIndex) ||
				matchesCounterInterval(currentIndex, lastCommercialIndex);

		return shouldShow;
	}

	public static void syncAdState(Context context) {

		SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		boolean currentAdState = FeatureFlags.areAdsEnabled(context);
		// Defaulting to the current flag makes the first call count as unchanged.
		boolean previousAdState = preferences.getBoolean("ad_state", currentAdState);

		if (previousAdState != currentAdState) {

			// The list depends on the ads flag through the Interstitial filter, so it is rebuilt
			// and the pointer is moved on.
			reloadPopupItems(context);
			advanceCommercialType(preferences, editor);

			editor.putBoolean("ad_state", currentAdState);

		} else {

			editor.putBoolean("ad_state", previousAdState);
		}

		editor.commit();
	}

	public static boolean tickRateCounter(Context context) {

		boolean isNetworkAvailable = ConnectivityUtil.isConnected(context);
		// When offline or opted out, nothing is counted and no prompt is due.
		boolean didRate = !isNetworkAvailable || RateHelper.isDontShowAgain(context);
		boolean result = false;

		if (!didRate) {

			int counter = RateHelper.getCounterTranslation(context) + 1;
			int limit = RateHelper.getCounterStep(context);

			// Example: step 10 and a stored count of 9 give counter 10, a due prompt, and a new
			// step of 20.
			result = counter == limit;

			if (result) {

				// Each time the prompt is due, the next one comes twice as late
				RateHelper.setCounterStep(context, counter * 2);
			}

			// The count is saved on every counted call, whether or not the prompt is due.
			RateHelper.setCounterTranslation(context, counter);
		}

		return result;
	}

	public static PopupType resolveNextPopup(Context context) {

		// The ads flag sync and the daily reset run first, so the rotation state used below is
		// current.
		syncAdState(context);
		resetDailyCounters(context);

		PopupType nextType = PopupType.None;

		// The list is built once per process unless the ads flag changes.
		if (popupItems == null) {

			reloadPopupItems(context);
		}

		// For premium users, or with an empty rotation, nothing is shown and index-popup stays
		// unchanged.
		if (!popupItems.isEmpty() && isNotPremium(context)) {

			SharedPreferences preferences = context.getSharedPreferences("popup_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			int popupIndex = preferences.getInt("index-popup", 0);
			int nextPopupIndex = popupIndex + 1;

			// The index before the increment is the one tested, so the first call after a reset
			// tests 0.
			PopupType commercialType = resolveCommercialPopup(context, popupIndex);

			// A due commercial popup is replaced by the rate prompt when that is allowed
			if (commercialType != PopupType.None && canShowHomeRate(context)) {

				nextType = PopupType.Rate;

			} else {

				nextType = commercialType;
			}

			editor.putInt("index-popup", nextPopupIndex);
			editor.commit();
		}

		return nextType;
	}

	public static PopupAction onCameraStarted(Context context) {

		// Each start method sets its screen's flag before checking, so whichever of the three
		// screens reports last can trigger the start offer.
		cameraReady = true;

		return resolveStartAction(context);
	}

	public static PopupType checkCameraStart(Context context, String languageCode) {

		// Sets the same flags as the on methods, but returns a home PopupType through
		// resolveStartPopup.
		cameraReady = true;

		return resolveStartPopup(context, languageCode);
	}

	public static PopupAction onVoiceStarted(Context context) {

		voiceReady = true;

		return resolveStartAction(context);
	}

	public static PopupType checkVoiceStart(Context context, String languageCode) {

		voiceReady = true;

		return resolveStartPopup(context, languageCode);
	}

	public static PopupAction onWordStarted(Context context) {

		wordReady = true;

		return resolveStartAction(context);
	}

	public static PopupType checkWordStart(Context context, String languageCode) {

		wordReady = true;

		return resolveStartPopup(context, languageCode);
	}

	public static void showShortToast(Context context, String message) {

		showToast(context, message, Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, String message, int toastLength) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates the custom toast layout, which later replaces the default view, so the empty
		// text passed to makeText is not displayed.
		RelativeLayout toastLayout = (RelativeLayout) inflater.inflate(LayoutIds.toast_layout, null);
		TextView toastText = (TextView) toastLayout.findViewById(ResourceIdTable.toast_text);

		toastText.setText(message);

		Toast toast = Toast.makeText(context, "", toastLength);

		toast.setView(toastLayout);
		// Centers the toast and moves it 160dp along the y axis.
		toast.setGravity(Gravity.CENTER, 0, (int) DimenUtils.dpToPx(160));
		toast.show();
	}
}
