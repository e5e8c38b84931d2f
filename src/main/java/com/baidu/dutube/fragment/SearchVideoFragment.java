/*
 * Runs a video search screen with three views. Before a search it shows grouped lists of recent
 * queries, trending words and topics. While the user types it shows suggestions, and after a
 * submit it shows paged video results. Requests go out as event-bus posts that carry this fragment
 * or a SearchParams as their source, and the onEventMainThread overloads handle the replies, using
 * that source to drop answers that no longer match the input. The shared fields searching,
 * searchState, pageNumber and lastQuery connect the request methods to the response handlers.
 * Result pages are merged through SearchResultCache, and submitted keywords are stored with
 * HistoryDao to rebuild the recent group.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.adapter.ExpandableSearchAdapter;
import com.baidu.dutube.adapter.SuggestionAdapter;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.api.request.ApiRequestHandler.CancelEvent;
import com.baidu.dutube.api.request.HotWordsResult;
import com.baidu.dutube.api.request.SearchRequestHandler.HotwordsResponseEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SearchRequestEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SearchResponseEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SuggestRequestEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SuggestResponseEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.TopicRequestEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.TopicResponseEvent;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.HistoryDao;
import com.baidu.dutube.data.model.HistoryCleanEvent;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.SearchResult;
import com.baidu.dutube.data.response.StringListInfo;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.SearchResultCache;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click handler for the search icon, cancel label and clear button, and as the pull
 * list's refresh and load-more listener that drives result paging.
 */
public class SearchVideoFragment extends BaseFragment implements View.OnClickListener,
        PullRefreshListView.OnRefreshListener {


    public static final String PAGE_NAME = "search_details";
    public static final String SCREEN_NAME = "search_screen";

    public static final int PAGE_SIZE = 5;
    public static final int TYPE_SUGGEST = 1;
    public static final int TYPE_HOT = 3;

    //搜索页面状态
    static final int STATE_DEFAULT = 0;
    static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_RESULT = 3;

    private static final int PAGE_HOT = 0;
    static final int PAGE_LOADING = 1;
    private static final int PAGE_RESULT = 2;

    private View rootLayout;
    ProgressBar progressBar;
    EditText searchInput;
    private TextView searchButton;
    private ImageView searchImage;
    private RelativeLayout inputArea;
    PullRefreshListView resultList;
    ExpandableListView hotwordsList;

    ImageView clearButton;
    /**
     * Set when a search is submitted; the first-page response reports elapsed milliseconds only
     * when this is above zero.
     */
    private long searchStartTime;
    private long loadStartTime;
    /**
     * Set by requestSuggest; a suggestion response reports elapsed milliseconds only when this is
     * above zero.
     */
    private long suggestStartTime;
    /**
     * Index of the last requested result page: doSearch resets it to 0, requestSearchPage
     * increments it before posting, and a failed follow-up page decrements it again.
     */
    private int pageNumber = 0;
    /**
     * Keyword of the latest doSearch; refresh and load-more reuse it and do nothing while it is
     * empty.
     */
    private String lastQuery;
    private int pageState = PAGE_HOT;
    private View hintView;

    VideoListAdapter resultAdapter;
    /**
     * Suggestion responses are applied only while this is STATE_DEFAULT. A submit sets
     * STATE_LOADING and any search response sets STATE_EMPTY, so suggestions stay blocked until
     * the clear button sets it back.
     */
    int searchState = STATE_DEFAULT;
    SuggestionAdapter suggestAdapter;

    String  searchKeyword;
    int searchType;
    /**
     * True from a submit until a search response arrives; while true, requestSuggest posts nothing
     * and suggestion responses are ignored.
     */
    boolean searching = false;
    private String[] historyItems = null;
    /**
     * Cleared by the first submit or hotword search, so only the first typed submit logs visit
     * type -1 and every later one logs 8.
     */
    private boolean firstSearch = true;

    private ViewStub emptyStub;
    private ExpandableSearchAdapter hotwordsAdapter;
    /**
     * Kept so onDestroyView can remove this same listener instance from the root view's tree
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ConditionalLog.verbose("fan", "onCreateView:" + DeviceInfo.getModel());
        // When DeviceInfo.isSupportedModel() returns true, the search_video_fragment_none layout
        // is inflated instead of search_video_fragment; onActivityCreated then looks up the same
        // view ids in either layout.
        if (DeviceInfo.isSupportedModel()) {
            return inflater.inflate(R.layout.search_video_fragment_none, container, false);
        }
        else {
            return inflater.inflate(R.layout.search_video_fragment, container, false);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootLayout = findView(R.id.search_fragment_root);
        View rootView = rootLayout;

        // The root is forced left-to-right unless an Arabic locale is active, so only Arabic keeps
        // the layout direction it would otherwise get.
        if (!LocaleUtils.isArabicLocaleActive()) {
            ViewUtils.applyLayoutDirection(rootView, View.LAYOUT_DIRECTION_LTR);
        }

        searchImage = (ImageView) findView(R.id.search_video_image);
        searchImage.setOnClickListener(this);
        searchButton = (TextView) findView(R.id.search_video_btn);
        searchButton.setOnClickListener(this);

        clearButton = (ImageView) findView(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        inputArea = (RelativeLayout) findView(R.id.input_area);

        searchInput = (EditText) findView(R.id.input_video_name);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        suggestAdapter = new SuggestionAdapter();

        //set search hint
        String hintString = context.getResources().getString(R.string.video_search_hint);
        SpannableString ss = new SpannableString(hintString);
        // The absolute 16 dip span covers the whole hint, so the hint's size does not follow the
        // text size set on the input.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchInput.setHint(new SpannedString(ss));

        // The cursor stays hidden until setInputFocus(true) is called; setInputFocus(false) takes
        // focus but keeps it hidden.
        searchInput.setCursorVisible(false);
        searchInput.setOnClickListener(new SearchClearClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        layoutListener = new SearchLayoutListener(this, rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        hotwordsList = (ExpandableListView) findView(R.id.hotwords_expand_list);
        resultList = (PullRefreshListView) findView(R.id.search_result_list);
        // The result list starts hidden with only pull-to-load-more enabled. requestSuggest and
        // doSearch switch loading off, and every search response switches it back on before a
        // first page is shown.
        resultList.setVisibility(View.GONE);
        resultList.setPullLoadEnabled(true);
        resultList.setPullRefreshEnabled(false);
        resultList.setOnRefreshListener(this);
        resultList.setOnScrollListener(new SearchScrollListener(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
        progressBar = (ProgressBar) findView(R.id.search_video_progressbar);

        // The screen starts on the hotword view; loadHotwords then requests the data that the
        // TopicResponseEvent handler uses to fill hotwordsList.
        switchPage(PAGE_HOT);
        loadHotwords();
    }

    void setSearchText(String text) {
        if (searchInput != null) {
            searchInput.setText(text);
            // Moves the cursor to the end of the new text.
            searchInput.setSelection(text.length());
        }
    }

    /**
     * Stores the keyword and type in the fields that doSearch copies into SearchParams, so it has
     * to run before doSearch. It then reports a "search"/"visit" event with the keyword as wd and
     * the type as a string.
     */
    void logSearchVisit(String keyword, int type) {
        searchType = type;
        searchKeyword = keyword;
        HashMap<String, String> params = new HashMap<>();
        params.put("wd", keyword);
        params.put("type", String.valueOf(type));
        Analytics.reportEventWithParams("search", "visit", params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View rootView = rootLayout;
        if (rootView != null) {
            // Removes the global layout listener added in onActivityCreated so it is not kept on
            // the view tree after this fragment's view is gone.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Ignores blank text and any call made while a search is pending. Otherwise it empties the
     * current suggestions, cancels outstanding requests for this fragment, and turns paging off so
     * the shared result list acts as a plain suggestion list.
     */
    final void requestSuggest(String text) {
        if (TextUtils.isEmpty(text.trim()) || searching) {
            return;
        }
        if (suggestAdapter != null) {
            suggestAdapter.setSuggestions(null);
        }
        suggestStartTime = System.currentTimeMillis();
        CacheManager.getInstance().getEventBus().post(new CancelEvent(this));
        resultList.setPullLoadEnabled(false);
        resultList.setPullRefreshEnabled(false);
        // The reply comes back as a SuggestResponseEvent whose request source is compared with the
        // current input text to discard answers for older keystrokes.
        CacheManager.getInstance().getEventBus().post(new SuggestRequestEvent(text, null, text));
    }

    public void onEventMainThread(SuggestResponseEvent event) {
        // Suggestions arriving after a submit, or while the fragment is detached or hidden, are
        // dropped so they cannot replace search results.
        if (isInactive() || searching || searchState != STATE_DEFAULT) {
            return;
        }
        setEmptyVisible(false);
        resultList.setPullLoadEnabled(false);
        resultList.setPullRefreshEnabled(false);
        if (event.succeeded) {
            StringListInfo payload = (StringListInfo) event.payload;
            Object source = event.event.source;
            if (source != null) {
                String queryKeyword = source.toString();
                // An empty source means the query text was cleared, so the hotword lists are shown
                // again instead of suggestions.
                if (TextUtils.isEmpty(queryKeyword)) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                } else {
                    // Only a reply for exactly the current input text is shown. Example: the user
                    // typed "ca" then "cat", and the "ca" reply arrives after "cat" was typed, so
                    // it is skipped.
                    if (queryKeyword.equals(searchInput.getText().toString())) {
                        // An empty suggestion array returns before anything is shown and before
                        // the timing report.
                        if (payload.names == null || payload.names.length == 0) {
                            return;
                        }
                        suggestAdapter.setSuggestions(payload.names);
                        resultList.setVisibility(View.VISIBLE);
                        resultList.setPullLoadEnabled(false);
                        resultList.setPullRefreshEnabled(false);
                        hotwordsList.setVisibility(View.GONE);
                        resultList.setAdapter(suggestAdapter);
                    }
                    // Load time is reported for any non-empty source reply, including stale ones
                    // that were not shown.
                    if (suggestStartTime > 0) {
                        long dura = System.currentTimeMillis() - suggestStartTime;
                        Analytics.reportPageStay("search_sugg_load", dura);
                    }
                }
            }
        }
    }

    /**
     * A tapped recent, trending or topic word fills the input and uses the word's own source as
     * the search type, so logSearchVisit is not called for it.
     */
    public void onEventMainThread(ExpandableSearchAdapter.SearchWord searchWord) {
        setSearchText(searchWord.keyword);
        searchKeyword = searchWord.keyword;
        searchType = searchWord.source;
        hideKeyboard();
        searchFromHotword();
    }

    /**
     * Blank or whitespace-only keywords are ignored. Otherwise it saves the keyword to history,
     * cancels pending requests, empties the current results and shows the progress bar before
     * posting a request for page 0 with the type held in searchType.
     */
    final void doSearch(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
            return;
        }

        if (suggestAdapter != null) {
            suggestAdapter.setSuggestions(null);
        }
        clearButton.setVisibility(View.GONE);
        setEmptyVisible(false);

        hideKeyboard();
        saveHistory(keyword);

        CacheManager.getInstance().getEventBus().post(new CancelEvent(this));
        if (resultAdapter != null) {
            resultAdapter.setArrayData((VideoInfo[]) null);
        }

        // PAGE_LOADING + 1 has the value 2, which is the switchPage case that shows only the
        // progress bar.
        switchPage(PAGE_LOADING + 1);

        SearchParams params = new SearchParams();
        params.searchType = searchType;
        params.keyword = keyword;
        // Page 0 tells the response handler to treat the reply as a fresh list rather than merging
        // it with cached videos.
        pageNumber = 0;
        lastQuery = keyword;

        resultList.setPullLoadEnabled(false);
        resultList.setPullRefreshEnabled(false);
        showCancelButton();
        CacheManager.getInstance().getEventBus().post(new SearchRequestEvent(params, this, pageNumber, keyword));
    }

    /**
     * Posts a request for the page after pageNumber. The SearchParams here carries only loadMore,
     * which is enough because the handler never reads keyword or searchType for pages above 0.
     */
    private void requestSearchPage(String key, boolean isLoadMore) {
        pageNumber++;
        SearchParams params = new SearchParams();
        params.loadMore = isLoadMore;
        CacheManager.getInstance().getEventBus().post(new SearchRequestEvent(params, this, pageNumber, key));
    }

    final void hideKeyboard() {
        InputMethodManager imm;
        try {
            // If nothing in the activity has focus, getCurrentFocus() returns null and the call
            // throws inside the try. The exception is printed, and clearFocus is then skipped.
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (searchInput != null) {
                searchInput.clearFocus();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is hidden whenever this fragment is hidden so it does not stay over the
        // next screen.
        if(hidden){
            hideKeyboard();
        }
    }

    /**
     * Handles every search reply. First-page replies replace the list after checking that the
     * input still holds the searched keyword. Later pages merge into the cached list, and failures
     * either roll back pageNumber or fall back to the hotword view.
     */
    public void onEventMainThread(final SearchResponseEvent event) {
        // Both flags are reset before the inactive check, so a reply reaching a hidden fragment
        // still ends the searching state and blocks suggestions.
        searching = false;
        searchState = STATE_EMPTY;
        if (isInactive()) {
            return;
        }
        clearButton.setVisibility(View.VISIBLE);
        resultList.setPullLoadEnabled(true);
        resultList.setPullRefreshEnabled(false);
        // STATE_RESULT has the value 3, which switchPage handles by hiding the progress bar and
        // showing the result list.
        switchPage(STATE_RESULT);
        if (event.succeeded) {
            EventTracker.trackScreen("se_result_screen");
            EventTracker.trackEvent(PAGE_NAME, "visit", "search");
            SearchRequestEvent searchevent = (SearchRequestEvent) event.event;
            int requestedPage = searchevent.getPageNumber();
            Editable input = searchInput.getText();
            String str = null;
            if (input != null) {
                str = input.toString();
            }
            final SearchParams params = (SearchParams) searchevent.source;
            if (requestedPage == 0) {
                // A first-page reply whose keyword differs from the current input, or arrives
                // after the input was cleared, is stale; the hotword lists are shown instead.
                if (TextUtils.isEmpty(str) || !params.keyword.equals(str)) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                    return;
                }
                final SearchResult result = (SearchResult) event.payload;
                final VideoInfo[] videos = result.results;
                if (videos == null || videos.length == 0) {
                    setEmptyVisible(true);
                    resultList.setVisibility(View.GONE);
                } else {
                    setEmptyVisible(false);
                    resultList.setVisibility(View.VISIBLE);
                    setInputFocus(false);
                    // The adapter is built only once, with the keyword and type of the first
                    // search that returns videos; later searches reuse it and only swap its data.
                    if (resultAdapter == null) {
                        resultAdapter = new VideoListAdapter(true,
                                params.keyword, params.searchType);
                    }
                    // The cache holds the full list currently shown, and follow-up pages merge
                    // onto it.
                    SearchResultCache.INSTANCE.setVideos(videos);
                    resultList.setAdapter(resultAdapter);
                    resultAdapter.setArrayData(videos);
                    if (searchStartTime > 0) {
                        long dura = System.currentTimeMillis() - searchStartTime;
                        Analytics.reportPageStay("search_result_load", dura);
                    }
                }
            } else {
                // Follow-up page: both pull indicators are stopped before merging. len is the
                // number of cached videos, or 0 when the cache is null or empty.
                resultList.onRefreshComplete();
                resultList.onLoadComplete();
                int len;
                VideoInfo[] olds = SearchResultCache.INSTANCE.getVideos();
                if (olds == null || olds.length <= 0) {
                    len = 0;
                } else {
                    len = olds.length;
                }

                SearchResult result = (SearchResult) event.payload;
                VideoInfo[] pageVideos = result.results;
                if (pageVideos != null && pageVideos.length != 0) {
                    if (resultAdapter == null) {
                        return;
                    }
                    VideoInfo[] newVideos;
                    int newLen = pageVideos.length;
                    newVideos = new VideoInfo[newLen + len];
                    // Load-more appends the page and refresh prepends it. Example: with 5 cached
                    // videos and a 3-video page, load-more gives old 0–4 then new 0–2, and refresh
                    // gives new 0–2 then old 0–4, 8 in both cases.
                    if (params.loadMore) {
                        System.arraycopy(olds, 0, newVideos, 0, len);
                        System.arraycopy(pageVideos, 0, newVideos, len, newLen);

                    } else {
                        System.arraycopy(pageVideos, 0, newVideos, 0, newLen);
                        System.arraycopy(olds, 0, newVideos, newLen, len);
                    }
                    SearchResultCache.INSTANCE.setVideos(newVideos);
                    resultAdapter.setArrayData(newVideos);
                } else {
                    // An empty follow-up page turns off pull-to-load so no further pages are
                    // requested for this query.
                    resultList.setPullLoadEnabled(false);
                    resultList.setPullRefreshEnabled(false);
                }

            }// end of if-else(requestedPage)
        } else if (((SearchRequestEvent) event.event).getPageNumber() > 0) {
            pageNumber--;
            resultList.onLoadComplete();
        } else {
            // A failed first page returns to the hotword view.
            resultList.setVisibility(View.GONE);
            hotwordsList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Cancels this fragment's outstanding requests before asking for hot words and topics.
     */
    private void loadHotwords() {
        CacheManager.getInstance().getEventBus().post(new CancelEvent(this));
        CacheManager.getInstance().getEventBus().post(new TopicRequestEvent(null, this));
    }

    /**
     * Builds the grouped lists shown before a search and only acts on a successful reply while the
     * fragment is visible. Group titles are added in the order history, trending, topics, each
     * only when its list is non-empty, and every group is then expanded.
     */
    public void onEventMainThread(TopicResponseEvent event) {
        if (isInactive() || !event.succeeded) {
            return;
        }
        EventTracker.trackEvent(PAGE_NAME, "hotwords_visit", null);
        EventTracker.trackScreen("hotwords_screen");
        EventTracker.trackScreen("topic_screen");
        Analytics.reportEvent("taglist", "visit");
        setEmptyVisible(false);
        HotWordsResult result = (HotWordsResult) event.payload;
        List<String> titles = new ArrayList<>();
        // The titles list is still empty here, so when history exists buildHotwordGroups adds the
        // history title at index 0 and returns its rows.
        List<ExpandableSearchAdapter.SearchWord> recentWords = buildHotwordGroups(titles);
        List<String> hotwords = result.hotWords;
        int len = hotwords.size();
        List<ExpandableSearchAdapter.SearchWord> hotwordList = null;
        if (len > 0) {
            hotwordList = new ArrayList<>(2);
            String hotwordTitle = activity.getString(R.string.search_hotwords_trending);
            titles.add(hotwordTitle);
        }
        // Hot words are paired two per row. Example: five words give rows (0,1), (2,3) and (4)
        // with no sub keyword, so 3 rows.
        for (int i = 0; i < len; i += 2) {
            ExpandableSearchAdapter.SearchWord word = new ExpandableSearchAdapter.SearchWord();
            word.keyword = hotwords.get(i);
            if (i + 1 < len) {
                word.subKeyword = hotwords.get(i + 1);
            }
            hotwordList.add(word);
        }
        List<PlayTag> topics = result.topics;
        if (topics.size() > 0) {
            String topicTitle = activity.getString(R.string.search_topic_title);
            titles.add(topicTitle);
        }

        hotwordsAdapter = new ExpandableSearchAdapter();
        hotwordsAdapter.setGroupTitles(titles);
        hotwordsAdapter.setRecentWords(recentWords);
        hotwordsAdapter.setHotWords(hotwordList);
        hotwordsAdapter.setTopics(topics);

        hotwordsList.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        hotwordsList.setGroupIndicator(null);
        hotwordsList.setOnGroupClickListener(new SearchGroupClickListener(this));
        hotwordsList.setAdapter(hotwordsAdapter);
        // Every group is expanded; group clicks go to SearchGroupClickListener.
        for (int i = 0, cnt = hotwordsAdapter.getGroupCount(); i < cnt; i++) {
            hotwordsList.expandGroup(i);
        }//end of for

    }

    /**
     * Turns stored history into at most two display rows of two words each, converting double
     * quotes to single quotes. When called with an empty title list it adds the history title.
     * When called with null from saveHistory, it may instead rebuild the adapter with a history
     * group and return null.
     */
    private List<ExpandableSearchAdapter.SearchWord> buildHotwordGroups(List<String> titles) {
        List<HistoryCleanEvent> events = HistoryDao.getAll();
        List<ExpandableSearchAdapter.SearchWord> recentWords = new ArrayList<>(2);
        // Only the first four stored entries are used. Example: 3 entries give rows (0,1) and (2);
        // 0 entries give an empty list.
        switch (events.size()) {
            case 1:
                ExpandableSearchAdapter.SearchWord word = new ExpandableSearchAdapter.SearchWord();
                word.keyword = swapQuotes(events.get(0).keywords);
                recentWords.add(word);
                break;

            case 2:
                word = new ExpandableSearchAdapter.SearchWord();
                word.keyword = swapQuotes(events.get(0).keywords);
                word.subKeyword = swapQuotes(events.get(1).keywords);
                recentWords.add(word);
                break;

            case 3:
                word = new ExpandableSearchAdapter.SearchWord();
                word.keyword = swapQuotes(events.get(0).keywords);
                word.subKeyword = swapQuotes(events.get(1).keywords);
                recentWords.add(word);
                word = new ExpandableSearchAdapter.SearchWord();
                word.keyword = swapQuotes(events.get(2).keywords);
                recentWords.add(word);
                break;

            default:
                if (events.size() >= 4) {
                    word = new ExpandableSearchAdapter.SearchWord();
                    word.keyword = swapQuotes(events.get(0).keywords);
                    word.subKeyword = swapQuotes(events.get(1).keywords);
                    recentWords.add(word);
                    word = new ExpandableSearchAdapter.SearchWord();
                    word.keyword = swapQuotes(events.get(2).keywords);
                    word.subKeyword = swapQuotes(events.get(3).keywords);
                    recentWords.add(word);
                }
                break;
        }
        if (events.size() > 0) {
            // Inserts the history title at the front of a list the caller is still building.
            if (titles != null && titles.size() == 0) {
                titles.add(0, activity.getString(R.string.search_divider_history));
            } else if (hotwordsAdapter != null && hotwordsAdapter.getGroupCount() < 3
                    && !hotwordsAdapter.getGroupTitles().contains(activity.getString(R.string.search_divider_history))) {
                // The adapter has fewer than three groups and no history title, so one is
                // prepended. A new adapter is built and attached, with the current hot words and
                // topics, so the list gets the extra group.
                List<String> currRecentWords = hotwordsAdapter.getGroupTitles();
                currRecentWords.add(0, activity.getString(R.string.search_divider_history));
                List<ExpandableSearchAdapter.SearchWord> hotWords = hotwordsAdapter.getHotWords();
                List<PlayTag> topics = hotwordsAdapter.getTopics();
                hotwordsAdapter = new ExpandableSearchAdapter();
                hotwordsAdapter.setGroupTitles(currRecentWords);
                hotwordsAdapter.setRecentWords(recentWords);
                hotwordsAdapter.setHotWords(hotWords);
                hotwordsAdapter.setTopics(topics);
                hotwordsList.setAdapter(hotwordsAdapter);
                for (int i = 0, cnt = hotwordsAdapter.getGroupCount(); i < cnt; i++) {
                    hotwordsList.expandGroup(i);
                }//end of for
                // Null tells saveHistory that the adapter was already rebuilt, so it skips its own
                // update.
                return null;
            }
        }

        return recentWords;
    }


    public void onEventMainThread(HotwordsResponseEvent event) {
        if (isInactive()) {
            return;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_video_btn) {
            CharSequence text = searchButton.getText();
            // The button only acts when its label is the cancel text; it then hides the keyboard
            // and posts a SearchToggleEvent with open set to false.
            if (text.equals(activity.getString(R.string.cancel))) {
                hideKeyboard();
                MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
                event.open = false;
                CacheManager.getInstance().getEventBus().post(event);

            }
        } else if (v.getId() == R.id.clear_btn) {

            EventTracker.trackEvent(PAGE_NAME, "hotwords_visit", null);
            EventTracker.trackScreen("hotwords_screen");
            EventTracker.trackScreen("topic_screen");


            // Clearing returns to the default state: the input is emptied, searchState goes back
            // to STATE_DEFAULT so suggestions are accepted again, and the hotword lists are shown.
            setEmptyVisible(false);
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
            searchState = STATE_DEFAULT;
            hotwordsList.setVisibility(View.VISIBLE);

            if (suggestAdapter != null) {
                suggestAdapter.setSuggestions(null);
            }

        } else if (v.getId() == R.id.search_video_image) {
            onSearchClicked();
        }
    }

    /**
     * Always requests focus for the input; the flag only controls whether the cursor is drawn.
     */
    void setInputFocus(boolean hasFocus) {
        if (searchInput != null) {
            searchInput.requestFocus();
            searchInput.setCursorVisible(hasFocus);
        }
    }

    /**
     * Submits the typed query if it is not blank. It logs visit type -1 for the first search and 8
     * afterwards through logSearchVisit, which also sets the searchType that doSearch sends.
     */
    final void onSearchClicked() {
        String query = searchInput.getText().toString();
        if (!TextUtils.isEmpty(query.trim())) {
            searching = true;
            searchState = STATE_LOADING;
            searchStartTime = System.currentTimeMillis();
            setInputFocus(false);
            setEmptyVisible(false);

            EventTracker.trackEvent(PAGE_NAME, "search_times", "");
            if (firstSearch) {
                firstSearch = false;
                logSearchVisit(query, -1);
                EventTracker.trackEvent(PAGE_NAME, "common_se_click", "");
            } else {
                logSearchVisit(query, 8);
                EventTracker.trackEvent(PAGE_NAME, "modify_click", "");
            }
            switchPage(PAGE_LOADING + 1);
            doSearch(query);
        }
    }

    /**
     * Same flow as onSearchClicked for a tapped word, but searchType was already set by the caller
     * and no visit type is logged. firstSearch is cleared so a later typed submit logs as a
     * modified search.
     */
    private void searchFromHotword() {
        String query = searchInput.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            EventTracker.trackEvent(PAGE_NAME, "search_times", "");

            searching = true;
            searchState = STATE_LOADING;
            if (firstSearch) {
                firstSearch = false;
            }

            searchStartTime = System.currentTimeMillis();
            setInputFocus(false);
            setEmptyVisible(false);

            switchPage(PAGE_LOADING + 1);
            doSearch(query);
        }
    }


    /**
     * The empty-result view sits in a ViewStub that is inflated on first use. After that emptyStub
     * stays non-null, so it is never inflated twice. If the stub is not found, nothing is toggled.
     */
    void setEmptyVisible(boolean visible) {
        if (emptyStub == null) {
            emptyStub = (ViewStub) findView(R.id.stub_search_empty);
            if (emptyStub == null) {
                return;
            }
            emptyStub.inflate();
        }
        View view = findView(R.id.search_stub_result);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * Replaces the search icon with the text button labelled cancel, which onClick then treats as
     * the close action.
     */
    final void showCancelButton() {
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setText(R.string.cancel);
        searchImage.setVisibility(View.GONE);
    }

    final void showSearchButton() {
        searchButton.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);
    }


    /**
     * The case values come from both constant groups: 0 and 1 (PAGE_HOT, PAGE_LOADING) show
     * results if the list has rows and hotwords otherwise; 2 shows only the progress bar; 3
     * (STATE_RESULT) shows the result list. Any other value changes nothing.
     */
    void switchPage(int pageState) {
        switch (pageState) {
            case STATE_RESULT:
                progressBar.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                hotwordsList.setVisibility(View.GONE);
                break;

            case PAGE_HOT:
            case PAGE_LOADING:
                progressBar.setVisibility(View.GONE);
                if (resultList.getCount() == 0) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                    hotwordsList.setVisibility(View.GONE);
                }
                break;

            // request in progress: only the progress bar is shown
            case PAGE_LOADING + 1:
                progressBar.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                hotwordsList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request data passed as the source of a SearchRequestEvent and read back from the reply.
     * loadMore picks append or prepend for follow-up pages.
     */
    public static class SearchParams {
        public String keyword;
        public int searchType;
        public boolean loadMore;
    }

    /**
     * Stores the keyword with single quotes turned into double quotes, then rebuilds the recent
     * rows. Only a non-null result is pushed into the current adapter.
     */
    private void saveHistory(String keywords) {
        HistoryCleanEvent hce = new HistoryCleanEvent();
        hce.keywords = unswapQuotes(keywords);
        HistoryDao.insert(hce);
        List<ExpandableSearchAdapter.SearchWord> recentWords = buildHotwordGroups(null);
        if (hotwordsAdapter != null && recentWords != null) {
            hotwordsAdapter.setRecentWords(recentWords);
            hotwordsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stored form of a keyword: every single quote becomes a double quote. Example: it's is stored
     * as it"s.
     */
    private String unswapQuotes(String text) {
        if (text.contains("'")) {
            text = text.replace("'", "\"");
        }
        return text;
    }

    /**
     * Display form of a stored keyword: every double quote becomes a single quote. Example: it"s
     * is shown as it's.
     */
    public String swapQuotes(String text) {
        if (text.contains("\"")) {
            text = text.replace("\"", "'");
        }
        return text;
    }

    /**
     * Handles a history clear. It empties the stored history and rebuilds the adapter without the
     * first group title and without recent rows, carrying over hot words and topics only when
     * non-empty.
     */
    public void onEventMainThread(HistoryCleanEvent event) {
        historyItems = null;

        HistoryDao.clear();

        if (hotwordsAdapter != null) {
            List<String> currRecentWords = hotwordsAdapter.getGroupTitles();
            // Copies the titles so removing the first one does not change the list held by the
            // adapter being replaced.
            currRecentWords = new ArrayList<>(currRecentWords);
            currRecentWords.remove(0);
            ExpandableSearchAdapter hotwordsAdapter = new ExpandableSearchAdapter();
            hotwordsAdapter.setGroupTitles(currRecentWords);
            List<ExpandableSearchAdapter.SearchWord> hotWords = this.hotwordsAdapter.getHotWords();
            if (hotWords != null && hotWords.size() > 0) {
                hotwordsAdapter.setHotWords(hotWords);
            }
            List<PlayTag> topics = this.hotwordsAdapter.getTopics();
            if (topics != null && topics.size() > 0) {
                hotwordsAdapter.setTopics(topics);
            }
            hotwordsList.setAdapter(hotwordsAdapter);
            for (int i = 0, cnt = hotwordsAdapter.getGroupCount(); i < cnt; i++) {
                hotwordsList.expandGroup(i);
            }//end of for
            // The field is swapped last because the lines above read hot words and topics from the
            // old adapter through this.hotwordsAdapter while the local variable shadows it.
            this.hotwordsAdapter = hotwordsAdapter;
        }
    }

    /**
     * True when the fragment is detached or hidden; response handlers use it to skip view updates.
     */
    private boolean isInactive() {
        return (!isAdded() || isHidden());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the next page with loadMore false, so its videos are put in
        // front of the cached list.
        if (!TextUtils.isEmpty(lastQuery)) {
            EventTracker.trackEvent(PAGE_NAME, "refresh", "search");
            Analytics.reportEvent("search", "refresh");
            requestSearchPage(lastQuery, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the next page with loadMore true, so its videos are appended after
        // the cached list.
        if (!TextUtils.isEmpty(lastQuery)) {
            EventTracker.trackEvent(PAGE_NAME, "loadmore", "search");
            Analytics.reportEvent("search", "load");
            requestSearchPage(lastQuery, true);
        }
    }
}
