/*
 * Shows a study group's published homework as read-only content, with a bottom button that opens
 * the students' completion view. The arguments give the group id, work id, content JSON, title and
 * group name. initData parses the content into items, and HomeworkViewAdapter together with the
 * base class's initialization renders them into HomeworkGroupLayout. The button passes the ids,
 * title and group name on to StudentFinishWorkActivity, and shared media playback pauses whenever
 * the fragment pauses.
 */
package com.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.adapter.HomeworkViewAdapter;
import com.im.bean.HomeworkContentItem;
import com.im.ui.StudentFinishWorkActivity;
import com.im.utils.JsonParse;
import com.im.utils.MediaManager;
import com.im.view.HomeworkGroupLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习群已发布的作业详情
 */
public class HasReleaseDetailsFragment extends BaseHomeworkFragment {
    private ScrollView mScrollView;
    //    作业内容，视频、图片等都在这个布局里面
    private HomeworkGroupLayout mGroupLayout;

    //    底部布局
    private LinearLayout mHomeworkBottom;

    public LinearLayout mHomeworkPicture;
    public LinearLayout mHomeworkVoice;
    public LinearLayout mHomeworkPager;
    public LinearLayout mHomeworkCourse;

    //    查看学生完成的作业情况
    private TextView mHomeworkReleaseBottom;

    //    参数，作业内容
    public String mDetailContent;
    //    参数，作业标题
    private String mDetailTitle;
    private String gId;
    private String groupName;
    private int workId;

    private View mRootView;
    private List<HomeworkContentItem> homeworkContentList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.public_homework_layout, container, false);
        initView();
        initData();
        initListener();
        return mRootView;
    }

    private void initView() {
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_homework);
        mGroupLayout = (HomeworkGroupLayout) mRootView.findViewById(R.id.homework_content);
        mHomeworkBottom = (LinearLayout) mRootView.findViewById(R.id.homework_bottom);
        mHomeworkPicture = (LinearLayout) mRootView.findViewById(R.id.homework_picture);
        mHomeworkVoice = (LinearLayout) mRootView.findViewById(R.id.homework_voice);
        mHomeworkPager = (LinearLayout) mRootView.findViewById(R.id.homework_pager);
        mHomeworkCourse = (LinearLayout) mRootView.findViewById(R.id.homework_course);
        TextView mHomeworkSave = (TextView) mRootView.findViewById(R.id.homework_save);
        mHomeworkReleaseBottom = (TextView) mRootView.findViewById(R.id.homework_release_bottom);
        View mSplitLine = mRootView.findViewById(R.id.split_line);
        // Hides the picture, voice, pager and course rows, the save control and the split line,
        // and shows only the bottom check button.
        mHomeworkPicture.setVisibility(View.GONE);
        mHomeworkVoice.setVisibility(View.GONE);
        mHomeworkPager.setVisibility(View.GONE);
        mHomeworkCourse.setVisibility(View.GONE);
        mHomeworkSave.setVisibility(View.GONE);
        mSplitLine.setVisibility(View.GONE);
        mHomeworkReleaseBottom.setVisibility(View.VISIBLE);
        mHomeworkReleaseBottom.setText(R.string.check_students_complete_condition);
    }

    private void initData() {
        homeworkContentList = new ArrayList<>();
        // The fragment must be created with an arguments Bundle. A missing workId reads as 0, and
        // missing strings read as null.
        gId = getArguments().getString("gId");
        workId = getArguments().getInt("workId");
        mDetailContent = getArguments().getString("detailContent");
        mDetailTitle = getArguments().getString("detailTitle");
        groupName = getArguments().getString("groupName");
        // Null or empty content leaves the list empty, renders nothing and leaves the bottom
        // layout as the layout file sets it.
        if (!TextUtils.isEmpty(mDetailContent)) {
            // The parsed list replaces the empty one created above and is the list the adapter
            // renders.
            homeworkContentList = JsonParse.getHomeworkContentList(mDetailContent);
            // 创建一个HomeworkViewAdapter,用于显示作业布局的显示
            HomeworkViewAdapter mHomeworkAdapter = new HomeworkViewAdapter(getActivity(), mScrollView, mGroupLayout, homeworkContentList, false);
            // The content JSON and title are also passed to the base class together with the
            // layout and adapter.
            initialization(mGroupLayout, mHomeworkAdapter, false, mDetailContent, mDetailTitle);

            // The bottom layout is hidden only when the title is null; an empty title still shows
            // it.
            if (mDetailTitle != null) {
                mHomeworkBottom.setVisibility(View.VISIBLE);
            } else {
                mHomeworkBottom.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        mHomeworkReleaseBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the values read from the arguments; workId is sent as an int extra.
                Intent intent = new Intent(getActivity(), StudentFinishWorkActivity.class);
                intent.putExtra("workId", workId);
                intent.putExtra("gId", gId);
                intent.putExtra("detailTitle", mDetailTitle);
                intent.putExtra("groupName", groupName);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared MediaManager so that audio or video started from the content stops
        // when the fragment leaves the foreground.
        MediaManager.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the parsed items the adapter was built with.
        if (homeworkContentList != null) {
            homeworkContentList.clear();
        }
    }
}
