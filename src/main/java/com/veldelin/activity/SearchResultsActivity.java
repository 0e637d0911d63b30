/*
 * Shows a paged list of courses, either for a search keyword or for a category, and lets the user
 * narrow it through a sort, category and filter menu. The query state lives in fields (category,
 * sort order, reverse flag, service type, price bounds, page number), and each request builds its
 * URL from whatever those fields hold when the background task runs. A first-page request clears
 * and refills the list, while a load-more request appends the next page; both hide the list's
 * footer once the row count reaches the server's total. After the first list response the category
 * tree is fetched once, and the menu is built from it; each menu choice updates the fields and
 * restarts from page one.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.SearchResultsAdapter;
import com.veldelin.entity.ClassifyBean;
import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.entity.SearchResult;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.MenuView;
import com.veldelin.view.SingleLayoutListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Runs in one of two modes chosen by the "isSearch" intent extra: a search bar holding the
 * keyword, or a titled header with a back button for browsing a category.
 */
public class SearchResultsActivity extends BaseActivity implements View.OnClickListener {

    private SingleLayoutListView search_result_list;
    private ImageView drawable_left;
    private RelativeLayout layout_course_title,rel_no_data;
    private MenuView menuview;
    private TextView txt_title,txt_no_data,cancel_search;
    private LinearLayout lne_no_network;
    /**
     * Page size sent with every request; together with curPage it decides which slice of results
     * the server returns.
     */
    private int limit = 12;
    /**
     * One-based page number; reset to 1 before every fresh query and incremented only by the
     * load-more listener.
     */
    private int curPage = 1;
    private String search_key = "",categoryId = "",sort = "";
    /**
     * reverse starts true and is switched only by the sort menu, where it is false for the third
     * sort option alone.
     */
    private boolean reverse = true,isSearch;
    public String priceFloor = "",priceCeiling = "";
    private String serviceType = "";
    private SearchResultsAdapter searchResultsAdapter;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<SearchResult.ResultList.ResultData> resultdatas = new ArrayList<SearchResult.ResultList.ResultData>();
    /**
     * Becomes true after the first list response, so the category tree is requested only once per
     * activity.
     */
    private boolean loadCategory;
    private RelativeLayout rl_search;
    private EditText txt_search_key;
    private ImageView edit_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode must be known before the layout is set, because it decides the header color
        // passed to setBaseContentView.
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        setBaseContentView(R.layout.activity_search_reasults,true,isSearch?R.color.veldelin_blue:0);
        if (isSearch){
            // A missing or empty keyword is replaced by a single space before it is shown and
            // sent.
            search_key = TextUtils.isEmpty(getIntent().getStringExtra("search_key")) ? " " : getIntent().getStringExtra("search_key");
            rl_search = (RelativeLayout) findViewById(R.id.rl_search);
            rl_search.setVisibility(View.VISIBLE);
            edit_delete = (ImageView) findViewById(R.id.edit_delete);
            edit_delete.setOnClickListener(this);
            cancel_search = (TextView) findViewById(R.id.search_cancel);
            cancel_search.setOnClickListener(this);
            txt_search_key = (EditText) findViewById(R.id.search_edit);
            // The field is made unfocusable and cursorless so that a tap reaches the click
            // listener, which opens the search screen instead of editing here.
            txt_search_key.setFocusable(false);
            txt_search_key.setCursorVisible(false);
            txt_search_key.setText(search_key);
            txt_search_key.setOnClickListener(this);
        }else{
            categoryId = TextUtils.isEmpty(getIntent().getStringExtra("categoryId")) ? "" : getIntent().getStringExtra("categoryId");
            layout_course_title = (RelativeLayout) findViewById(R.id.layout_course_title);
            layout_course_title.setVisibility(View.VISIBLE);
            txt_title = (TextView) findViewById(org.xwalk.core.R.id.title);
            txt_title.setText("课程列表");
            drawable_left = (ImageView) findViewById(R.id.drawable_left);
            drawable_left.setOnClickListener(this);
        }
        // initView must run before the network check below, since that check uses the list and
        // empty-state views that initView looks up.
        initView();
        if (!UIUtils.isNetworkAvailable()){
            search_result_list.setVisibility(View.GONE);
            rel_no_data.setVisibility(View.GONE);
            lne_no_network.setVisibility(View.VISIBLE);
        }else{
            // The loading dialog opened here is dismissed after the category request finishes,
            // because the first list response always goes on to fetch categories.
            DialogUtils.loading(this);
            requestData(FIRST_ENTRY);
        }
        initListener();
    }



    private void initListener() {
        search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(SearchResultsActivity.this,CourseDetailActivity.class);
                    // The clicked position is reduced by one before indexing, so row 0 of the list
                    // is not treated as a course; only the selected course's id is passed on.
                    intent.putExtra("course_id",resultdatas.get(position - 1).id);
                    startActivity(intent);
                }else{
                    ToastUtils.makeText(SearchResultsActivity.this,"请连接网络后，再重试!",Toast.LENGTH_LONG);
                }
            }
        });
    }
    /**
     * Starts a query from scratch after a menu choice: it empties the list and refreshes the
     * adapter before fetching so old rows vanish at once, and resets curPage so the new query
     * begins at page one.
     */
    private void requestData(){
        if(UIUtils.isNetworkAvailable()){
            DialogUtils.loading(this);
            resultdatas.clear();
            if (searchResultsAdapter != null) {
                searchResultsAdapter.notifyDataSetChanged();
            }
            curPage = 1;
            requestData(FIRST_ENTRY);
        }else{
            search_result_list.setVisibility(View.GONE);
            rel_no_data.setVisibility(View.GONE);
            lne_no_network.setVisibility(View.VISIBLE);
        }
    }
    private final int FIRST_ENTRY = 1;
    private final int LOAD_MORE = 2;
    /**
     * loadType selects between replacing the list (FIRST_ENTRY) and appending to it (LOAD_MORE);
     * auto load-more is turned back on first, since an earlier response may have turned it off at
     * the last page.
     */
    private void requestData(final int loadType){
        search_result_list.setAutoLoadMore(true);
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (!isCancelled()) {
                        // The URL is built from the fields as they are at this moment on the
                        // background thread, so a menu change made before this point is already
                        // included.
                        String result = HttpHelper.doCookieGet(appContext, UrlHelper.searchURL(
                                categoryId, limit, sort, curPage, search_key, reverse, priceFloor,
                                priceCeiling,serviceType));
                        AppLog.d("SearchUrl----", UrlHelper.searchURL(
                                categoryId, limit, sort, curPage, search_key, reverse, priceFloor,
                                priceCeiling,serviceType));
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both a cancelled task and a failed request return an empty body, which the parse
                // step below turns into a null bean.
                return "";
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                // bean stays null when the body is empty or is not valid JSON, and each branch
                // below tests for that.
                SearchResult bean = null;
                try {
                        bean = new Gson().fromJson(json, SearchResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (loadType){
                    case FIRST_ENTRY:
                        // The list is cleared even when bean is null, so a failed first request
                        // leaves an empty list and the no-data panel.
                        resultdatas.clear();
                        if (bean != null) {
                            if (bean.resultList != null
                                    && bean.resultList.list != null
                                    && bean.resultList.list.size() > 0) {
                                resultdatas.addAll(bean.resultList.list);
                            }
                            // Once all rows are loaded the footer and auto load-more are removed.
                            // With 30 results and a page size of 12, the first page holds 12, so
                            // nothing changes; a query with exactly 12 results would stop here.
                            if (resultdatas.size() == bean.totalCnt){
                                search_result_list.removeFooter();
                                search_result_list.setAutoLoadMore(false);
                                search_result_list.onLoadMoreComplete();
                            }
                            // The adapter is created on the first successful response and later
                            // only told that the shared list changed.
                            if (searchResultsAdapter == null) {
                                searchResultsAdapter = new SearchResultsAdapter(SearchResultsActivity.this, resultdatas);
                                search_result_list.setAdapter(searchResultsAdapter);
                            } else {
                                searchResultsAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case LOAD_MORE:
                        // An empty or failed page counts as the end of the results, so the footer
                        // is removed rather than trying the same page again.
                        if (bean != null
                                && bean.resultList != null
                                && bean.resultList.list != null
                                && bean.resultList.list.size() > 0){
                            resultdatas.addAll(bean.resultList.list);
                            // Example: totalCnt 30, page size 12; page 2 brings the count to 24
                            // and loading continues, and page 3 brings it to 30, which matches, so
                            // loading stops.
                            if (bean.totalCnt == resultdatas.size()){
                                search_result_list.removeFooter();
                                search_result_list.setAutoLoadMore(false);
                            }
                        }else{
                            search_result_list.removeFooter();
                            search_result_list.setAutoLoadMore(false);
                        }
                        searchResultsAdapter.notifyDataSetChanged();
                        // onLoadMoreComplete runs on every path so the list leaves its loading
                        // state even when nothing was added.
                        search_result_list.onLoadMoreComplete();
                        DialogUtils.dismissLoading();
                        break;
                }
                // The row count alone picks which panel shows: the list if it has rows, otherwise
                // the no-data panel; the no-network panel is hidden either way, since a response
                // arrived.
                if (resultdatas.size() > 0){
                    rel_no_data.setVisibility(View.GONE);
                    lne_no_network.setVisibility(View.GONE);
                    search_result_list.setVisibility(View.VISIBLE);
                }else{
                    rel_no_data.setVisibility(View.VISIBLE);
                    lne_no_network.setVisibility(View.GONE);
                    search_result_list.setVisibility(View.GONE);
                }
                // The first response starts the category request and leaves the dialog open for
                // it; every later response dismisses the dialog directly.
                if(!loadCategory) {
                    loadCategory = true;
                    requestCategory();
                } else {
                    DialogUtils.dismissLoading();
                }

            }

        }.execute();
    }


    private void initView() {
        menuview = (MenuView) findViewById(R.id.menuview);
        search_result_list = (SingleLayoutListView) findViewById(R.id.search_result_list);
        search_result_list.setOnLoadListener(mOnLoad);
        rel_no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        // The empty-state message depends on the mode, so it differs between a search with no
        // results and a category with no courses.
        txt_no_data.setText(isSearch ? "当前搜索内容无结果" : "当前分类下暂时没有课程");
        lne_no_network = (LinearLayout) findViewById(R.id.lne_no_network);
        // The no-network panel works as a retry button; see the lne_no_network case in onClick.
        lne_no_network.setOnClickListener(this);
    }

    private final SingleLayoutListView.OnLoadMoreListener mOnLoad = new SingleLayoutListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!UIUtils.isNetworkAvailable()){
                ToastUtils.makeText(SearchResultsActivity.this, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                search_result_list.onLoadMoreComplete();
            } else {
                curPage +=1;
                requestData(LOAD_MORE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_edit:
            case R.id.edit_delete:
                // Tapping the keyword or its delete icon reopens the search screen with the
                // trimmed keyword, then backs out of this one; if the menu is open, onBackPressed
                // only closes the menu and this activity stays.
                startActivity(new Intent(SearchResultsActivity.this, SearchsActivity.class).putExtra("search_key", txt_search_key.getText().toString().trim()));
                onBackPressed();
                break;
            case R.id.drawable_left:
            case R.id.search_cancel:
                onBackPressed();
                break;
            case R.id.lne_no_network:
                if (!UIUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(
                            SearchResultsActivity.this,
                            getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                } else {
                    DialogUtils.loading(this);
                    // A retry starts again at page one and uses FIRST_ENTRY, so whatever the list
                    // held before is replaced.
                    curPage = 1;
                    requestData(FIRST_ENTRY);
                }
                break;
        }
    }


    /**
     * Fetches the category tree and, when its list is not empty, sets up the menu and its
     * listener; every listener callback changes query fields and then calls the no-argument
     * requestData to start again from page one.
     */
    private void requestCategory() {
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                try {
                    if(!isCancelled()) {
                        return HttpHelper.doCookieGet(appContext, UrlHelper.getASTopicTree);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // null here, unlike the empty string in the list request, makes onPostExecute skip
                // parsing entirely.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if(s != null) {
                    // As with the list response, malformed JSON leaves the bean null.
                    ClassifyBean classifyBean = null;
                    try {
                        classifyBean = new Gson().fromJson(s, ClassifyBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(classifyBean != null) {
                        if(classifyBean.result != null) {
                            if(classifyBean.result.list != null && classifyBean.result.list.size() > 0) {
                                    // The menu starts with the current category selected; an empty
                                    // categoryId is passed as 0.
                                    menuview.init(classifyBean, TextUtils.isEmpty(categoryId)?0:Integer.parseInt(categoryId));
                                    menuview.setClickCancel(true);
                                    menuview.setOnMenuItemClickListener(new MenuView.OnMenuItemClickListener() {
                                        @Override
                                        public void onSortItem(int position) {
                                            // Positions 3 and 4 both sort by price and differ only
                                            // in the reverse flag; a position outside 0 to 4 keeps
                                            // the previous sort and still reloads.
                                            switch (position){
                                                case 0:
                                                    sort = "";
                                                    reverse = true;
                                                    break;
                                                case 1:
                                                    sort = "new";
                                                    reverse = true;
                                                    break;
                                                case 2:
                                                    sort = "hot";
                                                    reverse = true;
                                                    break;
                                                case 3:
                                                    sort = "price";
                                                    reverse = false;
                                                    break;
                                                case 4:
                                                    sort = "price";
                                                    reverse = true;
                                                    break;
                                            }
                                            requestData();
                                        }

                                        @Override
                                        public void onClassifyOneAllItem() {
                                            categoryId = "";
                                            requestData();
                                        }

                                        @Override
                                        public void onClassifyTwoAllItem(ClassifyOneBean oneBean) {
                                            // Choosing the "all" entry under a first-level
                                            // category queries by that category's own id.
                                            categoryId = oneBean.id + "";
                                            requestData();
                                        }

                                        @Override
                                        public void onClassifyThreeItem(ClassifyTwoBean twoBean, ClassifyThreeBean threeBean, int position) {
                                            // Position 0 stands for the whole second-level group,
                                            // so its id is used; any other position uses the
                                            // chosen third-level id.
                                            if (position == 0){
                                                categoryId = twoBean.id + "";
                                            }else{
                                                categoryId = threeBean.id + "";
                                            }
                                            requestData();
                                        }

                                        @Override
                                        public void onFilterItem(int titlePostion, int pricePosition) {
                                            resetPartParams(titlePostion,pricePosition);
                                            requestData();
                                        }
                                    });
                                }
                            }
                        }
                }
                // Runs whether or not the response could be used, closing the dialog that the
                // first list request left open.
                DialogUtils.dismissLoading();
            }
        }.execute();
    }

    /**
     * Maps the filter menu's two positions onto serviceType and the price bounds; a position not
     * listed leaves that value as it was.
     */
    private void resetPartParams(int titlePostion,int pricePosition){
        switch (titlePostion){
            case 0:
                serviceType = "";
                break;
            case 1:
                serviceType = "cs";
                break;
            case 2:
                serviceType = "ft";
                break;
            case 3:
                serviceType = "pk_ps";
                break;
        }
        // Bounds are sent as strings, and an empty string leaves that side open. For example,
        // position 3 gives 50 to 100, position 1 gives 0 to 0, and position 6 gives a floor of
        // 1000 with no ceiling.
        switch (pricePosition){
            case 0:
                priceFloor = "";
                priceCeiling = "";
                break;
            case 1:
                priceFloor = "0";
                priceCeiling = "0";
                break;
            case 2:
                priceFloor = "0";
                priceCeiling = "50";
                break;
            case 3:
                priceFloor = "50";
                priceCeiling = "100";
                break;
            case 4:
                priceFloor = "100";
                priceCeiling = "500";
                break;
            case 5:
                priceFloor = "500";
                priceCeiling = "1000";
                break;
            case 6:
                priceFloor = "1000";
                priceCeiling = "";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the menu is shown, Back closes the menu and returns to the list instead of leaving
        // the activity.
        if(menuview.isShowView()) {
            menuview.resetState();
        } else {
            super.onBackPressed();
        }
    }
}
