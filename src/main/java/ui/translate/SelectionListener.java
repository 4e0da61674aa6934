package ui.translate;

import model.Conversation;

public interface SelectionListener {
    void onItemsChanged(Conversation items);
    boolean canSelect(String languageCode);
}
