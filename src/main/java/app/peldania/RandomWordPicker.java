/*
 * Picks a dictionary article URL to show for a day. pickWordOrDownload resets the shared retry
 * counter and either picks at once or, when the DictionaryManager is not ready, queues a listener
 * that picks once it is. Each try builds a URL with a random index, seeded by the date and retry
 * number when asked. If the dictionary for that index is installed, the headword is checked
 * against the word lists; otherwise the manager runs an operation for it and the try repeats on
 * success. When tries run out or the operation fails, the last URL is delivered anyway.
 */
package app.peldania;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.dictionary.LanguageEntry;
import dict.msdict.DictLocation;
import dictionary2.DefaultEngineListener;
import dictionary2.DictionaryManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class RandomWordPicker {
    /**
     * Shared by all picks in progress; it feeds the seed, so each retry of a seeded pick draws a
     * different index.
     */
    private static int retryCount;
    /**
     * Counts headwords turned down by the word lists; ArticleDayFragment resets it to zero.
     */
    public static int rejectedCount = 0;

    public interface WordPickedCallback {
        public void onWordPicked(String url);
    }

    private static class WordLoadTask extends DefaultEngineListener {
        private Context context;
        private WordPickedCallback callback;
        private Calendar calendar;
        private boolean useSeed;

        WordLoadTask(Context context, WordPickedCallback callback, String baseUrl, Calendar calendar, boolean useSeed) {
            super(baseUrl);
            this.context = context;
            this.callback = callback;
            this.calendar = calendar;
            this.useSeed = useSeed;
        }

        @Override
        public void onReady() {
            // With no language pairs available, the callback is not called from here.
            if ( DictionaryManager.getInstance(context).getPairCount() > 0 )
                tryPickWord(callback, context, calendar, useSeed);
        }

        @Override
        protected Context getContext() {
            return context;
        }
    }

    private static void requestArticle(Context context, String url, Runnable callOnSuccess, Runnable callOnError) {
        DictLocation location = DictLocation.parse(Uri.parse(url).getQuery());
        int dictIdx = location.getIndex();
        DictionaryManager.getInstance(context).runOperation(dictIdx, callOnSuccess, callOnError);
    }

    private static String getBaseUrl(Context context) {
        return DictionaryManager.getInstance(context).getSelectedCode();
    }

    public static void pickRandomWord(final WordPickedCallback callback, final Context context, final Calendar calendar) {
        pickWordOrDownload(callback, context, calendar, true);
    }

    /**
     * With useSeed true the pick is repeatable for a date; with false it draws from an unseeded
     * generator.
     */
    public static void pickWordOrDownload(final WordPickedCallback callback, final Context context, final Calendar calendar, final boolean useSeed) {
        retryCount = 1;
        if ( DictionaryManager.getInstance(context).isReady() ) {
            tryPickWord(callback, context, calendar, useSeed);
        }
        else {
            DictionaryManager.getInstance(context).enqueue( new WordLoadTask(context, callback, getBaseUrl(context), calendar, useSeed));
        }
    }

    private static void tryPickWord(final WordPickedCallback callback, final Context context, final Calendar calendar, final boolean useSeed) {
        final String url = buildRandomUrl(context, calendar, useSeed);
        // Up to ten tries are made, with retryCount running from 1 to 10; the tenth URL is
        // accepted even if its headword is rejected.
        if ( isCachedArticle(context, url) ) {
            if ( isAcceptableWord(url, context) )
                callback.onWordPicked(url);
            else if ( retryCount < 10 ) {
                retryCount++;
                tryPickWord(callback, context, calendar, useSeed);
            }
            else
                callback.onWordPicked(url);
        }
        else {
            // After the operation succeeds, the same try runs again with the same retryCount, so a
            // seeded pick rebuilds the same URL and now finds it installed; on error that URL is
            // delivered unchecked.
            requestArticle(context, url, new Runnable() {
                @Override
                public void run() {
                    tryPickWord(callback, context, calendar, useSeed);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    callback.onWordPicked(url);
                }
            });
        }
    }

    private static String buildRandomUrl(Context context, Calendar calendar, boolean useSeed) {
        Random random;
        if (useSeed) {
            int seed = dateSeed(calendar);
            random = new Random(seed);
        }
        else {
            random = new Random();
        }
        // The extra draw shifts the generator, so the index picked for a date depends on whether
        // more than one pair entry exists.
        if (DictionaryManager.getInstance(context).getPairEntries().size() > 1) {
            // draw the dictionary choice; the value itself is not used
            random.nextInt(2);
        }
        return buildUrlForIndex(context, random);
    }

    private static String buildUrlForIndex(Context context, Random random) {
        String baseUrl = getBaseUrl(context);
        int count = DictionaryManager.getInstance(context).getPairCount();
        // The index lies in 0 to count-1 and is appended to the selected pair code as the idx
        // query value.
        if (count > 0)
            return baseUrl + "?article&open&idx=" + random.nextInt(count);
        else {
            // nothing available yet: reselect the stored pair and try again
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String selectedCode = prefs.getString("DictionaryManager.selected-pair", null);
            LanguageEntry entry = LanguageEntry.findByCode(selectedCode);
            DictionaryManager.getInstance(context).selectPair(context, entry);

            baseUrl = getBaseUrl(context);
            count = DictionaryManager.getInstance(context).getPairCount();
            if (count > 0) {
                return baseUrl + "?article&open&idx=" + random.nextInt(count);
            } else {
                // If reselecting still yields no pairs, the index is drawn below a fixed bound of
                // 500.
                count = 500;
                return baseUrl + "?article&open&idx=" + random.nextInt(count);
            }
        }
    }

    private static boolean isAcceptableWord(String url, Context context) {
        DictLocation location = DictLocation.parse(Uri.parse(url).getQuery());
        int dictIdx = location.getIndex();
        String headword = DictionaryManager.getInstance(context).getPairTitle(dictIdx);
        if (headword != null) {
            headword = headword.toLowerCase(Locale.UK);
            // Text from the first parenthesis on is dropped, so "bank (river)" is checked as
            // "bank"; a parenthesis at position 0 is kept.
            int p = headword.indexOf("(");
            if (p > 0)
                headword = headword.substring(0, p).trim(); // ignore text in ()
            RandomWordList list1 = RandomWordList.getIncluded(context);
            // When the included list loaded, only words in it pass; otherwise any word not in the
            // excluded list passes. A null title returns false without counting a rejection.
            if (list1.isLoaded()) {
                if (list1.containsWord(headword))
                    return true;
            }
            else {
                RandomWordList list2 = RandomWordList.getExcluded(context);
                if (!list2.containsWord(headword))
                    return true;
            }
            countRejection();
        }
        return false;
    }

    private static boolean isCachedArticle(Context context, String url) {
        DictLocation location = DictLocation.parse(Uri.parse(url).getQuery());
        int dictIdx = location.getIndex();
        return DictionaryManager.getInstance(context).isInstalled(dictIdx);
    }

    private static void countRejection() {
        rejectedCount++;
    }

    private static int dateSeed(Calendar date) {
        // Example: day 10 of year Y gives Y*366 + 10240 on the first try and one more on each
        // retry, so a given date always yields the same sequence of seeds.
        return date.get(Calendar.YEAR) * 366 + date.get(Calendar.DAY_OF_YEAR) * 1024 + retryCount - 1;
    }
}
