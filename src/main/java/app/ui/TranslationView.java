/*
 * Interface for a screen that shows translations, words, messages and progress, and records
 * history.
 */
package app.ui;

import conversation.Conversation;
import app.dictionary3.ReportRow;

public interface TranslationView {
	void showResult(ReportRow translation);
	void showWord(Conversation word);
	void showMessage(String message);
	void hideProgress();
	void addToHistory(ReportRow translation);
	void clear();
}
