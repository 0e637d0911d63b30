/*
 * Lists the child courses of a course package in an inner list view registered with the outer
 * scroller. A tap opens another CourseDetailActivity for the chosen child, passing its course id
 * and snapshot id. The list view and adapter are kept across onCreateView calls, so setup runs
 * only once and later calls only refresh the adapter.
 */
package com.veldelin.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.adapter.CourseDetailCourseListAdapter;
import com.veldelin.entity.ChildrenCourse;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;

/**
 * 课程套餐列表的实现
 */
public class CourseDetailCourseListFragment extends BaseMagicFragment {
    /**
     * Reset from getActivity on every onCreateView and read by the click listener for the
     * package's course data.
     */
    private CourseDetailActivity context;
    private InnerListView listView_course;
    private CourseDetailCourseListAdapter courseDetailCourseListAdapter;

    @Override
    public InnerScroller getInnerScroller() {
        return listView_course;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = (CourseDetailActivity) getActivity();

        // A view can only have one parent, so the kept list view is detached from its old
        // container before being returned again.
        if (listView_course != null) {
            ViewGroup parent = (ViewGroup) listView_course.getParent();
            if (parent != null) {
                parent.removeView(listView_course);
            }
            return listView_course;
        } else {
            listView_course = (InnerListView) inflater.inflate(R.layout.layout_fragment_coursedetail_courselist, container, false);
            listView_course.setDivider(null);

            initUI();

            // Registered after initUI so the adapter is in place when the outer scroller links
            // this page at mIndex.
            listView_course.register2Outer(mOuterScroller, mIndex);

            return listView_course;
        }
    }

    private void initUI() {
        // courseInfo must already be loaded here, since it is read without a null check.
        if (courseDetailCourseListAdapter == null) {
            courseDetailCourseListAdapter = new CourseDetailCourseListAdapter(context, context.courseInfo.getChildrenCourseLists());
            listView_course.setAdapter(courseDetailCourseListAdapter);
            // The listener is attached only if children exist now; it is not added later.
            if (context.courseInfo.getChildrenCourseLists().size() != 0) {
                listView_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Same header offset as the lesson list: below API 18 two rows precede the
                        // first child, otherwise one. E.g. on API 21, position 1 maps to child
                        // index 0.
                        if (position <= context.courseInfo.getChildrenCourseLists().size() + (Build.VERSION.SDK_INT < 18 ? 1 : 0)) {

                            if (UIUtils.isNetworkAvailable()) {
                                if (Build.VERSION.SDK_INT < 18) {
                                    position = position - 2;
                                } else {
                                    position = position - 1;
                                }
                                // Opens a new instance of the same detail screen for the selected
                                // child course.
                                Intent intent = new Intent(context,
                                        CourseDetailActivity.class);
                                intent.putExtra("course_id", context.courseInfo
                                        .getChildrenCourseLists().get(position).getId());
                                intent.putExtra("snapshot_id", context.courseInfo
                                        .getChildrenCourseLists().get(position).getSnapShotId());
                                startActivity(intent);
                            } else {
                                ToastUtils.makeText(context, "网络异常，请检查网络设置", 1);
                            }
                        }
                    }
                });
            }
        } else {
            // Reached on repeat calls once the adapter exists.
            courseDetailCourseListAdapter.notifyDataSetChanged();
        }
    }
}
