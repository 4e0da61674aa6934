/*
 * Declares three callbacks: text changes, ReportRow selection and a picked Conversation.
 */
package holder;

import conversation.Conversation;
import app.dictionary3.ReportRow;

public interface EditorListener {
    void onTextChanged(String text);
    void onItemSelected(ReportRow row);
    void onSuggestionPicked(Conversation conversation);
}
