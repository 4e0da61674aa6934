/*
 * Hosts a home-screen card built around a ViewRecent list and an optional premium banner, and acts
 * as that list's listener for opened words, opened translations and empty-state changes. The host
 * activity must implement SearchResultsAdapter.SearchListener, which is checked in onAttach, and
 * word taps are forwarded to it while the fragment is attached. The show-premium flag lives in the
 * fragment arguments: newInstance sets it, setShowPremiumCard2 rewrites it, and onCreateView and
 * onStart push it into the list. The list listener is registered in onStart and detached in
 * onStop. Subclasses change the layout through getLayoutResId and turn on the banner through
 * isPremiumCardEnabled.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerel.oxfordtranslator.views.ViewRecent;
import com.fenlerel.oxfordtranslator.activity.MainActivity;

import app.fragment.BaseFragment;
import app.home.HistoryStore;
import app.search.SearchResultsAdapter;
import app.dictionary3.ReportRow;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdTable;

public class HomeCardFragment extends BaseFragment implements ViewRecent.OpenListener, ViewRecent.EmptyStateListener {

    private SearchResultsAdapter.SearchListener wordClickListener;

    private ViewRecent recentView;
    private TextView premiumCard;

    protected final static String ARG_SHOW_PREMIUM_CARD = "ARG_SHOW_PREMIUM_CARD";

    public static HomeCardFragment newInstance(boolean showPremiumCard) {
        HomeCardFragment fragment = new HomeCardFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PREMIUM_CARD, showPremiumCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Fails at attach time rather than later, when the first word is tapped.
        if (!(getActivity() instanceof SearchResultsAdapter.SearchListener)) {
            throw new ClassCastException("Activity must implement WordAdapter.OnWordClickListener");
        }
        wordClickListener = (SearchResultsAdapter.SearchListener) getActivity();
    }

    @Override
    public void setCheckable(boolean checkable) {

    }

    @Override
    public void onEmptyStateChanged(boolean empty) {
        updatePremiumVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutResId, so any subclass layout must still contain
        // premium_card and recent_view, or the setRemoveListener call below fails.
        View v = inflater.inflate(getLayoutResId(), container, false);
        premiumCard = (TextView) v.findViewById(ResourceIdTable.premium_card);
        recentView = (ViewRecent) v.findViewById(ResourceIdTable.recent_view);
        recentView.setRemoveListener(this);
        boolean showPremiumCard = getArguments().getBoolean(ARG_SHOW_PREMIUM_CARD);
        setShowPremiumCard2(showPremiumCard);

        return v;
    }

    protected int getLayoutResId() {
        return LayoutIds.fragment_home_card;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onWordOpened stops forwarding once the activity is gone.
        wordClickListener = null;
    }

    @Override
    public void onWordOpened(String item) {
        if (wordClickListener != null)
            wordClickListener.onItemSelected(item);
    }

    @Override
    public void onTranslatorOpened(ReportRow report) {
        ((MainActivity) getActivity()).showWordDetail(report);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePremiumVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (recentView != null) {
            // The true default applies only if the argument is missing, and newInstance always
            // stores it.
            boolean showPremiumCard = getArguments().getBoolean(ARG_SHOW_PREMIUM_CARD, true);
            recentView.setShowPremiumCard(showPremiumCard);
            recentView.setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recentView.detachListener();
    }

    private void updatePremiumVisibility() {
        if (premiumCard != null) {
            // The banner shows only when stored history is non-empty and isPremiumCardEnabled
            // agrees; with the false returned in this class, the banner stays GONE.
            boolean hasHistory = HistoryStore.loadHistory(getActivity()).size() != 0;
            boolean visible = hasHistory && isPremiumCardEnabled();

            premiumCard.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPremiumCardClicked() {
        ((MainActivity) getActivity()).requestPremium("HomePremiumBanner");
    }

    protected boolean isPremiumCardEnabled() {
        return false;
    }

    public void refreshRecent() {
        if (recentView != null) {
            recentView.cancelPendingRemovals();
        }
    }

    public void reloadRecent() {
        if (recentView != null) {
            recentView.setListener(this);
        }
    }

    public void setShowPremiumCard2(boolean showPremiumCard) {
        // Stored in the arguments so that onStart re-applies it; the list view is updated directly
        // only once it exists.
        getArguments().putBoolean(ARG_SHOW_PREMIUM_CARD, showPremiumCard);
        if (recentView != null) {
            recentView.setShowPremiumCard(showPremiumCard);
        }
    }
}
