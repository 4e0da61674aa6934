package app.layout;

import android.graphics.Point;
import app.debug.Debug;
import errors.CollationException;
import app.common.BooleanHolder;
import locale.BidiUtil;
import util.LongHolder;

public class TextEditor 
{
	/// clear everything; remove the document and layout tree
	public void release ()
	{
		if (block != null) {
			block.reset ();
			block = null;
		}
		if (document != null) {
			if (ownsDocument)
				document.detach ();
			document = null;
		}
		scroll.offsetX = scroll.offsetY = 0;
		anchor = cursor = 0;
	}

	/// attach a document to the text editor. A new layout tree
	/// is created from this document. When 'own' is set, release ()
	/// detaches the document.
	public boolean attach (HtmlNode doc) throws CollationException
	{
		return attach (doc, true);
	}

	public boolean attach (HtmlNode doc, boolean own) throws CollationException
	{
		// The previous tree is dropped first. ownsDocument is set before the build, so a failed
		// build or layout releases the new document according to 'own'.
		release ();
		document = doc;
		ownsDocument = own;
		if ((block = new BoxTreeBuilder ().build (doc)) == null) {
			release ();
			return false;
		}
		DiacriticRenderer r = painter;
		// beginPaint returns a flag, and endPaint runs only when it was true; every early return
		// in this class keeps that pairing, so a new exit path must call endPaint under the same
		// flag.
		boolean paint = r.beginPaint ();
		// A wrap width of 0 means no wrapping: the extent is set to 1000 by 1000 and layout is not
		// run here.
		if (wrapWidth != 0) {
			block.setExtent (wrapWidth, 1000);
			if (!block.layout (r)) {
				if (paint)
					r.endPaint ();
				release ();
				return false;
			}
		}
		else
			block.setExtent (1000, 1000);
		anchor = cursor = 0;
		// The caret info is refreshed for offset 0 so layoutInfo never refers to a box of the
		// released tree.
		fillLineInfo (0, layoutInfo);
		if (paint)
			r.endPaint ();
		return true;
	}

	public void redraw ()
	{
		refreshRect (viewport);
	}

	/// called by view to update display
	public void refreshRect (Rect2 rect)
	{
		redrawRect (rect);
		updateCaret ();
	}

	/// re-layout document. Return false if the layout failed; the
	/// document is released in that case.
	public boolean reflow ()
	{
		if (block != null) {
			DiacriticRenderer r = painter;
			boolean paint = r.beginPaint ();

			block.setExtent (wrapWidth, 0);
			if (!block.layout (r)) { 
				release (); 
				if (paint)
					r.endPaint ();
				return false; 
			}

			fillLineInfo (cursor, layoutInfo);
			adjustScroll (layoutInfo);

			// The vertical offset is clamped to content height minus viewport height, and not
			// below 0. Content 500 with viewport 300 allows at most 200; content 100 gives 0.
			if (scroll.offsetY > getContentWidth () - viewport.getHeight()) {
				scroll.offsetY = getContentWidth () - viewport.getHeight ();
				if (scroll.offsetY < 0)
					scroll.offsetY = 0;
			}
			if (paint)
				r.endPaint ();
		}
		return true;
	}

	/// horizontal size of the document, compared against the viewport width
	public int getContentHeight ()
	{
		return block != null ? block.getWidth () : 0;
	}

	/// vertical size of the document, compared against the viewport height
	public int getContentWidth ()
	{
		return block != null ? block.getHeight () : 0;
	}

	/// return N of chars or elems in layout tree (below root)
	public int getLength ()
	{
		return block != null ? block.getSubtreeSize () : 0;
	}

	/// return the text of the given range. When transform is set, text
	/// with style value 1 or 3 is skipped and text with value 2 is
	/// replaced by '?'.
	public String extractText (int start, int length, boolean transform)
	{
		LongHolder ofs = new LongHolder ();
		HtmlNode current = findRunAt (start, ofs);
		int row = (int) ofs.value;
		if (current == null)
			return "";

		StringBuffer sb = new StringBuffer ();
		TextStyle tmp = new TextStyle ();
		while (current != null && length > 0) {
			// type 1: text run
			if (current.getType () == 1) {
				if (transform) {
					// The style lookup leaves the value that decides skipping or masking in
					// tmp.marginLeft.
					Box.applyStyle (current, tmp, 128, painter);
					switch (tmp.marginLeft) {
					// skipped
					case 1: case 3:
						// Skipped text still uses up length. For a 10-char run entered at row 3, 7
						// chars are consumed and nothing is appended.
						int l = current.getLength () - row;
						if (length < l) length = 0;
						else length -= l;
						break;
					// replace chars by '?'
					case 2:
						// One '?' is written for each char of the run, limited by the remaining
						// length.
						for (int i = row; length > 0 && i < current.getLength (); i++, length--) sb.append ('?');
						break;
					// copy
					default:
						String s = current.getTextRange (row, length);
						sb.append (s);
						length -= s.length ();
						break;
					}
				} else {
					String s = current.getTextRange (row, length);
					sb.append (s);
					length -= s.length ();
				}
			}
			else if (current.getLength () > 0) {// other non-empty elements count as one char
				Debug.assertTrue (current.getLength () > 0);
				Debug.assertTrue (
					current.getType () == 10 || 
					current.getType () == 11 || 
					current.getType () == 13);
				// Type 13 becomes a space and the other non-text elements a newline, and each uses
				// up one unit of length.
				if (current.getType () == 13)
					sb.append (' ');
				else
					sb.append ('\n');
				length--;
			}
			// Only the first run is entered part-way; later runs are read from their start.
			row = 0;
			current = Box.findNextNode (current, null);
		}
		return sb.toString ();
	}

	/// return the style currently applied to newly added text.
	public TextStyle getStyle ()
	{
		return style;
	}

	void invalidateRange (int start, int end, Point sourceOid, Point targetOid)
	{
		// An empty range has nothing to redraw; start and end may come in either order.
		if (start == end)
			return;

		int ofs = Math.min (start, end);
		int length = Math.max (start, end) - ofs;
		LongHolder ofs2 = new LongHolder ();
		Box current = findBlockAt (ofs, ofs2);
		while (length > 0) {
			Debug.assertTrue (current != null);
			int x = viewport.left - getScrollX () + current.getInnerX ();
			int y = viewport.top - getScrollY () + current.getInnerY ();

			// compute selection in viewport coordinates
			int w = current.getInnerWidth ();
			// The redraw rectangle is one pixel wider than the box on each side.
			int q = x - 1;
			int r = w + 2;
			int s = 0;
			// Each index i is one line of the box, as used here: getIntrinsicWidth(i) is its char
			// count and getIntrinsicHeight(i) its height. Lines before the range only move y down;
			// lines touched by the range add to the rectangle height s.
			for (int i = 0; i < current.getBaseOffset (); i++) {
				if (current.getIntrinsicWidth (i) < ofs2.value) {
					ofs2.value -= current.getIntrinsicWidth (i);
					y += current.getIntrinsicHeight (i);
				}
				else {
					s += current.getIntrinsicHeight (i);
					// The range ends inside this line, so no later line or box is needed.
					if (length < current.getIntrinsicWidth (i) - ofs2.value) {
						length = 0;
						break;
					}
					length -= current.getIntrinsicWidth (i) - ofs2.value;
					ofs2.value = 0;
				}
			}
			drawRect (new Rect2 (q,y,r,s), sourceOid, targetOid);
			current = current.getNextNode ();
		}
	}

	void invalidateSelection (int cursor1, int anchor1, int cursor2, int anchor2)
	{
		invalidateBetween (cursor1, anchor1, cursor2, anchor2, null, null);
	}

	void invalidateBetween (int cursor1, int anchor1, int cursor2, int anchor2, Point sourceOid, Point targetOid)
	{
		// When the old and new selections overlap, only the parts that differ are redrawn: the
		// span between the two starts and the span between the two ends. For old 2..8 and new 5..8
		// this redraws 2..5, and 8..8 is skipped as empty.
		if (Math.max (cursor1, anchor1) >= Math.min (cursor2, anchor2) 
		&&	Math.min (cursor1, anchor1) <= Math.max (cursor2, anchor2)) {
			invalidateRange (Math.min (cursor1, anchor1), Math.min (cursor2, anchor2), sourceOid, targetOid);
			invalidateRange (Math.max (cursor1, anchor1), Math.max (cursor2, anchor2), sourceOid, targetOid);
		}
		else {
			invalidateRange (cursor1, anchor1, sourceOid, targetOid);
			invalidateRange (cursor2, anchor2, sourceOid, targetOid);
		}
	}

	/// view can call this to query current selection
	public int getSelectionStart ()
	{
		return cursor < anchor ? cursor : anchor;
	}

	/// view can call this to query current selection
	public int getSelectionLength ()
	{
		return cursor < anchor ? anchor - cursor : cursor - anchor;
	}

	/// select a range. When onlyScroll is set and the caret had to be
	/// scrolled into view, the whole viewport is redrawn; otherwise only
	/// the changed parts of the old and new selection are redrawn.
	public void selectRange (int cursor, int anchor, boolean onlyScroll, Point sourceOid, Point targetOid)
	{
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();

		int oldCursor = this.cursor;
		int oldAnchor = this.anchor;
		// Both ends may equal the document length.
		Debug.assertTrue (cursor <= getLength ());
		Debug.assertTrue (anchor <= getLength ());
		this.anchor = anchor;
		this.cursor = cursor;
		fillLineInfo (cursor, layoutInfo);

		// adjustScroll reads info.block, so it is skipped when there is no box. A full redraw
		// replaces the partial one only when the view actually scrolled.
		if (onlyScroll && layoutInfo.block != null && adjustScroll (layoutInfo))
			redrawRect (viewport);
		else
			invalidateBetween (oldCursor, oldAnchor, cursor, anchor, sourceOid, targetOid);
		updateCaret ();
		if (paint)
			r.endPaint ();
}

	/// view can call this to get scroll position
	public int getScrollX () { return scroll.offsetX; }
	public int getScrollY () { return scroll.offsetY; }
	public int getCursorPosition () { return cursor; }
	public int getViewportX () { return viewport.left; }
	public int getViewportY () { return viewport.top; }
	public int getViewportWidth () { return viewport.getWidth (); }
	public Box getRootBlock () { return block; }
	
	/// Return the position of character <index>. The position is
	/// returned in screen coordinates (relative to viewport).
	public Position getRectAt(int offset)
	{
		Debug.assertTrue (block != null);
		Position ret = block.getPositionAt (painter, offset);
		ret.offsetX += viewport.left - getScrollX ();
		ret.offsetY += viewport.top - getScrollY ();
		return ret;
	}

	/// scroll vertically to the position of <offset> and redraw;
	/// offset 0 scrolls back to the origin
	public void scrollToOffset (int offset)
	{
		if (block == null)
			return;
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		// Offset 0 always resets both axes, even when char 0 is not at the origin.
		if (offset != 0) {
			Position pos = block.getPositionAt (r, offset);
			scroll.offsetY = pos.offsetY;
			if (scroll.offsetY > getContentWidth () - viewport.getHeight ()) {
				scroll.offsetY = getContentWidth () - viewport.getHeight ();
				if (scroll.offsetY < 0)
					scroll.offsetY = 0;
			}
			// When the document is exactly as wide as the viewport, the horizontal scroll is
			// reset.
			if (block.getWidth () == viewport.getWidth ())
				scroll.offsetX = 0;
		}
		else {
			scroll.offsetX = 0;
			scroll.offsetY = 0;
		}
		redrawRect (viewport);
		updateCaret ();
		if (paint)
			r.endPaint ();
	}

	/// return character offset at canvas pos <x> <y>, or -1.
	/// Return 0 when there is no layout tree.
	public int offsetAt(int x, int y, boolean tag)
	{
		if (block == null)
			return 0;

		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();

		// Canvas coordinates are turned into document coordinates: the scroll is added and the
		// viewport origin subtracted.
		x += getScrollX ();
		y += getScrollY ();
		x -= viewport.left;
		y -= viewport.top;
		Debug.assertTrue (block != null);
		Box.HitResult info = new Box.HitResult ();
		Box current = block.hitTest (painter, x, y, info, tag);
		if (current == null) {
			if (paint) r.endPaint ();
			return -1;
		}
		// The box's leading offset plus the lengths of the nodes before the hit element plus the
		// offset inside it.
		int ofs = current.getLeadingOffset ();
		HtmlNode node = current.getElement ();
		while (node != info.element) {
			ofs += node.getLength ();
			node = Box.findNextNode (node, null);
		}
		ofs += info.offset;
		if (paint)
			r.endPaint ();
		return ofs;
	}
	
	/// scroll horizontally by dx, clamped to the document; return the
	/// amount actually scrolled.
	public int scrollHorizontal (int dx) 
	{
		if (getContentHeight () < viewport.getWidth ()) 
			return 0;
		int x = scroll.offsetX;

		// A positive dx lowers the offset and moves toward the document start; the returned dx is
		// the amount actually applied.
		if (dx < 0) {
			// Clamps so the offset does not pass content minus viewport. With content 800,
			// viewport 300, offset 450 and dx = -100, dx becomes -50 and the offset ends at 500.
			if (x - dx > getContentHeight () - viewport.getWidth ()) {
				dx = viewport.getWidth () + scroll.offsetX - getContentHeight ();
			}
		} else {
			// Clamps at the left edge: with offset 30 and dx = 50, dx becomes 30.
			if (x - dx < 0)
				dx = x;
		}
		scroll.offsetX -= dx;

		if (dx != 0) {
			DiacriticRenderer r = painter;
			boolean paint = r.beginPaint ();
			redrawRect (viewport);
			updateCaret ();
			if (paint)
				r.endPaint ();
		}
		return dx;
	}

	/// scroll to given absolute horizontal origin
	public void scrollToX (int newX)
	{
		// The sign is reversed because scrollHorizontal subtracts dx from the offset.
		int dx = getScrollX () - newX;
		scrollHorizontal (dx);
	}

	/// scroll vertically by dy, clamped to the document; return the
	/// amount actually scrolled.
	public int scrollVertical (int dy)
	{
		if (getContentWidth () < viewport.getHeight ()) 
			return 0;
		int y = scroll.offsetY;

		if (dy < 0) {
			if (y - dy > getContentWidth () - viewport.getHeight ())
				dy = viewport.getHeight () + scroll.offsetY - getContentWidth ();
		} else {
			if (y - dy < 0)
				dy = y;
		}
		scroll.offsetY -= dy;
		// Clamped again here because the adjusted dy can still leave the offset beyond content
		// minus viewport.
		if (scroll.offsetY > getContentWidth () - viewport.getHeight()) {
			scroll.offsetY = getContentWidth () - viewport.getHeight ();
			if (scroll.offsetY < 0)
				scroll.offsetY = 0;
		}

		if (dy != 0) {
			DiacriticRenderer r = painter;
			boolean paint = r.beginPaint ();
			redrawRect (viewport);
			updateCaret ();
			if (paint)
				r.endPaint ();
		}
		return dy;
	}

	/// scroll to given absolute vertical origin
	public void scrollToY (int newY)
	{
		int dy = getScrollY () - newY;
		scrollVertical (dy);
	}

	/// draw the document within the given rectangle of the canvas
	public void redrawRect (Rect2 rect)
	{
		drawRect (rect, null, null);
	}

	/// paint a specified rectangle, clipped to the viewport. 'sourceOid' and
	/// 'targetOid' are passed on to the layout tree.
	public void drawRect (Rect2 rect, Point sourceOid, Point targetOid)
	{
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		r.setEnabled (highlight);

		// clear the area to be drawn; make sure to respect viewport clipping area!
		Rect2 wipe = rect.intersect (viewport.left, viewport.top, viewport.right, viewport.bottom);
		canvas.clipRect (wipe.left, wipe.top, wipe.right, wipe.bottom);
		canvas.clearRect (wipe.left, wipe.top, wipe.right, wipe.bottom);

		// now paint text within the canvas area
		int x = rect.left - viewport.left + getScrollX ();
		int y = rect.top - viewport.top + getScrollY ();

		// The background color comes from white mapped through the highlight setting.
		long bg = BidiUtil.mapColor (highlight, 0xffffffL);
		canvas.setBackground (bg);
		canvas.setPenColor (bg);
		canvas.fillRect (wipe.left, wipe.top, wipe.right, wipe.bottom);

		if (block != null)
			block.paint (new Rect2 (x, y, rect.getWidth (), rect.getHeight ()), r, sourceOid, targetOid);
		if (paint)
			r.endPaint ();
	}

	/// query *absolute* position of cursor (position in canvas - scroll)
	void fillLineInfo (int cursor, CaretInfo info)
	{
		// allow setting cursor to document end
		Debug.assertTrue (cursor <= getLength ());
		int at = cursor;
		// A cursor at the document end is measured from the last char. For length 10 and cursor 10
		// the box lookup uses 9, and the char width is added at the end.
		if (cursor == getLength () && getLength () != 0)
			at = cursor - 1;

		// get absolute position of cursor
		LongHolder ofs = new LongHolder ();
		ofs.value = info.offset;
		Box line = findBlockAt (at, ofs);
		info.block = line;
		info.offset = (int) ofs.value;
		if (line != null) {
			Position pos = line.getPositionAt (painter, info.offset);
			info.x = pos.offsetX;
			info.y = pos.offsetY;

			HtmlNode dummy = info.block.getElementAt (info.offset, ofs);
			TextStyle st = new TextStyle ();
			Box.applyStyle (dummy, st, 144, painter);
			painter.setBounds (st.marginLeft, st.alignment, st.styleBits, st.marginRight);
			info.height = painter.getHeight ();

			// at document end: return right of last char
			if (at + 1 == cursor && 
				dummy != null &&
				dummy.getType () == 1) {
				// Moves the caret to the right edge of the last char, used only when the cursor
				// sits one past it.
				info.x += painter.charWidth (dummy.getText()[(int) ofs.value]);
			}
		}
		else {
			info.block = block;
			info.x = 0;
			info.y = 0;
			DiacriticRenderer r = painter;
			r.setBounds (style.marginLeft, style.alignment, style.styleBits, style.marginRight);
			info.height = painter.getHeight ();
		}
	}

	/// change the scroll position so that the caret described by info is
	/// visible. Return whether scrolling occurred.
	public boolean adjustScroll (CaretInfo info)
	{
		boolean ret = false;
		Rect2 windowRect;
		// When the content fits in the viewport, any scroll on that axis is reset and counts as
		// scrolling.
		if (scroll.offsetY != 0 && getContentWidth () <= viewport.getHeight ()) {
			scroll.offsetY = 0;
			ret = true;
		}
		if (scroll.offsetX != 0 && getContentHeight () <= viewport.getWidth ()) {
			scroll.offsetX = 0;
			ret = true;
		}
		
		windowRect = new Rect2 (
			getScrollX (), getScrollY (), 
			viewport.getWidth (), viewport.getHeight ());

		// find the top and height of the caret's line
		int lineTop = info.block.getInnerY ();
		// dy begins as the caret height, which is used when the box has no lines. Otherwise the
		// loop stops on the line that holds info.offset, leaving lineTop at its top and dy at its
		// height.
		int dy = info.height, dx = 0;
		for (int i = 0; i < info.block.getBaseOffset (); i++) {
			dy = info.block.getIntrinsicHeight (i);
			dx += info.block.getIntrinsicWidth (i);
			if (dx > info.offset)
				break;
			lineTop += dy;
		}
		// The horizontal scroll moves just enough to bring the caret x back to the window edge.
		if (info.x > windowRect.right) {
			scroll.offsetX += (info.x - windowRect.right);
			ret = true;
		}
		else if (info.x < windowRect.left) {
			scroll.offsetX += (info.x - windowRect.left);
			ret = true;
		}
		if (lineTop + dy > windowRect.bottom) {
			scroll.offsetY += (lineTop + dy - windowRect.bottom);
			
			if (scroll.offsetY > getContentWidth () - viewport.getHeight ()) {
				scroll.offsetY = getContentWidth () - viewport.getHeight ();
				if (scroll.offsetY < 0)
					scroll.offsetY = 0;
			}
			ret = true;
		}
		else if (lineTop < windowRect.top) {
			scroll.offsetY += (lineTop - windowRect.top);
			if (scroll.offsetY > getContentWidth () - viewport.getHeight ()) {
				scroll.offsetY = getContentWidth () - viewport.getHeight ();
				if (scroll.offsetY < 0)
					scroll.offsetY = 0;
			}
			ret = true;
		}
		return ret;
	}

	/// Set position of viewport rectangle. Viewport rectangle
	/// indicates which area of the canvas is assigned to the window
	/// that displays the rich text file.
	public void setViewportOrigin (int x, int y)
	{
		viewport.moveTo (x, y);
	}
	
	/// Set the viewport size. When wrapWindow is set, the width also
	/// becomes the wrap width and the document is laid out again if
	/// the width changed.
	public void setWrapWidth (int width, int fullWidth, boolean wrapWindow)
	{
		boolean reflow = false;
		if (wrapWindow) {
			// The width is compared before setSize changes the viewport. A width of 0 never
			// triggers a reflow.
			if (width != viewport.getWidth () && width != 0)
				reflow = true;
			wrapWidth = width;
		}
		viewport.setSize (width, fullWidth);

		if (reflow)
			reflow ();
		else if (block != null) {
			DiacriticRenderer r = painter;
			boolean paint = r.beginPaint ();
			adjustScroll (layoutInfo);
			if (paint) r.endPaint ();
		}
	}

	/// return the position of the first link element (type 7)
	/// whose attribute 2 equals id. Return -1 if not found
	public int indexOfLink (String id)
	{
		HtmlNode node = document;
		int ofs = 0;
		while (node != null) {
			if (node.getType () == 7) {
				String a = node.getAttribute (2);
				// id must not be null. Node lengths are summed up to the match, so the result is
				// the link's document offset.
				if (a != null && id.equals (a))
					break;
			}
			ofs += node.getLength ();
			node = node.nextNode ();
		}
		return node != null ? ofs : -1;
	}

	/// a range of the document
	public static class Span
	{
		/// start of range
		public int start;

		/// length of range
		public int length;

		/// attribute 1 of the link element
		public String attributeOne;

		/// attribute 2 of the link element
		public String attributeTwo;
	}

	/// look for a link in the visible window, after the selection if it is
	/// visible, and select it. doneSearching is set when the search ran
	/// past the last node.
	public boolean findMatchAfter (BooleanHolder doneSearching)
	{
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		HtmlNode run;

		doneSearching.value = false;

		int first = findLineEnd ();
		if (first == -1) {
			if (paint)
				r.endPaint ();
			return false;
		}
		fillLineInfo (first, new CaretInfo ());

		Rect2 window = new Rect2 (getScrollX (), getScrollY (), viewport.getWidth (), viewport.getHeight ());
		CaretInfo info = new CaretInfo ();
		CaretInfo infoTail = new CaretInfo ();

		int ofs, ofs2;
		ofs = findLastVisibleOffset ();
		if (ofs == -1) {
			if (paint)
				r.endPaint ();
			return false;
		}
		if (getSelectionLength () > 0) {
			ofs2 = getSelectionStart ();
			if (ofs2 + getSelectionLength () > findLineEnd () && ofs2 <= ofs) { // selection visible?
				// If any part of the selection is visible or it lies below, the search starts just
				// before it; otherwise it starts at its last char.
				int q = classifyRegion (ofs2, ofs2 + getSelectionLength () - ofs2);
				if (q == 3 || q == 2 || q == 1) {
					if (ofs2 > 0)
						ofs = ofs2-1;
				}
				else ofs = ofs2 + getSelectionLength () - 1;
			}
		}

		LongHolder searchOfs = new LongHolder ();
		run = findRunAt (ofs, searchOfs);
		// Document offset of the start of run.
		ofs2 = (int) (ofs - searchOfs.value); // document offset of run
		// Runs are scanned backwards from ofs while their start is not before the first visible
		// offset.
		while (ofs2 >= first) {
			if (run.hasHref ()) {
				Span span = findLinkAt (ofs2);

				fillLineInfo (span.start, info);
				fillLineInfo (span.start + span.length - 1, infoTail);
				if (info.y < window.bottom && infoTail.y + infoTail.height > window.top) {
					int x0 = info.x, x1 = infoTail.x;
					if (x0 > x1) { int temp = x1; x1 = x0; x0 = temp; }

					// found a partial match?
					if (x0 < window.right && x1 > window.left) {
						// adjustScroll runs before selectRange. selectRange then redraws only the
						// changed selection, and the whole viewport is redrawn afterwards if the
						// view scrolled.
						boolean scrolled = adjustScroll (info);
						// The cursor goes to the link end and the anchor to its start.
						selectRange (span.start + span.length, span.start, false, null, null);
						if (scrolled) {
							redrawRect (viewport);
							updateCaret ();
						}
						if (paint)
							r.endPaint ();
						return true;
					}
				}
				else if (infoTail.y + infoTail.height <= window.top) {
					break;
				}
			}
			run = run.getPreviousNode ();
			if (run == null)
				break;
			ofs2 -= run.getLength ();
		}

		// doneSearching is set only when the scan ran off the first node, not when it stopped on
		// the window.
		if (run == null) {
			doneSearching.value = true;
		}
		if (paint)
			r.endPaint ();
		return false;
	}

	/// look for a link in the visible window, from the selection if it is
	/// visible, and select it. doneSearching is set when the search ran
	/// past the last node.
	public boolean findMatchBefore (BooleanHolder doneSearching)
	{
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		HtmlNode run;

		int last = findLastVisibleOffset ();
		if (last == -1) {
			if (paint)
				r.endPaint ();
			return false;
		}
		doneSearching.value = false;
		CaretInfo infoLast = new CaretInfo ();
		fillLineInfo (last, infoLast);
		Rect2 window = new Rect2 ();
		window.left = getScrollX ();
		window.top = getScrollY ();
		window.right = getScrollX () + viewport.getWidth ();
		// The window bottom is the bottom of the line holding the last visible char, not the
		// viewport bottom.
		window.bottom = infoLast.y + infoLast.height;

		int ofs, ofs2;
		ofs = findLineEnd ();
		if (getSelectionLength () > 0) {
			ofs2 = getSelectionStart ();
			int selEnd = getSelectionLength () + ofs2;
			if (selEnd > ofs && ofs2 <= findLastVisibleOffset ()) { // selection visible?
				int q = classifyRegion (ofs2, selEnd - ofs2);
				// The search starts at the selection start when it lies below the window or is
				// empty (codes 1 and 4); otherwise it starts after the selection end.
				if (q != 3 && q != 2 && q != 0)
					ofs = ofs2;
				else
					ofs = selEnd;
			}
		}

		CaretInfo infoHead = new CaretInfo ();
		CaretInfo infoTail = new CaretInfo ();
		LongHolder runOfs = new LongHolder ();
		run = findRunAt (ofs, runOfs);

		while (ofs < last) {
			if (run.hasHref ()) {
				Span span = findLinkAt (ofs);
				Debug.assertTrue (span != null);
				fillLineInfo (span.start, infoHead);
				fillLineInfo (span.start + span.length - 1, infoTail);
				if (infoHead.y < window.bottom && infoTail.y + infoTail.height > window.top) {
					int x0 = infoHead.x, x1 = infoTail.x;
					if (x0 > x1) { int temp = x1; x1 = x0; x0 = temp; }

					// found a partial match?
					if (x0 < window.getTopRight ().offsetX && x1 > window.getTopLeft ().offsetX) {
						boolean scrolled = adjustScroll (infoTail);
						selectRange (span.start + span.length, span.start, false, null, null);
						if (scrolled) {
							redrawRect (viewport);
							updateCaret ();
						}
						if (paint)
							r.endPaint ();
						return true;
					}
				}
				else if (infoHead.y >= window.bottom) {
					break;
				}
			}

			// Advances to the start of the next run. runOfs is cleared so later runs are counted
			// whole.
			ofs = (int) (ofs + (run.getLength () - runOfs.value));
			runOfs.value = 0;
			run = run.nextNode ();
		}
		if (run == null) {
			doneSearching.value = true;
		}
		if (paint)
			r.endPaint ();
		return false;
		
	}

	/// Return attribute <type> of the node at <offset> or of its
	/// nearest parent that has it. Return null if no node has <type>.
	public String getStringAt (int offset, int type)
	{
		String tmp = null;
		LongHolder ofs = new LongHolder ();
		HtmlNode node = findRunAt (offset, ofs);
		while (tmp == null && node != null) {
			tmp = node.getAttribute (type);
			node = node.getParent ();
		}
		return tmp;
	}
	
	/// return the range of the link element (type 7) that contains
	/// <offset>, or null if there is none.
	public Span findLinkAt (int offset)
	{
		LongHolder at = new LongHolder ();
		HtmlNode run = findRunAt (offset, at);
		if (run == null)
			return null;
		HtmlNode elem = run;
		while (true) {
			if (elem.getType () == 7) {
				Span span = new Span ();
				span.start = offset;
				// Start of the run in document offsets. The loop below adds the nodes between the
				// link element and the run.
				span.start = (int) (offset - at.value);
				span.length = run.getLength ();
				HtmlNode tmp = run.getPreviousNode ();
				while (tmp != elem) {
					span.start -= tmp.getLength ();
					span.length += tmp.getLength ();
					tmp = tmp.getPreviousNode ();
				}
				// Descends to the deepest last descendant of the link, then walks back to the run,
				// so the span reaches the end of the link subtree.
				HtmlNode tail = elem;
				while (tail.getLastChild () != null)
					tail = tail.getLastChild ();
				while (tail != run) {
					span.length += tail.getLength ();
					tail = tail.getPreviousNode ();
				}
				span.attributeOne = elem.getAttribute (1);
				span.attributeTwo = elem.getAttribute (2);
				return span;
			}
			elem = elem.getParent ();
			if (elem == null)
				break;
		}
		return null;
	}

	/// Return span of the word at the specified offset. Return
	/// null upon failure.
	public Span getSpanAt (int offset)
	{
		LongHolder ofs = new LongHolder ();
		HtmlNode run = findRunAt (offset, ofs);
		if (run == null)
			return null;
		if (run.getType () != 1)
			return null;

		// locate word boundaries
		LongHolder ofs2 = new LongHolder ();
		LongHolder len = new LongHolder ();
		findWordBounds ((int) ofs.value, run.getText (), ofs2, len);
		if (len.value == 0)
			return null;

		// convert run offsets to absolute document offsets
		int start = (int) (offset - (ofs.value - ofs2.value));
		int end = (int) (start + len.value);

		// keep looking at the beginning of run
		if (ofs2.value == 0) {
			HtmlNode node = run.getPreviousNode ();
			while (node != null) {
				if (node.getType () == 1) {
					if (node.getLength () != 0) {
						LongHolder wordOfs = new LongHolder ();
						LongHolder wordLen = new LongHolder ();
						findWordBounds (node.getLength () - 1, node.getText (), wordOfs, wordLen);
						start -= wordLen.value;
						if (wordLen.value < node.getLength ())
							break;
					}
				}
				else if (node.isBlock ()) // started at block element? finished
					break;
				node = node.getPreviousNode ();
			}
		}

		// keep looking at the end of run
		if (run.getLength () == ofs2.value + len.value) {
			HtmlNode node = run.nextNode ();
			while (node != null) {
				if (node.getType () == 1) {
					if (node.getLength () != 0) {
						LongHolder wordOfs = new LongHolder ();
						LongHolder wordLen = new LongHolder ();
						findWordBounds (0, node.getText (), wordOfs, wordLen);
						end += wordLen.value;
						if (wordLen.value < node.getLength ())
							break;
					}
				}
				else if (node.isBlock ()) 
					break;
				node = node.nextNode ();
			}
		}

		// failed. return
		if (end == start)
			return null;
		Span span = new Span ();
		span.start = start;
		span.length = end - start;
		span.attributeOne = null;
		span.attributeTwo = null;
		return span;
	}

	/// Return the run of text at a given text offset. Return null
	/// if no run was found. Update ofs with the offset within the run.
	public HtmlNode findRunAt (int offset, LongHolder ofs)
	{
		HtmlNode node = document; HtmlNode exclusive = null;
		if (block != null) {
			// The walk is bounded by the element after the tree's subtree. The offset is made
			// relative to the box found.
			exclusive = block.getNextElement ();
			Box b = findBlockAt (offset, ofs);
			offset = (int) ofs.value;
			if (b == null)
				return null;
			node = b.getElement ();
		}
		while (node != null) {
			// Zero-length nodes are never returned. An offset equal to the total length yields
			// null.
			if (offset < node.getLength ()) {
				ofs.value = offset;
				return node;
			}
			offset -= node.getLength ();
			node = Box.findNextNode (node, exclusive);
		}
		return null;
	}

	/// Return the block element at a given text offset. Return null if no
	/// block was found. Update ofs with the offset within the block
	Box findBlockAt (int offset, LongHolder ofs)
	{
		if (block == null)
			return null;
		return block.getBoxAt (offset, ofs);
	}

	/// return the offset of the last character visible in the
	/// viewport, or -1 if there is none.
	public int findLastVisibleOffset ()
	{
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		Box box = block;
		Rect2 page = new Rect2 (getScrollX (), getScrollY (), viewport.getWidth (), viewport.getHeight ());

		int offset = getLength ();
		while (box != null) {
			if (box.getLastChild () != null) {
				box = box.getLastChild ();
				continue;
			}

			// reverse search
			offset -= box.getSubtreeSize ();
			Rect2 vis = page.intersect (box.left, box.top, box.right, box.bottom);
			if (vis.getWidth () != 0 && vis.getHeight () != 0) {
				int length = box.getSubtreeSize ();
				int paa = box.getInnerY ();
				int qa = box.getBaseOffset ();

				// skip lines below the page
				while (qa > 0 && page.bottom < paa) {
					qa--;
					paa -= box.getIntrinsicHeight (qa);
					length -= box.getIntrinsicWidth (qa);
				}
				// Chars are tested from last to first; the first one whose position lies inside
				// the page is the answer.
				while (length != 0) {
					length--;
					Position pos = box.getPositionAt (r, length);
					if (page.contains (pos.offsetX, pos.offsetY)) {
						if (paint)
							r.endPaint ();
						return offset + length;
					}
				}
			}

			// step to the previous sibling, climbing up to parents as needed
			while (true) {
				if (box.getPreviousSibling () != null) {
					box = box.getPreviousSibling ();
					break;
				}
				box = box.getParent ();
				if (box == null)
					break;
				HtmlNode node = box.getElement ();
				// When climbing to a parent, the lengths of nodes between the parent's element and
				// its first child's element are subtracted as well.
				while (node != box.getFirstChild ().getElement ()) {
					offset -= node.getLength ();
					node = node.nextNode ();
				}
			}
		}
		if (paint)
			r.endPaint ();
		return -1;
	}

	/// return the offset of the first character visible in the
	/// viewport, or the document length if there is none.
	public int findLineEnd ()
	{
		if (block == null)
			return 0;

		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		// Boxes wholly left or right of the window are skipped. Within a box, the first line whose
		// top is at or below the scroll top is taken.
		for (Box line = block.findBoxAtY (getScrollY ()); line != null; line = line.getNextNode ()) {
			if (line.getInnerX () + line.getInnerWidth () < getScrollX ())
				continue;
			else if (line.getInnerX () > getScrollX () + getViewportWidth ())
				continue;

			int lines = line.getBaseOffset ();
			int paa = line.getInnerY ();
			int qa = 0;
			for (int i = 0; i < lines; i++) {
				if (paa >= getScrollY ()) {
					// first horizontally visible character
					for (; qa < line.getIntrinsicWidth (i); qa++) {
						Position pos = line.getPositionAt (r, qa);
						if (pos.offsetX >= getScrollX () && pos.offsetX <= getScrollX () + getViewportWidth ())
							break;
					}
					if (paint)
						r.endPaint ();
					// qa counts the chars of the earlier lines plus the first char on this line
					// inside the horizontal range.
					return qa + line.getLeadingOffset ();
				}
				paa += line.getIntrinsicHeight (i);
				qa += line.getIntrinsicWidth (i);
			}
		}
		if (paint)
			r.endPaint ();
		return getLength ();
	}

	/// classify a range against the viewport shrunk by 4 pixels:
	/// 4 empty range, 3 its first or last char is visible, otherwise
	/// by its last char: 0 above the viewport, 1 below it, 2 neither.
	public int classifyRegion (int offset, int length)
	{
		if (length == 0)
			return 4;
		Rect2 page = new Rect2 (getScrollX (), getScrollY (), viewport.getWidth (), viewport.getHeight ());
		// The page is shrunk by 4 pixels on each side, so chars right at the edge count as not
		// visible.
		page.left += 4;
		page.top += 4;
		page.right -= 4;
		page.bottom -= 4;
		CaretInfo info = new CaretInfo ();
		fillLineInfo (offset, info);
		// A char counts as visible when either the top or the bottom of its caret lies on the
		// page. The first char is tried before the last.
		if (!page.contains (info.x, info.y) && !page.contains (info.x, info.y + info.height)) {
			fillLineInfo (offset + length - 1, info);
			if (!page.contains (info.x, info.y) && !page.contains (info.x, info.y + info.height)) {
				int y = info.y;
				if (info.height + y <= page.top)
					return 0;
				if (y >= page.bottom)
					return 1;
				return 2;
			}
		}
		return 3;
	}

	/// move the cursor to offset; the anchor follows unless exclusive is set
	public boolean moveCursorToInternal (int offset, boolean exclusive)
	{
		if (document == null)
			return false;
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		// An offset equal to the length is allowed and places the cursor after the last char.
		if (offset > getLength ()) {
			if (paint)
				r.endPaint ();
			return false;
		}

		int oldCursor = cursor;
		int oldAnchor = anchor;
		if (!exclusive)
			anchor = offset;
		cursor = offset;

		fillLineInfo (offset, layoutInfo);
		boolean scrolled = adjustScroll (layoutInfo);

		if (scrolled)
			redrawRect (viewport);
		else invalidateSelection (oldCursor, oldAnchor, cursor, anchor);
		updateCaret ();
		if (paint)
			r.endPaint ();
		return true;
	}
	
	/// Scroll down by one line (or by a window minus a line when halfway
	/// is set). When prev is set, first try to select a link in the window.
	public boolean searchForward (boolean prev, boolean halfway)
	{
		if (block == null)
			return false;
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();

		BooleanHolder eof = new BooleanHolder (false);
		boolean ret = true;
		boolean scrolled = false;
		if (prev) {
			if (findMatchBefore (eof)) {
				if (paint)
					r.endPaint ();
				return true;
			}
		}

		// height of the line at the bottom of the current window
		int dy = getScrollY () + viewport.getHeight ();
		Box iter = block.findBoxAtY (dy);
		int totalheightboolbelow = 0;
		if (iter != null) {

			// A box without lines scrolls by twice the default line height.
			if (iter.getBaseOffset () == 0) {
				totalheightboolbelow = measureEmptyLine ();
			}
			else {
				int q = iter.getInnerY ();
				int i;
				for (i = 0; i < iter.getBaseOffset (); i++) {
					q += iter.getIntrinsicHeight (i);
					if (q >= dy)
						break;
				}
				// If the edge lies past the last line, the last line is used.
				if (i == iter.getBaseOffset ())
					i--;

				if (!halfway) {
					// On the box's last line, the next line is the first line of the next box with
					// a nonzero height, after descending to its first leaf.
					if (i >= iter.getBaseOffset () - 1) {
						iter = iter.getNextNode ();
						while (iter != null) {
							while (iter != null && iter.getHeight () == 0)
								iter = iter.getNextNode ();
							if (iter == null)
								break;
							if (iter.getFirstChild () != null)
								iter = iter.getFirstChild ();
							else break;
						}
						if (iter != null) {
							if (iter.getBaseOffset () == 0)
								totalheightboolbelow = measureEmptyLine ();
							else
								totalheightboolbelow = iter.getIntrinsicHeight (0);
						}
					}
					else {
						i++;
						totalheightboolbelow = iter.getIntrinsicHeight (i);
					}
				}
				else totalheightboolbelow = iter.getIntrinsicHeight (i);
			}

			if (totalheightboolbelow != 0 && halfway) {
				// In halfway mode the scroll is the viewport minus one line, so that line stays
				// visible.
				totalheightboolbelow = viewport.getHeight () - totalheightboolbelow;
			}
		}
		// A negative value makes scrollVertical move toward the document end.
		if (totalheightboolbelow != 0 && scrollVertical (-totalheightboolbelow) != 0)
			scrolled = true;

		// find matching element in the new window
		if (prev) {
			if (findMatchBefore (eof)) {
				if (paint)
					r.endPaint ();
				return true;
			}
		}

		// not scrolled? scroll to the document end
		if (!scrolled && getContentWidth () > viewport.getHeight ()) {
			if (getScrollY () + viewport.getHeight  () < getContentWidth ()) {
				// An overshooting negative amount, which scrollVertical clamps to the document
				// end.
				if (scrollVertical (getScrollY () - getContentWidth ()) != 0)
					scrolled = true;
			}
		}

		// clear existing selection if window did not scroll and find failed
		if (getSelectionLength () != 0 && !scrolled && eof.value == true)
			selectRange (cursor, cursor, false, null, null);
		else
			ret = scrolled;
		if (paint)
			r.endPaint ();
		
		return ret;
	}

	/// return twice the line height of the default style
	int measureEmptyLine ()
	{
		DiacriticRenderer r = painter;
		r.setBounds (style.marginLeft, style.alignment, style.styleBits, style.marginRight);
		return painter.getHeight () << 1;
	}

	/// Scroll up by one line (or by a window minus a line when halfway
	/// is set). When prev is set, first try to select a link in the window.
	public boolean searchBackward (boolean prev, boolean halfway)
	{
		if (block == null)
			return false;
		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();

		BooleanHolder eof = new BooleanHolder (false);
		boolean ret = true;
		boolean scrolled = false;
		if (prev) {
			if (findMatchAfter (eof)) {
				if (paint)
					r.endPaint ();
				return true;
			}
		}

		// height of the line at the top of the current window
		int dy = getScrollY ();
		Box iter = block.findBoxAtY (dy);
		int totalheightboolbelow = 0;
		if (iter != null) {

			if (iter.getBaseOffset () == 0) {
				totalheightboolbelow = measureEmptyLine ();
			}
			else {
				int q = iter.getInnerY ();
				int i;
				for (i = 0; i < iter.getBaseOffset (); i++) {
					q += iter.getIntrinsicHeight (i);
					if (q >= dy)
						break;
				}
				if (i == iter.getBaseOffset ())
					i--;

				if (halfway) {
					if (i >= iter.getBaseOffset () - 1) {
						iter = iter.getNextNode ();
						while (iter != null) {
							while (iter != null && iter.getHeight() == 0)
								iter = iter.getNextNode ();
							if (iter == null)
								break;
							if (iter.getFirstChild () != null) {
								iter = iter.getFirstChild ();
							}
							else break;
						}
						if (iter != null) {
							if (iter.getBaseOffset () == 0) {
								totalheightboolbelow = measureEmptyLine ();
							}
							else
								totalheightboolbelow = iter.getIntrinsicHeight (0);
						}
					}
					else {
						i++;
						totalheightboolbelow = iter.getIntrinsicHeight (i);
					}
				}
				else totalheightboolbelow = iter.getIntrinsicHeight (i);
			}

			if (totalheightboolbelow != 0 && halfway) {
				totalheightboolbelow = viewport.getHeight () - totalheightboolbelow;
			}
		}
		if (totalheightboolbelow != 0 && scrollVertical (totalheightboolbelow) != 0)
			scrolled = true;

		// find matching element in the new window
		if (prev) {
			if (findMatchAfter (eof)) {
				if (paint)
					r.endPaint ();
				return true;
			}
		}

		// not scrolled? scroll to the document start
		if (!scrolled && getScrollY () != 0) {
			// Scrolling by the whole current offset returns to the document top.
			if (scrollVertical (getScrollY ()) != 0)
				scrolled = true;
		}

		// clear existing selection if window did not scroll and find failed
		if (cursor != anchor && !scrolled && eof.value == true)
			selectRange (cursor, cursor, false, null, null);
		else
			ret = scrolled;
		if (paint) 
			r.endPaint ();
		
		return ret;
	}
	
	/// draw the caret at the position held in layoutInfo
	void updateCaret ()
	{
		// layoutInfo holds document coordinates, so the viewport origin and scroll are applied
		// here.
		canvas.moveCaret (
			layoutInfo.x + viewport.left - getScrollX (),
			layoutInfo.y + viewport.top - getScrollY (),
			layoutInfo.height);
	}

	/// set default options
	public void setOptions (FontProvider fontProvider)
	{
		painter.setFontProvider (fontProvider);
	}

	/// move the cursor up by the given number of lines, keeping its column
	public boolean moveCursorUp (int lines, boolean exclusive)
	{
		int oldCursor = cursor;
		int oldAnchor = anchor;
		// Already at the document start, so there is nothing to move.
		if (oldCursor == 0)
			return false;

		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		LongHolder at = new LongHolder ();
		Box box = block.getBoxAt (cursor, at);
		if (box == null) {
			if (paint)
				r.endPaint ();
			return false;
		}

		// locate line and column of the cursor within its box
		int base = cursor - (int) at.value;
		int lineStart = 0;
		int column;
		int i = 0;
		while (true) {
			// A cursor past the box's last line gets column 0.
			if (i >= box.getBaseOffset ()) {
				column = 0;
				break;
			}
			if (at.value < box.getIntrinsicWidth (i)) {
				column = (int) at.value;
				break;
			}
			at.value -= box.getIntrinsicWidth (i);
			lineStart += box.getIntrinsicWidth (i);
			i++;
		}

		// continue on preceding boxes that have lines
		while (lines > i) {
			Box prevBox = box.findPreviousLine ();
			while (prevBox != null && prevBox.getBaseOffset () == 0)
				prevBox = prevBox.findPreviousLine ();
			// With no earlier box that has lines, the move stops at the first line of the current
			// box.
			if (prevBox == null) {
				lines = i;
				break;
			}
			i++;
			lines -= i;
			base = prevBox.getLeadingOffset ();
			i = prevBox.getBaseOffset () - 1;
			lineStart = prevBox.getSubtreeSize () - prevBox.getIntrinsicWidth (i);
			box = prevBox;
		}
		while (lines > 0) {
			lines--;
			i--;
			lineStart -= box.getIntrinsicWidth (i);
		}

		// The column is kept but clamped to the target line's length: column 7 on a 4-char line
		// gives offset 4 of that line.
		cursor = base + lineStart + (box.getIntrinsicWidth (i) < column ? box.getIntrinsicWidth (i) : column);
		if (cursor == oldCursor) {
			if (paint)
				r.endPaint ();
			return false;
		}
		if (!exclusive)
			anchor = cursor;

		fillLineInfo (cursor, layoutInfo);
		if (adjustScroll (layoutInfo))
			redrawRect (viewport);
		else	invalidateSelection (oldCursor, oldAnchor, cursor, anchor);
		updateCaret ();
		if (paint)
			r.endPaint ();
		return true;
	}

	/// move the cursor down by the given number of lines, keeping its column
	public boolean moveCursorForward (int cell, boolean exclusive)
	{
		// invalid params?
		if (cell <= 0)
			return false;

		int cursorOld = cursor;
		int anchorOld = anchor;

		// no text left?
		if (cursor == getLength ())
			return false;

		DiacriticRenderer r = painter;
		boolean paint = r.beginPaint ();
		LongHolder at = new LongHolder ();
		Box bla = block.getBoxAt (cursor, at);
		if (bla == null) {
			if (paint)
				r.endPaint ();
			return false;
		}

		// locate line and column of the cursor within its box
		int base = cursor - (int) at.value;
		int lineStart = 0;
		int column;
		int i = 0;
		while (true) {
			if (i >= bla.getBaseOffset ()) {
				column = 0;
				break;
			}
			if (at.value < bla.getIntrinsicWidth (i)) {
				column = (int) at.value;
				break;
			}
			at.value -= bla.getIntrinsicWidth (i);
			lineStart += bla.getIntrinsicWidth (i);
			i++;
		}

		// continue on following boxes that have lines
		while (i + cell >= bla.getBaseOffset ()) {
			Box next = bla.findNextOverlapping ();
			while (next != null && next.getBaseOffset () == 0)
				next = next.findNextOverlapping ();
			if (next == null) {
				// With no following box that has lines, the move stops at the last line of this
				// box.
				cell = bla.getBaseOffset () - i - 1;
				break;
			}
			// Going from line i to the first line of the next box uses baseOffset - i lines. A
			// 3-line box with i = 1 and cell = 2 lands on the next box's first line with cell = 0.
			cell -= bla.getBaseOffset () - i;
			base = next.getLeadingOffset ();
			i = 0;
			lineStart = 0;
			bla = next;
		}
		while (cell > 0) {
			cell--;
			lineStart += bla.getIntrinsicWidth (i);
			i++;
		}

		cursor = base + lineStart + (bla.getIntrinsicWidth (i) < column ? bla.getIntrinsicWidth (i) : column);
		if (cursor == cursorOld) {
			if (paint)
				r.endPaint ();
			return false;
		}
		if (!exclusive)
			anchor = cursor;

		fillLineInfo (cursor, layoutInfo);
		boolean scrolled = adjustScroll (layoutInfo);

		if (scrolled)
			redrawRect (viewport);
		else	invalidateSelection (cursorOld, anchorOld, cursor, anchor);
		updateCaret ();
		if (paint)
			r.endPaint ();

		return true;
	}

	/// move the cursor back by scx characters
	public boolean moveCursorBack (int scx, boolean exclusive)
	{
		int oldCursor = cursor;
		int oldAnchor = anchor;
		if (cursor==0)
		   return false;
		
		// Clamped at the document start: cursor 3 with scx 5 gives 0.
		cursor = cursor - (scx > cursor ? cursor : scx);
		if (!exclusive)
			anchor = cursor;
		boolean paint = painter.beginPaint ();
		fillLineInfo (cursor, layoutInfo);

		boolean scrolled = adjustScroll (layoutInfo);

		if (scrolled)
			redrawRect (viewport);
		else
			invalidateSelection (oldCursor, oldAnchor, cursor, anchor);
		updateCaret ();
		if (paint)
			painter.endPaint ();

		return true;
	}

	/// move the cursor forward by pos characters, but not past the document end
	public boolean advanceCursor (int pos, boolean exclusive)
	{
		int oldCursor = cursor;
		int oldAnchor = anchor;
		if (cursor==getLength ())
		   return false;
		// Clamped at the document end: cursor 8, length 10 and pos 5 give a step of 2.
		int scx = cursor + pos > getLength () ? getLength () - cursor : pos;
		cursor += scx;
		if (!exclusive)
			anchor = cursor;
		boolean paint = painter.beginPaint ();

		fillLineInfo (cursor, layoutInfo);

		boolean scrolled = adjustScroll (layoutInfo);

		if (scrolled)
			redrawRect (viewport);
		else invalidateSelection (oldCursor, oldAnchor, cursor, anchor);

		updateCaret ();
		if (paint)
			painter.endPaint ();
		return true;
	}

	DiacriticRenderer painter;
	Box		block;
	HtmlNode	document;
	/**
	 * release () detaches the document only when this is set.
	 */
	boolean		ownsDocument;
	
	private boolean		highlight;

	Canvas2 canvas;
	Rect2 viewport;
	int wrapWidth;
	Position scroll;
	/**
	 * Cursor and anchor are document offsets from 0 through getLength (); the selection lies
	 * between them.
	 */
	int		cursor;
	int		anchor;
	/**
	 * The caret for cursor, in document coordinates; redraws and updateCaret read it.
	 */
	CaretInfo layoutInfo;
	
	TextStyle style;

	public TextEditor (Canvas2 canvas, Rect2 rect, FontProvider options, boolean changeColors)
	{
		this.canvas = canvas;
		viewport = new Rect2 (rect);
		scroll = new Position ();
		painter = new DiacriticRenderer (canvas, this, options);
		cursor = anchor = 0;
		layoutInfo = new CaretInfo ();
		highlight = changeColors;
		style = TextStyle.create ();
	}

	/// characters that break words
	static char wordBreakChars[] = 
	{
		' ', ',','.','(',')', ';', '.', '!', '?', ':', '[', ']', '/', '"', '*', '\u00A1', '\u00AB', '\u00BB', '\u00BF' 
	};

	/// character ranges that break words, as pairs of first and last char
	static int wordBreakRanges[] =
	{
		0x25A0, 0x25FF, // geometric shapes
		0x2000, 0x206F  // general punctuation
	};

	public static boolean isWordBreak (char ch)
	{
		for (int i = 0; i < wordBreakChars.length; i++)
			if (wordBreakChars[i] == ch)
				return true;
		
		// The ranges are inclusive pairs of first and last char.
		for (int i = 0; i < wordBreakRanges.length; i += 2) {
			if (ch >= wordBreakRanges[i] && ch <= wordBreakRanges[i+1])
				return true;
		}
		return false;
	}

	/// find the limits of the word at position. Set ofs to the start of
	/// the word and length to its length; set length = 0 and ofs = position
	/// when position is at a word break
	public static void findWordBounds(int position, char[] str, LongHolder ofs, LongHolder length)
	{
		int x;

		// position must index into str; it is never at str.length.
		Debug.assertTrue (position < str.length);
		length.value = 0;
		ofs.value = position;
		
		if (isWordBreak (str[position]))
			return;
		
		// Scans back to the char after the previous break. For "ab cd" at position 4, ofs becomes
		// 3 and length 2.
		for (x = position - 1; x >= 0 && !isWordBreak (str[x]); x--) ;
		x++;
		ofs.value = x;
		for (x = position; x < str.length && !isWordBreak (str[x]); x++) ;
		length.value = x - (int) ofs.value;
	}
	
	/**
	 * Caret position in document coordinates with its line height, the box it falls in and its
	 * offset within that box.
	 */
	public static class CaretInfo
	{
		int height, x, y;
		Box block;
		int offset;
	}
}
