package text.html;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/** Shows a bit of HTML (a headword with its markup) in a text view. */
public class HtmlUtils {

    public enum TextSize {
        Smaller
    }

    public static void setHtmlText(TextView view, String html, TextSize size) {
        SpannableString text = new SpannableString(Html.fromHtml(html));
        if (size == TextSize.Smaller)
            text.setSpan(new RelativeSizeSpan(0.85f), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
    }
}
