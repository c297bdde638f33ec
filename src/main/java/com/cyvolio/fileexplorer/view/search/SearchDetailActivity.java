/*
 * Hosts the search result and detail pages as fragments in one container and switches between them
 * by page state. A search session with SearchResultManager is opened in onCreate with a
 * CategoryProcessor listener and released in onDestroy. The search text and type come from the
 * launching intent or from saved state, where enums are stored as ordinals. A SearchEvent on the
 * EventBus switches to the detail page. On back press the fragment acts first, then the back stack
 * is popped and the page state is read back from the shown fragment's tag.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.R;

import de.greenrobot.event.EventBus;

public class SearchDetailActivity extends BaseActivity implements SearchResultFragment.SearchCallback,
SearchDetailFragment.OnFragmentInteractionListener {
    /**
     * Ordinals are saved in the bundle and passed to fragments, and names serve as fragment tags,
     * so reordering or renaming constants changes how saved state and tags resolve.
     */
    public enum SearchPage {
        SEARCH_INVALID, SEARCH_RESULT, SEARCH_DETAIL
    }

    SearchType searchType;

    private String searchText;

    private static final String RESULT_TAG = "searchresult";
    private static final String KEY_SAVED_STATE = "saved_state";
    private static final String KEY_SEARCH_TEXT = "search_text";
    private static final String KEY_SEARCH_TYPE = "search_type";
    private static final String KEY_DETAIL_TYPE = "search_detail_type";
    private static final String KEY_DETAIL_COUNT = "search_detail_count";
    private static final String KEY_SAVED_DATA = "saved_data";
    private SearchPage pageState;
    /**
     * Last page shown by showPage; SEARCH_INVALID means nothing has been shown in this instance
     * yet, which keeps a first detail page off the back stack.
     */
    private SearchPage previousPage;
    /**
     * detailType and detailCount describe the open detail page and are saved so they survive
     * recreation.
     */
    private SearchType detailType;
    private int detailCount;
    
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Built by the field initializer, so it exists before onCreate hands it to the session.
     */
    private SearchResultManager.ResultProcessor resultListener = new CategoryProcessor(this);

    public static void start(Activity from, String keyword, SearchType type) {
        Intent i = new Intent(from, SearchDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(KEY_SEARCH_TEXT, keyword);
        // The type travels as its ordinal and is turned back through SearchType.values() in
        // onCreate.
        i.putExtra(KEY_SEARCH_TYPE, type.ordinal());
        from.startActivity(i);
    }

    /**
     * Opens the activity with no extras, so onCreate falls back to a FileName search with empty
     * text.
     */
    public static void startEmpty(Context context) {
        Intent i = new Intent(context, SearchDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchResultManager.getInstance().createSession(this, SearchResultManager.SearchScope.FILE_APP_TAG, resultListener);
        fragmentManager = getFragmentManager();
        pageState = SearchPage.SEARCH_RESULT;
        previousPage = SearchPage.SEARCH_INVALID;

        if (savedInstanceState != null) {
            // restore data
            pageState = SearchPage.values()[savedInstanceState.getInt(KEY_SAVED_STATE)];
            searchText = savedInstanceState.getString(KEY_SEARCH_TEXT);
            searchType = SearchType.values()[savedInstanceState.getInt(KEY_SEARCH_TYPE)];
            
            detailType = SearchType.values()[savedInstanceState.getInt(KEY_DETAIL_TYPE, SearchType.FileName.ordinal())];
            detailCount = savedInstanceState.getInt(KEY_DETAIL_COUNT, 0);

        } else {
            // fresh search
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // If extras exist but lack the type, Tag is used; a missing text extra leaves
                // searchText null.
                searchType = SearchType.values()[intent.getIntExtra(KEY_SEARCH_TYPE, SearchType.Tag.ordinal())];
                searchText = intent.getStringExtra(KEY_SEARCH_TEXT);
            } else {
                searchType = SearchType.FileName;
                searchText = "";
            }
            detailType = SearchType.FileName;
            detailCount = 0;
        }

        EventBus.getDefault().register(this);
        showPage(null, pageState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SearchResultManager.getInstance().releaseSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH_TEXT, searchText);
        outState.putInt(KEY_SEARCH_TYPE, searchType.ordinal());
        outState.putInt(KEY_SAVED_STATE, pageState.ordinal());
        outState.putInt(KEY_DETAIL_TYPE, detailType.ordinal());
        outState.putInt(KEY_DETAIL_COUNT, detailCount);
    }

    /**
     * Puts the fragment for page into frag_content. It reuses a fragment the manager already holds
     * under the page name, for example after recreation, and otherwise builds a new one; a reused
     * fragment ignores extras.
     */
    private void showPage(Bundle extras, SearchPage page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(page.name());
        if (currentFragment == null) {
            currentFragment = createFragment(page, extras);
        }

        transaction.replace(R.id.frag_content, currentFragment, page.name());

        // Only a detail page shown after another page goes on the back stack. On a fresh start,
        // RESULT follows INVALID and adds no entry; a later SearchEvent shows DETAIL after RESULT,
        // adding an entry so back returns to the results.
        if (page.equals(SearchPage.SEARCH_DETAIL) && !previousPage.equals(SearchPage.SEARCH_INVALID)) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
        
        previousPage = page;

    }

    /**
     * The detail page requires extras holding 'type', a SearchType ordinal, and 'total'; both are
     * also stored in detailType and detailCount for saving. Any other page builds the result
     * fragment from the current text and type.
     */
    private BaseFragment createFragment(SearchPage page, Bundle extras) {
        BaseFragment fragment;
        switch (page) {
            case SEARCH_DETAIL:
                detailType = SearchType.values()[extras.getInt("type")];
                detailCount = extras.getInt("total");
                fragment = SearchDetailFragment.newInstance(page.ordinal(), detailType.ordinal(), searchText, detailCount);
                break;
            case SEARCH_RESULT:
            default:
                fragment = SearchResultFragment.newInstance(page.ordinal(), searchText, searchType);
        }
        return fragment;
    }

    @Override
    public void requestSearch(int tab, Bundle extras) {
        if (tab == SearchPage.SEARCH_DETAIL.ordinal()) {
        }

        // Only the result tab changes state: its 'search' and 'type' extras become the current
        // text and type, which later saves and new fragments use.
        if (tab == SearchPage.SEARCH_RESULT.ordinal()) {
            searchText = extras.getString("search");
            searchType = SearchType.values()[extras.getInt("type")];
        }
    }

    /**
     * Runs on the main thread for each SearchEvent; the extras must carry 'type' and 'total'
     * whenever no detail fragment exists yet.
     */
    public void onEventMainThread(SearchEvent event) {
        pageState = SearchPage.SEARCH_DETAIL;
        showPage(event.getExtras(), pageState);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only when it returns false does default handling
        // pop the back stack or finish.
        if (currentFragment != null && !currentFragment.onBackPressed()) {
            super.onBackPressed();
            // After a pop, track the page that is now shown.
            BaseFragment shown = (BaseFragment) fragmentManager.findFragmentById(R.id.frag_content);
            if (shown != null && shown.getTag() != null) {
                currentFragment = shown;
                // valueOf resolves because showPage tags each fragment with its page name.
                pageState = SearchPage.valueOf(shown.getTag());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the shown page fragment can handle them.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
