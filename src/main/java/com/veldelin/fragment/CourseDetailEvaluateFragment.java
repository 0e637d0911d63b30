/*
 * Shows a course's evaluations in a paged list that scrolls inside an outer scroller, with an
 * optional header holding the overall star rating. onCreateView builds the list once, asks for the
 * first page and installs a scroll listener that asks for the next page at the bottom. requestData
 * fetches on a pool thread and only posts numbered messages to handler, so the fields it writes
 * (totalScore, totalCount, isLoadOver) are read later on the UI side. handleEvaluateLoadSuccessUI
 * syncs header, footer and adapter with evaluateList and moves start to the end of the loaded
 * items.
 */
package com.veldelin.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.adapter.CourseDetailEvaluateAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.CourseEvaluate;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情-课程评价的Fragment
 */
public class CourseDetailEvaluateFragment extends BaseMagicFragment {
    /**
     * Hosting activity, cast in onCreateView; its courseInfo supplies the course and organization
     * ids for every request.
     */
    private CourseDetailActivity context;
    public InnerListView listView_courseEvaluate;
    public View moreView;
    public View headView;
    /**
     * Created on the first call to handleEvaluateLoadSuccessUI; after that it is only handed
     * evaluateList again through updateData.
     */
    public CourseDetailEvaluateAdapter evaluateAdapter;
    private RatingBar general_score;
    private AppContext appContext;
    /**
     * Offset of the next page; after each load it becomes the number of loaded items, so with two
     * pages of 10 the next request asks from 20.
     */
    public int start = 0;
    public int limit = 10;
    /**
     * Shared with the adapter, which is created over this same list and later refreshed from it.
     */
    public List<CourseEvaluate.evaluateBean> evaluateList = new ArrayList<CourseEvaluate.evaluateBean>();

    /**
     * Header count the list has before this fragment adds its rating header, so
     * getHeaderViewsCount() - headerCount tells whether that header is present.
     */
    private int headerCount;
    private int totalCount = 0;
    /**
     * Stays -1 until a response carries a parseable score; the rating header is shown only while
     * it is above 0.
     */
    private float totalScore = -1;
    private boolean isLoading = false;
    private boolean isLoadOver = false;

    @Override public InnerScroller getInnerScroller() {
        return listView_courseEvaluate;
    }

    public void handleEvaluateLoadSuccessUI() {
        if (totalScore > 0) {
            // On API 18 or higher headerCount is 1, so a count of 1 means no rating header yet and
            // initHeadView adds one; a count of 2 skips it.
            if (listView_courseEvaluate != null && listView_courseEvaluate.getHeaderViewsCount()-headerCount == 0) {
                initHeadView();
            }
            // general_score is set by initHeadView, so this relies on the header having been built
            // on this or an earlier pass.
            general_score.setRating(totalScore);
        } else {
            // A difference above 0 means the rating header was added earlier, so it is taken out
            // when there is no positive score.
            if(listView_courseEvaluate!=null && listView_courseEvaluate.getHeaderViewsCount() - headerCount > 0){
                listView_courseEvaluate.removeHeaderView(headView);
            }
        }
        if (evaluateAdapter == null) {
            evaluateAdapter = new CourseDetailEvaluateAdapter(evaluateList, totalCount);
            if (listView_courseEvaluate != null) {
                // The "more" footer is added only when the first result fills a page, e.g. 10
                // items with limit 10; a shorter first page gets no footer.
                if (evaluateList != null && evaluateList.size() >= limit)
                    listView_courseEvaluate.addFooterView(moreView);
                listView_courseEvaluate.setAdapter(evaluateAdapter);
            }
        } else {
            evaluateAdapter.updateData(evaluateList);
        }
        // Next page starts after the last item held, or at 0 when the list is null.
        this.start = (evaluateList == null ? 0 : evaluateList.size());
        DialogUtils.dismissLoading();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = (CourseDetailActivity) getActivity();
        this.appContext = (AppContext) context.getApplication();
        // A list view kept from an earlier creation is detached from its old parent and returned
        // as is, with no new request or listener.
        if (listView_courseEvaluate != null) {
            if (listView_courseEvaluate.getParent() != null) {
                ((ViewGroup)listView_courseEvaluate.getParent()).removeView(listView_courseEvaluate);
            }
            return listView_courseEvaluate;
        }
        listView_courseEvaluate = (InnerListView) inflater.inflate(R.layout.layout_fragment_coursedetail_evaluate, container, false);
        listView_courseEvaluate.setDivider(null);
        listView_courseEvaluate.setSelector(R.color.transparent);
        moreView = inflater.inflate(R.layout.itemfooter_comment_child_coursedetail, null, false);
        // Binds this inner list to the outer scroller at this fragment's index so both scroll
        // together.
        listView_courseEvaluate.register2Outer(mOuterScroller, mIndex);
        // Below API 18 the code expects two preexisting headers, otherwise one.
        if (Build.VERSION.SDK_INT < 18) {
            headerCount = 2;
        } else {
            headerCount = 1;
        }
        // Requests the first page with the initial start of 0 and limit of 10.
        requestData(start, limit);
        initListener();
        return listView_courseEvaluate;
    }

    /**
     * Resets paging to the first page of 10 once the adapter exists (the page was shown and its
     * first answer arrived).
     */
    public void clearAllEvaluate() {
        if (evaluateAdapter != null) {
            // totalScore, totalCount and isLoadOver keep their values; only paging and the list
            // are reset.
            this.start = 0;
            this.limit = 10;
            evaluateList.clear();
            evaluateAdapter.updateData(evaluateList);
        }
    }

    public void notifyDataSetChanged() {
        if (evaluateAdapter != null)
            evaluateAdapter.updateData(evaluateList);
    }

    /**
     * Builds the rating header and sizes the RatingBar height to the height of the star image.
     */
    private void initHeadView() {
            headView = LayoutInflater.from(context).inflate(R.layout.evaluate_head, null);
            general_score = (RatingBar) headView.findViewById(R.id.general_score);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            // The star drawable is fully decoded here just to read its height, then recycled at
            // once.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.details_stars_white);
            int imageHeight = bitmap.getHeight();
            bitmap.recycle();
            // Layout params are changed only for a non-zero height; a zero height keeps the
            // layout's own size.
            if (imageHeight != 0) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) general_score.getLayoutParams();
                llp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                llp.height = imageHeight;
                general_score.setLayoutParams(llp);
            }
            listView_courseEvaluate.addHeaderView(headView);
    }

    /**
     * Runs the fetch on the pool thread; results go back only through handler messages 120, 121
     * and 130.
     */
    public void requestData(final int start, final int limit) {
        isLoading = true;
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isLoading is cleared when the task starts running, before the fetch returns.
                isLoading = false;
                CourseEvaluate data = appContext.getCourseEvaluate(context.courseInfo.getId(), context.courseInfo.getOrganizationId(), start, limit);
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    // A score that is empty or the literal text "null" leaves totalScore
                    // unchanged.
                    if (!TextUtils.isEmpty(data.getTotalScore()) && !data.getTotalScore().equals("null")){
                        totalScore = Float.parseFloat(data.getTotalScore());
                    }
                    // A negative total count leaves the last known value.
                    if (data.getTotalCount() >= 0)
                        totalCount = data.getTotalCount();
                    // fewer items than requested: no more pages
                    if (data.getList().size() < limit)
                        handler.sendEmptyMessage(121);
                    // page loaded
                    Message message = Message.obtain();
                    message.what = 120;
                    // Carries the offset this page was asked for, next to the page list in obj.
                    message.arg1 = start;
                    message.obj = data.getList();
                    handler.sendMessage(message);
                } else {
                    // An empty answer after items are already held means no more pages; with
                    // nothing held it means there are no evaluations at all.
                    if (evaluateList != null && evaluateList.size() > 0) {
                        handler.sendEmptyMessage(121);
                    } else {
                        // no evaluations at all
                        handler.sendEmptyMessage(130);
                        isLoadOver = true;
                    }
                }
            }
        });
    }

    private void initListener() {
        listView_courseEvaluate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops (state 0, idle) with the last row, the footer
                // included, in view.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    AppLog.d("onScrollStateChanged", "到底");
                    // A new page is asked for only while neither loading nor finished, and it
                    // shows the loading dialog that handleEvaluateLoadSuccessUI dismisses.
                    if (!isLoadOver && !isLoading) {
                        AppLog.d("onScrollStateChanged", "允许请求数据");
                        DialogUtils.loading(context);
                        requestData(start, limit);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Lets code outside this class stop or resume bottom-of-list paging.
     */
    public void setLoadOver(boolean loadOver) {
        this.isLoadOver = loadOver;
    }
}
