package app.res.main;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

/**The layout resource IDs.*/
public final class LayoutIds {
  public static final int tab_view = R.layout.tab_view;
  public static final int activity_tab = R.layout.activity_tab;
  public static final int dialogAddBookmark = R.layout.dialog_add_bookmark;
  public static final int dialogMoveBookmark = R.layout.dialog_move_bookmark;
  public static final int searchView = R.layout.search_view;
  public static final int subscribe_dialog = R.layout.subscribe_dialog;
  public static final int translationFragment = R.layout.translation_fragment;
  public static final int sourceItem = R.layout.translation_source_item;
  public static final int translationItem = R.layout.translation_target_item;
  public static final int livePreview = R.layout.live_preview;
  public static final int fragment_search_results = R.layout.fragment_search_results;
  public static final int fragmentArticle = R.layout.fragment_article;
  public static final int fragmentArticleRtl = R.layout.fragment_article_rtl;
  public static final int fragmentFavorites = R.layout.fragment_favorites;
  public static final int viewFavorites = R.layout.view_favorites;
  public static final int itemFavoriteFolder = R.layout.item_favorite_folder;
  public static final int itemFavorite = R.layout.item_favorite;
  public static final int downloadNotification = R.layout.download_notification;
  public static final int download_prompt = R.layout.download_prompt;
  public static final int activityManage = R.layout.activity_manage;
  public static final int lan_pick_child = R.layout.lan_pick_child;
  public static final int lan_pick_group = R.layout.lan_pick_group;
  public static final int language_bar = R.layout.language_bar;
  public static final int promo_dialog = R.layout.promo_dialog;
  public static final int fragmentSettings = R.layout.fragment_settings;
  public static final int activitySelectLanguage = R.layout.activity_select_language;
  public static final int languageItem = R.layout.language_item;
  public static final int activitySettings = R.layout.activity_settings;
  public static final int toast_layout = R.layout.toast_layout;
  public static final int premium_card = R.layout.premium_card;
  public static final int fragment_word_of_day = R.layout.fragment_word_of_day;
  public static final int fragment_article_day = R.layout.fragment_article_day;
  public static final int fragment_article_pager = R.layout.fragment_article_pager;
  public static final int fragmentAbout = R.layout.fragment_about;
  public static final int debug_info = R.layout.debug_info;
  public static final int activitySelectDictionary = R.layout.activity_select_dictionary;
  public static final int dialog_lookup_help = R.layout.dialog_lookup_help;
  public static final int view_recent = R.layout.view_recent;
  public static final int recent_item = R.layout.recent_item;
  public static final int premium_card_item = R.layout.premium_card;
  public static final int fragment_home_card = R.layout.fragment_home_card;
}
