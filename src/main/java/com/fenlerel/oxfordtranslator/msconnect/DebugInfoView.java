package com.fenlerel.oxfordtranslator.msconnect;

import app.connect.user.FcmSettings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.TimeZone;

import display.AppInfo;

import billing.PurchaseDetails;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;

import account.login.LoginUiHooks;

import ads.InterstitialAds;

import app.jalvirex.BaseAppActivity;

import com.fenlerel.android.BaseApplication;

import analytics2.AnonUtils;

import purchases.Billing;

public class DebugInfoView extends FrameLayout implements View.OnClickListener
{
	private TextView tokenView;
	private LoadDebugInfoTask infoTask;
	
	public DebugInfoView(final Context context, final AttributeSet set) {
        super(context, set);
        ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutIds.debug_info, this, true);
        this.setVisibility(View.GONE);
    }
    
    private void setupBuildInfo() {
        this.setClickListener((TableLayout)this.findViewById(ResourceIdTable.build_table));
        final TextView textView = (TextView)this.findViewById(ResourceIdTable.build_title);
        final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.build_flavor_label);
        final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.build_package_label);
        final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.build_channel_label);
        final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.build_number_label);
        final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.build_type_label);
        final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.build_flavor_value);
        final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.build_package_value);
        final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.build_channel_value);
        final TextView textView10 = (TextView)this.findViewById(ResourceIdTable.build_number_value);
        final TextView textView11 = (TextView)this.findViewById(ResourceIdTable.build_type_value);
        textView.setText("Build");
        textView2.setText("Flavor");
        textView7.setText("");
        textView3.setText("Package Name");
        textView8.setText(this.getContext().getApplicationContext().getPackageName());
        textView4.setText("Channel");
        textView9.setText(((BaseApplication)this.getContext().getApplicationContext()).createComponentProvider().getChannel());
        textView5.setText("Build Number");
        textView10.setText(String.valueOf(AppInfo.getBuildNumber()));
        textView6.setText("Type");
        textView11.setText("release");
    }
    
    private void setupDeviceInfo() {
        this.setClickListener((TableLayout)this.findViewById(ResourceIdTable.device_table));
        final TextView textView = (TextView)this.findViewById(ResourceIdTable.device_title);
        final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.device_model_label);
        final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.device_os_label);
        final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.device_dpi_label);
        final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.device_screen_label);
        final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.device_arch_label);
        final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.device_play_services_label);
        final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.device_timezone_label);
        final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.device_model_value);
        final TextView textView10 = (TextView)this.findViewById(ResourceIdTable.device_os_value);
        final TextView textView11 = (TextView)this.findViewById(ResourceIdTable.device_dpi_value);
        final TextView textView12 = (TextView)this.findViewById(ResourceIdTable.device_screen_value);
        final TextView textView13 = (TextView)this.findViewById(ResourceIdTable.device_arch_value);
        final TextView textView14 = (TextView)this.findViewById(ResourceIdTable.device_play_services_value);
        final TextView textView15 = (TextView)this.findViewById(ResourceIdTable.device_timezone_value);
        textView.setText("DEVICE");
        textView2.setText("brand, model");
        final StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append(", ");
        sb.append(Build.MODEL);
        textView9.setText(sb.toString());
        textView3.setText("OS");
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("Android ");
        sb2.append(Build.VERSION.RELEASE);
        sb2.append(", API ");
        sb2.append(Build.VERSION.SDK_INT);
        textView10.setText(sb2.toString());
        final DisplayMetrics displayMetrics = BaseApplication.get().getResources().getDisplayMetrics();
        textView4.setText("dpi");
        textView11.setText(String.valueOf(displayMetrics.densityDpi));
        textView5.setText("screen");
        final StringBuilder sb3 = new StringBuilder();
        sb3.append(Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));
        sb3.append("/");
        sb3.append(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
        textView12.setText(sb3.toString());
        textView6.setText("arch");
        textView13.setText(System.getProperty("os.arch"));
        textView7.setText("hasGooglePlayServices");
        final StringBuilder sb4 = new StringBuilder();
        sb4.append("");
        sb4.append(AnonUtils.hasPlayServices());
        textView14.setText(sb4.toString());
        textView8.setText("timezone");
        final StringBuilder sb5 = new StringBuilder();
        sb5.append("");
        sb5.append(Math.round(TimeZone.getDefault().getRawOffset() / 3600000.0f));
        textView15.setText(sb5.toString());
    }
    
    private void setupFirebaseInfo() {
        this.setClickListener((TableLayout)this.findViewById(ResourceIdTable.firebase_table));
        final TextView textView = (TextView)this.findViewById(ResourceIdTable.firebase_title);
        final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.firebase_project_label);
        final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.firebase_app_label);
        final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.firebase_api_key_label);
        final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.firebase_sender_label);
        final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.firebase_token_label);
        final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.firebase_project_value);
        final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.firebase_app_value);
        final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.firebase_api_key_value);
        final TextView textView10 = (TextView)this.findViewById(ResourceIdTable.firebase_sender_value);
        this.tokenView = (TextView)this.findViewById(ResourceIdTable.firebase_token_value);
        textView.setText("FIREBASE");
        textView2.setText("Project Id");
        textView7.setText(this.getContext().getString(ResourceIdBlock.firebase_project_id));
        textView3.setText("App Id");
        textView8.setText(this.getContext().getString(ResourceIdBlock.firebase_app_id));
        textView4.setText("Api Key");
        textView9.setText(FcmSettings.getNotificationApiKey(this.getContext()));
        textView5.setText("Sender Id");
        textView10.setText(this.getContext().getString(ResourceIdBlock.firebase_sender_id));
        textView6.setText("Token");
        if (this.infoTask == null) {
            (this.infoTask = new LoadDebugInfoTask()).execute(new Void[0]);
        }
    }
    
    private void setupMsConnectInfo() {
        this.setClickListener((TableLayout)this.findViewById(ResourceIdTable.connect_table));
        final TextView textView = (TextView)this.findViewById(ResourceIdTable.connect_title);
        final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.connect_device_label);
        final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.connect_payments_label);
        final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.connect_products_label);
        final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.connect_server_label);
        final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.connect_google_label);
        final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.connect_facebook_id_label);
        final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.connect_facebook_uri_label);
        final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.connect_row8_label);
        final TextView textView10 = (TextView)this.findViewById(ResourceIdTable.connect_device_value);
        final TextView textView11 = (TextView)this.findViewById(ResourceIdTable.connect_payments_value);
        final TextView textView12 = (TextView)this.findViewById(ResourceIdTable.connect_products_value);
        final TextView textView13 = (TextView)this.findViewById(ResourceIdTable.connect_server_value);
        final TextView textView14 = (TextView)this.findViewById(ResourceIdTable.connect_google_value);
        final TextView textView15 = (TextView)this.findViewById(ResourceIdTable.connect_facebook_id_value);
        final TextView textView16 = (TextView)this.findViewById(ResourceIdTable.connect_facebook_uri_value);
        final TextView textView17 = (TextView)this.findViewById(ResourceIdTable.connect_row8_value);
        textView.setText("MS CONNECT");
        final LoginUiHooks createSettings = ((BaseApplication)this.getContext().getApplicationContext()).createSettings();
        textView2.setText("Device Id");
        textView10.setText(createSettings.getAccountHint());
        textView3.setText("Save Anon. Payments");
        textView11.setText(String.valueOf(createSettings.isAnonymousAllowed()));
        textView4.setText("Products");
        textView12.setText("No longer used");
        textView5.setText("Server");
        textView13.setText(this.getContext().getString(ResourceIdBlock.connect_server));
        textView6.setText("google_web_client_id");
        textView14.setText(this.getContext().getString(ResourceIdBlock.google_web_client_id));
        textView7.setText("facebook_client_id");
        textView15.setText(this.getContext().getString(ResourceIdBlock.facebook_client_id));
        textView8.setText("facebook_redirect_uri");
        textView16.setText(this.getContext().getString(ResourceIdBlock.facebook_redirect_uri));
    }
    
    private void setupPremiumInfo() {
        this.setClickListener((TableLayout)this.findViewById(ResourceIdTable.premium_table));
        final TextView textView = (TextView)this.findViewById(ResourceIdTable.premium_title);
        final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.premium_status_label);
        final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.premium_row2_label);
        final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.premium_iap_type_label);
        final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.premium_row4_label);
        final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.premium_redeem_label);
        final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.premium_row6_label);
        final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.premium_status_value);
        final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.premium_row2_value);
        final TextView textView10 = (TextView)this.findViewById(ResourceIdTable.premium_iap_type_value);
        final TextView textView11 = (TextView)this.findViewById(ResourceIdTable.premium_row4_value);
        final TextView textView12 = (TextView)this.findViewById(ResourceIdTable.premium_redeem_value);
        final TextView textView13 = (TextView)this.findViewById(ResourceIdTable.premium_row6_value);
        textView.setText("PREMIUM");
        textView2.setText("Is Premium");
        textView8.setText(String.valueOf(BaseAppActivity.isFeatureEnabled()));
        textView4.setText("IAP Type");
        textView10.setText(String.valueOf(Billing.getIapType()));
        if (InterstitialAds.isAvailable()) {
            textView6.setText("Redeem Registered");
            textView12.setText(String.valueOf(InterstitialAds.getInstance().isRedeemRegistered()));
        }
    }
    
    private void setupSubscriptionInfo() {
        final int subscriptionTableId = ResourceIdTable.subscription_table;
        this.setClickListener((TableLayout)this.findViewById(subscriptionTableId));
        final TableLayout tableLayout = (TableLayout)this.findViewById(subscriptionTableId);
        if (Billing.hasSubscription()) {
            final TextView textView = (TextView)this.findViewById(ResourceIdTable.subscription_title);
            final TextView textView2 = (TextView)this.findViewById(ResourceIdTable.subscription_order_label);
            final TextView textView3 = (TextView)this.findViewById(ResourceIdTable.subscription_time_label);
            final TextView textView4 = (TextView)this.findViewById(ResourceIdTable.subscription_iap_label);
            final TextView textView5 = (TextView)this.findViewById(ResourceIdTable.subscription_original_label);
            final TextView textView6 = (TextView)this.findViewById(ResourceIdTable.subscription_order_value);
            final TextView textView7 = (TextView)this.findViewById(ResourceIdTable.subscription_time_value);
            final TextView textView8 = (TextView)this.findViewById(ResourceIdTable.subscription_iap_value);
            final TextView textView9 = (TextView)this.findViewById(ResourceIdTable.subscription_original_value);
            tableLayout.setVisibility(View.VISIBLE);
            textView.setText("SUBSCRIPTION");
            final PurchaseDetails purchaseDetails = Billing.getManager().getPurchase();
            textView2.setText("Order Id");
            textView6.setText(purchaseDetails.getOrderId());
            textView3.setText("Purchase Time");
            textView7.setText(new Date(purchaseDetails.getPurchaseTime()).toString());
            textView4.setText("IAP Id");
            textView8.setText(purchaseDetails.getProductId());
            textView5.setText("Original Purchase");
            textView9.setText(String.valueOf(purchaseDetails.getOriginalPurchase()));
        }
        else {
            tableLayout.setVisibility(View.GONE);
        }
    }
    
    private void setClickListener(final TableLayout tableLayout) {
        if (tableLayout != null) {
            for (int i = 0; i < tableLayout.getChildCount(); ++i) {
                final View child = tableLayout.getChildAt(i);
                if (child instanceof TableRow) {
                    final TableRow tableRow = (TableRow)child;
                    if (tableRow.getChildCount() == 2 && tableRow.getChildAt(1) instanceof TextView) {
                        tableRow.getChildAt(1).setOnClickListener(this);
                    }
                }
            }
        }
    }
    
    public void show2() {
        this.setVisibility(View.VISIBLE);
        this.setupDeviceInfo();
        this.setupBuildInfo();
        this.setupPremiumInfo();
        this.setupSubscriptionInfo();
        this.setupMsConnectInfo();
        this.setupFirebaseInfo();
    }
    
    @Override
    public void onClick(final View view) {
        ((ClipboardManager)this.getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("PDF Extra info", ((TextView)view).getText()));
        Toast.makeText(this.getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }
    
    private class LoadDebugInfoTask extends AsyncTask<Void, Void, String>
    {
    	
        @Override
        protected String doInBackground(final Void... array) {
            return AnonUtils.getFirebaseToken();
        }
        
        @Override
        protected void onPostExecute(final String text) {
            DebugInfoView.this.tokenView.setText(text);
        }
    }
}
