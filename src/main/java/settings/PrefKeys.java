/*
 * Static helpers that read and write conversation languages, the recent-language list and the
 * purchase origin in the preference store named "GENERAL_PREFS", plus resource-string lookups.
 * Every preference call goes through getPrefs, which creates one PrefKeys instance on first use
 * and reuses it. Languages are stored as codes and rebuilt into LanguageItem objects with the
 * given Context. addRecentLanguage reads the list through getRecentLanguages and writes it back,
 * so both depend on the "-=-" separator.
 */
package settings;

import android.content.Context;

import language.LanguageItem;

import java.util.ArrayList;
import java.util.List;

import prefs.BasePreferences;
import app.res.main.ResourceIdBlock;

public class PrefKeys extends BasePreferences {

    /**
     * Holds the single PrefKeys instance, set lazily by getPrefs.
     */
    private static BasePreferences instance;

    public static LanguageItem getConversationLangInput(Context context){
        // Falls back to "en" when no input language has been saved.
        final String languageCode = getPrefs().getString(
                context,
                "PREFKEY_CONVERSATION_LANG_INPUT",
                "en"
        );
        return new LanguageItem(context, languageCode);
    }

    public static LanguageItem getConversationLangOutput(Context context){
        // Falls back to "es" when no output language has been saved.
        final String languageCode = getPrefs().getString(
                context,
                "PREFKEY_CONVERSATION_LANG_OUTPUT",
                "es"
        );
        return new LanguageItem(context, languageCode);
    }


    private static BasePreferences getPrefs() {
        if(instance == null){
            synchronized (BasePreferences.class){
                // Checked again inside the lock so two threads racing on first use do not both
                // create an instance.
                if(instance == null){
                    instance = new PrefKeys();
                }
            }
        }
        return instance;
    }

    /** @return the key of the word-of-the-day switch in the settings */
    public static String wordOfDayKey(Context context){
        return context.getString(ResourceIdBlock.pref_key_word_day);
    }

    public static String[] getRecentLanguages(Context context){
        String list = getPrefs().getString(context, "PREFKEY_RECENT_LANGUAGES", null);
        // A missing value yields null rather than an array, and getRecentLanguageList checks for
        // that.
        if(list != null)
            return list.split("-=-");
        return null;
    }

    public static LanguageItem[] getRecentLanguageList(Context context){
        String[] languages = getRecentLanguages(context);
        // Stays null when nothing is stored, so the caller gets null instead of an empty array.
        LanguageItem[] result = null;
        if(languages != null){
            result = new LanguageItem[languages.length];
            for(int i = 0; i < languages.length; i++){
                LanguageItem language = new LanguageItem(context, languages[i]);
                result[i] = language;
            }
        }
        return result;
    }

    public static void savePurchaseOrigin(Context context, String comesFrom){
        getPrefs().putString(context, "PREFKEY_COMES_FROM", comesFrom);
    }

    public static void setConversationLangInput(Context context,
                                                LanguageItem language){
        String languageCode = language.getCode();
        getPrefs().putString(
                context,
                "PREFKEY_CONVERSATION_LANG_INPUT",
                languageCode
        );
    }

    public static void setConversationLangOutput(Context context,
                                                 LanguageItem language){
        String languageCode = language.getCode();
        getPrefs().putString(
                context,
                "PREFKEY_CONVERSATION_LANG_OUTPUT",
                languageCode
        );
    }

    // Stores the newest language first, followed by up to two older ones, joined by "-=-".
    public static void addRecentLanguage(Context context,
                                         LanguageItem language){
        String languageCode = language.getCode();
        String[] oldList = getRecentLanguages(context);
        List<String> newList = new ArrayList<>();
        // The new code goes first. The loop then appends older codes but skips any equal to it, so
        // a reselected language moves to the front instead of appearing twice.
        newList.add(languageCode);

        if(oldList != null){
            for (String oldLanguage : oldList) {
                if (!languageCode.equals(oldLanguage))
                    newList.add(oldLanguage);
            }
        }

        String oldListStr = "";
        // Only the first three entries are joined, which drops the oldest. Example: with
        // "fr-=-de-=-es" stored, adding "it" gives [it, fr, de, es] and saves "it-=-fr-=-de".
        // Adding "de" instead saves "de-=-fr-=-es".
        for(int i = 0; i < Math.min(newList.size(), 3); i++) {
            if(i > 0)
                oldListStr += "-=-";
            oldListStr += newList.get(i);
        }
        getPrefs().putString(
                context,
                "PREFKEY_RECENT_LANGUAGES",
                oldListStr,
                true
        );
    }

    public static final String getFirstResourceString(Context context) {
        return context.getString(ResourceIdBlock.first_string);
    }

    public static final String getSecondResourceString(Context context) {
        return context.getString(ResourceIdBlock.second_string);
    }

    public static final String getThirdResourceString(Context context) {
        return context.getString(ResourceIdBlock.third_string);
    }

    @Override
    protected String getPreferencesName() {
        // Name of the preference store that every getPrefs call reads and writes.
        return "GENERAL_PREFS";
    }

    public static String getComesFrom(Context context){
        // Returns null when savePurchaseOrigin has never stored a value.
        return getPrefs().getString(context, "PREFKEY_COMES_FROM", null);
    }
}
