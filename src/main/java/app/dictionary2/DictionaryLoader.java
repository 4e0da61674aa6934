/*
 * Builds the dictionary catalogue from the package's XML resource named dictionaries and stores it
 * through LanguageEntry.setAll, but only while LanguageEntry.getAll is null. Parsing is recursive
 * descent over a pull parser. parseDictionaryList scans the whole document and hands each
 * dictionaries element to parseDictionaryPairs. That method turns every dictionaryPair child into
 * a LanguageEntry via parseDictionaryPair, which adds a DictionaryDescriptor for each nested
 * dictionary element via parseDictionary. Each helper consumes events up to its own element's end
 * tag, so its caller resumes just after that element.
 */
package app.dictionary2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DictionaryLoader {
    /**
     * If reading or parsing throws, the exception is printed and setAll is skipped, so the list
     * stays null and a later call tries again. A missing resource sets null, with the same effect.
     */
    public static void loadDictionaries(Context context) {
        if (LanguageEntry.getAll() == null) {
            try {
                LanguageEntry.setAll(readDictionaryXml(context));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static List<LanguageEntry> parseDictionaryList(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        List<LanguageEntry> dicList = null;

        // Walks every event to the end of the document. The list is created at the first start
        // tag, so the result is null only for a document with no elements.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (dicList == null)
                    dicList = new ArrayList<LanguageEntry>();
                // Entries from every dictionaries element are appended to the same list, in
                // document order.
                if ("dictionaries".equals(parser.getName())) {
                    for (LanguageEntry binding : parseDictionaryPairs(parser))
                        dicList.add(binding);
                }
            }
            eventType = parser.next();
        }
        return dicList;
    }

    private static List<LanguageEntry> parseDictionaryPairs(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Starts from the event after the dictionaries start tag. The first END_TAG not consumed
        // by a child parser ends the loop, so children are expected to be dictionaryPair elements,
        // whose end tags parseDictionaryPair consumes itself. The list stays null when there are
        // none.
        int eventType = parser.next();
        List<LanguageEntry> dicPairs = null;

        while(eventType != XmlPullParser.END_TAG) {
            if(eventType == XmlPullParser.START_TAG && "dictionaryPair".equals(parser.getName())) {
                if(dicPairs == null)
                    dicPairs = new ArrayList<LanguageEntry>();
                LanguageEntry pairs = parseDictionaryPair(parser);
                if (pairs != null)
                    dicPairs.add(pairs);
            }
            eventType = parser.next();
        }
        return dicPairs;
    }

    private static DictionaryDescriptor parseDictionary(XmlPullParser parser) throws IOException, XmlPullParserException {
        DictionaryDescriptor dictionary = new DictionaryDescriptor();

        // Unknown attributes are ignored, and each recognised one is copied into the descriptor by
        // name.
        for(int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            if("name".equals(attrName)) {
                dictionary.setPairKey(attrValue);
            } else if("lang".equals(attrName)) {
                dictionary.setLanguagePair(attrValue);
            } else if("url".equals(attrName)) {
                dictionary.setRemoteUrl(attrValue);
            } else if("download-url".equals(attrName)) {
                dictionary.setTitle(attrValue);
            }
        }

        // Skips to the next END_TAG, which is this element's own end tag when the dictionary
        // element has no children.
        int eventType = parser.next();
        while(eventType != XmlPullParser.END_TAG) {
            eventType = parser.next();
        }
        return dictionary;
    }

    private static LanguageEntry parseDictionaryPair(XmlPullParser parser) throws IOException, XmlPullParserException {
        LanguageEntry dictionaryPair = new LanguageEntry();

        // product-id and site-id are parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException, which reaches the catch in loadDictionaries.
        for(int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            if("id".equals(attrName)) {
                dictionaryPair.setCode(attrValue);
            }
            if("description".equals(attrName)) {
                dictionaryPair.setName(attrValue);
            } else if("product-id".equals(attrName)) {
                dictionaryPair.setIndex(Integer.valueOf(attrValue));
            } else if("site-id".equals(attrName)) {
                dictionaryPair.setOrder(Integer.valueOf(attrValue));
            }
			else if("in-app-id".equals(attrName)){
				dictionaryPair.setFullName(attrValue);
			}
			else if("in-app-promo".equals(attrName)){
				dictionaryPair.setLabel(attrValue);
			}
			else if("in-app-id-sony".equals(attrName)){
				dictionaryPair.setAlias(attrValue);
			}
			else if("in-app-promo-sony".equals(attrName)){
				dictionaryPair.setTag(attrValue);
			}
        }

        // Consumes children until this pair's end tag. Each nested dictionary consumes its own end
        // tag, so the END_TAG check here sees only the pair's.
        for(int eventType = parser.next(); eventType != XmlPullParser.END_TAG; eventType = parser.next()) {
            if(eventType == XmlPullParser.START_TAG && "dictionary".equals(parser.getName())) {
                dictionaryPair.addDictionary(parseDictionary(parser));
            }
        }

        return dictionaryPair;
    }

    private static List<LanguageEntry> readDictionaryXml(Context context) throws IOException, XmlPullParserException {
        List<LanguageEntry> result = null;
        XmlResourceParser dictionaries = null;

        try
        {
            Resources res = context.getResources();
            // getIdentifier returns 0 when no xml resource with that name exists; in that case
            // parsing is skipped and null is returned. Lookup errors are only printed.
            final int dictionaryResId = res.getIdentifier("dictionaries", "xml", context.getPackageName());
            if(0 != dictionaryResId)
                dictionaries = res.getXml(dictionaryResId);
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }

        if(dictionaries != null) {
            try {
                result = parseDictionaryList(dictionaries);
            } finally {
                // Releases the resource parser whether parsing succeeds or throws; any exception
                // still propagates to the caller.
                dictionaries.close();
            }
        }

        return result;
    }


}
