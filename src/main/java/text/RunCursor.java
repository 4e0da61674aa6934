/*
 * Walks the characters of a chain of nodes, moving with Box.findNextNode bounded by the end node
 * and skipping nodes of length zero. offset is the index within current; position is the total
 * advanced since reset.
 */
package text;

import app.layout.Box;
import app.layout.HtmlNode;

public class RunCursor {
    HtmlNode current;
    HtmlNode end;
    int offset;
    int position;
    
    public HtmlNode getCurrent ()
    {
        return current;
    }
    
    public int getOffset ()
    {
        return offset;
    }
    
    public int getPosition ()
    {
        return position;
    }
    
    /**
     * Returns false when no node with characters is found; offset and position restart at 0.
     */
    public boolean reset (HtmlNode startNode, HtmlNode endNode)
    {
        end = endNode;
        current = startNode;
        offset = 0;
        position = 0;
        while (current != null 
            && current.getLength() == 0)
            current = Box.findNextNode(current, end);
        return current != null;
    }
    
    /**
     * Returns how many characters were actually passed, fewer than rep if the nodes run out.
     * Example: lengths 3 and 5, offset 1, advance(4) passes 2, moves to the next node and stops at
     * offset 2.
     */
    public int advance (int rep)
    {
        int totalAdvanced;
        
        totalAdvanced = 0;
        while (totalAdvanced < rep && current != null)
            if ((current.getLength() - offset) <= (rep - totalAdvanced)) {
                totalAdvanced += current.getLength() - offset;
                offset = 0;
                do {
                    current = Box.findNextNode(current, end);
                }
                 while (current != null && current.getLength() == 0);
            }
            else {
                offset += (rep - totalAdvanced);
                totalAdvanced = rep;
                break;
            }

        position += totalAdvanced;
        return totalAdvanced;
    }
}
