/*
 * Loads a word list from an app asset and answers whether a word is in it. Every line after the
 * first is lowercased and kept in file order. The position where each first letter starts is
 * recorded, so a lookup scans only from that letter onward. Two shared lists, one of included and
 * one of excluded words, are built on first request and reused.
 */
package app.peldania;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class RandomWordList {
    private Context context;
    private String fileName = "ExcludedRandomWords.txt";
    private static int alphabetSize = 26;
    /**
     * Start index in words for each letter a to z, or -1 when no word begins with that letter;
     * filled by loadWords.
     */
    private short [] firstIndexByLetter = new short[alphabetSize];
    private ArrayList<String> words = new ArrayList<String>();
    private boolean loaded = false;
    private static RandomWordList includedInstance = null;
    private static RandomWordList excludedInstance = null;

    /**
     * The instance is created once with the first context passed; later calls return it whatever
     * context they pass.
     */
    public static RandomWordList getIncluded(Context context) {
        if (includedInstance == null)
            includedInstance = new RandomWordList(context, "IncludedRandomWords.txt");
        return includedInstance;
    }

    public static RandomWordList getExcluded(Context context) {
        if (excludedInstance == null)
            excludedInstance = new RandomWordList(context, "ExcludedRandomWords.txt");
        return excludedInstance;
    }

    public RandomWordList(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        loadWords(context);
    }

    /**
     * Words are stored lowercased, so toMatch must already be lowercase to match. Example: with
     * words apple, axe, bee, cat the table holds a=0, b=2, c=3; a lookup of bee scans from 2 up to
     * 3 and finds it.
     */
    public boolean containsWord(String toMatch) {
        int n = words.size();
        if (n > 0 && toMatch.length() > 0) {
            int i = toMatch.toLowerCase(Locale.UK).charAt(0) - 'a';
            if (i >= 0 && i < firstIndexByLetter.length) {
                int matchFirstN = firstIndexByLetter[i];
                if (matchFirstN >= 0) {
                    short matchLastN = (short) words.size();
                    if (i < alphabetSize - 2) {
                        for (int j = i+1; j < alphabetSize; j++)
                            if (firstIndexByLetter[j] > matchFirstN)
                                matchLastN = firstIndexByLetter[j];
                    }
                    for (n = matchFirstN; n < matchLastN; n++)
                        if (toMatch.compareTo(words.get(n)) == 0)
                            return true;
                }
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Expects the file to be grouped by first letter. A letter's start index is written whenever
     * the first character changes, so a letter that appears again later has its start moved there.
     */
    public void loadWords(Context context) {
        try {
            for (int i = 0; i < alphabetSize; i++)
                firstIndexByLetter[i] = -1;

            InputStream inputStream = context.getAssets().open(fileName);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                reader.readLine(); // skip heading
                String line;
                char lastChar = '\0';
                while ((line = reader.readLine()) != null) {
                    String word = line.toLowerCase(Locale.UK);
                    if (word.length() > 0) {
                        char c = word.charAt(0);
                        if (c != lastChar) {
                            lastChar = c;
                            firstIndexByLetter[c - 'a'] = (short)words.size();
                        }
                        words.add(word);
                    }
                }
                reader.close();
                // Set only after the whole file has been read; any exception leaves it false.
                loaded = true;
            }
        }
        catch (Exception exc) {
            // ignore
        }
    }

}
