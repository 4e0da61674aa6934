package conversation;

import java.util.ArrayList;
import java.util.List;

/** A conversation: its id and its turns, in the order they were spoken. */
public class Conversation {
    private String id;
    private final List<ConversationTurn> turns = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addTurn(ConversationTurn turn) {
        turns.add(turn);
    }

    public List<ConversationTurn> getTurns() {
        return turns;
    }

    public int getTurnCount() {
        return turns.size();
    }

    public ConversationTurn getTurn(int index) {
        return turns.get(index);
    }
}
