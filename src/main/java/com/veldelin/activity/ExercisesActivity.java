/*
 * Hosts three pages: two ExamAndExerFragment instances with types 1 and 2, and the question bank.
 * A ViewPager holds them and stays in sync with a RadioGroup and a sliding underline cursor.
 * Checking a radio button moves the pager. A page change checks the matching button, shows the
 * filter text only on page 1 and slides the cursor. initCursorPostion runs after initView, which
 * binds the cursor. It sets pageOffset, the step used by every cursor animation.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldelin.fragment.BaseExercisesFragment;
import com.veldelin.fragment.ExamAndExerFragment;
import com.veldelin.fragment.QuestionBankFragment;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试与练习
 */
public class ExercisesActivity extends BaseActivity {
    
    /**
     * Public field. It is visible only while page 1 is selected and starts invisible.
     */
    public TextView img_operate;
    private RadioGroup mGroup;
    private ViewPager mViewPager;
    
    /**
     * The list order fixes the page indices: 0 is type 1, 1 is type 2 and 2 is the question bank.
     */
    private ArrayList<BaseExercisesFragment> mFragmentsList;
    private ImageView cursor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_exercises);
        
        initView();
        initViewPager();
        initCursorPostion();
    }
    
    private void initView() {
        ((TextView)findViewById(org.xwalk.core.R.id.title)).setText("考试练习");
        findViewById(R.id.drawable_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mGroup = (RadioGroup)findViewById(R.id.exercises_rg);
        mGroup.setOnCheckedChangeListener(mOnCheckedChange);
        img_operate = (TextView)findViewById(R.id.drawable_right1);
        cursor = (ImageView)findViewById(R.id.cursor);
        img_operate.setText("筛选");
        img_operate.setVisibility(View.INVISIBLE);
    }
    
    private void initViewPager() {
        mFragmentsList = new ArrayList<BaseExercisesFragment>();
        ExamAndExerFragment examFragment = new ExamAndExerFragment();
        examFragment.setType(1);
        ExamAndExerFragment exerFragment = new ExamAndExerFragment();
        exerFragment.setType(2);
        mFragmentsList.add(examFragment);
        mFragmentsList.add(exerFragment);
        // The question bank fragment comes from getInstance instead of a new instance.
        mFragmentsList.add(QuestionBankFragment.getInstance());
        ExercisesViewPagerAdapter mAdapter =
            new ExercisesViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 3 with three pages keeps every fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so the first page does not fire
        // onPageSelected; currIndex already starts at 0.
        mViewPager.addOnPageChangeListener(mOnPagerChange);
    }
    
    private ViewPager.OnPageChangeListener mOnPagerChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int pageIndex) {
            switch (pageIndex) {
                case 0:
                    mGroup.check(R.id.exercise_rb_exer);
                    hideOperate();
                    break;
                case 1:
                    mGroup.check(R.id.exercise_rb_exam);
                    showOperate();
                    break;
                case 2:
                    mGroup.check(R.id.exercise_rb_bank);
                    hideOperate();
                    break;
                default:
                    break;
            }
            // pageOffset is 0 until initCursorPostion has run in onCreate.
            resetCursorPostion(pageIndex, pageOffset);
        };
    };
    
    /**
     * Page the cursor was last moved to; it starts at 0 to match the first page.
     */
    private int currIndex;
    /**
     * Pixel step between neighbouring tab positions, set in initCursorPostion.
     */
    private int pageOffset;
    
    /**
     * Animates from currIndex*width to newIndex*width and records newIndex; an unchanged index
     * does nothing. With a width of 360, going from page 0 to page 2 moves from 0 to 720 px.
     */
    private void resetCursorPostion(int newIndex, int width) {
        if (newIndex < 0 || newIndex > 3) {
            return;
        }
        if (currIndex != newIndex) {
            Animation mAnimation = new TranslateAnimation(currIndex * width, newIndex * width, 0, 0);
            currIndex = newIndex;
            // fillAfter keeps the cursor at its end point, matching the start position the next
            // animation computes from currIndex.
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(200);
            cursor.startAnimation(mAnimation);
        }
    }
    
    private void initCursorPostion() {
        int bmpW = getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor image within one third of the screen. With a 1080 px screen and a 480
        // px image, offset is (360 - 480) / 2 = -60.
        int offset = (screenW / 3 - bmpW) / 2;// 计算剩余偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // Same example: -120 + 480 = 360, which is one third of the screen, up to integer
        // rounding.
        pageOffset = offset * 2 + bmpW;
        
    }
    
    /**
     * The exam case does not show the filter itself; the onPageSelected call that follows
     * setCurrentItem does.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChange = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.exercise_rb_exer:
                    mViewPager.setCurrentItem(0);
                    hideOperate();
                    break;
                case R.id.exercise_rb_exam:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.exercise_rb_bank:
                    mViewPager.setCurrentItem(2);
                    hideOperate();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void showOperate() {
        // The checks skip setVisibility when the state already matches.
        if (img_operate.getVisibility() != View.VISIBLE)
            img_operate.setVisibility(View.VISIBLE);
    }
    
    private void hideOperate() {
        if (img_operate.getVisibility() != View.INVISIBLE)
            img_operate.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Serves the fragments from mFragmentsList by position, so the page count is the list size,
     * three.
     */
    private class ExercisesViewPagerAdapter extends FragmentPagerAdapter {
        ExercisesViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int pos) {
            return mFragmentsList.get(pos);
        }
        
        @Override
        public int getCount() {
            return mFragmentsList.size();
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Delivers a result to a fragment and recursively to each non-null child fragment. requestCode
     * is masked to its low 16 bits; for example, 0x10005 becomes 5.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent intent) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, intent);
        List<Fragment> fragements = frag.getChildFragmentManager().getFragments();
        // getFragments may return null, so that case is checked before iterating.
        if (fragements != null) {
            for (Fragment f : fragements) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, intent);
                }
            }
        }
    }
    
}
