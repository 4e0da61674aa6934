/*
 * Hosts a swipeable pager of word-of-the-day pages, one ArticleDayFragment per day for today and
 * the 364 days before, with position 364 as today. Page positions and dates convert through the
 * current time, which keeps the selected date, the pager position and the date label in step. When
 * a page becomes primary, the fragment shows its headword or a loading bar. It subscribes to that
 * page's word and article callbacks only while they are still pending, then forwards finished
 * loads to MainActivity and refreshes the favourite icon. The attached activity must implement
 * WordOfDayHost and is told of attach, resume and detach; the date and pager URL survive
 * recreation through saved state.
 */
package app.peldania;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import analytics3.Analytics;
import app.home.ArticleFragment;
import app.home.ImagePagerFragment;
import app.jalvirex.BaseAppActivity;
import app.layout.HtmlNode;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import theme.ThemeUtils;
import audio.AudioCallback;
import audio.AudioFactory;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WordOfDayFragment extends ImagePagerFragment implements ArticleDayFragment.ArticleLoadedListener,
        ArticleDayFragment.WordChangedListener
{
    /**
     * Locale.US keeps month names in English whatever the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

    private TextView dateText;
    private TextView wordText;
    private ProgressBar loadingBar;
    private ImageView prevButton, nextButton, favouriteButton, infoButton;
    private ImageView audioButton;
    private ProgressBar audioProgress;
    /**
     * Time in milliseconds of the page currently shown; it is set from arguments, saved state or
     * the primary page.
     */
    private long selectedDate;
    private WordOfDayHost host;
    private String pagerUrl;

    public interface WordOfDayHost {
        public void onHostAttached(Context activity);

        public void onHostResumed();

        public void onHostPaused();
    }

    /**
     * Counts whole days back from now, starting at the last index; the division truncates.
     * Example: now gives 364, three days ago gives 361, and 36 hours ago gives 363.
     */
    private int dayIndexOf(long date) {
        long today = Calendar.getInstance().getTimeInMillis();
        return (int) (364 - (today - date) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Inverse of dayIndexOf relative to the current time: index 364 is now and index 0 is 364 days
     * earlier.
     */
    private long dateAtIndex(int day) {
        long today = Calendar.getInstance().getTimeInMillis();
        return today - (364 - day) * DateUtils.DAY_IN_MILLIS;
    }

    private class DayPagerAdapter extends ImagePagerFragment.ImagePagerAdapter {

        private DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Positions 0 to 364, matching the range dayIndexOf produces for the past year.
            return 365;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created with its own date, so it picks that day's word.
            long dataForPage = dateAtIndex(position);
            ArticleDayFragment fragment = ArticleDayFragment.newInstance(dataForPage);
            fragment.setExternalNavigator(WordOfDayFragment.this);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Work is done only when a different page becomes primary.
            if (getPrimaryFragment() != object) {
                super.setPrimaryItem(container, position, object);
                selectedDate = dateAtIndex(position);
                Object f = getPrimaryFragment();
                if (f instanceof ArticleDayFragment) {
                    ArticleDayFragment fragment = ((ArticleDayFragment) f);
                    String headword = fragment.getHeadword();
                    // A page whose headword is still empty gets this fragment as its article
                    // listener, so the headword and loading bar update when it arrives. A page
                    // that has already loaded is shown at once and reported to MainActivity here,
                    // since no load callback will follow.
                    if (TextUtils.isEmpty(headword)) { // word not loaded yet
                        loadingBar.setVisibility(View.VISIBLE);
                        wordText.setText("");
                        fragment.setArticleListener(WordOfDayFragment.this);
                    }
                    else {
                        loadingBar.setVisibility(View.INVISIBLE);
                        wordText.setText(headword);
                        fragment.setArticleListener(null);
                        if ( WordOfDayFragment.this.getActivity() instanceof MainActivity )
                            ((MainActivity)WordOfDayFragment.this.getActivity()).onArticleLoaded(
                                    fragment.getHeadword(), null, fragment.getArticleUrl());
                    }
                    String articleUrl = fragment.getArticleUrl();
                    // The word URL follows the same pattern: a known URL is applied now through
                    // onWordChanged, and an unknown one arrives later through the listener.
                    if (!TextUtils.isEmpty(articleUrl)) {
                        fragment.setWordListener(null);
                        onWordChanged(articleUrl, fragment);
                    }
                    else { // word not loaded yet
                        fragment.setWordListener(WordOfDayFragment.this);
                    }
                }
                updateDateLabel(selectedDate);
            }
        }
    }

    public static WordOfDayFragment newInstance(long date) {
        Bundle args = new Bundle();
        args.putLong("date", date);
        WordOfDayFragment fragment = new WordOfDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Any activity that does not implement WordOfDayHost fails here with a
            // ClassCastException.
            host = (WordOfDayHost) activity;
            host.onHostAttached(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            host.onHostPaused();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the pager to refresh its pages on each resume, before the host is told.
        pagerAdapter.notifyDataSetChanged();
        try {
            host.onHostResumed();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to now. A date argument is used only on a fresh start, when
        // needsInitialPosition is also raised; after recreation the saved date applies.
        if (savedInstanceState == null) {
            selectedDate = Calendar.getInstance().getTimeInMillis();
            Bundle arg = getArguments();
            if (arg != null && arg.containsKey("date"))
                selectedDate = arg.getLong("date");
            needsInitialPosition = true;
        } else if (savedInstanceState.containsKey("date")) {
            selectedDate = savedInstanceState.getLong("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_word_of_day, container, false);

        dateText = (TextView) view.findViewById(ResourceIdTable.wotd_date);
        wordText = (TextView) view.findViewById(ResourceIdTable.wotd_word);
        prevButton = (ImageView) view.findViewById(ResourceIdTable.wotd_prev);
        nextButton = (ImageView) view.findViewById(ResourceIdTable.wotd_next);
        loadingBar = (ProgressBar) view.findViewById(ResourceIdTable.wotd_loading);
        infoButton = (ImageView) view.findViewById(ResourceIdTable.wotd_info);
        favouriteButton = (ImageView) view.findViewById(ResourceIdTable.wotd_favourite);
        audioButton = (ImageView) view.findViewById(ResourceIdTable.wotd_audio);
        audioProgress = (ProgressBar) view.findViewById(ResourceIdTable.wotd_audio_progress);

        prevButton.setImageDrawable(ThemeUtils.previousArrow(getActivity()));
        nextButton.setImageDrawable(ThemeUtils.nextArrow(getActivity()));
        prevButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(0xffffffff, prevButton));
        nextButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(0xffffffff, nextButton));
        infoButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(0xffffffff, infoButton));
        favouriteButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(0xffffffff, favouriteButton));
        audioButton.setBackground(ThemeUtils.BackgroundUtils.createBackground(0xffffffff, audioButton));

        // The inherited share button slot is pointed at the audio button. setupShareButton runs
        // only after every button is found, since it registers them all for clicks.
        shareButton = audioButton;
        counterView = (TextView) view.findViewById(ResourceIdTable.counter_text);
        progressBar = (ProgressBar) view.findViewById(ResourceIdTable.progress_bar);
        pager = (ViewPager) view.findViewById(ResourceIdTable.view_pager);
        setupShareButton();
        setHasOptionsMenu(false);
        pagerAdapter = new DayPagerAdapter(getChildFragmentManager());
        pager.addOnPageChangeListener(this);
        // The adapter must be set before setCurrentItem, which then moves to the page for
        // selectedDate.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(dayIndexOf(selectedDate));

        // On a fresh start, position is recorded directly so the previous and next buttons work
        // from the initial page.
        if (needsInitialPosition) {
            onPageSelected(dayIndexOf(selectedDate));
            needsInitialPosition = false;
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("wotd-url-pager"))
            pagerUrl = savedInstanceState.getString("wotd-url-pager");

        return view;
    }

    public void refreshArticle() {
        Object fragment = pagerAdapter.getPrimaryFragment();
        if (fragment instanceof ArticleDayFragment) {
            ArticleDayFragment day = ((ArticleDayFragment) fragment);
            day.shareArticle();
        }
    }

    private void showInfoDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(ResourceIdBlock.wotd_info_title)
                .setMessage(ResourceIdBlock.wotd_info_message)
                .setPositiveButton(ResourceIdBlock.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
    }

    private void updateDateLabel(long date) {
        Calendar now = Calendar.getInstance();
        Calendar cal = (Calendar) now.clone();
        cal.setTimeInMillis(date);
        String dateStr = dateFormat.format(cal.getTime());
        dateText.setText(dateStr);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // Next is disabled once the date plus one day lies after now. Example: for today the next
        // day is in the future, so the button turns off; for yesterday it stays on.
        nextButton.setEnabled(!cal.after(now));
    }

    @Override
    public void setCheckable(boolean checkable) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the keys read back in onCreate and onCreateView; the pager URL may be null.
        savedInstanceState.putLong("date", selectedDate);
        savedInstanceState.putString("wotd-url-pager", pagerUrl);
    }

    @Override
    public void onWordChanged(String wordUrl, ArticleFragment source) {
        // Only the primary page updates currentUrl, but the favourite icon is set from whichever
        // day page reported.
        if (source == pagerAdapter.getPrimaryFragment())
            currentUrl = wordUrl;
        if (source instanceof ArticleDayFragment) {
            ArticleDayFragment fragment = (ArticleDayFragment) source;
            int favResId = IdsMain.favourite_off;
            if (fragment.isArticleSaved())
                favResId = IdsMain.favourite_on;
            favouriteButton.setImageDrawable(getResources().getDrawable(favResId));
        }
    }

    @Override
    public void onArticleLoaded2(String headword, HtmlNode node, String articleUrl) {
        loadingBar.setVisibility(View.INVISIBLE);
        pagerAdapter.notifyDataSetChanged();
        Object f = pagerAdapter.getPrimaryFragment();
        if (f instanceof ArticleDayFragment) {
            ArticleDayFragment fragment = ((ArticleDayFragment) f);
            wordText.setText(fragment.getHeadword());

            // MainActivity is told only when the loaded URL is the primary page's own, so a
            // neighbouring page finishing in the background does not report.
            if((articleUrl.equals(fragment.getArticleUrl()))
                    && (getActivity() instanceof MainActivity)
            ) {
                ((MainActivity)getActivity()).onArticleLoaded(headword, node, articleUrl);
            }
            int favResId = IdsMain.favourite_off;
            if (fragment.isArticleSaved())
                favResId = IdsMain.favourite_on;
            favouriteButton.setImageDrawable(getResources().getDrawable(favResId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            // Moves stay within positions 0 to 364.
            if (position > 0) {
                pager.setCurrentItem(position - 1);
            }
        }
        else if (v == nextButton) {
            if (position < 364) {
                pager.setCurrentItem(position + 1);
            }
        }
        else if (v == infoButton) {
            showInfoDialog();
        }
        else if (v == favouriteButton) {
            // The icon follows the result of isCurrentFragmentReady.
            boolean isFavourite = isCurrentFragmentReady();
            int favResId = IdsMain.favourite_off;
            if (isFavourite)
                favResId = IdsMain.favourite_on;
            favouriteButton.setImageDrawable(getResources().getDrawable(favResId));
        }
        else if (v == audioButton) {
            // Sound comes from the primary page, with the audio button and progress bar handed to
            // the callback, and the event is then logged.
            AudioCallback callback = AudioFactory.create(getActivity(), audioButton, audioProgress, BaseAppActivity.isOfflineEnabled());
            Object fragment = pagerAdapter.getPrimaryFragment();
            ((ArticleFragment) fragment).playSound(callback);
            Analytics.logEvent(getActivity(), "Home_Card_WOTD_Audio");
        }
        else {
            // Other views fall through to the inherited handler.
            super.onClick(v);
        }
    }

    @Override
    protected void setupShareButton() {
        // The base setup runs first, then this fragment becomes the click listener for its own
        // buttons, all routed through onClick.
        super.setupShareButton();
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
    }
}
