/*
 * Reports changed items and decides whether a language code may be selected.
 */
package ui.translate;

import conversation.Conversation;

public interface SelectionListener {
    void onItemsChanged(Conversation items);
    boolean canSelect(String languageCode);
}
