package text.html;

/**
 * Removes formatting tags from headword text.
 */
public class HtmlTagStripper {

    public static String removeFormattingTags(String text) {
        return text == null ? null : text.replaceAll("<[^>]*>", "");
    }
}
