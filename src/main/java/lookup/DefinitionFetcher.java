/*
 * Fetches short dictionary definitions for word entries one lookup at a time and caches them by
 * id. lookupWordEntry either hands a cached entry straight to the listener or puts it in a bounded
 * pending queue. fetchNextPending starts the next lookup through DictionaryManager only while no
 * LookupCallback is active. Each callback delivers on the main thread, where the entry parses the
 * returned HtmlNode with a parser chosen by the dictionary file name and the listener is notified.
 * The busy flag, shared by the outer class and its callbacks, is set when a callback is built and
 * cleared when it finishes; that finish then pulls the next pending entry.
 */
package lookup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.dictionary.LanguageEntry;
import app.layout.HtmlNode;
import app.layout.TextStyle;
import app.res.main.IdsC;
import dict.msdict.DictLocationWriter;
import dictionary2.DefaultEngineListener;
import app.device.DimenUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DefinitionFetcher {
	/**
	 * Holds one lookup's inputs, its definition text and a status byte. It builds the two lookup
	 * URLs and turns a result tree into plain text with one of the parsers below.
	 */
	public static class WordEntry {

		// Node type codes: 1 text, 3 container, 12 element
		private class DefinitionParser{
			/**
			 * Base of the per-dictionary parsers. Each subclass constructor walks the tree from
			 * its argument to the node holding the definition and calls setText; getText returns
			 * what was stored. The root field is kept here, but the walks start from the
			 * constructor argument.
			 */
			protected HtmlNode root = null;
			
			/**
			 * Stays null when a subclass returns early on a null root or never calls setText, so
			 * parseDefinition then yields null.
			 */
			protected String text = null;
			
			protected DefinitionParser(HtmlNode root) {
				this.root = root;
			}
			/**
			 * Returns the node's first child if it is a non-empty element (type 12); otherwise
			 * returns the next element sibling of that child, skipping skippable nodes. For
			 * children [blank text, <b>x</b>] it returns <b>.
			 */
			protected HtmlNode nextElement(HtmlNode node){
				HtmlNode n = null;
				if(node==null) return null;
				n = node.getFirstChild();
				if(n==null) return null;
				if(n.getType()==12 && !isEmptyElement(n))
					return n;
				
				return findNextElement(n);
			}
			
			/**
			 * Returns the first following sibling of type 12, counting empty elements, or null.
			 * Text and container siblings are passed over without the skippable checks.
			 */
			protected HtmlNode parentElement(HtmlNode node) {
				HtmlNode n = null;
				if(node==null) return null;
				
				n = node.getNextSibling();  
				while(n!=null){
					if(n.getType()==12)
						return n;
					
					n = n.getNextSibling();
				}
				
				return null;
			}
			/**
			 * Like parentElement, but steps with nextNonEmptySibling, so empty elements,
			 * wrapped-empty containers and blank text are never returned.
			 */
			protected HtmlNode findNextElement(HtmlNode node) {
				HtmlNode n = null;
				if(node==null) return null;
				
				n = nextNonEmptySibling(node);  
				while(n!=null){
					if(n.getType()==12)
						return n;
					
					n = nextNonEmptySibling(n);
				}
				
				return null;
			}
			/**
			 * Returns the next sibling that is not skippable, or null when the siblings run out.
			 */
			protected HtmlNode nextNonEmptySibling(HtmlNode node) {
				HtmlNode n = null;
				if(node==null) return null;
				
				n = node.getNextSibling();
				while(n!=null && isSkippable(n)){
					n = n.getNextSibling();
				}
				return n;
			}
			/**
			 * The start node itself is never tested, so the search begins one sibling later and
			 * then advances with nextNode until a text node reading exactly ")" is reached or
			 * nodes run out.
			 */
			protected HtmlNode findClosingParen(HtmlNode node) {
				HtmlNode n = null;
				if(node==null) return null;
				
				n = node.getNextSibling(); // return ), if we are on (
				while(n!=null && !isCloseParen(n)){
					n = n.nextNode();
				}
				
				return n;
			}
			
			/**
			 * First element child of the node, then the next element sibling of that child:
			 * effectively the second non-empty element under the node.
			 */
			protected HtmlNode findSecondElement(HtmlNode node){
				HtmlNode n = null;
				if(node==null) return null;
				
				n = nextElement(node);
				if(n==null) return null;
				
				return findNextElement(n);
			}
			/**
			 * Html.fromHtml drops the tags and decodes entities, leaving only the visible text;
			 * null comes back as null.
			 */
			protected String toPlainText(HtmlNode node) {
				return node != null ? Html.fromHtml(node.toString()).toString() : null;
			}
			/**
			 * Goes one element past findSecondElement, giving the third element under the node.
			 * This is used to step over a leading sense marker.
			 */
			protected HtmlNode skipToElement(HtmlNode node) {
				HtmlNode n = null;
				if(node==null) return null;
				
				n = findSecondElement(node);
				if(n == null) return null;
					
				// Find the first element after the second element
		        return findNextElement(n);
			}
			public String getText() {
				return text;
			}
			
			protected boolean isElementNode(HtmlNode node) {
	            return node != null && node.getType() == 12;
	        }

	        /**
	         * True for an element whose only child is a text node reading "a" (either case) or "1"
	         * after trimming, such as <b>1</b>. A second child or a non-text first child makes it
	         * false.
	         */
	        protected boolean isSenseMarker(HtmlNode node)
	        {
	            boolean result = false;

	            if (isElementNode(node))
	            {
	                HtmlNode textNode = node.getFirstChild();
	                if (isTextNode(textNode))
	                {
	                    HtmlNode elementAfterText = textNode.getNextSibling();
	                    String text = null;
						char[] chars = textNode.getText();
						if(chars!=null) {
							text = new String(chars).trim();
						}
	                    if (elementAfterText == null && text != null &&
	                        (text.toLowerCase().equals("a") || text.equals("1")))
	                    {
	                        result = true;
	                    }
	                }
	            }

	            return result;
	        }

	        protected boolean isEmptyElement(HtmlNode node) {
				return (node != null) && node.getType() == 12 && node.getFirstChild() == null;
			}
	        /**
	         * Nodes that carry no visible content; every sibling walk that uses
	         * nextNonEmptySibling steps over these.
	         */
	        protected boolean isSkippable(HtmlNode node) {
	            return isEmptyElement(node) ||
	                isWrappedEmpty(node) ||
	                isBlankText(node);
	        }

	        /**
	         * A container (type 3) counts as empty with no children, or with exactly one child
	         * that is blank text.
	         */
	        protected boolean isWrappedEmpty(HtmlNode node) {
	            boolean result = false;

	            if (isContainerNode(node))
	            {
	                HtmlNode child = node.getFirstChild();
	                if (child != null)
	                {
	                    // a single blank text child
	                    result = child.getNextSibling() == null &&
	                        isBlankText(child);
	                }
	                else
	                {
	                    result = true;
	                }
	            }

	            return result;
			}
			/**
			 * A text node with null characters also counts as blank.
			 */
			protected boolean isBlankText(HtmlNode node) {
				return node != null && node.getType()==1 &&
											(node.getText()==null || new String(node.getText()).trim().length()==0 
									);
			}
			/**
			 * True only when the node has a style whose foregroundColor differs from 0xffffff. A
			 * missing node or a missing style gives false, which also ends the while loops that
			 * skip colored nodes.
			 */
			protected boolean hasStyleColor(HtmlNode node){
				boolean result = false;
				
				if(node!=null){
					TextStyle style = node.getStyle();
						if(style!=null){
							if(style.foregroundColor!=0xffffff){
								result = true;
							}
						}
				}
					return result; 
			}
			/**
			 * Compares the whole trimmed text, so a text node such as "x)" does not count.
			 */
			protected boolean isCloseParen(HtmlNode node) {
				return (node != null) && node.getType() == 1 && node.toString().trim().equals(")");
			}
			protected boolean isOpenParen(HtmlNode node) {
				return (node != null) && node.getType() == 1 && node.toString().trim().equals("(");
			}
			protected boolean isContainerNode(HtmlNode node){
				return node != null && node.getType()==3;
			}
			protected boolean isTextNode(HtmlNode node)
	        {
	            return node != null && node.getType() == 1;
	        }
			/**
			 * The Boolean wrapper is unboxed on return, so this behaves like the other text
			 * predicates.
			 */
			protected boolean isSlashText(HtmlNode n){
				return new Boolean(n!=null 
						&& n.getType()==1 
						&& n.toString().trim().equals("/"));
				
			}
			/**
			 * Repeatedly removes a leading sense marker, parenthesized group or bracketed group.
			 * The length check stops the loop when a pass removes nothing. Trace: "1 (informal)
			 * [US] dog" becomes "(informal) [US] dog", then " [US] dog", then "[US] dog" (a
			 * leading space is cut alone), then " dog". A null node leaves text null because every
			 * starts-with test rejects null.
			 */
			protected void setText(HtmlNode newRoot){
	            String s = toPlainText(newRoot);

	            while (startsWithSense(s) ||
	                startsWithParenthesis(s) ||
	                startsWithBracket(s))
	            {
	                int len = s.length();

	                if (startsWithSense(s))
	                {
	                    s = stripFirstChar(s);
	                }
	                else if (startsWithParenthesis(s))
	                {
	                    s = stripParentheses(s);
	                }
	                else if (startsWithBracket(s))
	                {
	                    s = stripBrackets(s);
	                }

	                if (s.length() == len)
	                {
	                    break;
	                }
	            }

	            this.text = s;
	        }

	    }
		
		/**
		 * Walks a flat sibling row: it takes the root's first child, moves to the second "/" text
		 * node after it, then the element right after that slash, and then the next sibling past
		 * any parenthesized groups.
		 */
		private class MiniOxfordEnBgParser extends DefinitionParser {
			
			private HtmlNode second;
			private HtmlNode first;
			private HtmlNode third;

			private HtmlNode firstChildOf(HtmlNode n) {
				if(n==null) return null;
				
				return n.getFirstChild();
			}
			/**
			 * Only the immediate next sibling is considered, and it must be an element whose
			 * string form is not empty.
			 */
			private HtmlNode findSenseNode(HtmlNode n) {
				if(n==null) return null;
				n = n.getNextSibling();
				if(n==null) return null;
				
				return n.getType()==12 
						&& !TextUtils.isEmpty(n.toString())
					? n : null;						
			}
			/**
			 * The first loop skips skippable nodes and the second does not. For siblings [word,
			 * "/", pron, "/", <i>n</i>, def] it returns the second "/". If either slash is
			 * missing, the result is null.
			 */
			private HtmlNode findSlashNode(HtmlNode n) {
				if(n==null) return null;
				do{ 
					n = nextNonEmptySibling(n);
				} while(n!=null && !isSlashText(n));
				if(isSlashText(n)){
					do{ 
						n = n.getNextSibling();
					} while(n!=null && !isSlashText(n));
					if(isSlashText(n)) {
						return n; // found the second slash
					}
				}
				
				return null;
			}
			/**
			 * Returns the next non-skippable sibling, jumping over each "(" ... ")" group it
			 * meets. For [<i>n</i>, "(", "fam", ")", def] it returns def. An unclosed "(" gives
			 * null.
			 */
			private HtmlNode findTrailingNode(HtmlNode n) {
				if(n==null) return null;
				while(true){
					n = nextNonEmptySibling(n);
					if(!isOpenParen(n)){
						return n;
					}
					n = findClosingParen(n); // find the closing paren
					if(n==null) return null;
				}
			}
			private MiniOxfordEnBgParser(HtmlNode root) {
				super(root);
				if(root==null) {
					return ;
				}
				
				HtmlNode def = null;
				// A root of type 0 uses its first child directly; any other type goes through the
				// slash walk.
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					first = firstChildOf(root) ;
					second = findSlashNode(first); 
					third = findSenseNode(second);
					def = findTrailingNode(third);
				}			
				
				setText(def != null ? def : null);
			}
			
		}
		
		/**
		 * Takes the first child of the sibling that follows the root's first child, then the next
		 * non-skippable sibling after it, stepping over one parenthesized group.
		 */
		private class MiniOxfordBgEnParser extends DefinitionParser {
			private HtmlNode second;
			private HtmlNode first;

			private HtmlNode firstChildOf(HtmlNode n) {
				if(n==null) return null;
				
				return n.getFirstChild();
			}
			private HtmlNode siblingChild(HtmlNode n) {
				if(n==null) return null;
				
				n = n.getNextSibling();
				if(n==null) return null;
				
				return n.getFirstChild();
			}
			
			/**
			 * Skips at most one group, unlike findTrailingNode. If nothing non-skippable follows
			 * the ")", the result is null.
			 */
			private HtmlNode skipParenthesized(HtmlNode n) {
				HtmlNode def = null;
				if(n!=null){
					def = nextNonEmptySibling(n);
					if(isOpenParen(def)) {
						def = findClosingParen(def); // find ")" for "("
						if(def!=null) {
							def = nextNonEmptySibling(def);
						}
					}
				}
				return def;
			}
			private MiniOxfordBgEnParser(HtmlNode root) {
				super(root);
				if(root==null) {
					return ;
				}
				
				HtmlNode def = null;
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					first = firstChildOf(root);
					second = siblingChild(first);
					
					def = skipParenthesized(second);
				}
				
				setText(def != null ? def : null);
			}
			
		}
		
		private class GreekParser extends DefinitionParser
		{

	        private HtmlNode current;

	        /**
	         * A null root skips the whole block, so text stays null.
	         */
	        private GreekParser(HtmlNode root)
	        {
	            super(root);

	            if (root != null)
	            {
	                HtmlNode second = null;
	                if (root.getType() == 0)
	                {
	                    second = root.getFirstChild();
	                }
	                else
	                {
						// Second element of the root, then second element inside that. If the
						// inner one is missing, it falls back to the first non-empty element
						// child.
						current = findSecondElement(root);
						second = findSecondElement(current);
						if (second == null) {
	                        second = nextElement(current);
	                    }

	                }

	                setText(second);
	            }
	        }
		}
		
		/**
		 * Applies locateNode twice: it picks an element child of the root and then an element
		 * child of that.
		 */
		private class OxfordFrenchEnglishParser extends DefinitionParser {
			
			private HtmlNode current;

			private OxfordFrenchEnglishParser(HtmlNode root)
			{
				super(root);
				if(root==null) {
					return ;
				}
			
				HtmlNode def = null;
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					current = locateNode(root);
					def = locateNode(current);
				}
				
				setText(def != null ? def : null);
			}
			/**
			 * Returns r's second child of type 12, counting empty ones. For [A, B, C] it returns B
			 * through the first branch. For [t, B, C] it returns parentElement(B), which is C.
			 */
			private HtmlNode locateNode(HtmlNode r) {
				HtmlNode def; // we'll return it

				if(r==null) return null;
				def = r.getFirstChild();
				if(def==null) return null;
				def = parentElement(def);
				if(def==null) return null;
				if(r.getFirstChild()!=null && r.getFirstChild().getType()==12)
					return def;
				return parentElement(def);
			}
		}
		
		private class OxfordGermanEnglishParser extends DefinitionParser {

			private HtmlNode first;
			private HtmlNode current;

			private OxfordGermanEnglishParser(HtmlNode root) 
			{
				super(root);
				if(root==null) {
					return ;
				}
			
				HtmlNode def = null;
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					// Returning here skips setText, so text stays null.
					first=nextElement(root); // find the next element after the root
					if(first==null) return;
					
					// If the first element has a non-empty element child of its own, it is used.
					// Otherwise the walk moves to the root's second element, and the definition is
					// the second element inside whichever was chosen.
					if(nextElement(first)!=null) { // if the next element has children
						current = first; // just take the first one
					}
					else{ // otherwise take the second element
						current = findSecondElement(root);
					}
					def = findSecondElement(current);
				}	
				
				setText(def != null ? def : null);
			}
		}
		
		private class OxfordEnglishSpanishParser extends DefinitionParser {

			private HtmlNode current;
			private HtmlNode second;

			private OxfordEnglishSpanishParser(HtmlNode root)
			{
				super(root);
				if(root==null) {
					return ;
				}
			
				HtmlNode def = null;
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					// A colored second element is replaced by its next element sibling before the
					// definition node is picked.
					current = findSecondElement(root);
					if (hasStyleColor(current))
	                {
	                    current = parentElement(current);
	                }

	                second = pickDefinitionNode(current);

	                def = second;
				}
				setText(def != null ? def : null);
			}
			/**
			 * If the first element child is a sense marker such as <b>1</b>, it takes the third
			 * element instead of the second. A colored pick moves to its next element sibling.
			 * When the result is still null, it falls back to the first non-empty element child
			 * and then to the raw first child.
			 */
			private HtmlNode pickDefinitionNode(HtmlNode node) {
				HtmlNode result = null;
				if(node!=null) {
					HtmlNode nextNode = nextElement(node);

					if(isSenseMarker(nextNode)) {
						result = skipToElement(node);
					}
					else{
						result = findSecondElement(node);
					}

					 if (hasStyleColor(result))
			            {
			                result = parentElement(result);
			            }

			            if (result == null)
			            {
			                result = nextElement(node);
			            }

					if(result==null) {
						result = node.getFirstChild();
					}
				}
				
				return result;

			}
		}

		private class OxfordSpanishEnglishParser extends DefinitionParser {
			private HtmlNode current;

			private OxfordSpanishEnglishParser(HtmlNode root) 
			{
				super(root);
				if(root==null) {
					return ;
				}
				
				HtmlNode def = null;
				if(root.getType()==0) {
					def = root.getFirstChild();
				} else{
					// Starts at the first element child and skips colored elements, then takes the
					// second element inside. If that fails, it retries from the root's second
					// element in the same way.
					current = nextElement(root); // find the next element
	                while(hasStyleColor(current)) {
	                    current = findNextElement(current);
	                }

	                def = findSecondElement(current);
	                if(def==null) {
	                    current = findSecondElement(root);
	                    while(hasStyleColor(current)) {
	                        current = findNextElement(current);
	                    }

	                    def = findSecondElement(current);
	                }
					
				}
				
				setText(def != null ? def : null);
			}


		}
		
		private class PortugueseEssentialParser extends DefinitionParser
		{
		    private HtmlNode current;

		    private PortugueseEssentialParser(HtmlNode root)
			{
		    	super(root);
	            if(root==null) {
	                return ;
	            }
	            
	            HtmlNode def = null;
	            if(root.getType()==0) {
	                def = root.getFirstChild();
	            } else{
	                // The definition is the first non-empty element child of the root's second
	                // element.
	                current = findSecondElement(root);
	                
	                def = nextElement(current);
	            }
	            
	            setText(def != null ? def : null);
		    }
		}

		private class GenericDictionaryParser extends DefinitionParser
		{
		    private HtmlNode current;

		    private GenericDictionaryParser(HtmlNode root)
			{
		    	super(root);
	            if(root==null) {
	                return ;
	            }
	            
	            HtmlNode def = null;
	            if(root.getType()==0) {
	                def = root.getFirstChild();
	            } else{
	                current = findSecondElement(root);
	                if (hasStyleColor(current))
	                {
	                	current = parentElement(current);
	                }
	                // The steps below match OxfordEnglishSpanishParser.pickDefinitionNode:
	                // sense-marker check, color step, then the two fallbacks.
	                def = pickDefinitionNode(current);
	            }
	            
	            setText(def != null ? def : null);
		    }
			private HtmlNode pickDefinitionNode(HtmlNode node)
			{
				HtmlNode result = null;

				if (node != null)
				{
					HtmlNode nextNode = nextElement(node);

					if(isSenseMarker(nextNode)) {
						result = skipToElement(node);
					}
					else{
						result = findSecondElement(node);
					}

				   if (hasStyleColor(result))
				   {
				       result = parentElement(result);
				   }

					if(result==null) {
						result=nextElement(node);
					}

					if(result==null) {
						result = node.getFirstChild();
					}
				}
				return result;
			}
		}

		
		/**
		 * Besides being the URL base, dictionaryFile selects the parser by substring match in
		 * parseDefinition.
		 */
		private String dictionaryFile=null;
		private String headword = null;
		private String word = null;
		private String definition = null;

		/**
		 * Key of this entry in the outer entries map.
		 */
		private int id = 0;
		private HtmlNode result = null;

		/**
		 * Starts at 1; each finished lookup sets it to 2 when its callback's flag is true and to 1
		 * otherwise.
		 */
		private byte status = 0;
		
		public WordEntry(String word, String dictionaryFile, String headword, String definition, int id) {
			this.word = word;
			this.dictionaryFile = dictionaryFile;
			this.headword = headword;
			this.definition = definition;
			this.id = id;
			this.status = 1;
		}
		
		private String getWord() {
			return word;
		}
		/**
		 * Cuts the headword at its first '(' and trims it, so "run (v)" becomes "run" and "(x)"
		 * becomes "". A null headword stays null.
		 */
		private String cleanedHeadword(){

			String h = headword;
			int p;
			if(h!=null) {
				if((p=h.indexOf('('))>=0){ h = h.substring(0,p).trim(); }
			}			

			return h;
		}
		/**
		 * Any non-null text counts, including the not-found messages, so those entries are also
		 * served from the cache later.
		 */
		private boolean hasDefinition(){
			return definition!=null;
		}
		private void setDefinition(String assignedDefinition) {
			// Removes every literal "<img>" through the next "</img>". An unclosed tag removes
			// everything to the end. For example, "a<img>x</img>b" becomes "ab". A null value
			// stays null, which leaves hasDefinition false.
			if(assignedDefinition!=null){  // strip embedded images
				int p=0,q=0;
				while(assignedDefinition.contains("<img>")){
					p = assignedDefinition.indexOf("<img>");
					q = assignedDefinition.indexOf("</img>",p);
					if(q>=0) { q += "</img>".length(); } else { q = assignedDefinition.length(); }
				
					assignedDefinition = assignedDefinition.substring(0, p) 
									+ assignedDefinition.substring(q);
				}
			}
			
			this.definition = assignedDefinition;
		}
		private void setStatus(byte assignedStatus) {
			this.status = assignedStatus;
		}
		public String getDefinitionText() {
			return definition;
		}
		public int getId() {
			return id;
		}
		public String getHeadword() {
			return headword;
		}
		public String getPrimaryUrl() {
			// The query is "?" plus the writer's text for the cleaned headword with locate method
			// 1. It is appended to the file path with any existing query removed.
			DictLocationWriter loc = new DictLocationWriter();

			loc.setText(cleanedHeadword());
			loc.setLocateMethod((byte) 1);
			String s = "?" + loc.toString();

			String base = stripQuery(dictionaryFile);
			return base != null ? base + s : s;

		}
		public String getSecondaryUrl() {
			DictLocationWriter loc = new DictLocationWriter();

			loc.setText(cleanedHeadword());
			// This differs from getPrimaryUrl only in locate method 2.
			loc.setLocateMethod((byte) 2);
			String s = "?" + loc.toString();

			String base = stripQuery(dictionaryFile);
			return base != null ? base + s : s;
		}


		public void setResult(HtmlNode assignedResult) {
			this.result = assignedResult;
			
			// A null node stores the not-found text. A parsed result can still be null when no
			// parser matches or the walk finds nothing; onResult then falls back to fillFromNode.
			setDefinition(assignedResult!=null ? parseDefinition(assignedResult) : "Not found in dictionary");
		}
		public static String stripQuery(String s){
			int p,len;

			len = s.length();

			p = s.indexOf('?');

			// Keeps everything before the first '?', so "file.pdb?x" becomes "file.pdb". A string
			// without '?' is returned whole.
			return s.substring(0,p >= 0 ? p : len);
		}

		private String parseDefinition(HtmlNode node) {
			DefinitionParser parser = null;
			// The first matching substring wins, in the order shown. A file that matches none
			// leaves parser null, and the method returns null.
			if(dictionaryFile.contains("MiniOxfordEnBg.pdb")){ // MiniOxford en-bg
				parser = new MiniOxfordEnBgParser(node);
			}else if(dictionaryFile.contains("MiniOxfordBgEn.pdb")){ // MiniOxford bg-en
				parser = new MiniOxfordBgEnParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishChinese.pdb")){ // OxfordEnglishChinese
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordChineseEnglish.pdb")){ // OxfordChineseEnglish
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishFrench.pdb")){ // OxfordEnglishFrench
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordFrenchEnglish.pdb")){ // OxfordFrenchEnglish
				parser = new OxfordFrenchEnglishParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishGerman.pdb")){ // OxfordEnglishGerman
				parser = new OxfordGermanEnglishParser(node);
			}else if(dictionaryFile.contains("OxfordGermanEnglish.pdb")){ // OxfordGerman-English
				parser = new OxfordGermanEnglishParser(node);
			}else if(dictionaryFile.contains("GreekMiniEN-EL.pdb")){ // GreekMinimalEnglish-Greek
				parser = new GreekParser(node);
			}else if(dictionaryFile.contains("GreekMiniEL-EN.pdb")){ // GreekMinimalGreek-English
				parser = new GreekParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishItalian.pdb")){ // Oxford  english-italian dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordItalianEnglish.pdb")){ // Oxford  italian-english dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("JapaneseMiniEN-JA.pdb")){ // Japanese Minimal  english-japanese dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("JapaneseMiniJA-EN.pdb")){ // Japanese Minimal  japanese-english dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("PortugueseEssentialEN-PT.pdb")){ // Portuguese Essential english-portuguese dict
				parser = new PortugueseEssentialParser(node);
			}else if(dictionaryFile.contains("PortugueseEssentialPT-EN.pdb")){ // Portuguese Essential  portuguese-english dict
				parser = new PortugueseEssentialParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishRussian.pdb")){ // Oxford Russian english-russian dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordRussianEnglish.pdb")){ // Oxford Russian  russian-english dict
				parser = new GenericDictionaryParser(node);
			}else if(dictionaryFile.contains("OxfordEnglishSpanish.pdb")){ // Oxford Spanish english-spanish dict
				parser = new OxfordEnglishSpanishParser(node);
			}else if(dictionaryFile.contains("OxfordSpanishEnglish.pdb")){ // Oxford Spanish  spanish-english dict
				parser = new OxfordSpanishEnglishParser(node);
			}else if(dictionaryFile.contains("ConciseEN-TH.pdb")){ // Concise english-thai dict
				parser = new GenericDictionaryParser(node);
			}
			else if(dictionaryFile.contains("English-Urdu.pdb")){ // english-urdu dict
				parser = new GenericDictionaryParser(node);
			}
			
			return parser!=null ? parser.getText() : null;
		}
		// Drops a leading sense marker
		protected String stripFirstChar(String s)
        {
            // Removes one character and trims, so "1 cat" becomes "cat". Strings of one character
            // or fewer come back unchanged, which lets setText's length check end its loop.
            return (s != null && s.length() > 1) ? s.substring(1).trim() : s;
        }
		protected String stripParentheses(String s)
        {
            // Cuts just after the point where opening and closing counts first match. For "(a(b))
            // c" they match at index 5, giving " c". A first character other than '(' matches at
            // once (0 equals 0), so only that character is cut. An unbalanced string keeps pos at
            // -1 and is returned whole.
            int pos = -1;
            int openParenCount = 0;
            int closeParenCount = 0;

            for (int i = 0; i < s.length(); i++)
            {
                if (s.charAt(i)=='(')
                {
                    openParenCount++;
                }
                else if (s.charAt(i)==')')
                {
                    closeParenCount++;
                }

                if (openParenCount == closeParenCount)
                {
                    pos = i + 1;
                    break;
                }
            }

            return pos != -1 ? s.substring(pos) : s;
        }
		protected String stripBrackets(String s)
        {
            // Same scan as stripParentheses, using square brackets. "[US] dog" becomes " dog".
            int pos = -1;
            int openParenCount = 0;
            int closeParenCount = 0;

            for (int i = 0; i < s.length(); i++)
            {
                if (s.charAt(i)=='[')
                {
                    openParenCount++;
                }
                else if (s.charAt(i)==']')
                {
                    closeParenCount++;
                }

                if (openParenCount == closeParenCount)
                {
                    pos = i + 1;
                    break;
                }
            }

            return pos != -1 ? s.substring(pos) : s;
        }
		protected boolean startsWithSense(String s)
        {
            // Unlike the other two checks, this one does not trim and needs a following space.
            // Text beginning with "a " in either case also matches, so "a small dog" loses its
            // first word. "10 x" does not match.
            return s != null &&
                 (s.toLowerCase().startsWith("a ") ||
                  s.startsWith("1 ") ||
                  s.startsWith("2 ")
                 );
        }
        protected boolean startsWithParenthesis(String s)
        {
            return s != null && s.trim().startsWith("(");
        }
        protected boolean startsWithBracket(String s)
        {
            return s != null && s.trim().startsWith("[");
        }		
		
	}

	/**
	 * Set by each LookupCallback constructor and cleared in onResult or onNotFound.
	 * fetchNextPending checks it, so only one lookup runs at a time.
	 */
	private boolean busy;
	
	/**
	 * FIFO of entries waiting for a lookup, capped by maxPendingSize in lookupWordEntry. The same
	 * entry can appear twice if it is looked up again before its result arrives.
	 */
	private Queue<WordEntry> pending;
	/**
	 * Entries are added on first lookup by id and are not removed here.
	 */
	private HashMap<Integer, WordEntry> entries;
	private Context context;
	
	/**
	 * The constructor sets this to true; fetchNextPending starts nothing while it is false.
	 */
	private boolean enabled;
	
	// Larger pending queue on tablet layouts
	private int maxPendingSize() {
		// Returns 11 when both the layout flag and DimenUtils.isTablet hold, 7 when only the
		// layout flag holds, and 5 otherwise.
		return isTabletLayout() 
					? ( DimenUtils.isTablet(context) ? 11 : 7 ) 
					: 5;
	}
	
	private boolean isBusy() {
		return busy;
	}
	
	/**
	 * Called for cache hits, for parsed results and for not-found outcomes, so one id can be
	 * reported more than once.
	 */
	public static interface EntryListener {
		void onEntryReady(WordEntry entry);
	}
	/**
	 * One instance per lookup attempt. The flag picks the URL in the constructor, and onText
	 * either retries with the flag set or reports not found.
	 */
	private class LookupCallback extends DefaultEngineListener {

		private WordEntry entry;
		private boolean primary;

		/**
		 * Acts only when called on the main looper; calls from other threads are ignored here,
		 * whereas onResult posts them. With the flag false, a second lookup for the same entry is
		 * queued with the flag true. busy stays true throughout, because the new callback's
		 * constructor sets it again.
		 */
		@Override
		public void onText(String message) {
			if(Looper.myLooper()==Looper.getMainLooper()) {  // only deliver on main thread
				if(!primary) {
					fetchFromSource(entry, true);
				} else {
					onNotFound();				
				}
			}
		}

		/**
		 * Clears busy before calling fetchNextPending, otherwise the next pending entry would
		 * never start. The stored text makes later lookups of this id return the cached message.
		 */
		private void onNotFound() {
			busy = false;
			
			entry.setDefinition("Not found in dictionary.");
			entry.setStatus((byte) (primary ? 2 : 1));
			listener.onEntryReady(entry);
			
			fetchNextPending();
		}

		/**
		 * The superclass is called first on the calling thread; the entry update and listener call
		 * then run on the main thread, either directly or through a posted Runnable.
		 */
		@Override
		public void onResult(String location, final HtmlNode node, String extra) {
			super.onResult(location, node, extra);
			
			// deliver on the main thread
			if(Looper.myLooper()==Looper.getMainLooper()) {
				onResult(node);
			} 
			else{
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onResult(node);
					}
				});
			}
		}
		
		/**
		 * Uses raw HTML from the node: the node itself if it has no children, else its second
		 * child, else its first child. A null node stores a single space.
		 */
		private void fillFromNode(HtmlNode node){
			if(node!=null){
				HtmlNode first = node.getFirstChild();
				if(first==null) { // no children, use the node itself
					entry.setDefinition(node.toString());
					return;
				}
				node = first.getNextSibling();
				if(node!=null) {
					entry.setDefinition(node.toString());
				}else{
					entry.setDefinition(first.toString());
				}
			}
			else{
				entry.setDefinition(" "); // not found information
			}
		}
		
		/**
		 * Clears busy first so that fetchNextPending at the end can start the next entry. The
		 * listener is notified before that next lookup is queued.
		 */
		private void onResult(final HtmlNode node ){
			busy = false;
			
			entry.setResult(node);
			entry.setStatus((byte) (primary ? 2 : 1));

			// Reached when setResult produced null text; the raw node then supplies the
			// definition.
			if(!entry.hasDefinition()){ // we didn't get our search result properly parsed
				fillFromNode(node);
			}
			
			listener.onEntryReady(entry);
			
			fetchNextPending();
		}
		

		@Override
		protected Context getContext() {
			return context;
		}
		
		private LookupCallback(WordEntry entry, boolean primary) {			
			// A true flag selects getSecondaryUrl and a false flag selects getPrimaryUrl. Setting
			// busy here, before the manager receives the callback, blocks a second fetch from
			// starting meanwhile.
			super(primary? entry.getSecondaryUrl(): entry.getPrimaryUrl());
			
			this.entry = entry;
			this.primary = primary;
			busy = true;
			
		}

	}
	
	private boolean isTabletLayout() {
		// Reads the boolean resource IdsC.secondResId; returns false without a context.
		return context != null ? context.getResources().getBoolean( IdsC.secondResId ) : false;
	}
	
	public DefinitionFetcher(Context context, EntryListener listener) {
		this.context = context;
		this.listener = listener;
		
		entries = new HashMap<Integer, DefinitionFetcher.WordEntry>();
		pending = new LinkedList<DefinitionFetcher.WordEntry>();
		
		enabled = true;
	}
	
	private EntryListener listener;
	
	private void fetchEntry(WordEntry entry) {
		// Every first attempt uses the flag false; onText makes the second attempt.
		fetchFromSource(entry, /* useSecondary*/ false);
	}

	private void fetchFromSource(WordEntry entry, boolean useSecondary) {
		dictionary2.DictionaryManager manager = dictionary2.DictionaryManager.getInstance(context);
		// The entry's word field is used as the language code.
		LanguageEntry requestedLanguage = LanguageEntry.findByCode(entry.getWord());
		
		// The pair is switched only when its code differs, and the switch is requested before the
		// callback is queued.
		if( !manager.getSelectedPair().getCode().equals(requestedLanguage.getCode())) {
			manager.selectPair(context, requestedLanguage);
		}
		
		manager.enqueue(new LookupCallback(entry, useSecondary));
	}

	private void fetchNextPending() {
		// Called after each new queue entry and after each finished lookup. It starts at most one
		// entry per call.
		if(!isBusy() && enabled){
			WordEntry entry = pending.poll();
			if(entry!=null) {
				fetchEntry(entry);
			}
		}
	}
	
	
	public void lookupWordEntry(String head, String word, String dictionaryFile, String definition, int id) {
		WordEntry entry = null;
		
		// An existing id keeps its original entry and ignores the new arguments.
		if(entries.containsKey(id)) {
			entry = entries.get(id);
		}
		else{
			// The arguments go to WordEntry's constructor positionally, in the order head, word,
			// dictionaryFile.
			entry = new WordEntry(head, word, dictionaryFile, definition, id);
			entries.put(id, entry);
		}
		
		if(entry.hasDefinition()) { // if we have it in our cache, just show it
			listener.onEntryReady(entry);
		}
		else{
			// With a limit of 5 and 5 waiting, the next call drops the head and then appends,
			// keeping 5. A dropped entry stays in entries without text, so looking it up again
			// queues it again.
			if(pending.size()>=maxPendingSize()) { // queue is full, drop the oldest waiting entry
				pending.poll();
			}
			
			pending.offer(entry);
			fetchNextPending();
		}
	}
	public String getDefinition(int id){
		// Returns null for an unknown id or for an entry whose text is still null.
		return isDefinitionReady(id) ? entries.get(id).getDefinitionText() : null;
	}
	public Spanned getDefinitionHtml(int id){
		String s=null;
		// Renders the stored text with Html.fromHtml; null when getDefinition gives null.
		return (s = getDefinition(id))!=null ? Html.fromHtml( s ) : null;
	}
	public boolean isDefinitionReady(int id){
		// An unknown id gives false rather than throwing.
		return entries.containsKey(id) ? entries.get(id).hasDefinition() : false;
	}
}
