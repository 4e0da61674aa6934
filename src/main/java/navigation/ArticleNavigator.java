package navigation;

/**
 * The screen around an ArticleView: told when the reader moves on or leaves,
 * and when text selection starts or ends (scrolling is locked meanwhile).
 */
public interface ArticleNavigator {

	void onArticleNavigate();

	void onArticleHidden();

	void setScrollLocked(boolean locked);
}
