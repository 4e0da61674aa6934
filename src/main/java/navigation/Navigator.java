package navigation;

import android.view.KeyEvent;

import com.fenlerel.libs.msdict.viewer.views.ArticleView;

/**
 * How an ArticleView answers keys.
 */
public interface Navigator {

	boolean handleKey(int keyCode, KeyEvent event, ArticleView view);
}
