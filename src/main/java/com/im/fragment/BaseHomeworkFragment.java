/*
 * Edits a homework body held as an ordered list of content items of type 0 to 4. The items are
 * text, image, voice, exam paper and course. The adapter's mHomeworkContent list and the child
 * views of a HomeworkGroupLayout are kept index for index, so every insert or removal touches both
 * at the same position. initialization must run first, because it supplies the adapter, layout,
 * context and edit flag that the other methods read. New images, voice clips and items returned
 * from other activities go in after the adapter's saveEditPosition, and handlePageLayout then
 * rearranges the text rows around them. getJsonToHomeworkContent serializes the list, both to
 * detect unsaved edits on back and, with isSend, to block sending while uploads are unfinished.
 */
package com.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.veldelin.app.AppContext;
import com.veldelin.entity.SearchResultDetail;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.adapter.HomeworkViewAdapter;
import com.im.bean.GroupExerciseBean;
import com.im.bean.HomeworkContentItem;
import com.veldelin.utils.DialogUtils;
import com.im.utils.FileUtils;
import com.im.utils.MediaManager;
import com.im.utils.MyAudioManager;
import com.im.view.HomeworkGroupLayout;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no layout of its own, since onCreateView defers to the base Fragment; the views it changes
 * arrive through initialization.
 */
public class BaseHomeworkFragment extends Fragment implements HomeworkContentItem.InputType {
    /**
     * Set in onCreateView and null before it runs.
     */
    public AppContext appContext;

    /**
     * Request codes handed to GalleryFinal and matched in onHanlderSuccess, where the camera and
     * the album feed the same image pipeline.
     */
    private final int REQUEST_CODE_PHOTO = 900;
    private final int REQUEST_CODE_CAMERA = 901;
    /**
     * Public so callers can start the picker activities with them; onActivityResult acts only when
     * one of them comes back with RESULT_OK.
     */
    public final int REQUEST_CODE_PAGER = 902;
    public final int REQUEST_CODE_COURSE = 903;
    /**
     * The hosting activity, captured in initialization; it stays null until then, so dialogs,
     * toasts and popups need initialization first.
     */
    private Context context;
    private PopupWindow mPictureWindow;
    private PopupWindow mVoiceWindow;
    private HomeworkViewAdapter homeworkAdapter;
    private HomeworkGroupLayout groupLayout;
    /**
     * When false, both backListener variants finish the activity at once without comparing
     * anything.
     */
    private boolean isEdit = false;
    /**
     * Baseline for change detection, in the JSON form produced by getJsonToHomeworkContent; empty
     * or the literal text "null" means there was no prior content.
     */
    private String mDetailContent;
    private String mDetailTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the application object is an AppContext.
        appContext = (AppContext) getActivity().getApplication();
        // The base Fragment returns null here, so this fragment shows no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reads getActivity, so it must be called while the fragment is attached; the adapter and
     * layout passed in must already be in step.
     */
    public void initialization(HomeworkGroupLayout _groupLayout, HomeworkViewAdapter _homeworkAdapter, boolean _isEdit, String _mDetailContent, String _mDetailTitle) {
        context = getActivity();
        groupLayout = _groupLayout;
        homeworkAdapter = _homeworkAdapter;
        isEdit = _isEdit;
        mDetailContent = _mDetailContent;
        mDetailTitle = _mDetailTitle;
    }

    /**
     * Replaces the baseline used by backListener; passing the current serialized content and title
     * makes the next back press finish without a prompt.
     */
    public void updateContentAndTitle(String _mDetailContent, String _mDetailTitle) {
        mDetailContent = _mDetailContent;
        mDetailTitle = _mDetailTitle;
    }

    /**
     * Finishes at once or asks first, depending on whether the content differs from its starting
     * state.
     */
    public void backListener() {
        boolean isFinish = true;
        if (isEdit) {
            // With a baseline, the current list is re-serialized and compared as a string; a null
            // serialization, from an empty list or a JSON failure, counts as unchanged.
            if (!TextUtils.isEmpty(mDetailContent) && !"null".equals(mDetailContent)) {
                String editContent = getJsonToHomeworkContent(homeworkAdapter.mHomeworkContent, false);
                if (editContent != null) {
                    if (!editContent.equals(mDetailContent)) {
                        isFinish = false;
                    }
                }
            } else {
                // Without a baseline, the untouched state is exactly one type 0 row with empty
                // text. One blank row finishes directly; two rows, or one image row, trigger the
                // prompt.
                if (homeworkAdapter.mHomeworkContent.size() != 1 || homeworkAdapter.mHomeworkContent.get(0).getInputType() != 0 || !TextUtils.isEmpty(homeworkAdapter.mHomeworkContent.get(0).getInputContent())) {
                    isFinish = false;
                }
            }
            if (!isFinish) {
                // OK finishes the activity and Cancel only closes the dialog, leaving the editor
                // open.
                final DialogUtils dialogUtils = new DialogUtils(context, R.style.dialog_user);
                dialogUtils.setDialog_text("确认放弃此次编辑的内容？");
                dialogUtils.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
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
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Same decision as the variant above, but the title field also counts as an edit.
     */
    public void backListener(EditText mHomeworkTitle) {
        boolean isFinish = true;
        if (isEdit) {
            if (!TextUtils.isEmpty(mDetailContent) && !"null".equals(mDetailContent)) {
                String editContent = getJsonToHomeworkContent(homeworkAdapter.mHomeworkContent, false);
                if (editContent != null) {
                    // Changed unless both the content and the title match their baselines; when
                    // the serialization is null, neither is compared and the page finishes.
                    if (!(editContent.equals(mDetailContent) && (mHomeworkTitle.getText().toString().equals(mDetailTitle)))) {
                        isFinish = false;
                    }
                }
            } else {
                if (homeworkAdapter.mHomeworkContent.size() != 1
                        || homeworkAdapter.mHomeworkContent.get(0).getInputType() != 0
                        || !TextUtils.isEmpty(homeworkAdapter.mHomeworkContent.get(0).getInputContent())
                        || !TextUtils.isEmpty(mHomeworkTitle.getText().toString())) {
                    isFinish = false;
                }
            }
            if (!isFinish) {
                final DialogUtils dialogUtils = new DialogUtils(context, R.style.dialog_user);
                dialogUtils.setDialog_text("确认放弃此次编辑的内容？");
                dialogUtils.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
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
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Inserts a type 0 text row at the same index in the list and the layout; position must lie
     * between 0 and the list size, or both add calls throw.
     */
    public void addEditItem(String item, int position) {
        HomeworkContentItem homeworkContentItem = new HomeworkContentItem(0, item);
        homeworkAdapter.mHomeworkContent.add(position, homeworkContentItem);
        groupLayout.addView(homeworkAdapter.getInputView(position), position);
    }

    /**
     * The popup is built on the first call and reused, so later calls only show it again.
     */
    public void showPictureWindow(LinearLayout rootLayout) {
        if (mPictureWindow == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.homework_picture_choose, null, false);
            TextView homework_pic_photo = (TextView) view.findViewById(R.id.homework_pic_photo);
            TextView homework_pic_album = (TextView) view.findViewById(R.id.homework_pic_album);
            TextView homework_pic_cancle = (TextView) view.findViewById(R.id.homework_pic_cancle);

            homework_pic_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera and album both report to onHanlderResultCallback, and the popup
                    // closes as soon as either is launched.
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, IM.getInstance().functionConfig, onHanlderResultCallback);
                    mPictureWindow.dismiss();
                }
            });
            homework_pic_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiple selection can return several photos, which ImgAsyncTask then
                    // inserts one at a time.
                    GalleryFinal.openGalleryMuti(REQUEST_CODE_PHOTO, IM.getInstance().functionConfig, onHanlderResultCallback);
                    mPictureWindow.dismiss();
                }
            });
            homework_pic_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPictureWindow.dismiss();
                }
            });
            // Full-screen and focusable, with outside touch enabled and a background set, matching
            // the voice popup below.
            mPictureWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPictureWindow.setFocusable(true);
            mPictureWindow.setOutsideTouchable(true);
            mPictureWindow.setAnimationStyle(R.style.AnimFade);
            mPictureWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.color.live_nums_color));
        }
        // Anchored to the bottom of rootLayout's window.
        mPictureWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fetched again on every showmVoiceWindow call, for the audio directory made there.
     */
    private MyAudioManager audioManager;

    /**
     * Ensures the audio directory exists on external storage, gets the recorder for it, builds the
     * popup on first use, resets the recording UI and shows it.
     */
    public void showmVoiceWindow(LinearLayout rootLayout) {
        String dir = Environment.getExternalStorageDirectory() + "/veldelin/audio";
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        audioManager = MyAudioManager.getInstance(file.getAbsolutePath());

        // Set again on every show, so the prepared callback always posts to this fragment's
        // handler.
        audioManager.setOnAudioStateChangeListener(new MyOnAudioStateChangeListener());

        if (mVoiceWindow == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.homework_voice_choose, null, false);

            homework_voice_tip = (TextView) view.findViewById(R.id.homework_voice_tip);
            voice_frequency_left = (ImageView) view.findViewById(R.id.voice_frequency_left);
            voice_frequency_left.setImageResource(R.drawable.homework_voice_left_anim);
            // The cast holds because the resource just set on the view is an animation drawable;
            // both animations are started by the handler and stopped by initVoiceState.
            leftAnimDrawable = (AnimationDrawable) voice_frequency_left.getDrawable();
            voice_frequency_right = (ImageView) view.findViewById(R.id.voice_frequency_right);
            voice_frequency_right.setImageResource(R.drawable.homework_voice_right_anim);
            rightAnimDrawable = (AnimationDrawable) voice_frequency_right.getDrawable();
            homework_btn_voice = (ImageView) view
                    .findViewById(R.id.homework_btn_voice);
            TextView homework_voice_cancle = (TextView) view.findViewById(R.id.homework_voice_cancle);

            // A single button toggles the recording. The first tap prepares it, and the second tap
            // sends MSG_DIALOG_DISMISS to keep or discard the clip.
            homework_btn_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRecording) {
                        isRecording = false;
                        mVoiceHanlder.sendEmptyMessage(MSG_DIALOG_DISMISS);
                    } else {
                        // Set before prepareAudio, so the timer loop already sees true when the
                        // prepared message starts it.
                        isRecording = true;
                        boolean voicePrepared = audioManager.prepareAudio(context);
                        if (!voicePrepared) {
                            // -1 marks a failed preparation, and MSG_DIALOG_DISMISS then saves
                            // nothing and only resets and closes.
                            mTime = -1;
                        }
                    }
                }
            });
            homework_voice_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discards any recording before the reset, so closing through Cancel never
                    // adds a clip.
                    audioManager.cancel();
                    initVoiceState();
                    mVoiceWindow.dismiss();
                }
            });
            mVoiceWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mVoiceWindow.setFocusable(true);
            mVoiceWindow.setOutsideTouchable(true);
            mVoiceWindow.setAnimationStyle(R.style.AnimFade);
            mVoiceWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.color.live_nums_color));
        }
        // Runs before each show, so the timer, tip text and animations of a previous session do
        // not carry over.
        initVoiceState();
        mVoiceWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        // Closing while still recording, for example by touching outside, cancels the clip. On the
        // normal stop path isRecording is already false, so the recorder was released instead.
        mVoiceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isRecording) {
                    audioManager.cancel();
                }
                initVoiceState();
            }
        });
    }

    /**
     * Resetting isRecording also ends the timer thread's loop. The popup views must exist, so this
     * only works after showmVoiceWindow has built the window once.
     */
    public void initVoiceState() {
        mTime = 0;
        isRecording = false;
        homework_btn_voice.setBackgroundResource(R.drawable.pop_homework_voice_unclick);
        homework_voice_tip.setText(R.string.click_recording);
        voice_frequency_left.setVisibility(View.GONE);
        voice_frequency_right.setVisibility(View.GONE);
        leftAnimDrawable.stop();
        rightAnimDrawable.stop();
    }

    private TextView homework_voice_tip;
    private ImageView voice_frequency_left;
    private ImageView voice_frequency_right;
    private AnimationDrawable leftAnimDrawable;
    private AnimationDrawable rightAnimDrawable;
    private ImageView homework_btn_voice;
    /**
     * Seconds recorded, counted up by the timer thread; -1 means preparation failed.
     */
    private int mTime = 0;

    private static final int MSG_VOICE_PREPARED = 0x100;
    private static final int MSG_TIME_CHAMGED = 0x101;
    private static final int MSG_DIALOG_DISMISS = 0x102;
    /**
     * Shared between the click handler, the dismiss listener and the timer thread, where it is the
     * loop condition.
     */
    public boolean isRecording = false;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * fragment. Every view change for the recorder happens here in response to these three
     * messages.
     */
    public Handler mVoiceHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VOICE_PREPARED:
                    homework_btn_voice.setBackgroundResource(R.drawable.pop_homework_voice_click);
                    voice_frequency_left.setVisibility(View.VISIBLE);
                    voice_frequency_right.setVisibility(View.VISIBLE);
                    leftAnimDrawable.start();
                    rightAnimDrawable.start();
                    homework_voice_tip.setText("0s");
                    // A new timer thread starts for each prepared recording and runs until
                    // isRecording turns false.
                    new Thread(getTimeRunnable).start();
                    break;
                case MSG_TIME_CHAMGED:
                    // Durations of a minute or more split into minutes and seconds: 75 shows as
                    // 1m15s, 42 as 42s.
                    if (mTime >= 60) {
                        homework_voice_tip.setText(mTime / 60 + "m" + mTime % 60 + "s");
                    } else {
                        homework_voice_tip.setText(mTime + "s");
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    // Under one second the clip is cancelled with a toast. Otherwise the recorder
                    // is released and the file is checked before it is kept.
                    if (mTime != -1) {
                        if (mTime < 1) {
                            audioManager.cancel();
                            ToastUtils.makeText(context, "您录音时间过短，无法保存", 1);
                        } else {
                            audioManager.release();
                            boolean isSure = true;
                            // Any of three checks rejects the clip with the same error toast: a
                            // null path, a missing file, or a file rejected by checkPermission,
                            // which is also deleted.
                            if (audioManager.getCurrentPath() == null) {
                                ToastUtils.makeText(getActivity(), getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                                isSure = false;
                            } else {
                                File file = new File(audioManager.getCurrentPath());
                                if (!file.exists()) {
                                    ToastUtils.makeText(getActivity(), getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                                    isSure = false;
                                } else if (!MediaManager.getInstance().checkPermission(audioManager.getCurrentPath())) {
                                    file.delete();
                                    ToastUtils.makeText(getActivity(), getResources().getString(R.string.audio_record_error), Toast.LENGTH_SHORT);
                                    isSure = false;
                                }
                            }
                            if (isSure) {
                                // A type 2 item keeps the local file path and the duration in
                                // seconds.
                                HomeworkContentItem homeworkContentItem = new HomeworkContentItem(2, audioManager.getCurrentPath());
                                homeworkContentItem.setVoiceTime(mTime);
                                // Goes right after the edit row, or at the end when
                                // saveEditPosition is -1 or past the list. With saveEditPosition 2
                                // and size 5 it lands at 3; with 6 and size 5 the computed 7 falls
                                // back to 5.
                                int position = homeworkAdapter.saveEditPosition + 1;
                                if (homeworkAdapter.mHomeworkContent.size() < position || homeworkAdapter.saveEditPosition == -1) {
                                    position = homeworkAdapter.mHomeworkContent.size();
                                }
                                homeworkAdapter.mHomeworkContent.add(position, homeworkContentItem);
                                groupLayout.addView(homeworkAdapter.getVoiceView(position), position);
                                // One item was inserted, so the text rows are rearranged with a
                                // count of 1.
                                handlePageLayout(1);
                            }
                        }
                    }
                    // Runs after every outcome, so the popup closes and resets even when nothing
                    // was saved; the dismiss listener then sees isRecording false.
                    initVoiceState();
                    mVoiceWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Adds one second per sleep while recording and posts the new value, leaving all view updates
     * to the handler.
     */
    private Runnable getTimeRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(1000);
                    mTime++;
                    mVoiceHanlder.sendEmptyMessage(MSG_TIME_CHAMGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Compresses one photo per task and, when done, starts a new task for the next index. This
     * keeps the photos in selection order and carries the running count of inserted photos
     * forward.
     */
    public class ImgAsyncTask extends AsyncTask<Object, Void, String> {
        private List<PhotoInfo> resultList;
        private int position;
        private int insertedCount;

        @Override
        protected String doInBackground(Object... params) {
            // params[0] is the whole selection and params[1] the index this task handles.
            resultList = (List<PhotoInfo>) params[0];
            position = (Integer) params[1];
            // Returns the compressed file's path, or null, which onPostExecute treats as a photo
            // to skip.
            return FileUtils.compressImage(resultList.get(position).getPhotoPath(), 500);
        }

        @Override
        protected void onPostExecute(String s) {
            // The adapter is null after onDestroy, so the result is dropped and the chain stops
            // here.
            if (homeworkAdapter == null) {
                return;
            }
            // A failed photo is skipped without raising insertedCount, so the next photo takes its
            // slot and no gap is left.
            if (s == null) {
                isContinueToDeal();
                return;
            }
            // A type 1 item holds the compressed local path.
            HomeworkContentItem homeworkContentItem = new HomeworkContentItem(1, s);
            // Images from one selection go one after another behind the edit row. The nth inserted
            // photo (0-based) lands at saveEditPosition + n + 1, so with saveEditPosition 3 the
            // photos fill indices 4, 5 and 6.
            int position = homeworkAdapter.saveEditPosition + (insertedCount + 1);
            if (homeworkAdapter.mHomeworkContent.size() < position || homeworkAdapter.saveEditPosition == -1) {
                position = homeworkAdapter.mHomeworkContent.size();
            }
            homeworkAdapter.mHomeworkContent.add(position, homeworkContentItem);
            groupLayout.addView(homeworkAdapter.getImageView(position), position);
            insertedCount++;
            isContinueToDeal();
        }

        /**
         * After the last index, the inserted photos are laid out once and the loading dialog is
         * closed; otherwise the next index runs in a fresh task. For three photos where the second
         * fails, insertedCount ends at 2 and handlePageLayout gets 2.
         */
        private void isContinueToDeal() {
            if (resultList.size() - 1 == position) {
                if (insertedCount > 0) {
                    handlePageLayout(insertedCount);
                }
                DialogUtils.dismissLoading();
            } else {
                ImgAsyncTask imgAsyncTask = new ImgAsyncTask();
                // The count must be copied across, since each task computes its insert position
                // from it.
                imgAsyncTask.insertedCount = insertedCount;
                imgAsyncTask.execute(resultList, position + 1);
            }
        }
    }

    /**
     * Receives the results of both picture sources started from the picture popup.
     */
    public GalleryFinal.OnHanlderResultCallback onHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            switch (reqeustCode) {
                case REQUEST_CODE_PHOTO:
                case REQUEST_CODE_CAMERA:
                    // The loading dialog is shown only for a non-empty result, because only the
                    // task chain dismisses it.
                    if (resultList.size() > 0) {
                        DialogUtils.loading(context, "处理图片中");
                        ImgAsyncTask imgAsyncTask = new ImgAsyncTask();
                        // The chain starts at index 0 and works through the list in order.
                        imgAsyncTask.execute(resultList, 0);
                    }
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's error text; nothing is inserted.
            ToastUtils.makeText(getActivity(), errorMsg, 0);
        }
    };

    /**
     * Adds an exam paper (type 3) or a course (type 4) returned by another activity. On RESULT_OK
     * the intent is expected to carry extras.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAGER && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            GroupExerciseBean.Result.GroupExerciseItem pagerInfo = (GroupExerciseBean.Result.GroupExerciseItem) bundle.getSerializable("pagerInfo");
            // Content starts empty and is filled only when pagerInfo is present; a non-numeric id
            // makes parseInt throw NumberFormatException.
            final HomeworkContentItem homeworkContentItem = new HomeworkContentItem(3, "");
            if (pagerInfo != null) {
                homeworkContentItem.setExamRecordId(Integer.parseInt(pagerInfo.id));
                homeworkContentItem.setExamPaperName(pagerInfo.name);
            }
            // Uses the same placement rule as voice clips: after the edit row, or appended when
            // the row is unset or past the end.
            int position = homeworkAdapter.saveEditPosition + 1;
            if (homeworkAdapter.mHomeworkContent.size() < position || homeworkAdapter.saveEditPosition == -1) {
                position = homeworkAdapter.mHomeworkContent.size();
            }
            homeworkAdapter.mHomeworkContent.add(position, homeworkContentItem);
            groupLayout.addView(homeworkAdapter.getPagerView(position), position);
            handlePageLayout(1);
        } else if (requestCode == REQUEST_CODE_COURSE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            SearchResultDetail.AsServiceCategoryDTOs.detail resultDetail = (SearchResultDetail.AsServiceCategoryDTOs.detail) bundle.getSerializable("resultDetail");
            // Type 4 item; the course id and photo URL are copied only when resultDetail is
            // present.
            final HomeworkContentItem homeworkContentItem = new HomeworkContentItem(4, "");
            if (resultDetail != null) {
                homeworkContentItem.setCourseId(resultDetail.serviceId);
                homeworkContentItem.setCoursePhotoUrl(resultDetail.coursePhotoUrl);
            }
            int position = homeworkAdapter.saveEditPosition + 1;
            if (homeworkAdapter.mHomeworkContent.size() < position || homeworkAdapter.saveEditPosition == -1) {
                position = homeworkAdapter.mHomeworkContent.size();
            }
            homeworkAdapter.mHomeworkContent.add(position, homeworkContentItem);
            groupLayout.addView(homeworkAdapter.getCourseView(position), position);
            handlePageLayout(1);
        }
    }

    /**
     * Called after i items were inserted right after the text row at saveEditPosition. The code
     * from saveEditContent picks how that row is rebuilt around them.
     */
    public void handlePageLayout(int i) {
        switch (homeworkAdapter.saveEditContent()) {
            // Replaces the old row with the items followed by an empty row. With saveEditPosition
            // 2, i 1 and list [a,b,E,X,c], inserting at 4 and removing index 2 gives [a,b,X,"",c].
            case 0:
                homeworkAdapter.saveEditPosition = homeworkAdapter.saveEditPosition + i + 1;
                addEditItem("", homeworkAdapter.saveEditPosition);
                homeworkAdapter.mHomeworkContent.remove(homeworkAdapter.saveEditPosition - (i + 1));
                groupLayout.removeViewAt(homeworkAdapter.saveEditPosition - (i + 1));
                break;
            // Like case 0, but the new row after the items holds cursorContent[1]. The same
            // example gives [a,b,X,c1,c].
            case 1:
                homeworkAdapter.saveEditPosition = homeworkAdapter.saveEditPosition + i + 1;
                addEditItem(homeworkAdapter.cursorContent[1], homeworkAdapter.saveEditPosition);
                homeworkAdapter.mHomeworkContent.remove(homeworkAdapter.saveEditPosition - (i + 1));
                groupLayout.removeViewAt(homeworkAdapter.saveEditPosition - (i + 1));
                break;
            // Adds an empty row only when the inserted items ended up last in the list, so there
            // is still a text row to type into after them.
            case 2:
                if (homeworkAdapter.mHomeworkContent.size() == homeworkAdapter.saveEditPosition + i + 1) {
                    homeworkAdapter.saveEditPosition = homeworkAdapter.saveEditPosition + i + 1;
                    addEditItem("", homeworkAdapter.saveEditPosition);
                }
                break;
            // Splits the row around the items. With saveEditPosition 2, i 1 and [a,b,E,X,c],
            // cursorContent[0] goes in at 3, cursorContent[1] at 5, and index 2 is removed, giving
            // [a,b,c0,X,c1,c].
            case 3:
                addEditItem(homeworkAdapter.cursorContent[0], homeworkAdapter.saveEditPosition + 1);
                homeworkAdapter.saveEditPosition = homeworkAdapter.saveEditPosition + i + 2;
                addEditItem(homeworkAdapter.cursorContent[1], homeworkAdapter.saveEditPosition);
                homeworkAdapter.mHomeworkContent.remove(homeworkAdapter.saveEditPosition - (i + 2));
                groupLayout.removeViewAt(homeworkAdapter.saveEditPosition - (i + 2));
                break;
        }
        // Focuses the adapter's current edit input with the cursor at the end of its text.
        homeworkAdapter.requestFocusEdit(homeworkAdapter.mEditInput, false, homeworkAdapter.mEditInput.length());
    }

    /**
     * Builds {"result":[...]} with one object per item, keyed by type and content. The result is
     * null for a null or empty list or when building fails. With isSend, "-1" means an image or
     * voice upload is unfinished or failed.
     */
    public String getJsonToHomeworkContent(List<HomeworkContentItem> homeworkContentItems, boolean isSend) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (homeworkContentItems != null && homeworkContentItems.size() > 0) {
            try {
                for (int i = 0; i < homeworkContentItems.size(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    // An unknown type still adds an entry, holding only its type.
                    jsonObject1.put("type", homeworkContentItems.get(i).getInputType());
                    switch (homeworkContentItems.get(i).getInputType()) {
                        case 0:
                            jsonObject1.put("content", homeworkContentItems.get(i).getInputContent());
                            break;
                        case 1:
                            if (isSend) {
                                // Submit states 0, 1 and 3 block sending with a tip and focus the
                                // offending view; any other state passes. Focusing relies on
                                // layout child i matching list item i.
                                if (homeworkContentItems.get(i).getSubmitState() == 0) {
                                    ToastUtils.makeTip(context, "您有图片未提交", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else if (homeworkContentItems.get(i).getSubmitState() == 1) {
                                    ToastUtils.makeTip(context, "您有图片正在提交中", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else if (homeworkContentItems.get(i).getSubmitState() == 3) {
                                    ToastUtils.makeTip(context, "您有图片提交失败", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else {
                                    jsonObject1.put("content", homeworkContentItems.get(i).getPicUrlForServer());
                                }
                            } else {
                                // Without isSend, the server URL is read whatever the upload
                                // state, so back-press comparison ignores upload progress.
                                jsonObject1.put("content", homeworkContentItems.get(i).getPicUrlForServer());
                            }
                            break;
                        case 2:
                            if (isSend) {
                                if (homeworkContentItems.get(i).getSubmitState() == 0) {
                                    ToastUtils.makeTip(context, "您有音频未提交", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else if (homeworkContentItems.get(i).getSubmitState() == 1) {
                                    ToastUtils.makeTip(context, "您有音频正在提交中", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else if (homeworkContentItems.get(i).getSubmitState() == 3) {
                                    ToastUtils.makeTip(context, "您有音频提交失败", 1, false);
                                    groupLayout.getChildAt(i).requestFocus();
                                    return "-1";
                                } else {
                                    jsonObject1.put("content", homeworkContentItems.get(i).getVoiceUrlForServer());
                                    jsonObject1.put("voiceTime", homeworkContentItems.get(i).getVoiceTime());
                                }
                            } else {
                                jsonObject1.put("content", homeworkContentItems.get(i).getVoiceUrlForServer());
                                // Voice entries also carry their duration in seconds.
                                jsonObject1.put("voiceTime", homeworkContentItems.get(i).getVoiceTime());
                            }
                            break;
                        case 3:
                            // Exam papers and courses serialize only their ids as content.
                            jsonObject1.put("content", homeworkContentItems.get(i).getExamRecordId());
                            break;
                        case 4:
                            jsonObject1.put("content", homeworkContentItems.get(i).getCourseId());
                            break;
                    }
                    jsonArray.put(jsonObject1);
                }
                jsonObject.put("result", jsonArray);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns the recorder's prepared callback into a message, so the view changes run on the
     * handler's thread.
     */
    private class MyOnAudioStateChangeListener implements MyAudioManager.AudioStateChangeListener {
        @Override
        public void wellPrepared() {
            mVoiceHanlder.sendEmptyMessage(MSG_VOICE_PREPARED);
        }
    }

    /**
     * Clears the shared list and the views, and nulls the adapter, which ImgAsyncTask checks
     * before inserting. groupLayout is assumed to be set whenever the adapter is, as
     * initialization sets both together.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeworkAdapter != null) {
            if (homeworkAdapter.mHomeworkContent != null) {
                homeworkAdapter.mHomeworkContent.clear();
            }
            homeworkAdapter = null;
            groupLayout.removeAllViews();
        }
    }
}
