/*
 * Shows one dictionary article inside a fragment and acts on taps within it. The nested
 * ArticleController owns an ArticleView, a History of visited article URLs with scroll offsets,
 * and a per-load ImageCache. It enqueues engine listeners on the shared DictionaryManager to fetch
 * articles, pictures and audio, and their callbacks fill the view. LinkArticleView extends the
 * controller: links open tabs, jump to anchors, play audio or start external intents, and the
 * sound URL and headword are passed back to the fragment. The fragment builds the controller in
 * onCreateView, saves history and URLs with its instance state, keeps text size and bookmark
 * buttons current through listeners that are active between onStart and onStop, and records each
 * loaded article in a history store.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import analytics3.Analytics;
import audio.AudioCallback;
import audio.AudioDownloader;
import app.device.ConnectivityUtil;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.History;
import app.dictionary.LanguageEntry;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DefaultEngineListener;
import dictionary2.DictionaryManager;
import app.fragment.BaseFragment;
import image.CachedImage;
import image.ImageCache;
import app.layout.DocImage;
import app.layout.FontProvider;
import app.layout.HtmlNode;
import app.layout.TextStyle;
import locale.BidiUtil;
import dict.msdict.DictLocation;
import dict.msdict.DictLocationParser;
import dict.msdict.DictLocationWriter;
import dict.msdict.ParsedUri;
import navigation.ArticleNavigator;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdSubset;
import app.res.main.ResourceIdTable;
import res.Strings;
import speech.AudioPlayer;
import speech.SpeechCallback;
import app.tree.Bookmark;
import app.tree.BookmarkManager;
import app.tree.Folder;
import app.tree.Voice;
import app.lang.PopupManager;
import app.lang.ShareHelper;
import lookup.DefinitionFetcher.WordEntry;

import com.fenlerel.libs.msdict.viewer.views.ArticleView;
import com.fenlerel.msdict.viewer.views.LockableNestedScrollView;
import com.fenlerel.oxfordtranslator.activity.TabActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Besides hosting the article, it acts as the click listener for the title and the two save
 * buttons, and as the SeekBar listener whose progress changes set the text size. Its
 * onArticleNavigate callback does nothing here.
 */
public class ArticleFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ArticleNavigator
{
   /**
    * Callback for asking that an article be shown, given a word, a dictionary, an optional parsed
    * node tree and whether saved state is being restored.
    */
   public interface OnArticleRequestListener
   {
      public void onArticleRequested(String word, String dictionary, final HtmlNode htmlNode,boolean restoreFromSave );
   }
   
   public interface OnArticleLoadedListener
   {
      /**
       * This callback occurs whenever an article is loaded.
       * 
       * @param locatorName
       *           The word of the displayed article.
       * @param article
       *           The result document.
       * @param requestedUri
       *           The URI which was loaded.
       */
      public void onArticleLoaded( String locatorName, HtmlNode article, String requestedUri );
   }
   
   /**
    * Receives every value passed to setSoundUrl, null included, so a listener can enable or
    * disable playback.
    */
   public interface OnSoundUrlListener
   {
      public void onSoundUrlChanged( String url );
   };
   
   /**
    * Set from the attached activity when it implements this interface, and fired only when the
    * title view is clicked.
    */
   public interface OnTextClickListener
   {
      public void onTextClick();
   }
   
   /**
    * A wrapper around a ArticleView to help process dictionary links and
    * pictures.
    * 
    */
   
   public static abstract class ArticleController implements ArticleView.ImageDrawer, FontProvider, ArticleView.LinkListener
   {
      /**
       * Creates an instance of this object, restoring the history from the
       * saved state if there is one.
       * 
       * @param articleView
       */
      public ArticleController( ArticleView articleView, Bundle savedInstanceState )
      {
         this.articleView = articleView;
         
         // Registering itself for all three roles makes the view call back into getImage,
         // drawImage and onLinkClicked for this controller.
         articleView.setImageLoader( this );
         articleView.setImageDrawer( this );
         articleView.setOnLinkListener( this );
         
         // Restore state if possible.
         
         if ( savedInstanceState != null )
         {
            // Reads back exactly the keys saveState writes. Each URL is pushed in saved order and
            // its offset is set right after, while that entry is the newest. For example, size 2
            // restores article-url0 with article-offset0, then article-url1 with article-offset1.
            int size = savedInstanceState.getInt( "history-size", 0 );
            for ( int i = 0; i < size; i++ )
            {
               String url = savedInstanceState.getString( "article-url" + i );
               history.push( url );
               int startPosition = savedInstanceState.getInt( "article-offset" + i );
               history.setCurrentPosition( startPosition );
            }
            if ( history.size() > 0 )
            {
               // Clearing reloading makes getCurrentUrl return the restored URL. When the loader's
               // result arrives, onResult then sees actualUri equal to the current URL, redraws in
               // place without a second push, and scrolls to the restored offset. pushToStack is
               // false, so no scroll position is saved over the restored one.
               reloading = false;
               loadUrl( history.getCurrentText(), false, false );
            }
         }
      }
      
      
      
      /**
       * Wraps a compiled-in bitmap as a ready CachedImage and charges it rowBytes × height. For
       * example, a 32×32 bitmap with 128-byte rows counts as 4096.
       */
      private CachedImage loadBitmapResource( int resId )
      {
         Resources resource = articleView.getResources();
         Bitmap bitmap = BitmapFactory.decodeResource( resource, resId );
         
         CachedImage cached = new CachedImage( bitmap, bitmap.getWidth(), bitmap.getHeight(),
               bitmap.getRowBytes() * bitmap.getHeight(), null );
         return cached;
      }
      
      /**
       * Looks up the language pair of the selected dictionary by matching each entry's local path
       * against the selected code, then compares it case-insensitively with attribute 3 of the
       * node. A node without that attribute matches any dictionary. If no entry matches the
       * selected code, dictType stays empty and any node that does carry the attribute fails.
       */
      private boolean matchesCurrentDictionary( HtmlNode htmlNode )
      {
         String dictCode = htmlNode.findAttribute( 3 );
         String curDictCode = DictionaryManager.getInstance( getContext2() ).getSelectedCode();
         String dictType = "";
         for ( DictionaryDescriptor ld : DictionaryManager.getInstance( getContext2() ).getPairEntries() )
         {
            if ( ld.getLocalPath().equals( curDictCode ) )
            {
               dictType = ld.getLanguagePair();
               break;
            }
         }
         if ( !TextUtils.isEmpty( dictCode ) )
            return dictCode.equalsIgnoreCase( dictType );
         else
            return true;
      }
      
      protected ArticleView articleView;
      
      /**
       * The single outstanding engine operation for this controller. Each new request withdraws it
       * from the dispatcher before replacing it.
       */
      protected DefaultEngineListener loader;
      
      /**
       * Recreated by initImageCache on every loadUrl, so pictures from a previous article are not
       * carried over.
       */
      private ImageCache imageCache;
      
      /**
       * True while an ImageLoader is queued or running. It keeps loadImage from enqueuing a second
       * fetch until ImageLoader.onReady clears it.
       */
      private boolean imageLoading = false;
      
      private OnArticleLoadedListener loadListener;
      
      /**
       * Ordered stack of article URLs, each paired with the scroll offset saved by
       * saveScrollPosition.
       */
      History history = new History();
      
      /**
       * True from the start of a navigation load until its result is pushed. It makes
       * getCurrentUrl return null, so onResult treats the result as a new article and not as a
       * redraw of the current one.
       */
      private boolean reloading = true;
      
      /**
       * Headword of the article last returned by the engine. It is cleared by loadUrl and set in
       * onResult whenever the result carries a non-empty word.
       */
      protected String pendingWord = null;
      
      /**
       * Pair key of the selected dictionary, set only when more than one pair is installed;
       * otherwise onResult leaves it null.
       */
      public String currentWordName = null;
      
      /**
       * The placeholder is held statically on CachedImage, so it is decoded once and shared by
       * every controller afterwards.
       */
      private void ensureDefaultImage()
      {
         if ( CachedImage.getDefault() == null )
         {
            Resources r = articleView.getResources();
            Bitmap b = BitmapFactory.decodeResource( r, IdsMain.defaultImage );
            CachedImage.setDefault( b, b.getWidth(), b.getHeight() );
         }
      }
      
      /**
       * Retrieve a picture inside the current article. If the picture need to
       * be retrieved, it is fetched asynchronously and the current document
       * eventually informed so the layout can update. If a picture is in the
       * process of retrieving, a placeholder is returned.
       * 
       * @param source
       */
      
      @Override
      public DocImage getImage( String source )
      {
         // May start a background fetch, and returns whatever the cache holds now. For a
         // dictionary picture not yet fetched, that is the placeholder entry loadImage just
         // stored.
         loadImage( source, false );
         return imageCache.get( source );
      }
      
      @Override
      public void onLinkClicked( String url, String padding, AudioCallback callback )
      {
         throw null;
      }
      
      /**
       * ImageDrawer implementation.
       * 
       * @param c
       * @param p
       * @param left
       * @param top
       * @param img
       */
      
      @Override
      public void drawImage( Canvas c, Paint p, int left, int top, DocImage img )
      {
         CachedImage ci = (CachedImage)img;
         // A placeholder that still has a source is requested again with retestCache set, so the
         // fetch may be enqueued even when the cache reports it is full. Images with no bitmap are
         // skipped when drawing.
         if ( !ci.isReady() && ci.getSource() != null )
         {
            loadImage( "?" + ci.getSource(), true );
         }
         Bitmap b = (Bitmap)ci.getBitmap();
         if ( b != null )
            c.drawBitmap( b, left, top, p );
      }
      
      protected void loadUrl( String url, boolean pushToStack, boolean restoreState )
      {
         // Storing the current offset before the request keeps the entry being left scrollable
         // back to where the reader was.
         if ( pushToStack )
         {
            saveScrollPosition();
         }
         
         DictionaryManager dispatcher = DictionaryManager.getInstance( articleView.getContext() );
         
         // The old loader is withdrawn and the view and image cache are reset before the new
         // loader is enqueued, so the new loader's callbacks land on an empty document and a fresh
         // cache. restoreState is handed to the loader as keepPosition.
         dispatcher.removeOperation( loader );
         pendingWord = null;
         loader = new ArticleLoader( url, restoreState );
         articleView.clearDocument();
         initImageCache();
         dispatcher.enqueue( loader );
      }
      
      /**
       * Given a parsed document tree, return the source of the first data
       * object contained therein.
       * 
       * @param document
       * @return null if no data object was found.
       */
      public String findDataLink( HtmlNode document )
      {
         // Walks the nodes in nextNode order. Only type-7 nodes from the current dictionary count,
         // and their attribute 1 must contain '?'. The query after it is split on '&', and the
         // whole attribute is returned when one token equals "data", ignoring case. For example,
         // "w?data&x" is returned, while "w?data=1" is not, since its token is "data=1".
         while ( document != null )
         {
            if ( document.getType() == 7 )
            {
               boolean matchDictType = matchesCurrentDictionary( document );
               String attr = document.getAttribute( 1 );
               
               if ( attr != null && matchDictType )
               {
                  int pos = attr.indexOf( "?" );
                  if ( pos < 0 )
                  {
                     document = document.nextNode();
                     continue;
                  }
                  String remainder = attr.substring( pos + 1 );
                  StringTokenizer st = new StringTokenizer( remainder, "&" );
                  while ( st.hasMoreTokens() )
                  {
                     String token = st.nextToken();
                     if ( "data".equalsIgnoreCase( token ) )
                     {
                        return attr;
                     }
                  }
               }
            }
            
            document = document.nextNode();
         }
         
         return null;
      }
      
      /*
       * Returns a Context instance so background processes can load resources.
       */
      public Context getContext2()
      {
         return articleView.getContext();
      }
      
      /**
       * Return the relative path for the article currently shown, or null
       * while an article is being reloaded.
       */
      String getCurrentUrl()
      {
         // Because this is null while reloading, loadArticle results always take the new-article
         // branch in onResult.
         if ( reloading )
         {
            return null;
         }
         
         return history.getCurrentText();
      }
      
      /**
       * Return true only if the two URIs resolve to the same article.
       * 
       * @param u1
       * @param u2
       */
      boolean sameLinkTarget( ParsedUri u1, ParsedUri u2 )
      {
         // u2 must not be null. Each null component of u2 acts as a wildcard, and the others must
         // match u1 ignoring case. For example, u2 with only a fragment matches any u1, so the
         // link is treated as a jump within the same article.
         if ( u1 == null ) return false;
         
         return ( u2.getScheme() == null || u2.getScheme().equalsIgnoreCase( u1.getScheme() ) ) &&
               ( u2.getPath() == null || u2.getPath().equalsIgnoreCase( u1.getPath() ) ) &&
               ( u2.getQuery() == null || u2.getQuery().equalsIgnoreCase( u1.getQuery() ) );
      }
      
      /**
       * Same as loadArticle with pushToStack false, so it goes through the offline check.
       */
      public void load( String href )
      {
         loadArticle( href, false );
      }
      
      public void loadArticle( String url, boolean pushToStack )
      {
         // Proceeds when the current language data is downloaded, when the device is online, or
         // whenever pushToStack is true. Otherwise only the no-connection notice is shown.
         if ( LanguageEntry.isCurrentDownloaded( articleView.getContext() ) || ConnectivityUtil.isConnected( articleView.getContext() ) ||
               pushToStack )
         {
            // The scroll offset is always saved here, and the caller's pushToStack becomes the
            // loader's keepPosition flag.
            reloading = true;
            loadUrl( url, true, pushToStack );
         }
         else
         {
            ConnectivityUtil.showNoConnection( articleView.getContext() );
         }
      }
      
      /**
       * Follows one of three paths. A cached image that is already ready returns at once. A
       * '?'-prefixed query that parses as type 2 gets a placeholder and possibly a fetch. The six
       * built-in names load compiled icons. Any other source, including a '?' query of another
       * type, matches none of the names and adds nothing.
       */
      void loadImage( String source, boolean retestCache )
      {
         /*
          * First check to see if the image is already loaded.
          */
         
         if ( imageCache.contains( source ) )
         {
            CachedImage ci = imageCache.get( source );
            if ( ci != null && ci.isReady() )
               return;
         }
         
         /*
          * If the URL starts with ? then parse the name of the picture
          * and set up an URL so the dictionary engine can load the
          * picture.
          */
         
         if ( source.length() > 1 && source.charAt( 0 ) == '?' )
         {
            DictLocationParser parser = new DictLocationParser();
            if ( parser.parseQuery( source.substring( 1 ) ) && parser.getType() == 2 )
            {
               ensureDefaultImage();
               
               // The placeholder is stored only when absent, so an entry already waiting for its
               // picture is not replaced.
               if ( imageCache.get( source ) == null )
               {
                  CachedImage img = new CachedImage( source.substring( 1 ) );
                  imageCache.put( source, img );
               }
               
               // Only one fetch runs at a time. For example, a second picture requested while the
               // first is loading gets its placeholder and returns. It is requested again when
               // drawImage finds it still unready. A full cache blocks new fetches unless
               // retestCache is set.
               if ( !imageLoading && ( retestCache | !imageCache.isFull() ) )
               {
                  imageLoading = true;
                  DictionaryManager.getInstance( articleView.getContext() ).enqueue( new ImageLoader( source ) );
               }
               return;
            }
         }
         
         /*
          * Built-in pictures come from the compiled-in resources.
          */
         
         if ( source.equals( "A" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconA );
            imageCache.put( source, img );
         }
         else if ( source.equals( "E" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconE );
            imageCache.put( source, img );
         }
         else if ( source.equals( "I" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconI );
            imageCache.put( source, img );
         }
         else if ( source.equals( "AUK" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconAuk );
            imageCache.put( source, img );
         }
         else if ( source.equals( "AUS" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconAus );
            imageCache.put( source, img );
         }
         else if ( source.equals( "Play" ) )
         {
            CachedImage img = loadBitmapResource( IdsMain.iconPlay );
            imageCache.put( source, img );
         }
      }
      
      void initImageCache()
      {
         Resources res = articleView.getResources();
         DisplayMetrics metrics = res.getDisplayMetrics();
         // The budget is 8 × height × width of the display. For example, 1920 × 1080 pixels gives
         // 16,588,800.
         int memory = 8 * metrics.heightPixels * metrics.widthPixels;
         
         imageCache = new ImageCache( memory );
      }
      
      public void saveState( Bundle bundle )
      {
         // The current offset is captured first so the entry on screen is saved with where the
         // reader is.
         saveScrollPosition();
         // Forward entries are trimmed before the size is read, so the count and the indexed keys
         // written below agree.
         history.truncateForward();
         bundle.putInt( "history-size", history.size() );
         for ( int i = 0; i < history.size(); i++ )
         {
            bundle.putString( "article-url" + i, history.getTextAt( i ) );
            bundle.putInt( "article-offset" + i, history.getPositionAt( i ) );
         }
      }
      
      void saveScrollPosition()
      {
         // Stores the document line end as the current entry's offset. It does nothing when
         // history is empty.
         if ( history.size() > 0 && articleView != null )
         {
            history.setCurrentPosition( articleView.getDocView().findLineEnd() );
         }
      }
      
      public void setLoadListener( OnArticleLoadedListener listener )
      {
         loadListener = listener;
      }
      
      void showDocument( HtmlNode doc, boolean pushToStack )
      {
         // The base version only enables key navigation and swaps in the document. LinkArticleView
         // adds visibility, menu and host updates on top.
         articleView.setKeyNavigation( true );
         articleView.setDocument( doc );
      }
      
      public void setPendingWord( String w )
      {
         pendingWord = w;
      }
      
      public String getPendingWord()
      {
         return pendingWord;
      }
      
      /**
       * Engine listener used in playing the audio of this article.
       * 
       */
      
      class AudioLoader extends DefaultEngineListener
      {
         /**
          * Invoked when the user follows an audio link or when playSound is called. It is logged
          * to analytics as soon as it is created.
          */
         private AudioCallback callback;
         
         AudioLoader( String url, AudioCallback callback )
         {
            super( url );
            this.callback = callback;
            Analytics.trackAction( getContext(), "play audio" );
         }
         
         @Override
         public void onStream( String url, int length, InputStream is )
         {
            // The stream and its length go straight to AudioDownloader. A false return is reported
            // with an error dialog.
            if ( !AudioDownloader.play( getContext(), length, is, callback ) )
            {
               String msg = getContext().getString( Strings.Error_Downloading_File );
               Dialogs.showMessage( ArticleController.this.articleView.getContext(), msg, null );
            }
         }
         
         @Override
         protected Context getContext()
         {
            return ArticleController.this.getContext2();
         }
      }
      
      /**
       * Engine listener used in loading an article.
       */
      
      class ArticleLoader extends DefaultEngineListener
      {
         /**
          * Status word from onStatus. onText uses it to choose the loading message and to fill it
          * in.
          */
         String fragmentId;
         boolean keepPosition = false;
         
         public ArticleLoader( String url, boolean keepPosition )
         {
            super( url );
            this.keepPosition = keepPosition;
         }
         
         @Override
         public void onText( String msg )
         {
            // The view can already be gone if the fragment was destroyed while the engine was
            // still working.
            if ( articleView == null ) return;
            
            HtmlNode doc = buildLoadingDocument();
            String formatString;
            // Uses Loading_S until a status word has arrived, and Loading_S_S after that.
            if ( fragmentId == null )
            {
               formatString = articleView.getResources().getString( Strings.Loading_S );
            }
            else
            {
               formatString = articleView.getResources().getString( Strings.Loading_S_S );
            }
            HtmlNode n = doc.addChild( 1 );
            
            // The text before the first "%s" becomes a plain node, the status word goes in a
            // separately styled node, and the rest follows. For example, "Loading %s..." with
            // "cat" gives "Loading ", "cat", "...". A format without "%s" is shown whole.
            int pos = formatString.indexOf( "%s" );
            if ( pos >= 0 )
            {
               formatString.substring( 0, pos );
               
               n.setText( formatString.substring( 0, pos ) );
               n = doc.addChild( 3 );
               TextStyle style = new TextStyle();
               style.backgroundColor = 0L;
               style.alignment = 2;
               style.presentMask = 576;
               n.setStyle( style );
               n.addChild( 1 ).setText( fragmentId );
               doc.addChild( 1 ).setText( formatString.substring( pos + 2 ) );
            }
            else
            {
               n.setText( formatString );
            }
            showDocument( doc, keepPosition );
         }
         
         @Override
         protected Context getContext()
         {
            return ArticleController.this.getContext2();
         }
         
         @Override
         public void onStatus( String word )
         {
            fragmentId = word;
         }
         
         @Override
         public void onResult( String word, HtmlNode doc, String actualUri )
         {
            // Only a non-empty word updates pendingWord. Without one, the headword from the
            // previous load is kept.
            if ( word != null && word.length() > 0 )
            {
               DictionaryManager dispatcher = DictionaryManager.getInstance( getContext() );
               String name = null;
               // A pair key is looked up only when more than one pair is installed. With one pair,
               // currentWordName becomes null.
               if ( dispatcher.getPairEntries().size() > 1 )
               {
                  for ( DictionaryDescriptor ld : dispatcher.getPairEntries() )
                  {
                     if ( ld.getLocalPath().equals( dispatcher.getSelectedCode() ) )
                     {
                        name = ld.getPairKey();
                     }
                  }
               }
               currentWordName = name;
               pendingWord = word;
            }
            
            // A result for the current URL, as after a restore or a text-size reload, is drawn in
            // place and scrolled to its saved offset. Anything else is a new article: it clears
            // reloading, notifies the listener and is pushed onto history.
            if ( actualUri.equals( getCurrentUrl() ) )
            {
               showDocument( doc, keepPosition );
               int position = history.getCurrentPosition();
               if ( position > 0 )
               {
                  articleView.scrollToPosition( position );
               }
            }
            else
            {
               reloading = false;
               
               if ( loadListener != null )
                  loadListener.onArticleLoaded( word, doc, actualUri );
               
               history.push( actualUri );
               
               showDocument( doc, keepPosition );
               // A fragment in the URI moves the view to the matching anchor, trying the raw id
               // first and then its UTF-8-decoded form. An offset of 0 is not scrolled to, since
               // the document is already at the top.
               String fragment = ParsedUri.parse( actualUri ).getFragment();
               if ( fragment != null )
               {
                  int offset = articleView.getDocView().indexOfLink( fragment );
                  if ( offset < 0 )
                  {
                     try
                     {
                        String decodedFragmentId = DictLocationParser.decodeUtf8( fragment );
                        offset = articleView.getDocView().indexOfLink( decodedFragmentId );
                     }
                     catch ( UnsupportedEncodingException e )
                     {
                        e.printStackTrace();
                     }
                  }
                  if ( offset > 0 )
                  {
                     System.out.println( "Moving to fragment offset: " + offset );
                     articleView.scrollToPosition( offset );
                  }
               }
            }
         }
         
         @Override
         public void reportError( Throwable e )
         {
            // A download failure gets a small document with a styled type-7 node under a type-12
            // node, whose attribute 1 is the current URL. That URL is null while reloading. Any
            // other error clears the view by showing a null document.
            if ( articleView != null && WirelessDictionaryCache.DownloadException.class.isInstance( e ) )
            {
               HtmlNode doc = buildLoadingDocument();
               doc.addChild( 1 );
               HtmlNode a = doc.addChild( 12 ).addChild( 7 );
               TextStyle style = new TextStyle();
               style.decoration = 1;
               style.backgroundColor = -16776961L;
               style.presentMask = 8704;
               a.setStyle( style );
               a.setAttribute( 1, getCurrentUrl() );
               a.addChild( 1 );
               showDocument( doc, keepPosition );
            }
            else
            {
               showDocument( null, false );
            }
            super.reportError( e );
         }
         
         /**
          * Root node of type 0 with 12-unit left, right, indent and space-before settings. Both
          * the loading message and the download-error document start from it.
          */
         HtmlNode buildLoadingDocument()
         {
            TextStyle style = new TextStyle();
            style.marginLeft = 12;
            style.indentRest = 12;
            style.marginRight = 12;
            style.spaceBefore = 12;
            style.backgroundColor = 8421504L;
            style.presentMask = 514;
            
            HtmlNode document = HtmlNode.create( 0 );
            document.setStyle( style );
            return document;
         }
      }
      
      
      /**
       * Engine listener used in loading an image for this article.
       * 
       */
      
      class ImageLoader extends DefaultEngineListener
      {
         ImageLoader( String url )
         {
            super( url );
         }
         
         /**
          * Release any images attached to the specified view.
          * 
          * @param target
          */
         
         private void recycleView( View target )
         {
            Drawable bg = target.getBackground();
            if ( bg != null )
            {
               bg.setCallback( null );
            }
            if ( target instanceof ImageView )
            {
               ImageView iv = (ImageView)target;
               iv.setImageBitmap( null );
            }
            if ( target instanceof ViewGroup )
            {
               ViewGroup group = (ViewGroup)target;
               for ( int i = 0; i < group.getChildCount(); i++ )
               {
                  recycleView( group.getChildAt( i ) );
               }
               group.removeAllViews();
            }
         }
         
         @Override
         public void onReady()
         {
            // Clearing the flag lets the next loadImage call enqueue another picture fetch.
            imageLoading = false;
         }
         
         @Override
         public void onStream( String url, int length, InputStream in )
         {
            Bitmap bmap = null;
            try
            {
               // Errors from closing the stream are ignored once decoding has finished.
               bmap = BitmapFactory.decodeStream( in );
               try
               {
                  in.close();
               }
               catch ( Exception e )
               {
               }
            }
            catch ( OutOfMemoryError e )
            {
               if ( bmap != null )
               {
                  bmap.recycle();
               }
               
               // Running out of memory shows a toast, strips the whole article view and requests
               // garbage collection. No image is stored in that case.
               PopupManager.showShortToast( articleView.getContext(), articleView.getResources().getString(
                     Strings.not_enough_memory_to_load_the_image ) );
               
               recycleView( articleView );
               System.gc();
               return;
            }
            
            if ( bmap == null )
            {
               return;
            }
            
            ParsedUri u = ParsedUri.parse( url );
            // The key is rebuilt as '?' plus the query, the same '?'-prefixed form loadImage uses
            // for its placeholder entries.
            String urlPicture = "?" + u.getQuery();
            
            imageCache.store( urlPicture, bmap, bmap.getWidth(), bmap.getHeight(), bmap.getRowBytes() *
                  bmap.getHeight() );
            
            // A new picture changes the layout, so the line end is taken before the reflow and
            // scrolled back to afterwards to keep the reader's place.
            int offset = articleView.getDocView().findLineEnd();
            articleView.reflow();
            articleView.scrollToPosition( offset );
         }
         
         @Override
         protected Context getContext()
         {
            return ArticleController.this.getContext2();
         }
         
      }
   }
   
   
   public interface ArticleHost
   {
   }
   
   private class MenuRefresher implements Runnable
   {
      @Override
      public void run()
      {
         // Cleared first so that the next preference change can post a fresh refresher. Changes
         // arriving before this runs share the one menu refresh.
         menuRefresher = null;
         if ( getActivity() == null ) return;
         
         getActivity().invalidateOptionsMenu();
      }
   }
   
   public class LinkArticleView extends ArticleController
   {
      /**
       * Receives the sound URL and pending word after each document is shown.
       */
      ArticleFragment host;
      
      public LinkArticleView( ArticleView articleView, ArticleFragment host, Bundle savedInstanceState )
      {
         super( articleView, savedInstanceState );
         this.host = host;
      }
      
      private void openInTab( String href, String label )
      {
         if ( getActivity() != null )
         {
            // Builds a query from the text with locate method 2, prefixes '?', and puts the label,
            // if any, in front. The result is handed to the hosting TabActivity.
            DictLocationWriter writer = new DictLocationWriter();
            writer.setText( href );
            writer.setLocateMethod( (byte)2 );
            String hrefNew = "?" + writer.toString();
            if ( label != null )
            {
               hrefNew = label + hrefNew;
            }
            ( (TabActivity)getActivity() ).openTab( hrefNew );
         }
      }
      
      @Override
      public void onTextSelected( String selectedText, String label )
      {
         Analytics.logEvent( getActivity(), "Article_Open_Word" );
         
         if ( externalNavigator != null )
         {
            externalNavigator.onArticleNavigate();
         }
         
         if ( actionMode != null )
         {
            actionMode.finish();
         }
         
         // A label that names a known pair picks that pair's local path. An unknown label leaves
         // dictionary null, so nothing opens. With no label, the selected dictionary is used. The
         // dictionary path is then passed to openInTab as its label.
         String dictionary = null;
         if ( label != null )
         {
            DictionaryDescriptor ld = DictionaryManager.getInstance( articleView.getContext() ).findPairByName( label );
            if ( ld != null )
               dictionary = ld.getLocalPath();
         }
         else
         {
            dictionary = DictionaryManager.getInstance( getActivity() ).getSelectedCode();
         }
         
         if ( selectedText != null && dictionary != null )
            openInTab( selectedText, dictionary );
      }
      
      @Override
      public void onLinkClicked( String url, String padding, AudioCallback callback )
      {
         // The selection is cleared and the current offset stored first, so returning to this
         // entry restores the current spot.
         Analytics.logEvent( getActivity(), "Article_Open_Word" );
         
         if ( actionMode != null )
            actionMode.finish();
         
         // Clear any active selection before actually loading.
         
         articleView.clearSelection();
         saveScrollPosition();
         
         ParsedUri reqUri = null;
         if ( getCurrentUrl() != null )
         {
            reqUri = ParsedUri.parse( getCurrentUrl() );
         }
         // The link is resolved against the current article. While reloading, there is no base
         // URI.
         ParsedUri resUri = ParsedUri.parseWithBase( reqUri, url );
         
         // URIs with no scheme or with the msdict scheme are handled inside the app. Any other
         // scheme goes to an ACTION_VIEW intent.
         if ( resUri.getScheme() == null || resUri.getScheme().equalsIgnoreCase( "msdict" ) )
         {
            /*
             * Handle some special cases specific to this application.
             */
            
            if ( sameLinkTarget( reqUri, resUri ) )
            {
               /*
                * Same article: only the fragment within it changes.
                */
               
               if ( resUri.getFragment() != null )
               {
                  // Keeps only the anchor. For example, "w?x#sense2" becomes "#sense2", so the
                  // branch below scrolls within the page and nothing is reloaded.
                  url = url.substring( url.indexOf( '#' ), url.length() );
               }
               else
               {
                  url = "#";
               }
            }
            
            DictionaryManager dispatcher = DictionaryManager.getInstance( getActivity() );
            if ( url.startsWith( "#" ) )
            {
               // Tries the raw anchor id first and then its UTF-8-decoded form. Decoding errors
               // are ignored.
               String fragmentUriPart = url.substring( 1 );
               // Fall back to the URL-decoded fragment id.
               
               int offset = articleView.getDocView().indexOfLink( fragmentUriPart );
               if ( offset < 0 )
               {
                  try
                  {
                     String decodedFragmentId = DictLocationParser.decodeUtf8( fragmentUriPart );
                     offset = articleView.getDocView().indexOfLink( decodedFragmentId );
                  }
                  catch ( Exception e )
                  {
                  }
               }
               if ( offset < 0 )
               {
                  /*
                   * Unknown fragment; stay where we are.
                   */
                  
                  return;
               }
               
               int startPosition = articleView.getPosition();
               articleView.scrollToPosition( offset );
               // History grows only when the jump actually moved the view and a current URL
               // exists, so an anchor already in view adds no entry.
               if ( articleView.getPosition() != startPosition && getCurrentUrl() != null )
                  history.push( resUri.toString() );
            }
            else if ( DictLocation.isDataQuery( url ) )
            {
               dispatcher.removeOperation( loader );
               // Data queries run through a plain engine listener, replacing the current loader.
               loader = new DefaultEngineListener( resUri.toString() )
               {
                  
                  @Override
                  protected Context getContext()
                  {
                     return LinkArticleView.this.getContext2();
                  }
               };
               dispatcher.enqueue( loader );
            }
            else if ( DictLocation.isAudioQuery( url ) )
            {
               Analytics.logEvent( getActivity(), "Article_Audio", "From_Article" );
               
               dispatcher.removeOperation( loader );
               loader = new AudioLoader( resUri.toString(), callback );
               dispatcher.enqueue( loader );
            }
            else
            {
               // Any other in-app link opens as a new tab, after the external navigator is told.
               if ( externalNavigator != null )
                  externalNavigator.onArticleNavigate();
               
               String targetUrl = resUri.toString();
               ( (TabActivity)getActivity() ).openTab( targetUrl );
            }
         }
         else
         {
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( resUri.toString() ) ) );
         }
      }
      
      @Override
      void showDocument( HtmlNode doc, boolean pushToStack )
      {
         super.showDocument( doc, pushToStack );
         
         contentContainer.setVisibility( View.VISIBLE );
         progressBar.setVisibility( View.GONE );
         
         // Measured before anything else changes. A height of 0 means the view had not been laid
         // out yet, which sets up the reload below.
         boolean needResize = articleView.getHeight() == 0;        
         
         if ( actionMode != null ) actionMode.invalidate();
         // Host updates need an attached activity. A detached fragment stops after the view-level
         // changes.
         if ( getActivity() == null ) return;
         getActivity().invalidateOptionsMenu();
         
         // findDataLink returns null for a null document, so error screens also clear the sound
         // URL.
         host.setSoundUrl( findDataLink( doc ) );
         host.setPendingUrl( getPendingWord() );
         articleView.setVisibility( View.VISIBLE );



          // Inside a ScrollView the view is sized to its full document height and the scroll is
          // reset to the top. If the view had zero height when shown, the current URL is reloaded
          // so layout runs again at the real size. Once the height is non-zero, that reload no
          // longer triggers.
          if (articleView.getParent().getParent() instanceof ScrollView) {
            ((ScrollView) articleView.getParent().getParent()).scrollTo(0, 0);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, articleView.getDocumentHeightInPixels());
            articleView.setLayoutParams(parms);
            articleView.invalidate();
             if (needResize) {
                 String url = getCurrentUrl();
                 if (url != null)
                     loadArticle(url, true);
             }
         }
      }
   }
   
   
   /**
    * Recognizer intent created in onCreate alongside the speech player.
    */
   private Intent speechIntent;
   
   /**
    * Also used as the arguments key. History entries use "article-url" followed by an index, so
    * they never share this exact key.
    */
   private static final String KEY_URL = "article-url";
   
   private static final String KEY_SOUND = "sound-url";

   /**
    * The URI travels in the arguments, and onCreate reads it when no saved state overrides it.
    */
   public static ArticleFragment newInstance( String uri )
   {
      ArticleFragment af = new ArticleFragment();
      Bundle b = new Bundle();
      b.putString( KEY_URL, uri );
      af.setArguments( b );
      return af;
   }
   
   private ActionMode actionMode = null;
   
   /**
    * Non-null only while a MenuRefresher is posted and has not run.
    */
   private MenuRefresher menuRefresher;
   
   /**
    * URL loaded when the view is created. It is also the key, with the selected pair code, for
    * bookmarks and recorded history.
    */
   protected String articleUrl;
   
   /**
    * Latest data link reported by showDocument, kept across state saves.
    */
   private String soundUrl;
   
   /**
    * Headword reported by showDocument. It is given back to the controller when the view is
    * rebuilt from currentDocument.
    */
   private String pendingUrl;
   
   private HtmlNode currentDocument;
   
   /**
    * Created in onCreateView and set to null in onDestroyView. Methods that may run without a view
    * check it for null.
    */
   protected ArticleController controller;
   
   protected ArticleNavigator externalNavigator;
   
   private TextView titleView;
   
   private OnTextClickListener textClickListener;
   
   private ProgressBar progressBar;
   
   protected OnArticleLoadedListener loadListener;
   
   private ArticleHost host;
   
   private OnSoundUrlListener soundListener;
   
   /**
    * Set when an article has loaded; the next visibility change of the
    * article view then requests a new layout.
    */
   private boolean scrollOnLoad;
   
   private AudioPlayer speechInput;
   
   /**
    * Set by recordArticleView when the URL or headword was empty, so nothing was recorded.
    */
   protected boolean articleMissing;
   
   protected ArticleView articleView;
   
   private RelativeLayout contentContainer;
   
   private LockableNestedScrollView scrollContainer;
   
   private ImageView saveButton;
   private ImageView unsaveButton;
   
   /**
    * A listener for text size while active. When the text size changes, the
    * article view is updated to match.
    */
   private final SharedPreferences.OnSharedPreferenceChangeListener textSizeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
   {
      @Override
      public void onSharedPreferenceChanged( SharedPreferences prefs, String defs )
      {
         // Reacts only to the text-size key and falls back to "normal" when it is absent.
         if ( "article-text-size".equals( defs ) )
         {
            String size = prefs.getString( "article-text-size", "normal" );
            articleView.setTextSize( size );
         }
      }
   };
   
   /**
    * A listener for the favorites list while active. When the user adds or
    * deletes any favorites, the menu bar is updated to match.
    */
   private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
   {
      
      @Override
      public void onSharedPreferenceChanged( SharedPreferences prefs, String defs )
      {
         // Posts at most one MenuRefresher at a time. Further changes are absorbed until it runs.
         if ( getView() == null ) return;
         if ( menuRefresher == null )
         {
            menuRefresher = new MenuRefresher();
            getView().post( menuRefresher );
         }
      }
   };

   /**
    * Picks the right-to-left layout when the activity's locale reads that way.
    */
   private int getLayoutId()
   {
      return BidiUtil.isRtl( getActivity() ) ? LayoutIds.fragmentArticleRtl : LayoutIds.fragmentArticle;
   }

   private void attachTouchListeners()
   {
      if ( articleView != null )
      {
         // An empty click listener still marks the view clickable.
         articleView.setOnClickListener( new View.OnClickListener()
         {
            @Override
            public void onClick( View v )
            {
            }
         } );
         
         /*
          * Hide the soft keyboard when the article is touched.
          */
         
         articleView.setOnTouchListener( new View.OnTouchListener()
         {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
               // Hides the soft keyboard on any touch. Returning false leaves the touch for the
               // view's own handling.
               InputMethodManager inputMethodManager = (InputMethodManager)v.getContext()
                     .getSystemService( Context.INPUT_METHOD_SERVICE );
               View currentView = getActivity().getCurrentFocus();
               if ( currentView != null )
               {
                  inputMethodManager.hideSoftInputFromWindow( currentView.getWindowToken(), 0 );
               }
               return false;
            }
         } );
      }
   }
   
   /**
    * A convenience for recursively recycling a view; unhooking its background
    * bitmap as well as the bitmaps for any image views.
    * 
    * @param thisView
    */
   private void recycleViews( View thisView )
   {
      Drawable d = thisView.getBackground();
      if ( d != null )
         d.setCallback( null );
      if ( thisView instanceof ImageView )
      {
         ( (ImageView)thisView ).setImageBitmap( null );
      }
      if ( thisView instanceof ViewGroup )
      {
         ViewGroup vg = (ViewGroup)thisView;
         for ( int i = 0; i < vg.getChildCount(); i++ )
         {
            recycleViews( vg.getChildAt( i ) );
         }
         vg.removeAllViews();
      }
   }
   
   /**
    * Shows the save or the unsave button depending on whether this article
    * is bookmarked.
    * 
    */
   private void updateSaveButtons()
   {
      // Exactly one of the two buttons is shown, based on whether a bookmark exists for the
      // selected pair code and articleUrl.
      Folder b = BookmarkManager.getRoot( getActivity() );
      
      String dictDesc = DictionaryManager.getInstance( getActivity() ).getSelectedPair().getCode();
      Bookmark sa = b.findVoice( dictDesc, articleUrl );
      
      unsaveButton.setVisibility( sa != null ? View.VISIBLE : View.GONE );
      saveButton.setVisibility( sa != null ? View.GONE : View.VISIBLE );
   }
   
   public String getHeadword()
   {
      // Empty when there is no controller. Otherwise it is the controller's pending word, which
      // can be null.
      return controller != null ? controller.getPendingWord() : "";
   }
   
   public String getArticleUrl()
   {
      return articleUrl;
   }
   
   public boolean isArticleSaved()
   {
      boolean theResult = false;
      // Reports false whenever there is no controller or no URL, without looking at bookmarks.
      if ( controller != null && articleUrl != null )
      {
         String dictCode = DictionaryManager.getInstance( getActivity() ).getSelectedPair().getCode();
         Bookmark s = BookmarkManager.getRoot( getActivity() ).findVoice( dictCode, articleUrl );
         
         theResult = ( s != null );
      }
      return theResult;
   }
   
   public void setArticleUrl( String url )
   {
      // Before the view exists, the URL is stored in the arguments for onCreate to read.
      // Afterwards it is loaded at once through load, which applies the offline check.
      if ( controller == null )
      {
         if ( getArguments() == null )
         {
            setArguments( new Bundle() );
         }
         getArguments().putString( KEY_URL, url );
      }
      else
      {
         controller.load( url );
      }
   }
   
   @Override
   public void onAttach( Context activity )
   {
      super.onAttach( activity );
      // Activities that implement these interfaces are wired in automatically. onDetach drops
      // loadListener again.
      if ( getActivity() instanceof OnArticleLoadedListener )
      {
         loadListener = ( (OnArticleLoadedListener)getActivity() );
      }
      if ( getActivity() instanceof OnTextClickListener )
      {
         textClickListener = ( (OnTextClickListener)getActivity() );
      }
   }
   
   public void setCurrentDocument( HtmlNode htmlNode )
   {
      currentDocument = htmlNode;
   }
   
   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
      speechIntent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH );
      speechIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
      // The speech callback reports only one failure case: when the device is offline, it shows
      // the offline message.
      speechInput = new AudioPlayer( getActivity(), new SpeechCallback()
      {
         
         @Override
         public void onSpeechError( String matchingSpeech )
         {
            
            if ( !ConnectivityUtil.isConnected( getActivity() ) )
            {
               AudioPlayer.showOfflineMessage( getActivity() );
            }
         }
      } );
      // Saved state takes priority over the arguments. The sound URL is restored only from saved
      // state.
      if ( savedInstanceState != null && savedInstanceState.containsKey( KEY_URL ) )
      {
         this.articleUrl = savedInstanceState.getString( KEY_URL );
         if ( savedInstanceState.containsKey( KEY_SOUND ) )
            this.soundUrl = savedInstanceState.getString( KEY_SOUND );
      }
      else if ( getArguments() != null && getArguments().containsKey( KEY_URL ) )
      {
         this.articleUrl = getArguments().getString( KEY_URL );
      }
      
   }
   
   public void setHost( ArticleHost host )
   {
      this.host = host;
   }
   
   public void setLoadListener( OnArticleLoadedListener listener )
   {
      loadListener = listener;
   }
   
   public void setExternalNavigator( ArticleNavigator external )
   {
      externalNavigator = external;
   }
   
   @Override
   public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
   {
      // The article menu is added before the base class adds its own items.
      inflater.inflate( ResourceIdSubset.articleMenu, menu );
      super.onCreateOptionsMenu( menu, inflater );
      
   }
   
   public void setSoundListener( OnSoundUrlListener listener )
   {
      soundListener = listener;
   }
   
   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      View view = inflater.inflate( getLayoutId(), container, false );
      
      articleView = (ArticleView)view.findViewById( ResourceIdTable.articleView );
      scrollContainer = (LockableNestedScrollView)view.findViewById( ResourceIdTable.scrollContainer );
      articleView.setProgressListener( this );
      saveButton = (ImageView) view.findViewById( ResourceIdTable.saveButton );
      unsaveButton= (ImageView) view.findViewById( ResourceIdTable.unsaveButton );
      titleView = (TextView) view.findViewById( ResourceIdTable.titleText );
      contentContainer = (RelativeLayout) view.findViewById( ResourceIdTable.contentContainer );
      progressBar = (ProgressBar) view.findViewById( ResourceIdTable.progressBar );
      saveButton.setOnClickListener( this );
      unsaveButton.setOnClickListener( this );

      titleView.setOnClickListener( this );
      
      // The saved bundle goes to the controller so its history is restored, which may already
      // start a load.
      controller = new LinkArticleView( articleView, this, savedInstanceState );
      controller.setLoadListener( new OnArticleLoadedListener()
      {
        
         
         @Override
         public void onArticleLoaded( String locatorName, HtmlNode htmlNode, String url )
         {
            // The document is kept for bookmarking and history even if the fragment is no longer
            // added. Recording, the layout flag and forwarding happen only while it is added.
            currentDocument = htmlNode;
            if ( isAdded() )
            {
               recordArticleView();
               scrollOnLoad = true;
               if ( loadListener != null )
               {
                  loadListener.onArticleLoaded( locatorName, htmlNode, url );
               }
            }
         }
      } );
      
      
      // The tag holds the last seen visibility. The layout listener compares against it to notice
      // a change.
      articleView.setTag( articleView.getVisibility() );
      ViewTreeObserver observer = articleView.getViewTreeObserver();
      observer.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
      {
         
         @Override
         public void onGlobalLayout()
         {
            if ( articleView != null )
            {
               int visibility = articleView.getVisibility();
               // After an article loads, the first change in visibility triggers one requestLayout
               // and then clears scrollOnLoad.
               if ( ( (Integer)articleView.getTag() ).intValue() != visibility )
               {
                  articleView.setTag( articleView.getVisibility() );
                  if ( scrollOnLoad )
                  {
                     articleView.requestLayout();
                     scrollOnLoad = false;
                  }
               }
            }
         }
      } );
      articleView.setZoomEnabled( true );
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
      String size = prefs.getString( "article-text-size", "normal" );
      articleView.setTextSize( size );
      attachTouchListeners();
      // Sends the restored sound URL to a listener registered before the view existed.
      setSoundUrl( soundUrl ); // to enable listener

      // A known URL is loaded with pushToStack true, which skips the offline check. Without a URL,
      // a document set earlier through setCurrentDocument is shown directly with a fresh image
      // cache.
      if ( articleUrl != null )
      {
         controller.loadArticle( articleUrl, true );
         setHasOptionsMenu(true);
      }
      else if ( currentDocument != null )
      {
         controller.setPendingWord( pendingUrl );
         controller.initImageCache();
         controller.showDocument( currentDocument, false );
      }
      return view;
   }
   
   public void setSoundUrl( String soundUrl )
   {
      // Listeners are notified on every call, even when the value is unchanged.
      this.soundUrl = soundUrl;
      if ( soundListener != null )
         soundListener.onSoundUrlChanged( soundUrl );
   };
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      speechInput.release();
   }
   
   public void setPendingUrl( String pendingUrl )
   {
      this.pendingUrl = pendingUrl;
   }
   
   public void shareArticle()
   {
      
      Intent sendIntent = new Intent( Intent.ACTION_SEND );
      sendIntent.setType( "text/plain" );
      
      // The subject is set only when a headword is known. The body joins the word, the app name
      // and link, and the article text.
      String word = controller.getPendingWord();
      if ( word != null )
      {
         sendIntent.putExtra( Intent.EXTRA_SUBJECT, word );
      }
      String message = ShareHelper.getAppLink( getContext() );
      sendIntent.putExtra( Intent.EXTRA_TEXT, word + "\ndefinition from\n" + getString( Strings.app_name ) + " - " +
            message + " \n\n" + articleView.getText() );
      startActivity( Intent.createChooser( sendIntent, getString( Strings.Share_Definition ) ) );
      
   }
   
   /**
    * Causes the audio attached to this article to be played.
    */
   
   public void playSound( AudioCallback playStartCallback )
   {
      // Goes through the controller's link handling, so the URL is sorted by its query type like a
      // tapped link.
      if ( soundUrl != null )
         controller.onLinkClicked( soundUrl, null, playStartCallback );
   }
   
   @Override
   public void onDestroyView()
   {
      // Bitmaps are released and both references cleared, so later calls treat the fragment as
      // having no view until onCreateView runs again.
      recycleViews( articleView );
      articleView = null;
      controller = null;
      
      if ( actionMode != null )
         actionMode.finish();
      
      super.onDestroyView();
   }
   
   @Override
   public void onDetach()
   {
      super.onDetach();
      loadListener = null;
   }
   
   /**
    * Save the article history and the URLs so they can be restored upon
    * re-entry.
    * 
    * @param outState
    */
   
   @Override
   public void onSaveInstanceState( Bundle outState )
   {
      // Controller history is saved only while a view exists. The URL and sound URL are always
      // saved under their own keys.
      if ( controller != null )
         controller.saveState( outState );
      outState.putString( KEY_URL, articleUrl );
      outState.putString( KEY_SOUND, soundUrl );
      super.onSaveInstanceState( outState );
   }
   
   /**
    * Respond to text size changes to modify the article text.
    */
   
   @Override
   public void onStart()
   {
      super.onStart();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
      // Registered here and removed in onStop, so text-size and bookmark changes are acted on only
      // while started.
      prefs.registerOnSharedPreferenceChangeListener( textSizeListener );
      String size = prefs.getString( "article-text-size", "normal" );
      articleView.setTextSize( size );
      
      BookmarkManager.getPreferences( getActivity() ).registerOnSharedPreferenceChangeListener( preferenceListener );
      // The buttons are refreshed here because bookmarks may have changed while the fragment was
      // stopped.
      updateSaveButtons();
   }
   
   @Override
   public void onArticleNavigate()
   {
   }
   
   /**
    * Stop listening for specific changes in user preferences.
    */
   
   @Override
   public void onStop()
   {
      super.onStop();
      PreferenceManager.getDefaultSharedPreferences( getActivity() )
            .unregisterOnSharedPreferenceChangeListener( textSizeListener );
      BookmarkManager.getPreferences( getActivity() ).unregisterOnSharedPreferenceChangeListener( preferenceListener );
   }
   
   @Override
   public void onClick( View view )
   {
      // The title forwards to the activity's text-click listener. Either save button toggles the
      // bookmark and then refreshes both buttons.
      if ( view == titleView )
      {
         if ( textClickListener != null )
            textClickListener.onTextClick();
      }
      else if ( view == unsaveButton || view == saveButton )
      {
         toggleSaved();
         updateSaveButtons();
      }
   };
   
   @Override
   public void onProgressChanged( SeekBar arg0, int level, boolean arg2 )
   {
      // The seek bar level is stored as a string, for example level 3 becomes "3". The same
      // preference key also holds named sizes such as "normal".
      String size = Integer.valueOf( level ).toString();
      SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences( getActivity() ).edit();
      ed.putString( "article-text-size", size );
      ed.commit();
      
      articleView.setTextSize( size );
      articleView.invalidate();
      // Inside a ScrollView, a size change also reflows the view and reloads the current URL so
      // its height is measured again. While reloading, there is no URL and no reload happens.
      if ( articleView.getParent().getParent() instanceof ScrollView )
      {
         articleView.setMinimumHeight( articleView.getDocumnetLength() );
         articleView.reflow();
         if ( controller.getCurrentUrl() != null )
            controller.loadArticle( controller.getCurrentUrl(), true );
      }                    
      
   }
   
   @Override
   public void onStartTrackingTouch( SeekBar arg0 )
   {
      
   }
   
   @Override
   public void onStopTrackingTouch( SeekBar arg0 )
   {
      
   }
   
   public boolean toggleSaved()
   {
      // Returns the new saved state.
      return saveArticle( articleUrl );
   }
   
   protected boolean saveArticle( String articleUrl )
   {
      Folder b = BookmarkManager.getRoot( getActivity() );
      
      boolean newValue;
      String dictDesc = DictionaryManager.getInstance( getActivity() ).getSelectedPair().getCode();
      Bookmark sa = b.findVoice( dictDesc, articleUrl );
      // An existing bookmark is removed and false is returned. Otherwise one is added only when
      // the controller has a headword, which means an article has loaded. Without a headword,
      // nothing changes and false is returned.
      if ( sa != null )
      {
         sa.remove();
         newValue = false;
         BookmarkManager.save( getActivity() );
      }
      else
      {
         
         /*
          * This should only occur if the document is currently loaded.
          */
         
         if ( controller.pendingWord != null )
         {
            // The definition text is taken from the current document and stored with the headword,
            // URL and language description.
            WordEntry entry = new WordEntry( dictDesc, this.articleUrl, getHeadword(), null, 0 );
            entry.setResult( currentDocument );
            
            b.addVoice( dictDesc, controller.getPendingWord(), articleUrl, entry.getDefinitionText(), Voice.describeLanguages( getActivity() ) );
            newValue = true;
            
            BookmarkManager.save( getActivity() );
         }
         else
         {
            newValue = false;
         }
      }
      return newValue;
   }
   
   @Override
   public void onArticleHidden()
   {
   }
   
   public void recordArticleView()
   {
      // Requires both a URL and a headword. Otherwise it only sets articleMissing.
      if ( TextUtils.isEmpty( articleUrl ) || TextUtils.isEmpty( getHeadword() ) )
      {
         articleMissing = true;
      }
      else
      {
         String dictCode = DictionaryManager.getInstance( getActivity() ).getSelectedPair().getCode();
         // The history store is loaded, the link is added with the headword and definition text,
         // and the store is saved straight away.
         HistoryStore recorder = HistoryStore.loadHistory( articleView.getContext() );
         
         WordEntry entry = new WordEntry( dictCode, articleUrl, getHeadword(), null, 0 );
         entry.setResult( currentDocument );
         recorder.addLink( dictCode, articleUrl, entry.getHeadword(), entry.getDefinitionText(), Voice.describeLanguages( getActivity() ) );
         
         recorder.save( articleView.getContext() );
         articleMissing = false;
      }
   }
   
   @Override
   public void setScrollLocked( boolean locked )
   {
      // Locking disables scrolling in the container, and unlocking enables it again.
      scrollContainer.setScrollingEnabled( !locked );
      
   }
   
   public boolean hasHeadword()
   {
      // True only when a controller exists and has a non-empty headword.
      return controller != null && !TextUtils.isEmpty( controller.getPendingWord() );
   }
   
   public String getSoundUrl()
   {
      return soundUrl;
   }
}
