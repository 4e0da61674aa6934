/*
 * Reacts to a broadcast by removing list entries whose key matches their named dictionary, then
 * turns off the TTT setting when overlay drawing is not allowed. onReceive calls
 * updateDictionaries, which runs the removal pass either at once or from the dictionary manager's
 * update callback.
 */
package com.fenlerel.opus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.fenlerel.msdict.viewer.ItemList;
import com.fenlerel.msdict.viewer.manager.DictionaryManager;
import com.fenlerel.oxfordtranslator.util.Matcher;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;

public class UpdateOpusReceiver extends BroadcastReceiver
{
    /**
     * Returns null for an empty list so the caller can skip the update entirely.
     */
    private static String firstEntryName(ItemList il) {
        return il.size() > 0 ? il.get(0).getName() : null;
    }

    public static void removeStaleEntries(Context context) {
        ItemList il = ItemList.load(context);
        if (il == null) return;

        // The index advances only when nothing is removed, because removing at i shifts the next
        // item into slot i; for [A, B] where A matches, B is checked at index 0. Items that are
        // not ListItem are always skipped.
        for (int i = 0; i < il.size(); )
            if (il.get(i) instanceof ItemList.ListItem) {
                ItemList.ListItem li = ((ItemList.ListItem)il.get(i));
                if (Matcher.matches(li.getKey(), DictionaryManager.getInstance(context).getDictionary(li.getName())))
                    il.remove(i);
                else
                    i++;
            } else if (il.get(i) instanceof ItemList.OtherItem) {
                i++;
            } else
                i++;
    }

    private static void updateDictionaries(final Context context) {
        DictionaryManager dm = DictionaryManager.getInstance(context);
        // If the manager reports an update is needed, the pass runs now; otherwise it runs after
        // the first entry's dictionary is updated.
        if (dm.isUpdateNeeded())
            removeStaleEntries(context);
        else {
            ItemList il = ItemList.load(context);
            if (il != null) {
                String firstEntryName = firstEntryName(il);
                if (firstEntryName != null)
                    dm.updateDictionary(context, firstEntryName, new Runnable() {
                        public void run() {
                            removeStaleEntries(context);
                        }
                    });
            }
        }
    }

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(final Context context, Intent i) {
        updateDictionaries(context);
        // Only applies on API 29 and later; on earlier versions the setting is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context))
            TTTSettingsFragment.setEnabled(context, false);
    }
}
