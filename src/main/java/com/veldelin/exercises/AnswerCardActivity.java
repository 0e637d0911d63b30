/*
 * Shows the answer card for one exercise paper. The intent supplies a paper id and name, a
 * question type and an exercise number; onCreate loads the paper, the current question and three
 * per-type question lists from DatabaseUtil, then fills one grid per type through MyAdapter.
 * Tapping a numbered cell, the back key or the return button starts MultiplechoiceActivity with a
 * question and the paper, then finishes this screen. The submit row asks for confirmation, stores
 * a read count and submit time for the paper, and moves on to AnswersActivity.
 */
package com.veldelin.exercises;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.UIUtils;
import com.veldelin.ui.widget.ASCDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * AnswerCardActivity 答题卡类
 */
public class AnswerCardActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Shared helper from DatabaseUtil.getInstance; every paper and question read, and the submit
     * update, goes through it.
     */
    private DatabaseUtil mDatabaseUtil;

    private TextView submit;
    private LinearLayout layout_submit;
    private TextView textView_danxuan;
    private TextView textView_duoxuan;
    private TextView textView_panduan;

    /**
     * One grid per question type, fed by the lists loaded with type codes "1", "2" and "3" in that
     * order.
     */
    private MyGridView gridview, gridview2, gridview3;

    private LinkedList<newExercisesContent> danxuan;
    private LinkedList<newExercisesContent> duoxuan;
    private LinkedList<newExercisesContent> panduan;

    private String PaperName;// 试卷名称

    private int exerciseNum;// 从上一个页面传过来的选中项
    private int typeNum;// 从上一个页面传过来的 type
    /**
     * The question the user came from; the back key and return button pass it back so
     * MultiplechoiceActivity reopens there.
     */
    private newExercisesContent newContent;

    private ExercisesName newPaper;
    private String PaperId;

    /**
     * Set once in onCreate and read only there, to number the section headings.
     */
    private boolean danxuanTh;
    private boolean duoxuanTh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_answercard, null);
        if (Build.VERSION.SDK_INT >= 19) {// 19以上为状态栏留出顶部间距
            view.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
        }
        setContentView(view);
        mDatabaseUtil = DatabaseUtil.getInstance(this);

        Intent intent = getIntent();

        // Both numbers default to 1 when the caller omits them; PaperId and PaperName have no
        // default and stay null if missing.
        typeNum = intent.getIntExtra("typeNum", 1);
        exerciseNum = intent.getIntExtra("exerciseNum", 1);
        PaperId = intent.getStringExtra("PaperId");
        PaperName = intent.getStringExtra("PaperName");
        // The next line dereferences newPaper, so PaperId must match a stored paper.
        newPaper = mDatabaseUtil.selectPaperId(PaperId);// 根据Id获取整张试卷
        // exerciseNum becomes text by concatenation, e.g. 3 becomes "3", and the lookup uses the
        // paper id read back from newPaper.
        newContent = mDatabaseUtil.selectOne(exerciseNum + "", newPaper.getPaperid(), typeNum);
        // Type codes "1", "2" and "3" match the single-choice, multiple-choice and true/false
        // headings set below.
        danxuan = mDatabaseUtil.selectListContent(PaperId, "1");
        duoxuan = mDatabaseUtil.selectListContent(PaperId, "2");
        panduan = mDatabaseUtil.selectListContent(PaperId, "3");

        submit = (TextView) findViewById(R.id.submit);
        layout_submit = (LinearLayout) findViewById(R.id.layout_submit);
        textView_danxuan = (TextView) findViewById(R.id.textView_danxuan);
        textView_duoxuan = (TextView) findViewById(R.id.textView_duoxuan);
        textView_panduan = (TextView) findViewById(R.id.textView_panduan);

        gridview = (MyGridView) findViewById(R.id.gridView1);
        gridview2 = (MyGridView) findViewById(R.id.gridView2);
        gridview3 = (MyGridView) findViewById(R.id.gridView3);

        // Each adapter keeps its list, so cell colours reflect the answers stored when this screen
        // loaded.
        gridview.setAdapter(new MyAdapter(danxuan, 1));
        gridview2.setAdapter(new MyAdapter(duoxuan, 2));
        gridview3.setAdapter(new MyAdapter(panduan, 3));

        // 返回按钮点击
        LinearLayout all_return = (LinearLayout) findViewById(R.id.all_return);
        all_return.setOnClickListener(this);

        // danxuanTh duoxuanTh 记录是否有单选、多选题，用于决定题型序号
        if (danxuan.size() > 0) {
            textView_danxuan.setText("一、单选题（" + danxuan.size() + "题）");
            danxuanTh = true;
        } else {
            textView_danxuan.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);

            danxuanTh = false;
        }

        // Numbering skips empty sections: with no single-choice and four multiple-choice questions
        // the heading reads "一、多选题（4题）".
        if (duoxuan.size() > 0) {
            String str = null;
            if (danxuanTh) {
                str = "二";
            } else {
                str = "一";
            }
            textView_duoxuan.setText(str + "、多选题（" + duoxuan.size() + "题）");
            duoxuanTh = true;
        } else {
            textView_duoxuan.setVisibility(View.GONE);
            gridview2.setVisibility(View.GONE);
            duoxuanTh = false;
        }

        // Three-way choice: both earlier types present gives "三", neither gives "一", exactly one
        // gives "二".
        if (panduan.size() > 0) {
            String str = null;
            if (danxuanTh && duoxuanTh) {
                str = "三";
            } else {
                if (danxuanTh == false && duoxuanTh == false) {
                    str = "一";
                } else {
                    str = "二";
                }
            }
            textView_panduan.setText(str + "、判断题（" + panduan.size() + "题）");
        } else {
            textView_panduan.setVisibility(View.GONE);
            gridview3.setVisibility(View.GONE);
        }

        // The submit row has its own listener, so it does not pass through onClick below.
        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the question held in newContent rather than to whatever screen is on the
        // back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(this, MultiplechoiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("exercisesContent", newContent);
            bundle.putSerializable("exercises", newPaper);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }

        // The event still reaches super.onKeyDown after finish(); it is not consumed here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the return button is routed here; other views use their own listeners.
        switch (v.getId()) {
        case R.id.all_return:
            Intent intent = new Intent(AnswerCardActivity.this, MultiplechoiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("exercisesContent", newContent);
            bundle.putSerializable("exercises", newPaper);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            break;

        }

    }

    /**
     * Builds the numbered cells for one question type: each label is position + 1, and its
     * background marks whether the question has a stored answer.
     */
    class MyAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private final LinkedList<newExercisesContent> newExercisesContents;
        private final int type;
        /**
         * Shadows the activity's newPaper and is refreshed on every cell tap.
         */
        private ExercisesName newPaper;// 要传到下一个界面

        public MyAdapter(LinkedList<newExercisesContent> newExercisesContents, int type) {
            inflater = LayoutInflater.from(getApplicationContext());
            this.newExercisesContents = newExercisesContents;
            this.type = type;
        }

        @Override
        public int getCount() {
            return newExercisesContents.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the question at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled cell reuses its ViewHolder from the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview_answercardactivity, parent, false);
                holder = new ViewHolder();
                holder.textView_number = (TextView) convertView.findViewById(R.id.textView_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView_number.setText((position + 1) + "");
            // The listener is replaced on every bind because a recycled cell must capture its new
            // position.
            holder.textView_number.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 点击进入对应的题目
                    newPaper = mDatabaseUtil.selectPaperId(PaperId);

                    Intent intent = new Intent(AnswerCardActivity.this, MultiplechoiceActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the question at this position within this type's list only, e.g. the
                    // third cell of the multiple-choice grid opens that list's index 2.
                    bundle.putSerializable("exercisesContent", newExercisesContents.get(position));
                    bundle.putSerializable("exercises", newPaper);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });

            // 该题做过与未做显示不同的背景
            String SelectName = newExercisesContents.get(position).getUserOption();
            // null or empty means unanswered and draws circle0; any non-empty selection such as
            // "A" draws circle1.
            if (SelectName == null || SelectName.length() <= 0) {
                holder.textView_number.setBackgroundResource(R.drawable.circle0);
            } else {
                holder.textView_number.setBackgroundResource(R.drawable.circle1);

            }

            return convertView;
        }

        class ViewHolder {
            TextView textView_number;
        }

    }

    // 显示检测是否提交试题的对话框
    public void showSubmitDialog() {
        final ASCDialog m_ASCDialog = new ASCDialog(AnswerCardActivity.this, R.style.dialog, R.layout.dialog_simple_content);
        Button m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
        Button m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
        TextView m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
        m_dialog_ok_btn_id.setText("确定");
        m_dialog_cancel_btn_id.setText("取消");
        m_dialog_msg_id.setText("交卷后会对试卷判分,是否提交试卷?");

        m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExercisesName exName = new ExercisesName();
                // Only the read count and last submit time are set on this new ExercisesName
                // before it goes to updateExercisesTime with the paper id.
                exName.setReadcount("1");

                // 得到当前系统时间 并保存
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                // The pattern gives year-month-day and 24-hour time down to seconds, taken from
                // the device clock.
                String str = formatter.format(curDate);
                exName.setLastsubmittime(str);
                mDatabaseUtil.updateExercisesTime(exName, newPaper.getPaperid());

                Intent intent = new Intent(AnswerCardActivity.this, AnswersActivity.class);
                // Name and id come from the loaded paper, not from the PaperName extra.
                intent.putExtra("PaperName", newPaper.getPapername());
                intent.putExtra("PaperId", newPaper.getPaperid());
                startActivity(intent);
                // The dialog is dismissed before finish() so it is not left attached to the
                // closing activity.
                m_ASCDialog.dismiss();
                finish();
            }
        });
        m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_ASCDialog.dismiss();
            }
        });
        m_ASCDialog.show("提示");
    }

    @Override
    protected void doAction1() {
        finish();
    }

    @Override
    protected void doAction2(String arg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
    }
}
