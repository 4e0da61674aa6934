package app.res.main;

/** Resource ids ToolbarController reads, valued from the app's R. */
public final class R {

  public static final class id {
    public static final int defaultTitleContainer = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.defaultTitleContainer;
    public static final int headerLinearLayout = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.headerLinearLayout;
    public static final int headerToolbar = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.headerToolbar;
    public static final int leftButtonLayout = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.leftButtonLayout;
    public static final int leftIcon = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.leftIcon;
    public static final int mainToolBar = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.mainToolBar;
    public static final int primaryPanel = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.primaryPanel;
    public static final int recentToolbar = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.recentToolbar;
    public static final int rightButtonLayout = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.rightButtonLayout;
    public static final int rightDeleteButton = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.rightDeleteButton;
    public static final int rightMoveButton = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.rightMoveButton;
    public static final int searchTitleContainer = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.searchTitleContainer;
    public static final int searchView = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.searchView;
    public static final int secondaryPanel = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.secondaryPanel;
    public static final int secondaryToolbar = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.secondaryToolbar;
    public static final int subTitleText = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.subTitleText;
    public static final int tertiaryPanel = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.tertiaryPanel;
    public static final int tertiaryText = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.tertiaryText;
    public static final int textCenter = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.textCenter;
    public static final int titleText = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.id.titleText;
  }

  public static final class string {
    public static final int STR_ABOUT = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_ABOUT;
    public static final int STR_ALL_TEXT = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_ALL_TEXT;
    public static final int STR_AREYOUSURE_DELETE = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_AREYOUSURE_DELETE;
    public static final int STR_AREYOUSURE_DELETE_RECENT = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_AREYOUSURE_DELETE_RECENT;
    public static final int STR_DELETE_FAVOURITES = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_DELETE_FAVOURITES;
    public static final int STR_DICTIONARIES = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_DICTIONARIES;
    public static final int STR_FAVOURITES = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_FAVOURITES;
    public static final int STR_VOCABULARY_TITLE = com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R.string.STR_VOCABULARY_TITLE;
  }
}
