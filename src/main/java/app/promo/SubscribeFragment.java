/*
 * Shows a subscription dialog whose host Activity must implement BillingListener; onAttach
 * enforces this. The origin passed to newInstance travels through the arguments. It is used for
 * screen tracking, for the saved purchase origin and for the close event name. onCreateView binds
 * the views, most of which are optional in the layout, wires the click listeners and shows either
 * the standard group or the promo group of views. Prices are filled only when updatePrices is
 * called, which uses the same promo check to choose which views to fill. A click on a price button
 * marks the purchase as started so that dismissing does not log a close event. HighlightSpan draws
 * a short horizontal bar across the yearly price in the promo text.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LineBackgroundSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import analytics3.Analytics;
import app.lang.PromoNotifier;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import billing.BillingTracker;
import billing.BillingUtils;
import billing.SubscriptionType;
import purchase.BillingListener;
import settings.PrefKeys;
import ui.BaseDialogFragment;

public class SubscribeFragment extends BaseDialogFragment
    implements View.OnClickListener {
  public static final String TAG = SubscribeFragment.class.getCanonicalName();
  private Button monthlyButton;
  private Button yearlyButton;
  private TextView yearlyPriceText;
  private TextView priceDisclaimerText;
  private ImageView closeImage;
  private Button personalButton;
  private TextView personalPriceText;
  private TextView personalNoteText;
  private TextView footerText;
  private TextView personalBenefitsText;
  private TextView subscribedLabel;
  /**
   * Origin tag from the arguments. It stays null when none was given, and string concatenation
   * then makes the close event "Buy_Screen_null_Close".
   */
  private String comesFrom;
  /**
   * Set by any purchase button click and reset in onCreateView. While true, onDismiss skips the
   * close event.
   */
  private boolean purchaseStarted;
  /**
   * The host Activity, cast in onAttach and handed to every BillingUtils call.
   */
  private BillingListener billingListener;

  public static SubscribeFragment newInstance(String comesFrom) {
    Bundle args = new Bundle();
    // This key must match the one read in onCreate.
    args.putString("comes-from", comesFrom);

    SubscribeFragment res = new SubscribeFragment();
    res.setArguments(args);
    return res;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The Activity is checked rather than the attach context, so a host without the interface
    // fails immediately at attach time.
    if (!(getActivity() instanceof BillingListener)) {
      throw new IllegalStateException(
          "Activity must implement BillingUtils.BillingListener");
    }

    billingListener = (BillingListener) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (null != getArguments() && getArguments().containsKey("comes-from")) {
      comesFrom = getArguments().getString("comes-from");
    }
  }

  /**
   * Uses the same PromoNotifier check as updateViewVisibility, so the fields it fills belong to
   * the group of views that is shown.
   */
  public void updatePrices() {
    if (!PromoNotifier.isPromoActive(getActivity())) {
      updateStandardPrices();
    } else {
      updatePersonalPrices();
    }
  }

  private void updateStandardPrices() {
    // getString throws when the fragment is not attached, so a detached fragment returns here
    // without touching the views.
    if (!isAdded()) {
      return;
    }

    String price = BillingUtils.getPrice(SubscriptionType.SubMonthly);
    if (price != null) {
      // The price is substituted into the monthly format string. The listener is set again here,
      // although onCreateView already set it.
      monthlyButton.setText(String.format(getString(ResourceIdBlock.subscribe_monthly_format), price), TextView.BufferType.SPANNABLE);
      monthlyButton.setOnClickListener(this);
    } else {
      // When no monthly price is available, the button is hidden rather than shown without a
      // price.
      monthlyButton.setVisibility(View.GONE);
    }

    // The yearly views are optional in the layout, so findViewById may have returned null for
    // them.
    if (yearlyButton != null) {
      price = BillingUtils.getPrice(SubscriptionType.SubYearly);
      if (price != null) {
        if (yearlyPriceText != null) {
          int durationInMonths = BillingUtils.getDurationInMonths(SubscriptionType.SubYearly);

          // The duration is the first format argument and the price the second, so the yearly
          // format string must take an integer and then a string, in that order.
          String priceBuyNow = String.format(getString(ResourceIdBlock.subscribe_yearly_format), durationInMonths, price.toString());
          yearlyPriceText.setText(priceBuyNow, TextView.BufferType.SPANNABLE);
        }
      } else {
        yearlyButton.setVisibility(View.GONE);
      }
    }
  }

  private void updatePersonalPrices() {
    if (!isAdded()) {
      return;
    }

    if (personalButton != null) {
      String yearlyPrice = BillingUtils.getPrice(SubscriptionType.SubYearly);
      String discountedPrice =
          BillingUtils.getDiscountedPrice(SubscriptionType.SubYearlyPersonal);
      // A discounted personal price is preferred; otherwise the regular personal price is used.
      String personalPrice = discountedPrice != null
          ? discountedPrice
          : BillingUtils.getPrice(SubscriptionType.SubYearlyPersonal);

      // Without a yearly price, nothing in the promo group is filled.
      if (yearlyPrice != null) {
        if (personalPriceText != null) {
          String savedPrice = getString(ResourceIdBlock.subscribe_saved_price_format);
          SpannableString savedPriceText = new SpannableString(String.format(savedPrice, yearlyPrice));

          // The offset is taken from the unformatted template, which equals the inserted price's
          // start only if no placeholder precedes %s. For example, template "Was %s" gives start
          // 4, and "Was 9.99" gives end 8, so the span covers "9.99".
          int start = savedPrice.indexOf("%s");
          int end = savedPriceText.length();

          // Passed on to HighlightSpan, where it sets how far above the baseline the bar is drawn.
          float scaleFactor = 0.7f;
          savedPriceText.setSpan(
              new HighlightSpan(personalPriceText, start, end, scaleFactor),
              start,
              end,
              Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          personalPriceText.setText(savedPriceText, TextView.BufferType.SPANNABLE);

          String priceBuyNow = getString(ResourceIdBlock.subscribe_personal_buy_format);
          // The asterisk appended to the price is shown on the buy button.
          personalButton.setText(String.format(priceBuyNow, personalPrice + "*"));

          // The note is only filled when a discounted price exists; otherwise it keeps its layout
          // text.
          if (personalNoteText != null && discountedPrice != null) {
            personalNoteText.setText(
                getString(ResourceIdBlock.subscribe_personal_note_format,
                    discountedPrice));
          }
        }
      }
    } else {
      // This branch runs only when personalButton is null, so of these two views only
      // personalPriceText can actually be hidden here.
      if (personalButton != null) {
        personalButton.setVisibility(View.GONE);
      }
      if (personalPriceText != null) {
        personalPriceText.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.subscribe_dialog;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // The base class supplies the root view; every lookup below searches inside it.
    View big = super.onCreateView(
        inflater, container, savedInstanceState);

    monthlyButton = (Button) big.findViewById(ResourceIdTable.monthly_button);
    yearlyButton = (Button) big.findViewById(ResourceIdTable.yearly_button);
    yearlyPriceText = (TextView) big.findViewById(ResourceIdTable.yearly_price_text);
    priceDisclaimerText = (TextView) big.findViewById(ResourceIdTable.price_disclaimer_text);
    personalBenefitsText = (TextView) big.findViewById(ResourceIdTable.personal_benefits_text);
    personalPriceText = (TextView) big.findViewById(ResourceIdTable.personal_price_text);
    personalButton = (Button) big.findViewById(ResourceIdTable.personal_button);
    personalNoteText = (TextView) big.findViewById(ResourceIdTable.personal_note_text);
    subscribedLabel = (TextView) big.findViewById(ResourceIdTable.subscribed_label);
    footerText = (TextView) big.findViewById(ResourceIdTable.footer_text);

    closeImage = (ImageView) big.findViewById(ResourceIdTable.close_image);

    // Only the monthly button and the close image are required. Every other view is null-checked
    // where it is used, except priceDisclaimerText.
    if (monthlyButton == null
        || closeImage == null) {
      throw new IllegalArgumentException("Please change the ids to your subscribe screen to match these declarated here");
    }

    // Reset on each view creation so that a recreated dialog starts without a pending purchase.
    purchaseStarted = false;

    closeImage.setOnClickListener(this);
    monthlyButton.setOnClickListener(this);
    if (yearlyButton != null) {
      yearlyButton.setOnClickListener(this);
    }
    if (personalButton != null) {
      personalButton.setOnClickListener(this);
    }

    // Tracked on every view creation, including recreations.
    BillingTracker.trackScreenShown(getActivity(),
        comesFrom);

    updateViewVisibility();

    return big;
  }

  /**
   * Only ever sets views to VISIBLE; views of the other group keep whatever visibility they
   * already have.
   */
  public void updateViewVisibility() {
    if (!PromoNotifier.isPromoActive(getActivity())) {
      monthlyButton.setVisibility(View.VISIBLE);

      if (yearlyButton != null) {
        yearlyButton.setVisibility(View.VISIBLE);
      }
      if (yearlyPriceText != null) {
        yearlyPriceText.setVisibility(View.VISIBLE);
      }

      // Dereferenced without a null check, unlike its neighbours, so the standard group needs this
      // view in the layout.
      priceDisclaimerText.setVisibility(View.VISIBLE);
      if (footerText != null) {
        footerText.setVisibility(View.VISIBLE);
      }
    } else {
      if (personalBenefitsText != null) {
        personalBenefitsText.setVisibility(View.VISIBLE);
      }
      if (personalPriceText != null) {
        personalPriceText.setVisibility(View.VISIBLE);
      }
      if (personalButton != null) {
        personalButton.setVisibility(View.VISIBLE);
      }
      if (subscribedLabel != null) {
        subscribedLabel.setVisibility(View.VISIBLE);
      }
      if (personalNoteText != null) {
        personalNoteText.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Refreshes purchases on every start; requireActivity throws if the fragment has no Activity.
    BillingUtils.refreshPurchases(requireActivity(), billingListener);
  }

  @Override
  public void onClick(View v) {
    // Each purchase branch records the origin before starting the purchase. A click matches at
    // most one of these views, so at most one branch runs.
    if (v == monthlyButton) {
      purchaseStarted = true;

      PrefKeys.savePurchaseOrigin(getActivity(), comesFrom);
      BillingUtils.purchase(getActivity(), billingListener, SubscriptionType.SubMonthly);
    }

    if (v == yearlyButton) {
      purchaseStarted = true;

      PrefKeys.savePurchaseOrigin(getActivity(), comesFrom);
      BillingUtils.purchase(getActivity(), billingListener, SubscriptionType.SubYearly);
    }

    if (v == personalButton) {
      purchaseStarted = true;

      PrefKeys.savePurchaseOrigin(getActivity(), comesFrom);
      BillingUtils.purchase(
          getActivity(), billingListener, SubscriptionType.SubYearlyPersonal);
    } else if (v == closeImage) {
      dismiss();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Logs a close event only when the dialog ends without any purchase having been started.
    if (!purchaseStarted) {
      Analytics.logEvent(getActivity(),
          getCloseEventName(comesFrom));
    }
  }

  public static String getCloseEventName(String from) {
    // For example, "menu" gives "Buy_Screen_menu_Close".
    return "Buy_Screen_" + from + "_Close";
  }

  /**
   * Called by the framework once for each line of text the span covers. It draws a bar from
   * startOffset to endOffset over every such line, using the paint passed in.
   */
  private class HighlightSpan implements LineBackgroundSpan {
    private final TextView textView;
    private int startOffset;
    private int endOffset;
    private float heightFactor;

    public HighlightSpan(TextView textView, int start, int end, float heightFactor) {
      this.textView = textView;
      this.startOffset = start;
      this.endOffset = end;
      this.heightFactor = heightFactor;
    }

    @Override
    public void drawBackground(
        Canvas c,
        Paint p,
        int left,
        int right,
        int top,
        int baseline,
        int bottom,
        CharSequence text,
        int start,
        int end,
        int lineNumber) {
      Layout layout = textView.getLayout();
      // The offsets are turned into line numbers so that a range wrapping over several lines is
      // drawn on each of them.
      int startLine = layout.getLineForOffset(startOffset);
      int endLine = layout.getLineForOffset(endOffset);

      if ((startLine <= lineNumber) && (lineNumber <= endLine)) {
        // On the first line the bar starts at the x position of startOffset; on later lines it
        // starts at the line's left edge.
        int locLeft =
            (startLine == lineNumber)
                ? (int) layout.getPrimaryHorizontal(startOffset)
                : left;
        // On the last line the bar ends at endOffset; earlier lines run to the right edge.
        int locRight =
            (endLine == lineNumber) ? (int) layout.getPrimaryHorizontal(endOffset) : right;
        int lineBaseline = layout.getLineBaseline(0);
        int locTop =
            lineBaseline - ((int) ((lineBaseline - (bottom - lineBaseline)) * heightFactor)) / 2;
        c.drawRect(locLeft, locTop - 1, locRight, locTop + 2, p);
      }
    }
  }
}
