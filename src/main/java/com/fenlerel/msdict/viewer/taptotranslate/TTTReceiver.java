/*
 * Keeps tap-to-translate settings in step across installed packages through three broadcast
 * actions, all handled by this one receiver. A query names a target package, and that target
 * replies with its stored enabled flag, selected dictionary package and prompt type. The reply is
 * taken only by the package named as the querier, which stores the values and then starts or stops
 * the service depending on whether it is itself the selected dictionary. A notify broadcast
 * announces a change from one package. Every other package, after a random delay under 1.5
 * seconds, reloads TapToTranslateSettings, writes any changed values into its default shared
 * preferences and refreshes the App.
 */
package com.fenlerel.msdict.viewer.taptotranslate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.oxfordtranslator.App;

import java.util.List;
import java.util.Random;

public class TTTReceiver extends BroadcastReceiver
{
    /**
     * Looks up every broadcast receiver registered for the query action, with no flags, giving the
     * candidate packages to query.
     */
    public static List<ResolveInfo> queryReceivers(Context context)
    {
        final Intent queryIntent = new Intent("com.fenlerel.msdict.intent.action.ttt.query");
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> receivers = pm.queryBroadcastReceivers(queryIntent, 0);

        return receivers;
    }

    private void handleQuery(Context context, Intent intent)
    {
        final String packageTarget = intent.getStringExtra("package-target");
        final String packageQuery = intent.getStringExtra("package-query");

        // A query reaches every registered receiver, but only the package named as target answers;
        // all others ignore it.
        if(packageTarget.equals(context.getPackageName()))
        {
            // settings are stored in App's settings
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String dictPkg = settings.getString("ttt_dict_package", null);
            boolean enabled = settings.getBoolean("ttt_translate_switch", true);
            // When unset, the prompt type falls back to the icon string resource, while dictPkg
            // may stay null, which the querier treats as selecting itself.
            String promptType = settings.getString(
                "ttt_prompt_type",
                context.getString(R.string.settings_ttt_prompt_icon));

            final Intent queryResp = new Intent("com.fenlerel.msdict.intent.action.ttt.response");
            queryResp.putExtra("ttt-enabled", enabled);
            queryResp.putExtra("ttt-package-selected", dictPkg);
            queryResp.putExtra("ttt-prompt-type", promptType);
            // Echoing package-query back lets handleResponse in the querying package recognize the
            // reply as its own.
            queryResp.putExtra("package-query", packageQuery);

            context.sendBroadcast(queryResp);
        }
    }

    /**
     * Both send methods broadcast the same notify action tagged with this package name, each
     * carrying only one changed extra. Receivers ignore these extras and reload through
     * TapToTranslateSettings instead.
     */
    public static void sendPromptType(final Context context, String promptType)
    {
        String vendor_ns = context.getPackageName();

        Intent notify = new Intent("com.fenlerel.msdict.intent.action.ttt.notify");
        notify.putExtra("package-notifier", vendor_ns);
        notify.putExtra("ttt-prompt-type", promptType);

        context.sendBroadcast(notify);
    }

    public static void sendEnabledState(final Context context, boolean enabled)
    {
        String vendor_ns = context.getPackageName();

        Intent notify = new Intent("com.fenlerel.msdict.intent.action.ttt.notify");
        notify.putExtra("package-notifier", vendor_ns);
        notify.putExtra("ttt-enabled", enabled);

        context.sendBroadcast(notify);
    }

    public static void refresh(Context context)
    {
        // Settings are initialized first, then App is asked to update.
        TapToTranslateSettings.init(context);

        App.updateTapToTranslate(context);
    }

    private void handleResponse(Context context, Intent intent)
    {
        // check if it's meant for this package
        String packageQuery = intent.getStringExtra("package-query");

        // Replies go to every receiver, so only the package whose name matches package-query
        // stores them.
        if(!context.getPackageName().equals(packageQuery))
            return;

        String dictPkg = intent.getStringExtra("ttt-package-selected");
        // for null dict pkg, use self
        final String thisPkgName = context.getPackageName();
        // Example: a responder with no stored selection sends null, so dictPkg becomes this
        // package's own name and the service is started below.
        if(TextUtils.isEmpty(dictPkg))
            dictPkg = thisPkgName;

        boolean enabled = intent.getBooleanExtra("ttt-enabled", true);
        String promptType = intent.getStringExtra("ttt-prompt-type");

        // use Preferences for settings
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("ttt_dict_package", dictPkg);
        ed.putBoolean("ttt_translate_switch", enabled);
        ed.putString("ttt_prompt_type", promptType);
        // commit writes synchronously, so the values are saved before the service is started or
        // stopped.
        ed.putBoolean("ttt_settings_initialized", true);
        ed.commit();

        // apply and gracefully restart the service
        if(thisPkgName.equals(dictPkg))
        {
            App.startTapToTranslate(context);
        }
        else
        {
            // disable the service
            App.stopTapToTranslate(context);
        }
    }

    private void handleNotify(final Context context, Intent intent)
    {
        // check if it's meant for this package
        String packageNotifier = intent.getStringExtra("package-notifier");

        // Unlike the response check, this skips the sender itself, since the notifier already
        // holds its new values.
        if(context.getPackageName().equals(packageNotifier))
            return;

        Random rnd = new Random();
        // The delay is 0 to 1499 ms, spreading the reload over the packages that receive the same
        // notify.
        int time = rnd.nextInt(1500);
        Handler x = new Handler();
        x.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // use Preferences for settings
                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor ed = settings.edit();

                // Stored values are read before init and load so each can be compared with what
                // TapToTranslateSettings reports afterward.
                boolean enabledCurrent = settings.getBoolean("ttt_translate_switch", true);
                String dictPkgCurrent = settings.getString("ttt_dict_package", null);
                String promptTypeCurrent = settings.getString("ttt_prompt_type", null);

                // update self settings
                TapToTranslateSettings.init(context);
                TapToTranslateSettings.getInstance().load(context);

                boolean enabledNew = TapToTranslateSettings.getInstance().isEnabled();
                String dictPkgNew = TapToTranslateSettings.getInstance().getDictPackage();
                String promptTypeNew = TapToTranslateSettings.getInstance().getPromptType();
                // Only values that differ are put. Example: a stored prompt type of null differs
                // from a loaded one, so that key is written.
                if(enabledNew != enabledCurrent)
                {
                    ed.putBoolean("ttt_translate_switch", enabledNew);
                }
                if(!dictPkgNew.equals(dictPkgCurrent))
                {
                    ed.putString("ttt_dict_package", dictPkgNew);
                }
                if(!promptTypeNew.equals(promptTypeCurrent))
                {
                    ed.putString("ttt_prompt_type", promptTypeNew);
                }

                // apply writes asynchronously, unlike the commit in handleResponse.
                ed.apply();

                // refresh the App
                App.updateTapToTranslate(context);
            }
        }, time);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        // Any action other than these three is ignored.
        if(action.equals("com.fenlerel.msdict.intent.action.ttt.query"))
        {
            handleQuery(context, intent);
        }
        else
        if(action.equals("com.fenlerel.msdict.intent.action.ttt.response"))
        {
            handleResponse(context, intent);
        }
        else
        if(action.equals("com.fenlerel.msdict.intent.action.ttt.notify"))
        {
            handleNotify(context, intent);
        }
    }
}
