package com.fenlerel.msdict.viewer.text;

/**
 * Turns text selected in another app into a search query.
 */
public class TextExtractor {

    /**
     * @return the text with its white space collapsed and the punctuation around it dropped
     */
    public static String extract(String text) {
        String query = text.trim().replaceAll("\\s+", " ");
        int start = 0;
        int end = query.length();
        while (start < end && !Character.isLetterOrDigit(query.charAt(start)))
            start++;
        while (end > start && !Character.isLetterOrDigit(query.charAt(end - 1)))
            end--;
        return query.substring(start, end);
    }
}
