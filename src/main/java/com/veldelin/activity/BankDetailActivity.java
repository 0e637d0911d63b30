/*
 * Shows one question bank, passed as the parcelable "bankEntity", with its per-question-type list,
 * and starts practice or review from it. requestNet loads the bank details on an AsyncTask. The
 * first load fills the list through parseList, while a reload after a "refreshCard" broadcast only
 * refreshes the summary through initBankInfo. The begin button gathers the types with a non-zero
 * chosen count from the adapter, resets the answer state in AppContext and opens AnswerActivity.
 * The result button or the broadcast opens AnswerCardActivity in review mode. onBackPressed
 * returns the entity and the updateData flag to the caller with result code 2.
 */
package com.veldelin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.adapter.BankDetailInfoAdapter;
import com.veldelin.entity.BankDetailBean;
import com.veldelin.entity.BankInfoEntity;
import com.veldelin.entity.BankTopicBean;
import com.veldelin.entity.ExamPaper;
import com.veldelin.entity.Subject;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;
import com.im.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class BankDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the intent and is replaced by the response's bankInfo on a reload. It is
     * forwarded to AnswerActivity and handed back to the caller.
     */
    private BankInfoEntity mBankEntity;
    private BankDetailInfoAdapter adapter;
    public Button mBtn_Begin;
    private Button mBtn_Result;
    private List<Subject> subjectList;
    private ExamPaper examPaper;
    private int isExercise;
    private TextView title;
    private TextView beginTime;
    private TextView endTime;
    private TextView total;
    private TextView already;
    private TextView error;
    private TextView completion;
    private ListView mListView;
    /**
     * Position passed in by the caller, or -1 when absent; it is forwarded unchanged to
     * AnswerActivity.
     */
    private int examItemPosition;
    /**
     * Stays false until a refreshCard broadcast arrives. It decides whether requestNet rebuilds
     * the list or only the summary, and which counts initBankInfo shows; it is also returned to
     * the caller.
     */
    private boolean updateData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_bank_detail);
        Intent intent = getIntent();

        // The receiver is registered here and unregistered in onDestroy, so refreshCard broadcasts
        // are handled only while this screen exists.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refreshCard");
        registerReceiver(receiver,intentFilter);

        // initView reads this entity through initBankInfo right away, so the extra must be
        // present.
        mBankEntity = intent.getParcelableExtra("bankEntity");

        isExercise = intent.getIntExtra(ConstantUtils.examPaperType, 3);
        examItemPosition = intent.getIntExtra(ConstantUtils.examItemPosition, -1);


        initView();
        requestNet();
    }
    /**
     * When an answer session reports "refreshCard", this shows the result button, switches to
     * summary-only reloads, fetches fresh counts and opens the answer card for review. Both
     * recordId and distributeId are set to the bank's distributeId.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("refreshCard".equals(action)){
                mBtn_Result.setVisibility(View.VISIBLE);
                updateData = true;
                requestNet();
                appContext.currentPager = 0;
                Intent intent2 = new Intent(BankDetailActivity.this,AnswerCardActivity.class);
                intent2.putExtra(ConstantUtils.isfromAnswerResult, true);
                intent2.putExtra(ConstantUtils.isCorrect, true);
                intent2.putExtra("recordId", mBankEntity.getDistributeId());
                intent2.putExtra("distributeId", mBankEntity.getDistributeId());
                intent2.putExtra(ConstantUtils.examPaperType, 3);
                startActivity(intent2);
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        if (appContext.userInfo != null) {
            // The preference key is "" + accountid + bankId concatenated, e.g. account 15 and bank
            // 7 give "157", and it defaults to false. With no logged-in user, the button keeps its
            // layout visibility.
            boolean isDone = SpUtils.getInstance(this).get("" + appContext.userInfo.accountid + mBankEntity.getBankId(), false);
            if (isDone) {
                mBtn_Result.setVisibility(View.VISIBLE);
            } else {
                mBtn_Result.setVisibility(View.GONE);
            }
        }
    }

    private void requestNet() {
        new AsyncTask<Void, Void, BankDetailBean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.loading(BankDetailActivity.this);
            }

            @Override
            protected BankDetailBean doInBackground(Void... params) {
                try {
                    // accountid is read inside the try, so a null userInfo ends up as a null
                    // result rather than an uncaught crash.
                    String json = HttpHelper.doCookieGet(appContext, UrlHelper.getQuestionBankDetails(appContext.userInfo.accountid, mBankEntity.getDistributeId()));
                    Gson gson = new Gson();
                    BankDetailBean bean = gson.fromJson(json, BankDetailBean.class);
                    // An unsuccessful response and any exception both return null. onPostExecute
                    // then only closes the loading dialog.
                    if (bean.isSuccess()) {
                        return bean;
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(BankDetailBean bankDetailBean) {
                super.onPostExecute(bankDetailBean);
                if (bankDetailBean != null) {
                    if (bankDetailBean.getQuestionInfo() != null) {
                        if (bankDetailBean.getQuestionInfo().getList() != null) {
                            ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> mList = bankDetailBean.getQuestionInfo().getList();
                            if (mList != null && !mList.isEmpty()) {
                                // A first load builds the list adapter. After a refreshCard
                                // reload, only the summary is redrawn from the response's
                                // bankInfo, so the chosen counts in the existing adapter are kept.
                                if(!updateData){
                                    parseList(mList);
                                }else{
                                    // Replacing the entity means later intents and the back result
                                    // carry the refreshed bank data.
                                    mBankEntity = bankDetailBean.getBankInfo();
                                    initBankInfo(mBankEntity);
                                }
                            } else {
                                // An empty question list disables the begin button and greys it
                                // out. The isEnabled check avoids resetting it when it is already
                                // off.
                                if (mBtn_Begin.isEnabled()) {
                                    mBtn_Begin.setEnabled(false);
                                    mBtn_Begin.setBackgroundResource(R.color.unclick_color);
                                }
                            }
                        }
                    }
                }
                DialogUtils.dismissLoading();
            }
        }.execute();
    }

    /**
     * Replaced by parseList and again by adapter.getData() when the begin button is tapped.
     */
    private ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> mList = new ArrayList<>();

    private void parseList(ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> mList) {
        this.mList = mList;
        // The adapter stays null until the first successful load, and the begin handler checks for
        // that.
        adapter = new BankDetailInfoAdapter(BankDetailActivity.this, this.mList);
        mListView.setAdapter(adapter);
    }

    private void initView() {
        findViewById(R.id.drawable_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bank_detail));
        findViewById(R.id.item_line).setVisibility(View.INVISIBLE);
        mBtn_Begin = (Button) findViewById(R.id.bank_beginbtn);
        mBtn_Result = (Button) findViewById(R.id.bank_resultbtn);
        title = (TextView) findViewById(R.id.item_question_title);
        beginTime = (TextView) findViewById(R.id.item_question_beginTime);
        endTime = (TextView) findViewById(R.id.item_question_endTime);
        total = (TextView) findViewById(R.id.item_question_total);
        already = (TextView) findViewById(R.id.item_question_already);
        error = (TextView) findViewById(R.id.item_question_error);
        completion = (TextView) findViewById(R.id.item_question_completion);

        mListView = (ListView) findViewById(R.id.bank_info_list);
        // Fills the summary from the intent's entity before any request, with updateData still
        // false.
        initBankInfo(mBankEntity);
        mBtn_Begin.setOnClickListener(this);
        mBtn_Result.setOnClickListener(this);
    }

    /**
     * The first display sets the bank name and uses the error and done counts. After a refresh, it
     * uses the total error and finish counts and leaves the title unchanged.
     */
    private void initBankInfo(BankInfoEntity bankEntity) {
        if(!updateData){
            title.setText(bankEntity.getBankName());
            error.setText(bankEntity.getErrorQuestionCount() + "道");
            already.setText(bankEntity.getDoneQuestionCount() + "道");
        }else{
            error.setText(bankEntity.getTotalErrorCount() + "道");
            already.setText(bankEntity.getTotalFinishCount() + "道");
        }
        total.setText(bankEntity.getTotalQuestionCount() + "道");
        completion.setText(bankEntity.getFinishRate());
        beginTime.setText(bankEntity.getOpenTime());
        endTime.setText(bankEntity.getEndTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_resultbtn:
                appContext.currentPager = 0;
                Intent intent2 = new Intent(BankDetailActivity.this,AnswerCardActivity.class);
                intent2.putExtra(ConstantUtils.isfromAnswerResult, true);
                intent2.putExtra(ConstantUtils.isCorrect, true);
                intent2.putExtra("recordId", mBankEntity.getDistributeId());
                intent2.putExtra("distributeId", mBankEntity.getDistributeId());
                intent2.putExtra(ConstantUtils.examPaperType, 3);
                startActivity(intent2);
                break;
            case R.id.bank_beginbtn:
                // Needs both a network and a loaded adapter. If either is missing, the network
                // toast is shown.
                if (UIUtils.isNetworkAvailable() && adapter != null) {
                    ArrayList<BankTopicBean.TopicListEntity> topicList = new ArrayList<BankTopicBean.TopicListEntity>();
                    mList = adapter.getData();
                    for (int i = 0; i < mList.size(); i++) {
                        // Only types with a non-zero chosen count become topics. For example,
                        // counts 5, 0 and 3 give two entries whose counts are the strings "5" and
                        // "3". If every count is zero, nothing is started.
                        if (mList.get(i).getChooseCount() != 0) {
                            BankTopicBean.TopicListEntity entity = new BankTopicBean.TopicListEntity();
                            entity.setType(mList.get(i).getType());
                            entity.setChooseCount("" + mList.get(i).getChooseCount());
                            entity.setTopicName(mList.get(i).getName());
                            topicList.add(entity);
                        }
                    }
                    if (!topicList.isEmpty()) {
                        appContext.currentPager = 0;
                        // Clears the previous session's questions, answers and analysis flag so
                        // that AnswerActivity starts from a clean state.
                        if (appContext.answerQuestion.size() > 0) {
                            appContext.answerQuestion.clear();
                        }
                        if (appContext.pictureQuestion.size() > 0) {
                            appContext.pictureQuestion.clear();
                        }
                        appContext.answer.clear();
                        appContext.isShowAnalysis = false;

                        appContext.currentPager = 0;//从第一题开始
                        Intent intent = new Intent(BankDetailActivity.this, AnswerActivity.class);
                        //定义传递数据的bundle
                        Bundle bundle = new Bundle();
                        // topicList is an ArrayList of the chosen topics, put into the bundle as
                        // Serializable under "topicList".
                        bundle.putSerializable("topicList", topicList);
                        intent.putExtras(bundle);
                        intent.putExtra("bankEntity", mBankEntity);
                        intent.putExtra("distributeId", mBankEntity.getDistributeId());
                        intent.putExtra(ConstantUtils.isfromAnswerResult, false);
                        intent.putExtra(ConstantUtils.examPaperType, 3);//考试类型
                        intent.putExtra(ConstantUtils.examItemPosition, examItemPosition);//考试中心页面点击的题库/试卷 item 的position

                        startActivity(intent);
                    }

                } else {
                    ToastUtils.makeText(this, getString(R.string.network_not_connected), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExercisesActivity.class);
        // The title view still holds the name set at first load, while a reloaded entity comes
        // from the response, so the shown name is written into the entity before it is returned.
        mBankEntity.setBankName(title.getText().toString());
        intent.putExtra("bankEntity", mBankEntity);
        intent.putExtra("updateData",updateData);

        // Result code 2 carries the entity and updateData. The ExercisesActivity class in the
        // intent only names a component; setResult delivers the data to whichever activity started
        // this one for a result.
        setResult(2, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
