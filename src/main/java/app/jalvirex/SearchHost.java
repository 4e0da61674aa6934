package app.jalvirex;

import com.fenlerel.oxfordtranslator.views.search.SearchView;

/** The activity that holds the search box the screens share, and the host actions the screens call. */
public interface SearchHost {

	/** The search engine of the host's search box. */
	interface SearchEngine {
		/** Starts the search box over for the selected dictionary. */
		void reset();
	}

	SearchView getSearchView();

	SearchEngine getSearchEngine();

	void hideKeyboard();

	void showSearchBar();

	/** The search box holds more than one word: it goes to translation. */
	void notifyMultiWordQuery();

	boolean isPoppingBack();

	/** Back to the start state: empty search box, no result shown. */
	void initOnLaunch();

	/** Offers the premium upgrade for a feature that needs it. */
	void showFeatureGate(String feature);
}
