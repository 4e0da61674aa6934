/*
 * Builds a Box tree from an HtmlNode tree with an iterative depth-first walk that calls
 * openElement on entering each element and processElement on leaving it. current is the box that
 * receives new children; entering most element types appends a box and makes it current, and
 * leaving moves back up. Consecutive elements of types 1, 3, 7, 10, 11 and 13 share one open
 * WrappedTextBox, currentLine. Types 2, 4, 5, 6, 8, 9, 12 and 14 to 19 close that line through
 * finishLine. build returns the root, or unlinks the partial tree and returns null when a box
 * cannot be made.
 */
package app.layout;

import app.debug.Debug;
import errors.CollationException;

public class BoxTreeBuilder
{
    /**
     * Closes the open line. The line must be current; it receives the last element added to it
     * through onAttach, and current moves back to its parent. Does nothing when no line is open.
     */
    protected void finishLine()
    {
        if (currentLine != null)
        {
            Debug.assertTrue(current == currentLine);
            currentLine.onAttach(currentElement);
            current = currentLine.getParent();
            currentLine = null;
        }
    }

    /**
     * Returns false as soon as openElement fails, leaving the partial tree linked under root. A
     * leaf is processed at once. The walk then climbs, processing each ancestor it leaves, until
     * it finds a next sibling or has processed body.
     */
    boolean buildTree(HtmlNode body) throws CollationException
    {
        if (body == null)
            throw new CollationException();

        root = Box.create(body);
        current = root;
        currentLine = null;
        currentElement = null;
        HtmlNode element = body;

        while (true)
        {
            if (openElement(element))
            {
                if (element.getFirstChild() != null)
                {
                    element = element.getFirstChild();
                }
                else
                {
                    do
                    {
                        processElement(element);
                        if (element == body)
                            return true;

                        if (element.getNextSibling() != null)
                        {
                            element = element.getNextSibling();
                            break;
                        }

                        element = element.getParent();
                    }
                    while (true);
                }

                continue;
            }

            return false;
        }
    }

    public Box build(HtmlNode element) throws CollationException
    {
        if (buildTree(element))
            return root;

        if (root != null)
            root.reset();
        return null;
    }

    /**
     * Called on leaving an element. Types that got a box move current back to their parent after
     * closing any line opened inside them. Types 1, 3, 7, 10 and 11 leave the line open for the
     * siblings that follow, and type 13 moves from its image back to the enclosing line.
     */
    void processElement(HtmlNode element)
    {
        switch (element.getType())
        {
            case 0: // '\0'
                finishLine();
                Debug.assertTrue(current == root);
                return;

            case 1: // '\001'
            case 3: // '\003'
            case 7: // '\007'
            case 10: // '\n'
            case 11: // '\013'
                return;

            case 2: // '\002'
                finishLine();
                return;

            case 5: // '\005'
                finishLine();
                return;

            case 4: // '\004'
            case 6: // '\006'
            case 8: // '\b'
            case 9: // '\t'
            case 12: // '\f'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
                finishLine();
                current = current.getParent();
                return;

            case 13: // '\r'
                Debug.assertTrue(currentLine != null);
                current = current.getParent();
                return;
        }

        Debug.assertTrue(false);
    }

    /**
     * Called on entering an element; returns false only when a box cannot be made. An unexpected
     * type trips the assertion and is then handled like types 1, 3, 7, 10 and 11.
     */
    boolean openElement(HtmlNode element)
    {
        Box child = null;
        Debug.assertTrue(current != null);

        switch (element.getType())
        {
            case 0: // '\0'
                Debug.assertTrue((root != null) && (root == current));
                return true;

            default:
                Debug.assertTrue(false);
                // fall through

            case 1: // '\001'
            case 3: // '\003'
            case 7: // '\007'
            case 10: // '\n'
            case 11: // '\013'
                currentElement = element;
                // An open line takes in this element without a new box, so current stays on the
                // line.
                if (currentLine != null)
                    return true;
                // fall through

            case 2: // '\002'
                finishLine();
                currentLine = WrappedTextBox.create5(element);
                child = currentLine;
                currentElement = element;
                break;

            case 9: // '\t'
                finishLine();
                child = ListItemBox.createListItem(element);
                break;

            // An image needs an enclosing line, so one is opened if none is open, and the image
            // box becomes that line's child.
            case 13: // '\r'
                if (currentLine == null)
                {
                    currentLine = WrappedTextBox.create5(element);
                    if (currentLine == null)
                        return false;
                    current.appendChild(currentLine);
                    current = currentLine;
                }

                child = ImageBox.createImage(element);
                currentElement = element;
                break;

            case 4: // '\004'
                finishLine();
                child = TableBox.create4(element);
                break;

            // Type 5 gets no box of its own; after any open line is closed, its children attach to
            // the current box.
            case 5: // '\005'
                Debug.assertTrue(currentLine == null);
                finishLine();
                return true;

            case 6: // '\006'
            case 8: // '\b'
            case 12: // '\f'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
                finishLine();
                child = Box.create(element);
                break;
        }

        if (child == null)
            return false;
        current.appendChild(child);
        current = child;
        return true;
    }

    Box root;
    /**
     * Moves down when an element is opened and up when it is closed.
     */
    Box current;
    private WrappedTextBox currentLine;
    private HtmlNode currentElement;
}
