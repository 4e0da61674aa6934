/*
 * Fills an Android Spinner with country calling codes parsed from a bundled JSON raw resource,
 * labels each by its country name in the user's language, and preselects one. The code saved
 * earlier through SignUpDialog decides the selection; the SIM country, or the provider's product
 * code when the SIM gives none, is used only when nothing was saved. populate must run before
 * getSelectedCode or saveSelection, since both read the spinner's current item. saveSelection
 * writes that choice back to the same store, so the next populate restores it.
 */
package account.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.CountryCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.fenlerel.connect.common.io.CommandServer;
import io.IoUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import debug.ThreadUtils;

import res.ColorIds;
import res.LayoutIds;
import res.RawIds;

class CountrySpinner {
    private Context context;
    private Spinner spinner;

    CountrySpinner(Context context, Spinner spinner) {
        this.context = context;
        this.spinner = spinner;
    }

    /**
     * Reads the code from the item the spinner currently shows; it needs populate to have added at
     * least one item, or there is no selected item to cast.
     */
    int getSelectedCode() {
        CountryItem selectedItem = (CountryItem) spinner.getSelectedItem();
        return selectedItem.code;
    }

    void populate(AdapterView.OnItemSelectedListener listener) {
        // Tints a fresh drawable built from the background's constant state with the accent color,
        // so the tint stays on this spinner's own copy; with no constant state the background is
        // left as is.
        Drawable db = spinner.getBackground();
        final Drawable.ConstantState constState = db.getConstantState();
        if (constState != null) {
            Drawable newDb = constState.newDrawable();
            newDb.setColorFilter(context.getResources().getColor(ColorIds.accent), PorterDuff.Mode.SRC_ATOP);
            spinner.setBackground(newDb);
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercased so the exact equals against each resource iso further down can match.
        String simCountryIso = tm.getSimCountryIso().toUpperCase();

        // Without a SIM country the provider's product code stands in as the ISO value; if that is
        // null too, the string stays empty and no SIM-based preselection happens.
        if (TextUtils.isEmpty(simCountryIso)) {
            String fallbackIso = BaseApplication.getProvider().getProductCode();
            if (fallbackIso != null) {
                simCountryIso = fallbackIso.toUpperCase();
            }
        }

        List<CountryItem> items = new ArrayList<>();
        InputStream stream = BaseApplication.getInstance().getResources().openRawResource(RawIds.country_codes);
        CountryItem selected = null;
        try {
            List<CountryCode> codes = CommandServer.getMapper().readValue(stream, new TypeReference<ArrayList<CountryCode>>() {
            });

            int size = codes.size();
            // -1 counts as "nothing saved": only then may the SIM country pick the item, and a
            // saved code that matches no entry leaves nothing preselected.
            int enteredCode = SignUpDialog.getEnteredCountryCode();
            for (int i = 0; i < size; i++) {
                CountryCode kv = codes.get(i);
                String iso = kv.getIso();
                int code = kv.getCode();
                // Pairs the default language with the entry's country, so getDisplayCountry names
                // the country in the user's language, e.g. language "de" with iso "US" gives
                // "Vereinigte Staaten".
                Locale loc = new Locale(Locale.getDefault().getLanguage(), iso);
                String displayName = loc.getDisplayCountry();
                CountryItem item = new CountryItem(code, displayName);
                items.add(item);

                // If several entries match, the last one in file order ends up selected.
                if (enteredCode == code) {
                    selected = item;
                } else if (enteredCode == -1) {
                    if (iso.equals(simCountryIso)) {
                        selected = item;
                    }
                }
            }
        } catch (IOException e) {
            // On a read or parse failure the error is reported and the list stays empty, so the
            // spinner gets an adapter with no items.
            ThreadUtils.reportException(e);
        } finally {
            IoUtils.closeQuietly(stream);
        }

        // Sorting after the loop is fine because indexOf below finds the chosen item by reference
        // in the sorted list; CountryItem does not override equals.
        Collections.sort(items);

        ArrayAdapter<CountryItem> aa = new ArrayAdapter<>(context, LayoutIds.country_spinner_item, items);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);

        if (selected != null) {
            spinner.setSelection(items.indexOf(selected));
        }
        spinner.invalidate();
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Ordering uses the display name alone; toString gives the spinner label, e.g. "France (+33)"
     * for code 33.
     */
    static class CountryItem implements Comparable<CountryItem> {
        int code;
        private String name;

        CountryItem(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int compareTo(CountryItem ci) {
            return name.compareTo(ci.name);
        }

        @Override
        public String toString() {
            return name + " (+" + code + ")";
        }
    }

    /**
     * Stores the current selection so a later populate in this or another dialog preselects it.
     */
    void saveSelection() {
        int enteredCode = getSelectedCode();
        SignUpDialog.saveEnteredCountryCode(enteredCode);
    }
}
