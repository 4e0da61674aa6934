/*
 * Drives lookups in one open dictionary file through a VariantCache, addressed by ParsedUri
 * descriptors whose query string selects an operation. openDescriptor opens or reuses the
 * CacheStorage for the descriptor's path and creates the cache when needed. It loads the word list
 * and then runs query, which parses the query with DictLocationParser and dispatches on its type
 * and methods. The resulting text, node trees, streams, progress and status go to the
 * TranslatorListener callback. When the loader calls onFinished, openDescriptor is replayed with
 * the stored descriptor. Pair and dictionary choices are kept in default SharedPreferences and
 * passed to an optional SelectionListener. Subclasses provide the builder, limits, error handling
 * and the way a DictionaryDescriptor is opened.
 */
package dictionary2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.codec.CacheStorage;
import app.codec.PageNotFoundException;
import app.codec.RecordParser;
import app.codec.RefResolver;
import app.codec.RuleCollator;
import app.codec.VariantCache;
import app.debug.Debug;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.layout.HtmlNode;
import app.layout.TextStyle;
import errors.CollationException;
import errors.LoadException;
import dict.msdict.ParsedUri;
import errors.ReadException;
import util.LongHolder;
import dict.msdict.DictLocation;
import dict.msdict.DictLocationParser;
import dict.msdict.DictLocationWriter;
import dictionary.cache.LoadListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import quamerex.HandlerFactory;
import quamerex.Transcoder;

public abstract class MsdEngineBase implements LoadListener, VariantCache.DecoderProvider {

  /**
   * Null until openDescriptor has a reader and again after close2; most accessors return null, 0
   * or false while it is null.
   */
  private VariantCache dictionary = null;
  CacheStorage reader;
  ParsedUri descriptor;
  /**
   * Set when a page is missing during getWord or getTranslation; onFinished then sends onResume
   * once and clears it.
   */
  boolean reloadPending = false;
  boolean corrupted = false;
  /**
   * Stops loadWordList from running twice for the same open file; close2 clears it together with
   * wordList.
   */
  boolean listLoaded = false;
  String[] wordList = null;

  private SelectionListener listener;
  private DictionaryDescriptor selectedDictionary;
  private LanguageEntry pair;

  /**
   * Run once, at the next point where openDescriptor creates a new VariantCache, and then cleared.
   */
  private Runnable readyCallback;

  TranslatorListener callback;

  protected abstract Transcoder createBuilder(String str);

  protected abstract void onError(Throwable th);

  public interface SelectionListener {
    void onDictionarySelected(DictionaryDescriptor descriptor);
    void onPairSelected(LanguageEntry pair);
  }

  public MsdEngineBase(TranslatorListener callback) {
    this.callback = callback;
  }

  public boolean isLoaded() {
    return dictionary != null;
  }

  private String getDefaultDictionary() {
    return "EnglishODE";
  }

  protected abstract HandlerFactory createLimits();

  /**
   * The stored pair code falls back to defaultPair; selecting the pair also chooses and opens a
   * dictionary through selectPairAt.
   */
  public void restoreSelection(Context ctx, String defaultPair) {
    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
    selectPair(ctx, LanguageEntry.findByCode(sharedPref.getString("DictionaryManager.selected-pair", defaultPair)));
    sharedPref.getString("DictionaryManager.selected-dictionary-english", getDefaultDictionary());
  }

  public void openDescriptor(String assetId) {
    // Resolved against the current descriptor, so an id carrying only a query or fragment reuses
    // the open file.
    ParsedUri descriptor = ParsedUri.parseWithBase(this.descriptor, assetId);

    final String scheme = descriptor.getScheme();
    Debug.assertTrue(scheme == null || scheme.equalsIgnoreCase("msdict"));

    // determine if we need to open a new file
    final String dictPath = descriptor.getPath();
    // The first descriptor must name a file path, because no dictionary is open to fall back on
    // yet.
    Debug.assertTrue(dictPath!=null || dictionary!=null);

    try {
      // A new file is opened only when nothing is open or the path differs from the current one;
      // the same path with a new query goes straight to the query.
      if (reader == null || dictPath != null && !dictPath.equals(this.descriptor.getPath())) {
        // find the dictionary we need
        final DictionaryDescriptor dict = findDictionary(dictPath);

        // This is caught by the generic handler below, which reports it through onError and still
        // sends onReady.
        if(dict==null) throw new Exception("DictDescriptor not found: "+dictPath);

        // close the old one if there is one
        close2();

        // open the dictionary
        reader = openDictionary(dict);

        setSelectedDictionary(dict);
      }

      // Stored before the query runs, so onFinished and the PageNotFoundException handler can
      // replay or keep it.
      this.descriptor = descriptor;

      // create dictionary if required
      if (dictionary == null) {
        VariantCache dict = new VariantCache(this);
        dict.setSource(reader);
        dictionary = dict;

        if (readyCallback != null) {
          readyCallback.run();
          readyCallback = null;
        }

        if(listener != null)listener.onDictionarySelected(selectedDictionary);
      }

      // loadWordList returns true only the first time after close2, so onPause is sent at most
      // once per opened file.
      if(loadWordList())
        callback.onPause();
      // perform query if required; resource queries (type 3) report on their own
      if (this.descriptor.getQuery() == null || query(descriptor).getType() != 3)
        callback.onReady();
    }
    catch(PageNotFoundException e) {
      // The descriptor is still kept, so a later onFinished can replay the same request once the
      // missing page is loaded.
      corrupted=true;
      callback.onCancel();
      this.descriptor = descriptor;
    }
    catch(Exception e) {
      onError(e);
      callback.onReady();
    }
  }

  protected DictionaryDescriptor findDictionary(String name) {
    if(pair==null) return null;

    return pair.findDictionary(name);
  }

  protected abstract CacheStorage openDictionary(DictionaryDescriptor d) throws IOException;

  /**
   * Always signals onStart first. On error it drops any pending reload and ends with onReady.
   * Otherwise it resumes if a reload was pending and replays the stored descriptor through
   * openDescriptor.
   */
  @Override
  public void onFinished(CacheStorage source, Throwable error) {
    corrupted=false;
    // handle loading errors
    callback.onStart();
    if (error != null) {
      reloadPending = false;
      onError(error);
      callback.onReady();
    }
    else {
      if(reloadPending) {
        reloadPending = false;
        callback.onResume();
      }
      openDescriptor(descriptor.toString());
    }
  }

  /**
   * Reports the number of index blocks through onBytes as the total, with 0 read, and then signals
   * ready.
   */
  private void reportCount() throws LoadException, IOException {
    final RecordParser.Block[] indices = dictionary.getEntries();

    callback.onBytes(indices.length,0);
    callback.onReady();
  }

  /**
   * Only moves the list position and does not open an entry. Query method 1 matches the text, and
   * a result equal to the entry count is stepped back to the last entry; with 500 entries a match
   * of 500 becomes 499. Query method 2 takes the index as given.
   */
  private DictLocation resolveIndex(DictLocation queryLoc) throws LoadException, IOException {
    int index;

    if(1 == queryLoc.getQueryMethod()) {
      LongHolder result=new LongHolder();
      dictionary.matchVariant(queryLoc.getText().getBytes(dictionary.charsetName()), false, result);

      index=(int)result.value;

      int iz = getIndexSize();
      if(index==iz && index>0) index-=1;
    } else {
      Debug.assertTrue(2 == queryLoc.getQueryMethod());
      index=queryLoc.getIndex();
    }
    callback.onProgress(index);
    return queryLoc;
  }

  /**
   * Query method 2 shows the entry at the given index. Query method 1 finds the nearest entry for
   * the text and shows it only on an exact match. Otherwise only the status, position and onText
   * are reported.
   */
  private DictLocation handleLookup(ParsedUri assetId, DictLocation queryLoc) throws Exception {
    if(queryLoc.getQueryMethod() == 2) {
      ParsedUri location = assetId;

      // take the anchor from the entry text when the location has none
      if(location.getFragment()==null) {
        // When the entry text holds '#', the part from it onward becomes the fragment;
        // "word#sense" yields "#sense", resolved against assetId.
        String tmp = dictionary.getVariantText(queryLoc.getIndex());

        int n = tmp.indexOf('#');
        if(n>=0) {
          String l = tmp.substring(n);
          location = ParsedUri.parseWithBase(assetId,l);
        }
      }

      lookupWordById(queryLoc.getIndex(), location.toString());

      return queryLoc;
    }

    if (queryLoc.getQueryMethod() == 1) {
      final LongHolder indexBounds = new LongHolder();
      final boolean exactMatch = dictionary.matchVariant(queryLoc.getText().getBytes(dictionary.charsetName()), true, indexBounds);

      int index=(int)indexBounds.value;

      if(index==getIndexSize() && index>0) index-=1;

      callback.onStatus(dictionary.getVariantSuffix(index));
      callback.onProgress(index);

      if(!exactMatch) {
        callback.onText(assetId.toString());
        return queryLoc;
      }

      // Uses the raw match value, not the clamped index above; this branch runs only on an exact
      // match.
      lookupWordById((int)indexBounds.value, assetId.toString());
      return queryLoc;
    }

    throw new Exception("Not Implemented");
  }

  /**
   * Locate method 0 only positions the list, 1 looks up by index or text, 2 and 3 search by text
   * with and without the word header, and any other value is rejected.
   */
  private DictLocation dispatchQuery(ParsedUri assetId, DictLocation queryLoc) throws Exception {
    if(queryLoc.getLocateMethod() == 0) {
      return resolveIndex(queryLoc);
    }

    if (queryLoc.getLocateMethod() == 1) {
      return handleLookup(assetId, queryLoc);
    }

    // find entry text and show it
    String word;
    final boolean wordHeader;

    if (queryLoc.getLocateMethod() == 2) {
      word = queryLoc.getText();
      wordHeader = true;
    }
    else if (queryLoc.getLocateMethod() == 3) {
      word = queryLoc.getText();
      wordHeader = false;
    }
    else
      throw new Exception("MSDict Query: Invalid operation");

    queryText(word, assetId, wordHeader);
    return queryLoc;
  }

  /**
   * Only index-based queries are supported. The entry is handed to the callback as an InputStream
   * whose content type is "?" plus the query.
   */
  private DictLocation handleResourceQuery(ParsedUri assetId, DictLocation queryLoc) throws Exception {
    if (queryLoc.getQueryMethod() != 2)
      throw new Exception("Not Implemented");

    VariantCache.ChunkReader reader = dictionary.createVariantReader(queryLoc.getIndex());
    // When the storage is not fully loaded, a first reader drains the whole entry in 1000-byte
    // chunks before a fresh reader is opened for streaming.
    if(!this.reader.isLoaded()) {
      byte[] buffer = new byte[1000];

      while (reader.read(buffer, buffer.length) > 0) {
      }
    }

    final VariantCache.ChunkReader streamReader = dictionary.createVariantReader(queryLoc.getIndex());
    EngineInputStream responseStream = new EngineInputStream(streamReader);
    callback.onStream("?" + assetId.getQuery(), streamReader.size(), responseStream);
    // Type 3 reports ready here, which is why openDescriptor does not send onReady for it.
    if (queryLoc.getType() == 3) callback.onReady();
    return queryLoc;
  }

  /**
   * Reads the range from getRange and builds its body. Locate method 0 returns the annotated tree
   * with no header. Locate method 1 with query method 1 resolves the query text as a reference
   * inside that body and shows the target range. Any missing range or reference yields onText.
   */
  private DictLocation handleMatchQuery(ParsedUri assetId, DictLocation queryLoc) throws Exception {
    final LongHolder start = new LongHolder();
    final LongHolder end = new LongHolder();

    if (!dictionary.getRange(start, end)) {
      callback.onText(assetId.toString());
      return queryLoc;
    }

    HtmlNode root = dictionary.openVariantBody((int) start.value, (int) end.value, createBuilder(dictionary.charsetName()), createLimits());

    if (queryLoc.getLocateMethod() == 1) {
      if(queryLoc.getQueryMethod() == 1) {
        RefResolver dis = new RefResolver(root);
        if (dis.lookupRange(queryLoc.getText(), start, end)) {
          String target = dis.lookupRef(queryLoc.getText());

          emitResult(target, (int) start.value, (int) end.value, assetId.toString());
          return queryLoc;
        }

        callback.onText(assetId.toString());
        return queryLoc;
      }
      throw new RuntimeException("Not Implemented");
    }

    if (queryLoc.getLocateMethod() != 0)
      throw new Exception("MSDict Query: Invalid operation");

    root = annotateTree(root);
    callback.onResult(null, root, assetId.toString());
    return queryLoc;
  }

  /**
   * Locate method 5 is checked before the type and only reports the entry count. Otherwise type 0
   * dispatches on the locate method, type 1 reads a matched range, and types 2 and 3 stream a
   * resource.
   */
  protected DictLocation query(ParsedUri assetId) throws Exception {
    final DictLocationParser queryLoc = new DictLocationParser();
    if (!queryLoc.parseQuery(assetId.getQuery()))
      throw new Exception("Invalid query");

    if(queryLoc.getLocateMethod() == 5) {
      reportCount();
      return queryLoc;
    }

    switch (queryLoc.getType()) {
      case 0: return dispatchQuery(assetId, queryLoc);
      case 1: return handleMatchQuery(assetId, queryLoc);
      case 2: case 3: return handleResourceQuery(assetId, queryLoc);
      default: throw new Exception("Unexpected");
    }
  }

  /**
   * Skips at most one wrapper each of type 8, 9 and 7, in that order. It then joins the text of
   * the reached node and its following siblings, using a sibling's first child when the sibling
   * has no text itself.
   */
  public static String extractText(final HtmlNode root) {
    HtmlNode node = root;

    if(node.getType()==8) node = node.getFirstChild();

    if(node.getType()==9) node = node.getFirstChild();

    String result="";
    if(node.getType()==7) node = node.getFirstChild();

    while(node!=null) {
      if(node.getText()!=null) result += new String(node.getText());
      else if (node.getFirstChild().getText()!=null) result += new String(node.getFirstChild().getText());


      node = node.getNextSibling();
    }

    return result;
  }

  /**
   * The header is the entry's suffix text and the body is the range that seekVariant reports for
   * the index.
   */
  protected void lookupWordById(int index, String assetId) throws CollationException, ReadException, PageNotFoundException, IOException {
    final LongHolder start = new LongHolder();
    final LongHolder end = new LongHolder();

    dictionary.seekVariant(index, start, end);
    emitResult(dictionary.getVariantSuffix(index), (int) start.value, (int) end.value, assetId.toString());
  }

  void emitResult(String header, int start, int end, String assetId) throws CollationException, PageNotFoundException, IOException {
    HtmlNode root = dictionary.openVariantBody(start, end, createBuilder(dictionary.charsetName()), createLimits());

    callback.onResult(header, root, assetId);
  }

  /**
   * Returns false when already loaded. When checkRange finds no list it only marks the list as
   * loaded and returns true. Otherwise every child except the last must be a type-9 node whose
   * first child is type 1. Those texts fill wordList, so children A, B and C give a list of A and
   * B.
   */
  boolean loadWordList() throws CollationException, PageNotFoundException, IOException {
    if(listLoaded)
      return false;

    final LongHolder start = new LongHolder();
    final LongHolder end = new LongHolder();
    if(!dictionary.checkRange(start,end))
    {
      listLoaded=true;
      return true;
    }
    HtmlNode root = dictionary.openVariantBody((int) start.value, (int) end.value, createBuilder(dictionary.charsetName()), createLimits());
    HtmlNode node=root.getFirstChild();

    int i = 0;

    while (node!=root.getLastChild()) {
      i++;
      node = node.getNextSibling();
    }

    wordList = new String[i];

    i=0;
    node=root.getFirstChild();

    while(node!=root.getLastChild()) {
      if ( node.getType() != 9
            || node.getFirstChild()==null || node.getFirstChild().getType()!=1 ) {
        throw new RuntimeException("Expected list item");
      }
      wordList[i] = new String ( node.getFirstChild().getText() );

      node = node.getNextSibling();
      i++;
    }
    return true;
  }

  /**
   * The list position is the nearest match, clamped to the last entry. If buildResponse sets lo
   * away from -1, that value replaces the position. A null tree from buildResponse becomes onText
   * instead of a result.
   */
  void queryText(String wordText, ParsedUri assetId, boolean wordHeader) throws LoadException, ReadException, IOException {
    final byte[] query = wordText.getBytes(dictionary.charsetName());

    final LongHolder pos=new LongHolder();
    dictionary.matchVariant(query, true, pos);

    int p=(int)pos.value;
    if(p==getIndexSize() && p>0) p-=1;

    final LongHolder lo = new LongHolder(-1L);
    HtmlNode root = dictionary.buildResponse(query, wordHeader, createBuilder(dictionary.charsetName()), createLimits(), callback, lo);
    if(lo.value!=-1L) p=(int)lo.value;

    callback.onStatus(wordText);
    callback.onProgress(p);

    if (root == null)
      callback.onText(assetId.toString());
    else
      callback.onResult(wordText, root, assetId.toString());
  }

  /**
   * The path is saved as the selected dictionary before opening. The runnable fires only if
   * openDescriptor creates a new VariantCache.
   */
  public void selectDictionary(Context ctx, String newFile, Runnable callback) {
    readyCallback=callback;
    final SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
    pref.putString("DictionaryManager.selected-dictionary", newFile);
    pref.apply();
    openDescriptor(newFile);
  }

  public void selectDictionaryWithDefaults(Context ctx, DictionaryDescriptor dictionary) {
    selectDictionaryAndNotify(ctx, dictionary, null);
  }

  public void selectDictionaryAndNotify(Context ctx, DictionaryDescriptor dictionary, Runnable callback) {
    selectDictionary(ctx, dictionary.getLocalPath(), callback);
  }

  /**
   * A missing page marks the dictionary for reload and sends onCancel; any failure returns null.
   */
  public String getWord(int i) {
    if(dictionary==null) return null;

    try {
      return dictionary.getVariantSuffix(i);
    }
    catch(PageNotFoundException e) {
      reloadPending=true;
      corrupted=true;
      callback.onCancel();
    }
    catch(Exception e) {
      onError(e);
    }
    return null;
  }

  public String getTranslation(int i) {
    if(dictionary==null) return null;

    try {
      return dictionary.getVariantPrefix(i);
    }
    catch(PageNotFoundException e) {
      reloadPending=true;
      corrupted=true;
      callback.onCancel();
    }
    catch(Exception e) {
      onError(e);
    }
    return null;
  }

  /**
   * Returns 0 when nothing is open, which is why the clamping checks also require the index to be
   * above 0.
   */
  public int getIndexSize() {
    if(dictionary==null) return 0;

    return dictionary.getVariantCount();
  }

  /**
   * True for six specific major and minor version pairs; annotateTree then drops deeply nested
   * type-8 nodes.
   */
  protected boolean isSpecialDictionary() {
    if (dictionary.getVersionMajor() == 26 && dictionary.getVersionMinor() == 1 )
      return true;

    if (dictionary.getVersionMajor() == 59 && dictionary.getVersionMinor() == 4 )
      return true;

    if (dictionary.getVersionMajor() == 59 && dictionary.getVersionMinor() == 5 )
      return true;

    if (dictionary.getVersionMajor() == 56 && dictionary.getVersionMinor() == 3 )
      return true;

    if (dictionary.getVersionMajor() == 56 && dictionary.getVersionMinor() == 4 )
      return true;

    if (dictionary.getVersionMajor() == 56 && dictionary.getVersionMinor() == 5 )
      return true;

    return false;
  }

  /**
   * Walks every node in document order with nextNode and changes the tree in place. Type-9 nodes
   * get padding, and type-7 nodes with attribute 1 get the link style. Attribute 1 is rewritten to
   * "?" plus a type-1, locate-1 query carrying the node's extracted text, so following it goes
   * through handleMatchQuery.
   */
  HtmlNode annotateTree(HtmlNode root) {
    final TextStyle lnkStyle = new TextStyle();
    lnkStyle.backgroundColor = 0xFF;
    lnkStyle.colorBits = 0x1;
    lnkStyle.presentMask = 0x2200;

    final TextStyle listStyle = new TextStyle();
    listStyle.padRight = 2;
    listStyle.padLeft = 2;
    listStyle.presentMask = 0x4000;

    boolean specialDictionary=isSpecialDictionary();

    for(HtmlNode current = root; current != null; current = current.nextNode()) {
      if(current.getType() == 8 && specialDictionary) {
        // drop nodes nested at least two levels deep in nodes of the same type
        int j = 0;
        // Counts type-8 ancestors; a node with two or more is detached.
        for (HtmlNode par = current.getParent(); par != null; par = par.getParent()) {
          if (par.getType() == 8)
            j++;
        }
        if(j>=2) {
          HtmlNode old = current.getPreviousNode();
          current.detach();
          // Stepping back to the previous node keeps the traversal going, because nextNode is then
          // called on a node still in the tree.
          current = old;
        }
      }

      if (current.getType() == 9) {
        // apply styles
        current.setStyle(listStyle);
      } else if (current.getType() == 7 &&
            current.getAttribute(1) != null) {
        // apply styles
        current.setStyle(lnkStyle);

        // change target format
        final DictLocationWriter loc = new DictLocationWriter();
        loc.setType((byte) 1);
        loc.setLocateMethod((byte) 1);

        if(current.getAttribute(2) == null) {
          Debug.assertTrue(current.getFirstChild()!=null
                        && current.getFirstChild().getType()==1
                        && current.getFirstChild()==current.getLastChild());
          if(current.getFirstChild().getText()!=null) {
            String wordText = new String(current.getFirstChild().getText());
          }
        }

        loc.setText(extractText(current));

        current.setAttribute(1, '?' + loc.toString());
      }
    }

    return root;
  }

  public void setSelectedDictionary(DictionaryDescriptor dictionary) {
    selectedDictionary=dictionary;

    if(listener!=null) listener.onDictionarySelected(dictionary);
  }

  public void setSelectedPair(LanguageEntry pair) {
    this.pair=pair;

    if(listener!=null) listener.onPairSelected(pair);
  }

  public LanguageEntry getSelectedPair() {
    return pair;
  }

  public DictionaryDescriptor getSelectedDictionary() {
    return selectedDictionary;
  }

  /**
   * Returns 1 when several dictionaries exist and a dictionary whose path differs from the first
   * is selected, and 0 otherwise.
   */
  public int getPreferredIndex() {
    final List<DictionaryDescriptor> dictionaries = getDictionaries();

    if(dictionaries!=null && dictionaries.size()>1) {
      final DictionaryDescriptor current = getSelectedDictionary();
      // index 1 when a dictionary other than the first one is selected
      if(current!=null && !current.getLocalPath().equals(dictionaries.get(0).getLocalPath())) return 1;
    }
    return 0;
  }

  /**
   * The first dictionary's path, or null when the pair has none.
   */
  public String getDefaultDictionaryName(LanguageEntry pair) {
    final List<DictionaryDescriptor> dictionaries = pair.getDictionaries();

    if(dictionaries==null || dictionaries.size()<=0) return null;

    final DictionaryDescriptor dict = dictionaries.get(0);

    if(dict==null) return null;

    return dict.getLocalPath();
  }

  public void setListener(SelectionListener listener) {
    this.listener = listener;
  }

  public void selectPair(Context ctx, LanguageEntry pair) {
    selectPairAt(ctx, pair, -1);
  }

  /**
   * An index of -1 uses the saved dictionary, falling back to the pair's default. If the pair
   * lacks that file, the preferred index is used, reset to 0 when it is out of range. The pair is
   * saved and selected before the dictionary is opened.
   */
  public void selectPairAt(Context ctx, LanguageEntry pairTo, int index) {
    String fileName;

    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

    // store pair entry
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putString("DictionaryManager.selected-pair", pairTo.getCode());
    editor.apply();

    // determine which file to load
    List<DictionaryDescriptor> list;
    if(index!=-1) {
      list = pairTo.getDictionaries();
      fileName=list.get(index).getLocalPath();
    }
    else {
      fileName=sharedPref.getString("DictionaryManager.selected-dictionary",
                                    getDefaultDictionaryName(pairTo));

      if(!pairTo.hasDictionary(fileName)) {
        index=getPreferredIndex();
        list = pairTo.getDictionaries();
        if(index>=list.size()) index=0;
        fileName=list.get(index).getLocalPath();
      }
    }

    // select the entry
    setSelectedPair(pairTo);
    // Uses the pair field that setSelectedPair has just assigned.
    selectDictionaryWithDefaults(ctx, pair.findDictionary(fileName));
  }

  /**
   * Resets the cache and closes the reader, reporting a close failure through onError. It also
   * clears the word list so the next open reloads everything, and sends onPause.
   */
  public void close2() {
    if(dictionary!=null) dictionary.reset();

    dictionary=null;

    if(reader!=null) {
      try {
        reader.close();
      }
      catch(IOException e) {
        onError(e);
      }
      reader=null;
    }
    listLoaded=false;
    wordList=null;

    callback.onPause();
  }

  public List<LanguageEntry> getPairs() {
    return LanguageEntry.getAll();
  }

  public RuleCollator getDictionaryInfo() {
    if(dictionary==null) return null;

    return dictionary.getVariantTable();
  }

  public String getDictionaryName() {
    if(dictionary==null) return null;

    return dictionary.charsetName();
  }

  public List<DictionaryDescriptor> getDictionaries() {
    if(pair==null) return null;

    return pair.getDictionaries();
  }

  /**
   * Does nothing when no dictionary is open; failures are logged and passed to onError.
   */
  public void prefetch(int index, Runnable onFound, Runnable onNotFound) {
    if(dictionary == null)
      return;

    try {
      dictionary.iterateVariants(index, onFound, onNotFound);
    } catch (Exception ex) {
      Log.w("MSDEngineBase", "Cannot check if word is cached: " + ex.getMessage());
      onError(ex);
    }
  }

  /**
   * Failures are logged and passed to onError and count as not cached.
   */
  public boolean isWordCached(int index) {
    if(dictionary == null)
      return false;

    try {
      return dictionary.isVariantAvailable(index);
    } catch (Exception ex) {
      Log.w("MSDEngineBase", "Cannot check if word is cached: " + ex.getMessage());
      onError(ex);
    }

    return false;
  }

  /**
   * Serves an entry's bytes one at a time from a 65535-byte buffer that is refilled from the
   * ChunkReader.
   */
  private static class EngineInputStream extends InputStream {
    VariantCache.ChunkReader reader;
    byte[] buffer = new byte[65535];
    int position = 0;
    int limit = 0;

    public EngineInputStream(VariantCache.ChunkReader reader) {
      this.reader = reader;
    }

    /**
     * Releases the chunk reader before closing; the stream cannot be read afterwards.
     */
    @Override public void close() throws IOException {
      reader.release();
      reader = null;
      super.close();
    }

    @Override public int read() throws IOException {
      // if we are out of buffer space
      if (position == limit) {
        try {
          // then read more data
          limit = reader.read(buffer, buffer.length);
        }
        catch (LoadException e) {
          return -1;
        }
        // A refill returning 0 or less leaves position equal to or above limit, so the check below
        // returns -1.
        position = 0;
      }

      // read octet and return to caller
      if (position < limit)
        return ((int) buffer[position++]) & 0xFF;
      else
        return -1;
    }

  }

}
