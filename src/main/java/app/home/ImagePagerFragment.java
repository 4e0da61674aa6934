/*
 * Hosts a ViewPager with one ArticleFragment page per URL in a list, and tracks the index and URL
 * of the page on screen. onCreate takes the list and start index from the arguments or from saved
 * state. onCreateView builds the adapter and moves to that index, and onPageSelected keeps
 * position and currentUrl in step afterwards. Each time the adapter's primary page changes,
 * setPrimaryItem wires that fragment back to this one as its load, sound and host listener and
 * tells the activity which article is open. The share button plays the current page's sound.
 */
package app.home;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.HtmlNode;
import app.jalvirex.BaseAppActivity;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;
import audio.AudioCallback;
import audio.AudioFactory;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import navigation.ArticleNavigator;
import text.html.HtmlUtils;
import app.fragment.BaseFragment;

import java.util.ArrayList;

public class ImagePagerFragment extends BaseFragment
    implements ViewPager.OnPageChangeListener, ArticleNavigator, View.OnClickListener, ArticleFragment.OnArticleLoadedListener,
    ArticleFragment.OnSoundUrlListener, ArticleFragment.ArticleHost {
    protected ViewPager pager;
    protected ArrayList<String> urls;
    protected ImagePagerAdapter pagerAdapter;
    /**
     * Index into urls of the page shown. It is -1 on a fresh start that has no "position"
     * argument.
     */
    protected int position;
    protected ImageView shareButton;
    protected ProgressBar progressBar;
    protected PopupWindow popup;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    // state
    protected String currentUrl;
    /**
     * Last position reported by onPageScrolled, or -1 before the first callback.
     */
    protected int currentPage = -1;
    /**
     * True only after a fresh onCreate. It is never saved, so a fragment restored from state skips
     * the start-up page report in onCreateView.
     */
    protected boolean needsInitialPosition;
    protected TextView titleView, counterView;

    private void hideShare() {
        setShareVisible(false);
    }

    private void setShareVisible(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("PREFKEY_CIRCLE_SHARE", true);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // A null state means a fresh start. Otherwise the three keys written by
        // onSaveInstanceState are read back.
        if (state == null) {
            position = -1;
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("urls")) {
                    urls = args.getStringArrayList("urls");
                }
                if (args.containsKey("position")) {
                    position = args.getInt("position");
                }
                // currentUrl is set only for an index inside the list. For example, 3 URLs with
                // position 3 (or -1) leaves it null.
                if (urls != null && position < urls.size() && position >= 0) {
                    currentUrl = urls.get(position);
                }
            }
            // This is set even when there are no arguments, so onCreateView will still try to read
            // urls at position.
            needsInitialPosition = true;
        } else {
            if (state.containsKey("position")) {
                position = state.getInt("position");
            }
            if (state.containsKey("url")) {
                currentUrl = state.getString("url");
            }
            if (state.containsKey("urls")) {
                urls = state.getStringArrayList("urls");
            }
        }

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(LayoutIds.fragment_article_pager, container, false);
        pager = (ViewPager) v.findViewById(ResourceIdTable.pager);
        progressBar = (ProgressBar) v.findViewById(ResourceIdTable.progress_bar);

        ((MainActivity) getActivity()).clearSearchHistory();

        setupShareButton();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);

        // Here this.position already equals position, so onPageSelected changes nothing. The
        // currentUrl set just above is what takes effect.
        if (needsInitialPosition) {
            currentUrl = urls.get(position);
            onPageSelected(position);

            needsInitialPosition = false;
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // pager is null if onCreateView never ran. Otherwise the listener is removed so the
        // dropped view no longer calls back here.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
    }

    @Override
    public void onArticleLoaded(final String headword, HtmlNode firstArticle, final String soundUrl) {
        // Called when a page finishes loading its article. It shows the headword as the title and
        // passes the headword, current URL and first article node to the activity if that activity
        // listens for article requests.
        setTitle(headword);
        if (getActivity() instanceof ArticleFragment.OnArticleRequestListener) {
            ((ArticleFragment.OnArticleRequestListener) getActivity())
                .onArticleRequested(headword, currentUrl, firstArticle, false);
        }
        setShareVisible(TextUtils.isEmpty(headword));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads when state is non-null.
        outState.putString("url", currentUrl);
        outState.putInt("position", position);
        outState.putStringArrayList("urls", urls);
    }

    @Override
    public void onStart() {
        super.onStart();
        hideShare();
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The popup is closed on stop so it does not stay on screen after the fragment is hidden.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only an actual change of index updates the state. If urls is null, the index moves but
        // currentUrl keeps its old value.
        if (this.position != position) {
            if (urls != null) {
                currentUrl = urls.get(position);
            }
            this.position = position;
        }
    }

    @Override
    public void setCheckable(boolean checkable) {
    }

    @Override
    public void onClick(View v) {
        // Only a click on shareButton while the primary page is an ArticleFragment does anything.
        // The audio callback gets the button and the progress bar so it can show playback progress
        // on them.
        Fragment fragment = pagerAdapter.getPrimaryFragment();
        if (v == shareButton && fragment instanceof ArticleFragment) {
            AudioCallback audioCallback = AudioFactory
                .create(getActivity(), shareButton, progressBar,
                    BaseAppActivity.isFeatureEnabled());
            ((ArticleFragment) fragment).playSound(audioCallback);
        }
    }

    public boolean isCurrentFragmentReady() {
        Fragment fragment = pagerAdapter.getPrimaryFragment();
        return ((ArticleFragment) fragment).toggleSaved();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Either branch ends with currentPage holding the latest position passed in.
        if (currentPage == -1 || currentPage != position) {
            currentPage = position;
        }
    }

    protected void setupShareButton() {
        // The listener is attached only if shareButton has already been set.
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
    }

    public void setTitle(String title) {
        // Does nothing without a title view. A null title clears the text, and any other title is
        // rendered as HTML at the smaller text size.
        if (titleView == null) {
            return;
        }
        if (title != null) {
            HtmlUtils.setHtmlText(titleView, title, HtmlUtils.TextSize.Smaller);
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void onSoundUrlChanged(String url) {
        if (shareButton != null) {
            // An empty or null URL hides the button. The tag records the chosen state as "hide" or
            // "show" alongside the visibility.
            if (TextUtils.isEmpty(url)) {
                shareButton.setVisibility(View.GONE);
                shareButton.setTag("hide");
            } else {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setTag("show");
            }
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onStateChanged(boolean connectionStatus) {
    }

    @Override
    public void onArticleNavigate() {
        // the pages stay where they are when an article follows a link
    }

    @Override
    public void onArticleHidden() {
    }

    @Override
    public void setScrollLocked(boolean locked) {
    }

    /**
     * Creates an ArticleFragment for each URL and records which one the ViewPager has made
     * primary. This is the fragment that onClick and setPrimaryItem act on.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private Fragment currentFragment;

        protected ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(
            ViewGroup container, int position, Object object
        ) {
            // ViewPager calls this repeatedly for the same page, so the wiring below runs only
            // when the primary object actually changes.
            if (getPrimaryFragment() != object) {

                currentFragment = (Fragment) object;

                if (getActivity() instanceof ArticleFragment.OnArticleRequestListener
                    && currentFragment instanceof ArticleFragment) {
                    String headword = ((ArticleFragment) currentFragment).getHeadword();
                    // A headword that is already there means the article has already loaded: the
                    // title and the activity are updated now and the load listener is cleared.
                    // Otherwise this fragment becomes the load listener, and onArticleLoaded does
                    // the update later.
                    if (!TextUtils.isEmpty(headword)) {
                        setTitle(headword);
                        if (getActivity() instanceof ArticleFragment.OnArticleRequestListener) {
                            ((ArticleFragment.OnArticleRequestListener) getActivity())
                                .onArticleRequested(headword, currentUrl, null, false);
                        }
                        ((ArticleFragment) currentFragment).setLoadListener(null);
                    } else {
                        ((ArticleFragment) currentFragment).setLoadListener(ImagePagerFragment.this);
                    }
                }

                if (currentFragment instanceof SeekBar.OnSeekBarChangeListener) {
                    seekBarListener = (SeekBar.OnSeekBarChangeListener) currentFragment;
                }

                if (currentFragment instanceof ArticleFragment) {
                    final ArticleFragment fragment = (ArticleFragment) currentFragment;
                    fragment.recordArticleView();
                    // The sound listener is registered only while the URL is still empty, so
                    // onSoundUrlChanged can show the button once a URL arrives.
                    String soundUrl = fragment.getSoundUrl();
                    onSoundUrlChanged(soundUrl);
                    fragment.setSoundListener(TextUtils.isEmpty(soundUrl)
                        ? ImagePagerFragment.this
                        : null);
                    fragment.setHost(ImagePagerFragment.this);
                    setShareVisible(!fragment.hasHeadword());
                }
            }
            // The superclass call still runs on every call, including repeats for the same page.
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Returns 0 when urls is null or empty. For example, a list of 5 URLs gives 5 pages.
            return urls != null && urls.size() > 0 ? urls.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own fragment for the URL at that index. The external navigator
            // hook lets article navigation report back to this fragment.
            ArticleFragment fragment = ArticleFragment.newInstance(
                urls.get(position));
            fragment.setExternalNavigator(ImagePagerFragment.this);
            return fragment;
        }

        public Fragment getPrimaryFragment() {
            return currentFragment;
        }
    }
}
