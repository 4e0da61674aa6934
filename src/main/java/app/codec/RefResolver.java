package app.codec;

import app.debug.Debug;
import dictionary2.MsdEngineBase;
import app.layout.HtmlNode;
import util.LongHolder;

public class RefResolver {

	public RefResolver(HtmlNode node) {
		setRoot(node);
	}

	protected static boolean parseRecordRange(HtmlNode span, LongHolder lh1, LongHolder lh2) {
		Debug.assertTrue(span != null);
		Debug.assertTrue(span.getType() == 9);
		HtmlNode child = span.getFirstChild();
		Debug.assertTrue(child != null);
		Debug.assertTrue(child.getType() == 1 || child.getType() == 7);
		Debug.assertTrue(child.getNextSibling() == null || child.getNextSibling().getType() == 8);
		if (child.getType() == 7) {
			String url = child.getAttribute(1);
			if (url == null)
				return false;
			Debug.assertTrue(url.startsWith("rec://"));
			int k = 6;
			lh1.value = 0;
			while (k < url.length() && url.charAt(k) >= '0' && url.charAt(k) <= '9') {
				lh1.value *= 10;
				lh1.value += url.charAt(k) - '0';
				k += 1;
			}
			// Skips exactly one separator character, whatever it is.
			k += 1;
			lh2.value = 0;
			while (k < url.length() && url.charAt(k) >= '0' && url.charAt(k) <= '9') {
				lh2.value *= 10;
				lh2.value += url.charAt(k) - '0';
				k += 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Unlike getRefName, this prefers attribute 2 of a link and falls back to the link's text.
	 */
	protected static String getName(HtmlNode span) {
		Debug.assertTrue(span != null);
		Debug.assertTrue(span.getType() == 9);
		HtmlNode child = span.getFirstChild();
		Debug.assertTrue(child != null);
		Debug.assertTrue(child.getNextSibling() == null || child.getNextSibling().getType() == 8);
		if (child.getType() == 7) {
			if (child.getAttribute(2) != null)
				return child.getAttribute(2);
			child = child.getFirstChild();
		}
		Debug.assertTrue(child != null);
		Debug.assertTrue(child.getType() == 1);
		return MsdEngineBase.extractText(child);
	}

	protected static String getRefName(HtmlNode span) {
		Debug.assertTrue(span != null);
		Debug.assertTrue(span.getType() == 9);
		HtmlNode child = span.getFirstChild();
		Debug.assertTrue(child != null);
		Debug.assertTrue(child.getNextSibling() == null || child.getNextSibling().getType() == 8);
		if (child.getType() == 7) {
			child = child.getFirstChild();
			Debug.assertTrue(child != null && child.getNextSibling() == null);
		}
		Debug.assertTrue(child.getType() == 1);
		return MsdEngineBase.extractText(child);
	}

	/**
	 * The first name match decides the result, so a matching node without a link returns false
	 * rather than searching further.
	 */
	public boolean lookupRange(String anchor, LongHolder lh1, LongHolder lh2) {
		if (anchor == null)
			return false;
		for (HtmlNode node = root; node != null; node = node.nextNode())
			if (node.getType() == 9) {
				String anchor2 = getName(node);
				if (anchor2 != null && anchor2.compareTo(anchor) == 0)
					return parseRecordRange(node, lh1, lh2);
			}
		return false;
	}

	/**
	 * Passing null clears both fields, so lookups then find nothing.
	 */
	public void setRoot(HtmlNode node) {
		root = null;
		rootNode = null;
		if (node != null)
			{
			Debug.assertTrue(node.getType() == 0 && node.getLastChild() != null);
			Debug.assertTrue(node.getLastChild() == node.getFirstChild());
			Debug.assertTrue(node.getLastChild().getType() == 8);
			rootNode = node;
			root = rootNode;
			}
	}

	/**
	 * Returns the displayed text of the first match, never its attribute name.
	 */
	public String lookupRef(String anchor) {
		if (anchor == null)
			return null;
		for (HtmlNode node = root; node != null; node = node.nextNode()) {
			if (node.getType() == 9) {
				String anchor2 = getName(node);
				if (anchor2 != null && anchor2.compareTo(anchor) == 0)
					return getRefName(node);
			}
		}
		return null;
	}

	HtmlNode root;
	HtmlNode rootNode;
}
