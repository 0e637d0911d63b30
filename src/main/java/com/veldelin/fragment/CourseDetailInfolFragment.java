/*
 * Shows the details of the course held by context.courseInfo: title, prices, course type badge,
 * lesson count, description, organization logo and name, teacher rows and up to six tag chips.
 * Everything sits in one InnerScrollView registered with an outer scroller. onCreateView inflates
 * and looks up the views only when no scroll view can be reused, yet calls initUI every time, so
 * initUI fills all widgets from courseInfo on each creation. Tapping a tag opens
 * SearchResultsActivity with that tag as the search key, provided a network is available.
 */
package com.veldelin.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.SearchResultsActivity;
import com.veldelin.entity.Teacher;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.bumptech.glide.Glide;
import com.culiu.mhvp.core.InnerScrollView;
import com.culiu.mhvp.core.InnerScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情界面的课程详细信息的Fragment
 */
public class CourseDetailInfolFragment extends BaseMagicFragment {
    private View content;
    private InnerScrollView mScrollView;
    /**
     * Section containers that initUI hides when their data (teachers, tags) is missing.
     */
    private RelativeLayout layout_overinfo, layout_org, layout_briefing;
    private RelativeLayout layout_teacher, layout_courseTag;
    private LinearLayout layout_courseType;
    private LinearLayout gridLayout_courseTag, gridLayout_courseTag_bottom;
    private TextView textView_title, textView_period, textView_courseType;
    private TextView textView_price, textView_currentPrice, orgName;
    private TextView textView_briefing;
    private ImageView orgLogo;
    private LinearLayout layout_teachers;
    /**
     * tag1 to tag6 in order; the tag at index i goes into tags.get(i), so at most six tags are
     * ever shown.
     */
    private List<TextView> tags;
    private TextView tag1, tag2, tag3, tag4, tag5, tag6;
    // line on layout_org, line on layout_briefing, line on layout_teacher, line on layout_courseTag
    private View line_org, line_briefing, line_teacher, line_courseTag;
    /**
     * Decides the lesson count suffix; initUI sets it only to "course", so any other type keeps
     * "allpackage" or the value from an earlier call.
     */
    private String courseType = "allpackage";

    @Override public InnerScroller getInnerScroller() {
        return mScrollView;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A kept scroll view still attached to a parent is detached and reused with its existing
        // child views.
        if (mScrollView != null && mScrollView.getParent() != null) {
            ((ViewGroup)mScrollView.getParent()).removeView(mScrollView);
        } else {
        // Any other case, including a kept view with no parent, inflates a fresh scroll view and
        // content and looks up every widget again.
        mScrollView = (InnerScrollView) inflater.inflate(R.layout.fragment_scrollview, container, false);
        content = inflater.inflate(R.layout.layout_fragment_coursedetailinfo, mScrollView, false);
        textView_title = (TextView) content.findViewById(R.id.textView_title);
        textView_period = (TextView) content.findViewById(R.id.textView_period);
        textView_courseType = (TextView) content.findViewById(R.id.textView_courseType);
        textView_currentPrice = (TextView) content.findViewById(R.id.textView_currentPrice);
        textView_price = (TextView) content.findViewById(R.id.textView_price);
        orgName = (TextView) content.findViewById(R.id.orgName);
        textView_briefing = (TextView) content.findViewById(R.id.textView_briefing);

        layout_overinfo = (RelativeLayout) content.findViewById(R.id.layout_overinfo);
        layout_org = (RelativeLayout) content.findViewById(R.id.layout_org);
        layout_briefing = (RelativeLayout) content.findViewById(R.id.layout_briefing);
        layout_teacher = (RelativeLayout) content.findViewById(R.id.layout_teacher);
        layout_courseTag = (RelativeLayout) content.findViewById(R.id.layout_courseTag);
        orgLogo = (ImageView) content.findViewById(R.id.orgLogo);
        layout_teachers = (LinearLayout) content.findViewById(R.id.layout_teachers);
        gridLayout_courseTag = (LinearLayout) content.findViewById(R.id.gridLayout_courseTag);
        layout_courseType = (LinearLayout) content.findViewById(R.id.layout_courseType);
        gridLayout_courseTag_bottom = (LinearLayout) content.findViewById(R.id.gridLayout_courseTag_bottom);

        tag1 = (TextView) content.findViewById(R.id.tag1);
        tag2 = (TextView) content.findViewById(R.id.tag2);
        tag3 = (TextView) content.findViewById(R.id.tag3);
        tag4 = (TextView) content.findViewById(R.id.tag4);
        tag5 = (TextView) content.findViewById(R.id.tag5);
        tag6 = (TextView) content.findViewById(R.id.tag6);
        // Kept as a list so initUI can index chips by tag position.
        tags = new ArrayList<TextView>();
        tags.add(tag1);
        tags.add(tag2);
        tags.add(tag3);
        tags.add(tag4);
        tags.add(tag5);
        tags.add(tag6);
        line_org = content.findViewById(R.id.line_org);
        line_briefing = content.findViewById(R.id.line_briefing);
        line_teacher = content.findViewById(R.id.line_teacher);
        line_courseTag = content.findViewById(R.id.line_courseTag);

        mScrollView.setContentView(content);
        // Binds this inner scroll view to the outer scroller at this fragment's index.
        mScrollView.register2Outer(mOuterScroller, mIndex);
        }
        // initUI runs on every view creation, even with a reused scroll view, so layout_teachers is
        // cleared before its teacher rows are added each time.
        initUI(inflater);
        return mScrollView;
    }

    private void initUI(LayoutInflater inflater) {
        AppLog.e("isNull?---", (context.courseInfo == null) + "");
        textView_title.setText(context.courseInfo.getCourseTitle());
        // The struck-through price is shown only for courses that are not live and have a non-zero
        // getCurrentPrice.
        if (!context.courseInfo.isLive()) {
            if (context.courseInfo.getCurrentPrice() == 0) {
                textView_price.setVisibility(View.GONE);
            } else {
                double currentPrice = context.courseInfo.getCurrentPrice();
                // Whole values drop the decimal part: 99.0 becomes "99元" while 99.5 stays "99.5元".
                if (currentPrice % 1 == 0) {
                    textView_price.setText((int)currentPrice + "元");
                } else {
                    textView_price.setText(currentPrice + "元");
                }
                // setFlags replaces the paint flags with strike-through plus anti-aliasing.
                textView_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
            }
        } else {
            textView_price.setVisibility(View.GONE);
        }
        // This widget shows getPrice, and a price of 0 in either branch gives "免费课程".
        double price = context.courseInfo.getPrice();
        if (price % 1 == 0) {
            textView_currentPrice.setText(price == 0 ? "免费课程" : (int)price + "元");
        } else {
            textView_currentPrice.setText(price == 0 ? "免费课程" : price + "元");
        }
        if (!context.courseInfo.isLive()) {
            // "normal" and "course" get no badge; INVISIBLE keeps the badge's space in the layout.
            if (context.courseInfo != null && (context.courseInfo.getCourseType().equals("normal") || context.courseInfo.getCourseType().equals("course"))) {
                layout_courseType.setVisibility(View.INVISIBLE);
                courseType = "course";
            } else if (context.courseInfo != null && context.courseInfo.getCourseType().equals("faceteach")) {//面授班
                layout_courseType.setVisibility(View.VISIBLE);
                textView_courseType.setText("面授班");
                layout_courseType.setBackgroundResource(R.drawable.shape_coursedetail_mianshouban);
            } else if (context.courseInfo != null && context.courseInfo.getCourseType().equals("package")) {//网络班
                layout_courseType.setVisibility(View.VISIBLE);
                textView_courseType.setText("网络班");
                layout_courseType.setBackgroundResource(R.drawable.shape_coursedetail_wangluoban);
            } else if (context.courseInfo != null && context.courseInfo.getCourseType().equals("presell_package")) {//预售班
                layout_courseType.setVisibility(View.VISIBLE);
                textView_courseType.setText("预售班");
                layout_courseType.setBackgroundResource(R.drawable.shape_coursedetail_yushouban);
            }
        } else {
            // Live courses always count in 课时 and show no badge.
            courseType="course";
            layout_courseType.setVisibility(View.INVISIBLE);
        }
        // E.g. 12 contents give "12课时" when courseType is "course" and "12课程" otherwise.
        textView_period.setText(context.courseInfo.getCourseContentCount() + (courseType.equals("course") ? "课时" : "课程"));
        textView_briefing.setText(context.courseInfo.getDescription());
        // An empty logo address shows the placeholder image directly instead of going through
        // Glide.
        if (!TextUtils.isEmpty(context.courseInfo.getOrganizationLogo())) {
            AppLog.e("OrganizationLogo", context.courseInfo.getOrganizationLogo());
            Glide.with(context.getApplication()).load(context.courseInfo.getOrganizationLogo()).fitCenter().dontAnimate()
                    .placeholder(R.drawable.class_school_load).error(R.drawable.class_school_load).into(orgLogo);
        } else {
            orgLogo.setImageResource(R.drawable.class_school_load);
        }
        orgName.setText(context.courseInfo.getOrganizationName());
        // Cleared first because initUI runs again on reused views and would otherwise add the
        // teachers a second time.
        layout_teachers.removeAllViews();
        if (context.courseInfo.getTeachers() != null && context.courseInfo.getTeachers().size() > 0) {
            for (int i = 0; i < context.courseInfo.getTeachers().size(); i++) {
                // Inflated against layout_teachers for its layout params but not attached, then
                // added by addView at the end of the loop.
                RelativeLayout teacher = (RelativeLayout) inflater.inflate(R.layout.item_teacher_coursedetail, layout_teachers, false);
                ImageView teacherPhoto = (ImageView) teacher.findViewById(R.id.photo_teacher);
                TextView name = (TextView) teacher.findViewById(R.id.name_teacher);
                TextView description = (TextView) teacher.findViewById(R.id.period_teacher);
                Glide.with(context.getApplication()).load(((Teacher) context.courseInfo.getTeachers().get(i)).getTeacherPhotoPath())
                        .placeholder(R.drawable.class_teacher_load).error(R.drawable.class_teacher_load)
                        .into(teacherPhoto);
                name.setText(((Teacher) context.courseInfo.getTeachers().get(i)).getName());
                description.setText(((Teacher) context.courseInfo.getTeachers().get(i)).getDescription());
                layout_teachers.addView(teacher);
            }
        } else {
            // No teachers hides the teacher section and makes the tag divider invisible.
            line_courseTag.setVisibility(View.INVISIBLE);
            layout_teacher.setVisibility(View.GONE);
            layout_teachers.setVisibility(View.GONE);
        }
        if (context.courseInfo.getTags() != null && context.courseInfo.getTags().size() > 0) {
            // Three tags or fewer fit in the top row, so the bottom row is hidden; e.g. 5 tags
            // keep it shown.
            if (context.courseInfo.getTags().size() <=3) {
                gridLayout_courseTag_bottom.setVisibility(View.GONE);
            }
            // Stops at the smaller of the tag count and six chips; chips past the last tag are not
            // touched.
            for (int i = 0; i < context.courseInfo.getTags().size() && i < tags.size(); i++) {
                // Final copy of i so the click listener reads the tag of this chip.
                final int position = i;
                tags.get(i).setVisibility(View.VISIBLE);
                tags.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network only a toast is shown and no search is started.
                        if (UIUtils.isNetworkAvailable()) {
                            Intent intent = new Intent(context,SearchResultsActivity.class);
                            // The tag element is cast to String here and to CharSequence below, so
                            // each tag is expected to be text.
                            intent.putExtra("search_key", (String) context.courseInfo.getTags().get(position));
                            intent.putExtra("isSearch", true);
                            startActivity(intent);
                        } else {
                            ToastUtils.makeText(context, getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                        }
                    }
                });
                tags.get(i).setText((CharSequence) context.courseInfo.getTags().get(i));
            }
        } else {
            // No tags hides the tag divider, grid and section.
            line_courseTag.setVisibility(View.GONE);
            gridLayout_courseTag.setVisibility(View.GONE);
            layout_courseTag.setVisibility(View.GONE);
        }
    }
}
