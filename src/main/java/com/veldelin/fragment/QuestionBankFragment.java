/*
 * Shows a paged list of question banks and opens a detail screen for a chosen bank. lazyLoad
 * checks the network and, if it is up, calls requestNet and registers the list listeners.
 * requestNet fetches one page with the shared start and limit values and passes it to parseList,
 * which either replaces mList or appends to it. The loadMore flag links onLoadMore to the request
 * it starts. The index field links the item click to onActivityResult, which puts the returned
 * entity back into mList at the same row.
 */
package com.veldelin.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BankDetailActivity;
import com.veldelin.activity.ExercisesActivity;
import com.veldelin.adapter.QuestionBankAdapter;
import com.veldelin.entity.BankInfoEntity;
import com.veldelin.entity.QuestionBankEntry;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.SingleLayoutListView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class QuestionBankFragment extends BaseExercisesFragment {

    /**
     * Rows backing the adapter; parseList replaces it on a first load and appends to it on later
     * pages, and mAdapter is built on this same list object.
     */
    private ArrayList<BankInfoEntity> mList;
    private SingleLayoutListView mSingleLayoutListView;
    private LinearLayout noNet;
    private QuestionBankAdapter mAdapter;
    private ExercisesActivity mActivity;
    /**
     * Set once the views exist in onCreateView; lazyLoad does nothing until then, so it never
     * touches null views.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private boolean mHasNet;
    /**
     * Page size sent with each request; a page shorter than this is taken as the last one.
     */
    private int limit = 12;
    /**
     * Offset of the next page; it starts at 0 and onLoadMore raises it by limit.
     */
    private int start;
    /**
     * True while a load-more request is pending, so parseList appends instead of replacing and a
     * failure can move start back.
     */
    private boolean loadMore;
    private RelativeLayout noData;
    private TextView txt_no_data;
    /**
     * Raw list position of the last opened bank, kept so onActivityResult knows which row to
     * replace.
     */
    private int index;

    public QuestionBankFragment(){}

    public static QuestionBankFragment getInstance() {
        QuestionBankFragment questionBankFragment = new QuestionBankFragment();
        return questionBankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.list_customized_course, container, false);
        mSingleLayoutListView = (SingleLayoutListView) view.findViewById(R.id.custom_course_class_list);

        noNet = (LinearLayout) view.findViewById(R.id.lne_no_network);
        noData = (RelativeLayout) view.findViewById(R.id.rel_no_data);
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);

        // Cast is needed because the toasts, the loading dialog and the detail Intent all use the
        // ExercisesActivity as their context.
        mActivity = (ExercisesActivity) getActivity();

        isPrepared = true;
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Skip only when views are not ready, or when visible and already loaded with network
        if ((isVisible && isPrepared && mHasLoadedOnce && mHasNet) || !isPrepared) {
            return;
        }
        // When offline, the list is hidden and the no-network view is shown; tapping that view
        // runs lazyLoad again, so a retry follows the same checks.
        if (!UIUtils.isNetworkAvailable()) {
            mSingleLayoutListView.setVisibility(View.GONE);
            noNet.setVisibility(View.VISIBLE);
            noNet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lazyLoad();
                }
            });
        } else {
            mSingleLayoutListView.setVisibility(View.VISIBLE);
            noNet.setVisibility(View.GONE);
            requestNet();
            // Runs on each lazyLoad that finds a network, setting the load and click listeners
            // again.
            initListener();
        }
    }

    private void initListener() {
        mSingleLayoutListView.setAutoLoadMore(true);
        mSingleLayoutListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The offset is raised only when the network check passes, so an offline scroll
                // does not skip a page.
                if (!UIUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(mActivity,
                            getString(R.string.network_not_connected),
                            Toast.LENGTH_LONG);
                } else {
                    // Paging is offset based: with limit 12 the requests start at 0, 12, 24, and
                    // so on. The offset is raised before the request and is lowered again if that
                    // request fails.
                    start += limit;
                    loadMore = true;
                    requestNet();
                }
            }
        });

        mSingleLayoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!UIUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(mActivity,
                            getString(R.string.network_not_connected),
                            Toast.LENGTH_LONG);
                } else {
                    // List positions are one ahead of mList indices, so position 1 is mList index
                    // 0.
                    BankInfoEntity bankEntity = mList.get(position - 1);
                    // The checks run in order, so a bank with zero questions reports that even if
                    // it is also overdue or not started.
                    if (bankEntity.getTotalQuestionCount()==0)
                        ToastUtils.makeText(mActivity, getString(R.string.zero_count), Toast.LENGTH_LONG);
                    else if (bankEntity.isOverdue())
                        ToastUtils.makeText(mActivity, getString(R.string.question_bank_overdue), Toast.LENGTH_LONG);
                    else if(bankEntity.isNotStart())
                        ToastUtils.makeText(mActivity, getString(R.string.question_bank_no_begin), Toast.LENGTH_LONG);
                    else {
                        Intent intent = new Intent(mActivity,BankDetailActivity.class);
                        intent.putExtra("bankEntity",bankEntity);
                        index = position;
                        intent.putExtra(ConstantUtils.examItemPosition,position - 1);
                        // The extras pass the entity, its mList index and a fixed paper type of 3
                        // to BankDetailActivity.
                        intent.putExtra(ConstantUtils.examPaperType,3);
                        // Request code 1 is the one onActivityResult checks for.
                        startActivityForResult(intent,1);
                    }
                }
            }
        });
    }

    private void requestNet() {
        new AsyncTask<Void, Void, ArrayList<BankInfoEntity>>() {

            // Set only when an exception is thrown. An unsuccessful or empty response returns null
            // and goes to the no-data branch instead.
            private boolean failed;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.loading(mActivity);
            }

            @Override
            protected ArrayList<BankInfoEntity> doInBackground(Void... params) {
                try {
                    String json = HttpHelper.doCookieGet(
                            appContext,UrlHelper.getQuestionBankListUrl(
                            start, limit, appContext.userInfo.accountid));
                    // If the response parses to null, calling isSuccess throws, and the catch
                    // block treats this as a failed request.
                    QuestionBankEntry questionBankBean = new Gson().fromJson(json, QuestionBankEntry.class);
                    if (questionBankBean.isSuccess() && questionBankBean.getResult() != null) {
                        // These flags are written here on the background thread; lazyLoad reads
                        // them to decide whether to skip reloading.
                        mHasNet = true;
                        mHasLoadedOnce = true;
                        return questionBankBean.getResult().getList();
                    }
                }catch (Exception e){
                    failed = true;
                    mHasNet = false;
                    mHasLoadedOnce = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<BankInfoEntity> mList) {
                super.onPostExecute(mList);
                if (failed) {
                    if (loadMore) {
                        // Undoes the offset raised in onLoadMore, so a retry asks for the same
                        // page again.
                        start -= limit;
                        loadMore = false;
                        mSingleLayoutListView.onLoadMoreComplete();
                    }
                    ToastUtils.makeText(mActivity, "加载失败，请重试", Toast.LENGTH_LONG);
                } else if (mList != null && !mList.isEmpty()) {
                    try{
                        // Any exception from parseList is caught and ignored, so the loading
                        // dialog below is still dismissed.
                        parseList(mList);
                    }catch (Exception e){

                    }
                } else {
                    // An empty page after a load-more means no more data, so paging stops. An
                    // empty first load shows the no-data view instead.
                    if (loadMore) {
                        mSingleLayoutListView.setAutoLoadMore(false);
                        mSingleLayoutListView.removeFooter();
                        mSingleLayoutListView.onLoadMoreComplete();
                    } else {
                        txt_no_data.setText("暂时没有试题");
                        noData.setVisibility(View.VISIBLE);
                        mSingleLayoutListView.setVisibility(View.GONE);
                    }
                }
                DialogUtils.dismissLoading();
            }
        }.execute();
    }

    private void parseList(ArrayList<BankInfoEntity> mList) {
        // With limit 12, a page of 5 rows turns off auto-load and removes the footer, and those 5
        // rows are still added below.
        if (mList.size() < limit) {
            mSingleLayoutListView.setAutoLoadMore(false);
            mSingleLayoutListView.removeFooter();
            mSingleLayoutListView.onLoadMoreComplete();
        }
        if (loadMore) {
            this.mList.addAll(mList);
            mAdapter.notifyDataSetChanged();
            mSingleLayoutListView.onLoadMoreComplete();
            loadMore = false;
        } else {
            // A first load builds a new list and a new adapter, so rows from any earlier load are
            // dropped.
            this.mList = new ArrayList<BankInfoEntity>();
            this.mList.addAll(mList);
            mAdapter = new QuestionBankAdapter(this.mList);
            mSingleLayoutListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from the request started in onItemClick updates a row.
        if (requestCode == 1 && resultCode == 2) {
            boolean updateData = data.getBooleanExtra("updateData",false);
            if(updateData){
                BankInfoEntity bankEntity = data.getParcelableExtra("bankEntity");
                // The returned totals are copied into the done and error counts before the entity
                // replaces its row.
                bankEntity.setErrorQuestionCount(bankEntity.getTotalErrorCount());
                bankEntity.setDoneQuestionCount(bankEntity.getTotalFinishCount());
                // index holds the raw list position, so index - 1 gives the same mList slot that
                // was sent as examItemPosition.
                mList.set(index - 1,bankEntity);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
