package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The layout resource IDs.*/
public final class LayoutIds {
  public static final int tab_view = R.layout.tab_view;
  public static final int activity_tab = R.layout.activity_tab;
  public static final int searchView = R.layout.search_view;
  public static final int translationFragment = R.layout.translation_fragment;
  public static final int sourceItem = R.layout.translation_source_item;
  public static final int translationItem = R.layout.translation_target_item;
  public static final int livePreview = R.layout.live_preview;
}
