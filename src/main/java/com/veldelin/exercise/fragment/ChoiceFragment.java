/*
 * Shows one single- or multiple-choice question as a ListView: a header holds the question HTML
 * and an audio control, the rows are the options, and a footer holds the answer and analysis.
 * onCreateView reads the fragment arguments and builds the header and footer. It then fills `data`
 * from the first answer slot's options and restores any earlier selection from
 * appContext.answerQuestion, keyed by the pager position as a string. Option taps go through
 * appContext.answer as a scratch list and are then copied into that per-question entry. Showing
 * the analysis sets isEnabled, which blocks further taps and exposes a video link that opens
 * IJKPlayerActivity. Audio playback runs through PlayerAuto, which is given this fragment's
 * handler.
 */
package com.veldelin.exercise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.activity.IJKPlayerActivity;
import com.veldelin.adapter.ChoiceAdapter;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.entity.ChildQuestion;
import com.veldelin.entity.ChoiceEntity;
import com.veldelin.entity.Option;
import com.veldelin.entity.Subject;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.exercise.PlayerAuto;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.StringUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlTextView;
import com.im.utils.SpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChoiceFragment extends Fragment {
    private Context mContext;
    private ListView list_exercise;
    private FrameLayout frame_audio;
    private ProgressBar progress_audio;
    private ImageView  img_audio;
    private TextView  txt_progress;

    private HtmlTextView mathView;

    private LinearLayout lne_analysis;
    private HtmlTextView mathview_answer;
    private TextView txt_select_answer;
    private HtmlTextView webview_answer_analysis;
    private ImageView img_play_analysis;
    private TextView txt_analysis;
    /**
     * Index of this question in the pager; its string form is the key into
     * appContext.answerQuestion, and it is also passed to ChoiceAdapter.
     */
    private int pagerPosition;

    /**
     * One ChoiceEntity per option, in option order; the option at index i sits at list position i
     * + 1 because of the header row.
     */
    List<ChoiceEntity>data = new ArrayList<>();
    private ChoiceAdapter contentAdapter;
    private AppContext appContext;
    /**
     * True for a single-choice question, false for multiple choice; this picks the label in
     * getData and the selection rules on tap.
     */
    private boolean isChoose;
    /**
     * When true, the question text, audio and answer slot come from subject's child question
     * instead of subject itself.
     */
    private boolean isGeneral;
    private Subject subject;

    //视频解析相关
    private VideoMarqueeAnalysis videoMarqueeAnalysis;
    /**
     * Read from subject only when the analysis is shown; the play button checks it for status
     * substrings before launching the player.
     */
    private String videoUrl = "";
    /**
     * Defaults to 1 when the argument is absent; only 1 leaves the show-analysis button visible.
     */
    private int examPaperType;
    private AnswerSlot answerSlot;
    private ChildQuestion childQuestion;
    /**听力 */
    private PlayerAuto playerAuto;
    private String audioUrl;
    private DialogUtils dialogUtils;
    //解析已展示时为true，此时选项不可再点击
    private boolean isEnabled = false;

    /**
     * 选项数组
     * */
    private String[] letters ;
    /**
     * Updates the audio header from messages whose what codes are 999, 1000, 998 and 997; the
     * handler is handed to PlayerAuto.updateData on the first play tap.
     */
    Handler handler =new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                     // The bundle carries positions in milliseconds, so both values are cut to
                     // whole seconds. For example, 75000 and 200000 give 75 s and 200 s.
                     Bundle bundle = msg.getData();
                     long currentPosition = bundle.getLong("currentPosition") / 1000;
                     long duration = bundle.getLong("duration") / 1000;
                    if (duration > 0) {
                        // A position past the end or below zero resets the bar to 0 and shows only
                        // the total length, e.g. "3:20".
                        if(currentPosition > duration ||currentPosition < 0){
                            progress_audio.setProgress(0);
                            txt_progress.setText(duration/60+":" + new DecimalFormat("00").format(duration%60));
                        }else{
                            // Multiplying before dividing keeps integer precision. With a max of
                            // 100, 75 s of 200 s gives 100*75/200 = 37, and the text reads
                            // "1:15/3:20".
                            long pos = progress_audio.getMax()*currentPosition/duration;
                            progress_audio.setProgress((int) pos);
                            txt_progress.setText(currentPosition/60+":" + new DecimalFormat("00").format(currentPosition%60)+"/"+ duration/60+":" + new DecimalFormat("00").format(duration%60));
                        }
                    }
                    break;
                case 1000:
                    // msg.obj is unboxed as an Integer of milliseconds, so a non-Integer object
                    // here would throw. The bar is filled and the total is shown on both sides,
                    // e.g. 200000 gives "3:20/3:20".
                    int countTime = (int)msg.obj/1000;
                    String countText1 = countTime/60+":" + new DecimalFormat("00").format(countTime%60);
                    progress_audio.setProgress(100);
                    txt_progress.setText(countText1+"/"+countText1);
                    img_audio.setImageResource(R.drawable.onpause_auto_exam);
                    // When offline, the player reference is dropped so that the next tap on the
                    // audio frame goes through the creation path again.
                    if (!UIUtils.isNetworkAvailable()) {
                         if(playerAuto != null){
                             playerAuto = null;
                         }
                    }
                    break;
                case 998:
                    // Switches the bar and icon to the playing look.
                    progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_layer));
                    img_audio.setImageResource(R.drawable.onplay_auto_exam);
                    break;
                case 997:
                    // Drops the player so that the next tap creates one again, then resets to the
                    // paused look.
                    if(playerAuto != null){
                        playerAuto = null;
                    }
                    // getResources needs the fragment to be attached, so the drawables are only
                    // changed while isAdded is true.
                    if(isAdded()) {
                        progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
                        img_audio.setImageResource(R.drawable.onpause_auto_exam);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View choice = inflater.inflate(R.layout.exercise, container, false);
        mContext = getActivity();
        appContext= (AppContext) mContext.getApplicationContext();
        list_exercise = (ListView)choice.findViewById(R.id.list_exercise);
        // getArguments must be non-null; every question setting comes from it.
        pagerPosition = getArguments().getInt("position");
        isChoose = getArguments().getBoolean("isChoose");
        isGeneral = getArguments().getBoolean("isGeneral");
        subject = (Subject)getArguments().getSerializable("subject");
        // Maps option index to letter; a slot with more than 26 options would overflow this array
        // in getData.
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        examPaperType = getArguments().getInt(ConstantUtils.examPaperType, 1);
        videoMarqueeAnalysis = (VideoMarqueeAnalysis)getArguments().getSerializable("videoMarqueeAnalysis");
        // Header and footer must exist before getData, which writes into mathView and frame_audio.
        initHeadView();
        initFootView();
        getData();
        // The adapter is built after getData because answerSlot is only assigned there.
        contentAdapter = new ChoiceAdapter(mContext,data,answerSlot.getObjectiveAnswer(),pagerPosition);
        // initOption fills contentAdapter.selectAllItem, so it has to run after the adapter exists
        // and before the list is shown.
        initOption();
        list_exercise.setAdapter(contentAdapter);
        initListener();
        return choice;
    }

    private void initHeadView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.exercise_list_header, null);
        mathView = (HtmlTextView) headView.findViewById(R.id.webview_question);
        frame_audio = (FrameLayout) headView.findViewById(R.id.frame_audio);
        progress_audio =(ProgressBar) headView.findViewById(R.id.progress_audio);
        img_audio = (ImageView)headView.findViewById(R.id.img_audio);
        txt_progress = (TextView) headView.findViewById(R.id.txt_progress);
        // The header becomes list position 0; the tap handler subtracts 1 to reach `data`.
        list_exercise.addHeaderView(headView);
    }

    private void initFootView() {
        View footView = LayoutInflater.from(mContext).inflate(R.layout.exercise_list_footview_analysis, null);
        lne_analysis = (LinearLayout) footView.findViewById(R.id.lne_analysis);
        // Hidden until initAnalysisData reveals it.
        lne_analysis.setVisibility(View.GONE);
        mathview_answer = (HtmlTextView) footView.findViewById(R.id.mathview_answer);
        txt_select_answer = (TextView) footView.findViewById(R.id.txt_select_answer);
        txt_select_answer.setVisibility(View.VISIBLE);
        webview_answer_analysis = (HtmlTextView) footView.findViewById(R.id.webview_answer_analysis);
        img_play_analysis = (ImageView) footView.findViewById(R.id.img_play_analysis);
        txt_analysis = (TextView)footView.findViewById(R.id.txt_analysis);
        // Types 2 and 3 hide the show-analysis button; other values keep the layout's own
        // visibility.
        if(examPaperType == 1){
            txt_analysis.setVisibility(View.VISIBLE);
        }else if(examPaperType == 2){
            txt_analysis.setVisibility(View.GONE);
        }else if(examPaperType == 3){
            txt_analysis.setVisibility(View.GONE);
        }
        // The footer is the last list position, which the tap handler also excludes.
        list_exercise.addFooterView(footView);
    }

    /**
     * Builds the question HTML with a grey single/multiple label, picks the source of question
     * text and audio, and turns each option into a ChoiceEntity.
     */
    private void getData() {
        String isChoiceString;
        String questionContent;
        if(isChoose){
            isChoiceString = "<font color=\"#999999\" >"+"(单选) "+"</font>";
        }else{
            isChoiceString = "<font color=\"#999999\" >"+"(多选) "+"</font>";
        }
        if(isGeneral){
            childQuestion = subject.getChildQuestion();
            // Only the first answer slot is used; an empty list throws here.
            answerSlot = childQuestion.getAnswerList().get(0);
            questionContent = childQuestion.getContent();
            audioUrl = childQuestion.getAudioUrl();
        }else{
            answerSlot = subject.getAnswerSlotList().get(0);
            questionContent = subject.getContent();
            audioUrl = subject.getAudioUrl();
        }
        // If the content starts with "<p>", the label is moved inside that paragraph so it stays
        // on the same line. For example, "<p>Q</p>" becomes "<p><font …>(单选) </font>Q</p>". The
        // length check keeps substring in range.
        if(questionContent.length() > 2 && "<p>".equals(questionContent.substring(0,3))) {
            isChoiceString = "<p>"+isChoiceString;
            questionContent = questionContent.substring(3);
        }
        mathView.setHtmlFromString(isChoiceString+questionContent);
        // Both an empty URL and the literal string "null" leave the audio frame at its layout
        // default.
        if(!TextUtils.isEmpty(audioUrl)&&!"null".equals(audioUrl)) {
            frame_audio.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < answerSlot.getOptionList().size(); i++) {
            ChoiceEntity choiceEntity = new ChoiceEntity();
            // The letter comes from the option's index, while rank is copied from the option
            // itself.
            choiceEntity.option = letters[i];
            choiceEntity.optionContent = answerSlot.getOptionList().get(i).getContent();
            choiceEntity.isSelected = false;
            choiceEntity.rank = String.valueOf(answerSlot.getOptionList().get(i).getRank());
            data.add(choiceEntity);
        }
    }

    /**
     * Restores saved selections for this position. Saved values are option indices as strings.
     * Empty, "null" and "-1" entries are skipped, as are indices at or beyond the option count; a
     * non-numeric value would make parseInt throw.
     */
    private void initOption() {
        AppLog.d("ChoiceFragment","第"+pagerPosition+"道题");
        if(appContext.answerQuestion.get(""+pagerPosition)!=null ) {
            if(appContext.answerQuestion.get(""+pagerPosition).answer.size()>0) {


                if(!isChoose) { //多选题
                    AppLog.d("ChoiceFragment多选题",""+appContext.answerQuestion.get("" + pagerPosition).answer.size());
                    ArrayList<String>strArray = appContext.answerQuestion.get("" + pagerPosition).answer;
                    for(int i = 0;i<strArray.size();i++) {
                        if(!TextUtils.isEmpty(strArray.get(i))&&!strArray.get(i).equals("null")&&!(strArray.get(i).equals("-1"))) {
                            AppLog.d("ChoiceFragment 多选题每项",strArray.get(i));
                            // Every stored index is restored for a multiple-choice question.
                            if(Integer.parseInt(strArray.get(i)) < data.size()) {
                                contentAdapter.selectAllItem.add(data.get(Integer.parseInt(strArray.get(i)))); //加载所有被选中的选项
                                data.get(Integer.parseInt(strArray.get(i))).isSelected = true;
                            }

                        }
                    }
                }else{//单选题
                    AppLog.d("ChoiceFragment单选",""+appContext.answerQuestion.get("" + pagerPosition).answer.size());
                    // Only the first stored value counts for single choice.
                    if(!TextUtils.isEmpty(appContext.answerQuestion.get("" + pagerPosition).answer.get(0))&&!appContext.answerQuestion.get("" + pagerPosition).answer.get(0).equals("null")&&!appContext.answerQuestion.get("" + pagerPosition).answer.get(0).equals("-1")) {
                        if(Integer.parseInt(appContext.answerQuestion.get("" + pagerPosition).answer.get(0)) < data.size()) {
                            contentAdapter.selectAllItem.add(data.get(Integer.parseInt(appContext.answerQuestion.get("" + pagerPosition).answer.get(0)))); //加载所有被选中的选项
                            data.get(Integer.parseInt(appContext.answerQuestion.get("" + pagerPosition).answer.get(0))).isSelected = true;
                        }

                    }
                }
            }
            // If the analysis was opened earlier for this question, it is shown again, and that
            // also locks the options.
            if(appContext.answerQuestion.get(""+pagerPosition).isShowAnalysis) {
                initAnalysisData();
            }else{
                isEnabled = false;
            }
        }else{
            isEnabled = false;
        }
    }

    private void initListener() {
        list_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only while isEnabled is false and the row is neither the header (0)
                // nor the footer (count - 1). For example, 4 options give 6 rows, and only
                // positions 1 to 4 act.
                if(!isEnabled?(position!=0&&list_exercise.getCount()-1!=position):false) {
                    // When the scratch list is empty, it is seeded from the saved answers so that
                    // a toggle builds on the earlier selection.
                    if (appContext.answer.size() == 0 && appContext.answerQuestion.get(
                            "" + pagerPosition) != null && appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
                        appContext.answer.addAll(appContext.answerQuestion.get("" + pagerPosition).answer);
                    }
                    // Tapping a selected option deselects it.
                    if (data.get(position-1).isSelected) {
                        contentAdapter.selectAllItem.remove(data.get(position-1));
                        if (!isChoose) {
                            // For multiple choice, the index string is removed. If it is not
                            // there, the list is rebuilt from the ranks of the items still
                            // selected.
                            if (appContext.answer.contains("" + (position-1))) {
                                appContext.answer.remove("" + (position-1));
                            } else {
                                appContext.answer.clear();
                                for (int i=0; i<contentAdapter.selectAllItem.size(); i++) {
                                    appContext.answer.add(contentAdapter.selectAllItem.get(i).rank);
                                }
                            }

                        } else {
                            // For single choice, removing the only selection leaves no answer.
                            appContext.answer.clear();
                        }
                        data.get(position-1).isSelected = false;
                    } else {
                        // For single choice, any previous selection is cleared first so that at
                        // most one option stays selected.
                        if (isChoose) {
                            if (contentAdapter.selectAllItem.size() > 0) {
                                contentAdapter.selectAllItem.clear();
                                appContext.answer.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    data.get(i).isSelected = false;
                                }
                            }
                        }
                        contentAdapter.selectAllItem.add(data.get(position-1));
                        // The option's index, not its rank, is what gets recorded.
                        appContext.answer.add("" + (position-1));
                        data.get(position-1).isSelected = true;
                    }
                    // Copies the scratch list into this question's saved answers and empties it.
                    // When there is no entry for this position, the values stay in
                    // appContext.answer, which initSelectOption falls back to.
                    if(appContext.answerQuestion.get("" + pagerPosition)!=null) {
                        appContext.answerQuestion.get("" + pagerPosition).answer.clear();
                        appContext.answerQuestion.get("" + pagerPosition).answer.addAll(appContext.answer);
                        appContext.answer.clear();
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            }
        });

        /**
         * 点击查看解析
         * */
        txt_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the analysis, remembers that it was shown, and scrolls to the footer.
                initAnalysisData();
                if (appContext.answerQuestion.get("" + pagerPosition) != null) {
                    appContext.answerQuestion.get("" + pagerPosition).isShowAnalysis = true;
                } else {
                    // With no per-question entry, the flag goes to the app-wide field instead.
                    appContext.isShowAnalysis = true;
                }
                contentAdapter.notifyDataSetChanged();
                list_exercise.setSelection(list_exercise.getCount() - 1);

            }
        });
        /***
         * 点击播放
         */
        frame_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap gets the PlayerAuto instance and starts it with this URL and
                // handler. Later taps toggle it, and a true result from isPausePlay selects the
                // playing look.
                if (playerAuto == null) {
                    if (UIUtils.isNetworkAvailable()) {
                        playerAuto = PlayerAuto.getInstance();
                        playerAuto.updateData(mContext, appContext, audioUrl, handler);
                    } else {
                        // Without a network no player is created, so the next tap tries again.
                        ToastUtils.makeText(mContext, "网络异常，请检查网络！", 1);
                    }
                }else {
                    if(playerAuto.isPausePlay(mContext)) {
                        progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_layer));
                        img_audio.setImageResource(R.drawable.onplay_auto_exam);
                    } else {
                        progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
                        img_audio.setImageResource(R.drawable.onpause_auto_exam);
                    }
                }
            }
        });
    }

    private void initAnalysisData() {
        // The objective answer is split on commas into option indices and mapped to letters, e.g.
        // "0,2" gives "AC"; empty pieces are skipped.
        String[] objectAnswer =  StringUtils.convertStrToArray(answerSlot.getObjectiveAnswer(),",",-1);
        StringBuilder objectAnswerString = new StringBuilder();
        for (String anObjectAnswer : objectAnswer) {
            if (!TextUtils.isEmpty(anObjectAnswer)) {
                objectAnswerString.append(letters[Integer.parseInt(anObjectAnswer)]);
            }
        }
        mathview_answer.setHtmlFromString(objectAnswerString.toString());
        // Shows the user's own choice as letters, built by initSelectOption.
        txt_select_answer.setText("您选择：" + initSelectOption());

        String textAnalys;
        // childQuestion is only set by getData when isGeneral is true, so otherwise the subject's
        // analysis is used.
        if( childQuestion != null) {
            textAnalys = childQuestion.getAnalysis();
        }else{
            textAnalys = subject.getAnalysis();
        }
        // The video URL always comes from subject, even for a child question.
        videoUrl = subject.getVideoUrl();
        if(!TextUtils.isEmpty(textAnalys)) {
             webview_answer_analysis.setVisibility(View.VISIBLE);
             webview_answer_analysis.setHtmlFromString(textAnalys);
        }else{
             webview_answer_analysis.setVisibility(View.GONE);
        }
        // The play button is wired only when a real URL exists; empty or "null" leaves it at its
        // layout default.
        if(!TextUtils.isEmpty(videoUrl)&&!"null".equals(videoUrl)){
            img_play_analysis.setVisibility(View.VISIBLE);
            img_play_analysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UIUtils.isNetworkAvailable()) {
                        // These literal patterns work as substring checks. A URL containing
                        // "doing" or "done_fail" gets a toast instead of playback, and "doing" is
                        // checked first.
                        Pattern mpattern3 = Pattern.compile("doing");
                        Matcher mmatcher3 = mpattern3.matcher(videoUrl);
                        boolean doing = mmatcher3.find();
                        Pattern mpattern4 = Pattern.compile("done_fail");
                        Matcher mmatcher4 = mpattern4.matcher(videoUrl);
                        boolean done_fail = mmatcher4.find();
                        if (doing) {
                            ToastUtils.makeText(mContext, "该视频正在转换中", 1);
                        } else if (done_fail) {
                            ToastUtils.makeText(mContext, "该视频转换失败，无法播放", 1);
                        } else {
                            // When getNetState returns 1 and the netStatus preference is false,
                            // playback waits for the confirmation dialog; otherwise the player
                            // opens with isPrompt false. Any other state opens it with isPrompt
                            // true.
                            if (UIUtils.getNetState() == 1) {
                                if (!SpUtils.getInstance(getActivity()).get("netStatus", false)) {
                                    setDialog();
                                } else {
                                    gotoIJKPlayer(false);
                                }
                            } else {
                                gotoIJKPlayer(true);
                            }
                        }
                    }else {
                        ToastUtils.makeText(mContext,"网络异常，请检查网络！",1);
                    }
                }
            });
        }
        // From here on, taps on options are ignored, the footer is visible and the button that
        // opened it is hidden.
        isEnabled = true;
        lne_analysis.setVisibility(View.VISIBLE);
        txt_analysis.setVisibility(View.GONE);
        list_exercise.setClickable(false);
    }

    /**
     * Starts IJKPlayerActivity for the analysis video; the marquee and logo extras are added only
     * when videoMarqueeAnalysis was passed in.
     */
    private void gotoIJKPlayer(boolean isPrompt) {
        Intent intent = new Intent(getActivity(), IJKPlayerActivity.class);
        intent.putExtra("playerWay", ConstantUtils.PlayerWay.PAPER_ANALYSIS);
        intent.putExtra("url", videoUrl);
        intent.putExtra("selected",0);
        intent.putExtra("video_title", "视频解析");
        if(videoMarqueeAnalysis != null) {
            intent.putExtra("marqueeFontSize",videoMarqueeAnalysis.getMarqueeFontSize());
            intent.putExtra("marqueeColor",videoMarqueeAnalysis.getMarqueeColor());
            intent.putExtra("showMarquee",videoMarqueeAnalysis.isShowMarquee());
            intent.putExtra("orgLogoUrl",videoMarqueeAnalysis.getPlayLogoPath());
            intent.putExtra("showOrgLogo",videoMarqueeAnalysis.isShowPlayLogo());
            intent.putExtra("orgLogoLocation", videoMarqueeAnalysis.getPlayLogoLocation());
        }
        intent.putExtra("isPrompt",isPrompt);
        startActivity(intent);
    }

    /**
     * Prefers this question's saved answers and falls back to the scratch list when they are
     * missing or empty. Each valid index becomes a letter in stored order, so ["2","0"] gives
     * "CA". Entries that are empty, "null", negative or out of range are dropped.
     */
    private String initSelectOption() {
        ArrayList<String>selectAnswer;
        StringBuilder objectAnswerString = new StringBuilder();
        if(appContext.answerQuestion.get(""+pagerPosition)!=null) {
            if (appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
                selectAnswer = appContext.answerQuestion.get("" + pagerPosition).answer;
            } else {
                selectAnswer  = appContext.answer;
            }
        }else{
            selectAnswer  = appContext.answer;
        }
        if(selectAnswer!=null&& selectAnswer.size()>0) {
            for (int i = 0; i < selectAnswer.size(); i++) {
                if(!TextUtils.isEmpty(selectAnswer.get(i)) && !selectAnswer.get(i).equals("null") && Integer.parseInt(selectAnswer.get(i)) >= 0 && Integer.parseInt(selectAnswer.get(i)) < data.size()) {
                    objectAnswerString.append(letters[Integer.parseInt(selectAnswer.get(i))]);
                }
            }
        }
        return objectAnswerString.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops and forgets the player and clears the progress display, so audio has to be
        // started again by a new tap.
        if(playerAuto != null) {
            progress_audio.setProgressDrawable(getResources().getDrawable(R.drawable.onpause_progressbar_layer));
            progress_audio.setProgress(0);
            txt_progress.setText("");
            img_audio.setImageResource(R.drawable.onpause_auto_exam);
            playerAuto.onPause();
            playerAuto = null;
        }
    }

    /**
     * Builds a new confirmation dialog on every call. Back and cancel close it, along with any
     * loading indicator, while OK closes it and opens the player with isPrompt false.
     */
    private void setDialog() {
        dialogUtils = new DialogUtils(getActivity(), R.style.dialog_user);
        dialogUtils.setDialog_text("您现在使用的是运营商网络，播放视频会产生超额流量费用");
        dialogUtils.setDialog_ok("播放");
        dialogUtils.setDialog_cancel("取消");
        dialogUtils.setCanceledOnTouchOutside(false);
        dialogUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogUtils.dismiss();
                    DialogUtils.dismissLoading();
                }
                // Returning false lets the dialog still handle the key itself after it is
                // dismissed here.
                return false;
            }
        });
        dialogUtils.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
                DialogUtils.dismissLoading();
            }
        });
        dialogUtils.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
                gotoIJKPlayer(false);
            }
        });
        if (dialogUtils.isShowing()) {
            dialogUtils.dismiss();
        } else {
            dialogUtils.show();
        }
    }

}
