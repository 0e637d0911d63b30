/*
 * Shows an exam paper's details and lets the user either start it or view its result. onCreate
 * reads the intent extras and binds the views. Every onResume clears the old rows and fetches the
 * paper again with a cookie GET on an AsyncTask. getExamDetails then parses the JSON with Gson
 * into aligned count, score and type-code lists plus a four-entry header array, and hands them to
 * a new ExamDetailsAdapter. The start button's label and action depend on isExercise and the
 * fetched status. Leaving by the back arrow or the back key sets EXAMDETAIL_BACK as the result.
 */
package com.veldelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.ExamDetailsAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.ExamDetails;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考试卷详情
 */
public class ExamDetailsActivity extends BaseActivity implements View.OnClickListener {
    
    // 返回时设置的结果码
    public static final int EXAMDETAIL_BACK = 2333;
    
    private Context context;
    private ListView listView;
    private ExamDetailsAdapter detailsAdapter;
    private TextView start;
    private ImageView drawable_left;
    /**
     * Header values for the adapter in this order: name, description, total score and exam length,
     * the last two turned into strings.
     */
    private String[] name_description = new String[4];
    /**
     * typeLists holds the question count of each type present and question_type the matching type
     * code from 1 to 7. Both are filled in the same order and skip zero-count types, so index i
     * here and in scoreLists describes one type.
     */
    private List<Integer> typeLists, question_type;
    private List<Double> scoreLists;
    /**
     * Defaults to 0 when the extra is absent; it is appended to the details URL and sent with the
     * start request.
     */
    private int recordId;
    /**
     * 1 is start-exam mode and 2 is view-result mode; it defaults to 1 when the extra is absent.
     */
    private int isExercise;
    /**
     * -1 means absent. Any other value switches the mode-1 start request to the submit URL and is
     * forwarded to AnswerActivity.
     */
    private int courseTestRecordId;
    /**
     * Status from the last successful fetch. It stays null until a response has been parsed, and
     * onClick reads it in mode 2.
     */
    private String examStatus;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setBaseContentView(R.layout.exam_details);
        context = this;
        // appContext is inherited from BaseActivity; HttpHelper and the currentPager reset both
        // use it later.
        appContext = (AppContext)this.getApplication();
        // Extras are read here, before onResume calls getInfo, which needs recordId in the URL.
        getintent();
        init();
        initListener();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The lists are null before the first successful fetch. Clearing them and notifying
        // empties the list while the reload runs, so a return from another screen never shows
        // stale rows.
        if (typeLists != null && scoreLists != null) {
            typeLists.clear();
            scoreLists.clear();
            detailsAdapter.notifyDataSetChanged();
        }
        // This runs on every resume, including the first, so the paper loads after onCreate and
        // reloads on each return.
        getInfo();
    }
    
    private void getintent() {
        Intent intent = getIntent();
        recordId = intent.getIntExtra("recordId", 0);
        courseTestRecordId = intent.getIntExtra("courseTestRecordId", -1);
        isExercise = intent.getIntExtra(ConstantUtils.examPaperType, 1);
        // Forwarded only on the mode-2 confirm path; it is -1 when the extra is absent.
        examItemPosition = intent.getIntExtra(ConstantUtils.examItemPosition, -1);
        
    }
    
    private void initListener() {
        drawable_left.setOnClickListener(this);
        start.setOnClickListener(this);
        
    }
    
    private void init() {
        ((TextView)findViewById(org.xwalk.core.R.id.title)).setText("考试卷详情");
        listView = (ListView)findViewById(R.id.listView);
        start = (TextView)findViewById(R.id.start);
        drawable_left = (ImageView)findViewById(R.id.drawable_left);
    }
    
    /**
     * Shows a loading dialog, performs the request off the main thread, then dismisses the dialog
     * and parses the result on the main thread.
     */
    private void getInfo() {
        DialogUtils.loading(this);
        new AsyncTask<Void, Void, String>() {
            
            @Override
            protected String doInBackground(Void... params) {
                // The URL is examDetailsUrl with recordId appended; for example, recordId 57 gives
                // examDetailsUrl followed by "57".
                String result = HttpHelper.doCookieGet(appContext, UrlHelper.examDetailsUrl + recordId);
                return result;
            }
            
            @Override
            protected void onPostExecute(String result) {
                if (!DialogUtils.isDissMissLoading()) {
                    DialogUtils.dismissLoading();
                }
                // A null response makes Gson return null, which leads to the network-error toast;
                // malformed JSON is caught inside getExamDetails.
                getExamDetails(result);
                super.onPostExecute(result);
            }
            
        }.execute();
    }
    
    private void getExamDetails(String result) {
        try {
            Gson gson = new Gson();
            ExamDetails examDetails = gson.fromJson(result, ExamDetails.class);
            if (examDetails != null) {
                if (examDetails.isSuccess()) {
                    // setStartText runs before examStatus is stored, but both receive the same
                    // status value.
                    setStartText(examDetails.getStatus());
                    examStatus = examDetails.getStatus();
                    // Fresh lists are made on each success, and the adapter below is rebuilt
                    // instead of updated.
                    typeLists = new ArrayList<Integer>();
                    scoreLists = new ArrayList<Double>();
                    question_type = new ArrayList<Integer>();
                    name_description[0] = examDetails.getResult().getName();
                    name_description[1] = examDetails.getResult().getDescription();
                    name_description[2] = examDetails.getResult().getTotalScore() + "";
                    name_description[3] = examDetails.getResult().getExamLength() + "";
                    
                    // The seven types are added in a fixed order. For example, counts 10, 0 and 5
                    // for the first three types with scores 2.0, x and 1.0 give typeLists [10, 5]
                    // and scoreLists [2.0, 1.0].
                    setTypeList(examDetails.getResult().getChoiceCount(), examDetails.getResult().getChoiceScore());
                    setTypeList(examDetails.getResult().getMultichoiceCount(),
                        examDetails.getResult().getMultichoiceScore());
                    setTypeList(examDetails.getResult().getTruefalseCount(),
                        examDetails.getResult().getTruefalseScore());
                    setTypeList(examDetails.getResult().getBlankCount(), examDetails.getResult().getBlankScore());
                    setTypeList(examDetails.getResult().getQuestionanswerCount(),
                        examDetails.getResult().getQuestionanswerScore());
                    setTypeList(examDetails.getResult().getClozeCount(), examDetails.getResult().getClozeScore());
                    setTypeList(examDetails.getResult().getComplexCount(), examDetails.getResult().getComplexScore());
                    
                    // Codes follow the same order as the calls above, so the same example gives
                    // question_type [1, 3], aligned with typeLists.
                    setQuestion_typeList(examDetails.getResult().getChoiceCount(), 1);
                    setQuestion_typeList(examDetails.getResult().getMultichoiceCount(), 2);
                    setQuestion_typeList(examDetails.getResult().getTruefalseCount(), 3);
                    setQuestion_typeList(examDetails.getResult().getBlankCount(), 4);
                    setQuestion_typeList(examDetails.getResult().getQuestionanswerCount(), 5);
                    setQuestion_typeList(examDetails.getResult().getClozeCount(), 6);
                    setQuestion_typeList(examDetails.getResult().getComplexCount(), 7);
                    
                    detailsAdapter =
                        new ExamDetailsAdapter(context, typeLists, scoreLists, name_description, question_type);
                    listView.setAdapter(detailsAdapter);
                } else {
                    // On failure the result object, converted to a string, becomes the toast text.
                    ToastUtils.makeText(this, examDetails.getResult() + "", Toast.LENGTH_SHORT);
                }
            } else {
                // Reached when Gson returns null, as it does for a null or empty response.
                ToastUtils.makeText(this, "网络异常,请稍后重试!", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // Parse errors are only logged; the list stays as it was cleared and the button label
            // is left unchanged.
            e.printStackTrace();
        }
    }
    
    // 根据isExercise判断该卷子是开始考试还是查看考试结果
    private void setStartText(String str) {
        if (isExercise == 1) { // 开始考试
            start.setText("开始答题");
        } else if (isExercise == 2) { // 查看考试结果
            // In mode 2, "norecord" means no attempt exists yet, so the label offers to start. Any
            // other status offers the result. Other isExercise values leave the layout's label.
            if (str.equals("norecord")) {
                start.setText("开始答题");
            } else
                start.setText("答题结果");
        }
    }
    
    // 设置每个类型的卷子的题目数和分值
    private void setTypeList(int count, double score) {
        // Zero-count types are skipped, so the adapter gets rows only for types on the paper.
        if (count != 0) {
            typeLists.add(count);
            scoreLists.add(score);
        }
    }
    
    /**
     * Uses the same zero test as setTypeList, which keeps the code list aligned with the counts.
     */
    private void setQuestion_typeList(int count, int type) {
        if (count != 0) {
            question_type.add(type);
        }
    }
    
    private int examItemPosition;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                try {
                    // Mode 1 fires the start request on a pool thread without waiting or reading
                    // the reply, then opens AnswerActivity at once.
                    if (isExercise == 1) {
                        Intent intent = new Intent(this, AnswerActivity.class);
                        intent.putExtra(ConstantUtils.examPaperType, isExercise);
                        intent.putExtra("recordId", recordId);
                        final HashMap<String, String> params = new HashMap<String, String>();
                        // With a course record, courseTestRecordId, isExercise "true" and the
                        // current time in milliseconds as startTime are added. In every case
                        // recordId is sent.
                        if (courseTestRecordId != -1) {
                            intent.putExtra("courseTestRecordId", courseTestRecordId);
                            params.put("courseTestRecordId", courseTestRecordId + "");
                            params.put("isExercise", "true");
                            params.put("startTime", System.currentTimeMillis() + "");
                        }
                        params.put("recordId", recordId + "");
                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The URL choice repeats the courseTestRecordId test above, so the
                                // endpoint matches the parameters that were built.
                                HttpHelper.doCookiePost(appContext, courseTestRecordId != -1
                                    ? UrlHelper.getSubmitExampaperURL : UrlHelper.getAppExamPaperURL, params);
                            }
                        });
                        appContext.currentPager = 0; // 确保任意卷子第一题开始
                        startActivity(intent);
                    } else if (isExercise == 2) {
                        // A paper with no attempt asks for confirmation before starting. Unlike
                        // mode 1, no start request is posted on this path.
                        if (examStatus.equals("norecord")) {
                            final DialogUtils dialogUtils = new DialogUtils(this, R.style.dialog_user);
                            dialogUtils.setDialog_text("是否开始考试");
                            dialogUtils.setDialog_ok("是");
                            dialogUtils.setDialog_cancel("否");
                            dialogUtils.setOnOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appContext.currentPager = 0; // 确保任意卷子第一题开始
                                    Intent intent = new Intent(ExamDetailsActivity.this, AnswerActivity.class);
                                    intent.putExtra("recordId", recordId);
                                    if (courseTestRecordId != -1) {
                                        intent.putExtra("courseTestRecordId", courseTestRecordId);
                                    }
                                    intent.putExtra(ConstantUtils.examPaperType, 2);
                                    // The mode-2 path also forwards the item position received in
                                    // the intent.
                                    intent.putExtra(ConstantUtils.examItemPosition, examItemPosition);
                                    startActivity(intent);
                                    dialogUtils.dismiss();
                                }
                            });
                            dialogUtils.setOnCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogUtils.dismiss();
                                }
                            });
                            dialogUtils.show();
                        } else {
                            // Any other status opens the result screen and passes only recordId.
                            Intent intent = new Intent(this, AnswerResultActivity.class);
                            intent.putExtra("recordId", recordId);
                            this.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the start paths is logged, and the click has no further
                    // effect.
                    e.printStackTrace();
                }
                break;
            case R.id.drawable_left:
                // Sets the same result code as onBackPressed, so both exits report
                // EXAMDETAIL_BACK.
                setResult(EXAMDETAIL_BACK);
                finish();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the result is set before finishing.
        setResult(EXAMDETAIL_BACK);
        finish();
    }
}
