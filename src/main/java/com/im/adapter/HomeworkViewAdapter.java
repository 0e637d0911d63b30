/*
 * Builds and manages the child views of a homework editor inside a HomeworkGroupLayout, one view
 * per HomeworkContentItem, where input type 0 is a text box, 1 an image, 2 a voice clip, 3 an exam
 * paper and 4 a course. The handlers look items up by mGroupLayout.indexOfChild, so a child's
 * index in the layout and its item's index in mHomeworkContent must stay equal, and each add or
 * remove below changes both together. Views are added strictly in list order: getView walks
 * forward synchronously and stops at an item that needs a download or a server request, and that
 * request's AsyncTask adds the view and resumes with getView(position + 1). Image and voice items
 * that are not yet submitted are uploaded on a pool thread and report back through mHandle. The
 * focused text box's index, cursor index and split text (saveEditPosition, cursorIndex,
 * cursorContent) are shared state that the delete-key handler and the long-press delete use to
 * remove items and merge neighbouring text boxes.
 */
package com.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UploadUtil;
import com.bumptech.glide.Glide;
import com.im.bean.HomeworkContentItem;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.DialogUtils;
import com.im.utils.HttpUtil;
import com.im.utils.MediaManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.HomeworkEditText;
import com.im.view.HomeworkGroupLayout;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取Item的View
 */
public class HomeworkViewAdapter implements HomeworkContentItem.InputType {

    private static final String TAG = "HomeworkViewAdapter";
    // 输入的引用,切换为上一个输入框或图片时使用
    public HomeworkEditText mEditInput;
    // 图片的引用
    public ImageView mImgInput;
    /**
     * Error tip of the image view built most recently; each getImageView call replaces it.
     */
    public TextView mImgErrorTip;
    // 最后点击按钮播发录音时的播发动画ImageView引用
    public ImageView mVoiceShadow;
    /**
     * Error tip of the voice view built most recently; each getVoiceView call replaces it.
     */
    public TextView mVoiceErrorTip;
    // 保存最后录音或点击播发录音时的position
    private int saveVoicePosition = -1;
    // 保存当前编辑的内容的position
    public int saveEditPosition;
    // 保存最后编辑的内容
    public String[] cursorContent = { "", "" };
    // 光标位置索引
    public int cursorIndex;
    /**
     * Built from the application context in the constructor and used for every item layout, always
     * with attachToRoot false, so the caller adds each view itself.
     */
    private LayoutInflater mlInflater;
    private Context context;
    private AppContext appContext;
    /**
     * Shared with the caller and changed in place by removals, merges and setters; its indices
     * must match the children of mGroupLayout.
     */
    public List<HomeworkContentItem> mHomeworkContent;
    /**
     * Scrolled down by one line height whenever a view is built after initialisation, so a newly
     * added item comes into view.
     */
    private ScrollView mScrollView;
    /**
     * Holds one child per item, in list order.
     */
    private HomeworkGroupLayout mGroupLayout;
    // 是否能编辑
    private boolean isEdit;
    // 是否正在删除图片或音频,true:正在删除,false:不是正在删除
    private boolean isDeleting = false;
    // 完善题目时初始化添加进来的所有Item时变为true,初始化完成时变回false
    // ,初始化时禁用scroll滑动
    private boolean isInit;

    /**
     * Runs on the thread that created the adapter and applies upload results sent from the pool
     * thread. what 0 is the image result and what 1 the voice result. obj carries the item's view
     * and arg1 a View visibility constant, so the widgets inside that view are updated.
     */
    Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            View item = (View) msg.obj;
            switch (msg.what) {
                case 0:
                    // 图片上传结果
                    if (msg.arg1 == View.VISIBLE) {
                        // 图片上传失败变更透明度
                        item.findViewById(R.id.img_input).setAlpha(0.6f);
                    } else {
                        item.findViewById(R.id.img_input).setAlpha(1f);
                    }
                    // The tip follows arg1 for both outcomes: VISIBLE on failure, GONE on success.
                    item.findViewById(R.id.error_tip).setVisibility(msg.arg1);
                    break;
                case 1:
                    // For voice the shadow view takes the same visibility as the error tip.
                    item.findViewById(R.id.voice_shadow).setVisibility(msg.arg1);
                    item.findViewById(R.id.error_tip).setVisibility(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Requires an Activity as context, since the application is reached through a cast to
     * Activity. A non-empty list starts the ordered build at once, behind a loading dialog that
     * getView closes after the last item is added.
     */
    public HomeworkViewAdapter(Context context, ScrollView mScrollView,
                    HomeworkGroupLayout mGroupLayout, List<HomeworkContentItem> mHomeworkContent, boolean isEdit) {
        super();
        this.context = context;
        appContext = (AppContext)((Activity)context).getApplication();
        this.mScrollView = mScrollView;
        this.mGroupLayout = mGroupLayout;
        mlInflater = LayoutInflater.from(appContext);
        this.mHomeworkContent = mHomeworkContent;
        this.isEdit = isEdit;
        mEditInput = null;
        if (mHomeworkContent.size() > 0) {
            DialogUtils.loading(context);
            // Preset to the last index so that getInputView, which only takes its own position
            // when the value is -1, leaves it alone while the initial items are built.
            saveEditPosition = mHomeworkContent.size() - 1;
            // While isInit is true the view builders skip scrolling; getView clears it at the end
            // of the chain.
            isInit = true;
            getView(0);
        } else {
            // -1 lets the first text box built later record its own position.
            saveEditPosition = -1;
            isInit = false;
        }
    }

    /**
     * The value of getInputType selects the branch in getView; the same index serves both the list
     * and the layout.
     */
    public int getItemViewType(int position) {
        return mHomeworkContent.get(position).getInputType();
    }

    /**
     * @param hwEdit
     *            控件
     * @param control
     *            是否进行控制显示软件盘
     * @param cursorIndex
     *            要设置光标的位置
     */
    public void requestFocusEdit(HomeworkEditText hwEdit, boolean control, int cursorIndex) {
        // 获取焦点，弹出软件盘
        if (hwEdit != null) {
            hwEdit.requestFocus();
            // setSelection takes cursorIndex directly, so it must lie between 0 and the text
            // length.
            hwEdit.setSelection(cursorIndex);
            if (control)
                UIUtils.showSoftInput(context);
        }
    }

    /**
     * Adds the views for items from position to the end and returns as soon as one must be fetched
     * asynchronously; that fetch's callback adds the item's view and calls getView(position + 1),
     * so a chain of calls covers the whole list. For example, with types [0, 1, 0] and the image
     * absent locally, index 0 is added, download(1, 1) starts and this call returns; later the
     * image view goes in at index 1, and getView(2) adds the last text box and ends
     * initialisation.
     */
    public void getView(int position) {
        for (int i = position; i < mHomeworkContent.size(); i++) {
            View view = null;
            switch (getItemViewType(i)) {
                case 0:
                    view = getInputView(i);
                    break;
                case 1:
                    // 现获取到图片再展示
                    File pic_file = new File(HttpUtil.getPicPath(mHomeworkContent.get(i).getPicUrlForServer()));
                    // The local file name is derived from the server URL by HttpUtil.getPicPath;
                    // if that file is present, its absolute path becomes the item's input content
                    // and the view is built without a network call.
                    if (pic_file.exists()) {
                        // 如果本地URL存在就直接加载本地文件
                        mHomeworkContent.get(i).setInputContent(pic_file.getAbsolutePath());
                        view = getImageView(i);
                    } else {
                        // Return, not break: the rest of the list must wait so the views keep
                        // their list order.
                        download(i, 1);
                        return;
                    }
                    break;
                case 2:
                    // 现获取到音频再展示
                    File voice_file = new File(HttpUtil.getVoicePath(mHomeworkContent.get(i).getVoiceUrlForServer()));
                    if (voice_file.exists()) {
                        // 如果本地URL存在就直接加载本地文件
                        mHomeworkContent.get(i).setInputContent(voice_file.getAbsolutePath());
                        view = getVoiceView(i);
                    } else {
                        download(i, 2);
                        return;
                    }
                    break;
                case 3:
                    // Exam paper and course items always leave the loop here; their helpers add
                    // the view and continue the chain.
                    getPagerDetail(i);
                    return;
                case 4:
                    getCourseDetail(i);
                    return;
                default:
                    break;
            }
            // Appending in order keeps each child index equal to its list index.
            mGroupLayout.addView(view);
        }
        // 上面for循环全部结束,所以初始化结束,此时要取消初始化标志
        DialogUtils.dismissLoading();
        isInit = false;
    }

    /**
     * Fetches the server file of an image (type 1) or voice item (type 2) in the background.
     * HttpUtil.downloadFromServer gives the local path, and a null or empty result, including the
     * no-network case, counts as failure.
     */
    private void download(final int position, final int type) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                if (UIUtils.isNetworkAvailable(context)) {
                    switch (type) {
                        case 1:
                            return HttpUtil.downloadFromServer(mHomeworkContent.get(position).getPicUrlForServer(),
                                            1);
                        case 2:
                            return HttpUtil.downloadFromServer(mHomeworkContent.get(position).getVoiceUrlForServer(),
                                            2);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread, where the views may be added.
                switch (type) {
                    case 1:
                        if (!TextUtils.isEmpty(result)) {
                            mHomeworkContent.get(position).setInputContent(result);
                        } else {
                            // 下载失败,记录当前的内容
                            AppLog.e(TAG, "PIC_InputContent = " + mHomeworkContent.get(position).getInputContent());
                        }
                        // The view is added even after a failed download, so the chain still
                        // reaches the end; getImageView then shows the placeholder if the content
                        // is not an existing file.
                        mGroupLayout.addView(getImageView(position));
                        getView(position + 1);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(result)) {
                            mHomeworkContent.get(position).setInputContent(result);
                        } else {
                            // 下载失败,记录当前的内容
                            AppLog.e(TAG, "VOICE_InputContent = " + mHomeworkContent.get(position).getInputContent());
                        }
                        // As for images, a failed download still adds the view and continues the
                        // chain.
                        mGroupLayout.addView(getVoiceView(position));
                        getView(position + 1);
                        break;
                }
            };
        }.execute();
    }

    /**
     * Reads the exam paper name from the server before adding the view; the name is replaced only
     * when the response reports success and carries a non-empty name, and otherwise the item keeps
     * the name it had.
     */
    private void getPagerDetail(final int position) {
        // When examRecordId is 0, no request is made and the view is added with the default name
        // before the chain continues at position + 1.
        if (mHomeworkContent.get(position).getExamRecordId() != 0) {
            final String url = UrlHelper.getExamPaperDetail(mHomeworkContent.get(position).getExamRecordId());
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    if (UIUtils.isNetworkAvailable(context))
                        return HttpHelper.doCookieGet(appContext, url);
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject mJSONObject = new JSONObject(result);
                            // optBoolean gives false when the key is absent, which keeps the
                            // stored name.
                            boolean success = mJSONObject.optBoolean("success");
                            JSONObject object = mJSONObject.optJSONObject("result");
                            // object is null when "result" is absent; the exception that follows
                            // is caught below, and the view is still added.
                            if (success && !TextUtils.isEmpty(object.optString("name")))
                                mHomeworkContent.get(position).setExamPaperName(object.optString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Added for every outcome, so the chain always continues at position + 1.
                    mGroupLayout.addView(getPagerView(position));
                    getView(position + 1);
                };
            }.execute();
        } else {
            mGroupLayout.addView(getPagerView(position));
            getView(position + 1);
        }
    }

    /**
     * Same flow as getPagerDetail, but it reads the course photo URL, which is stored only when
     * success is true and photoUrl is non-empty.
     */
    private void getCourseDetail(final int position) {
        // With an empty courseId no request is made and the view is added before the chain
        // continues, the same as in getPagerDetail. parseInt throws if courseId is not numeric.
        if (!TextUtils.isEmpty(mHomeworkContent.get(position).getCourseId())) {
            final String url = UrlHelper.getCourseDetail(Integer.parseInt(mHomeworkContent.get(position).getCourseId()));
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    if (UIUtils.isNetworkAvailable(context))
                        return HttpHelper.doCookieGet(appContext, url);
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject mJSONObject = new JSONObject(result);
                            boolean success = mJSONObject.optBoolean("success");
                            JSONObject object = mJSONObject.optJSONObject("result");
                            if (success) {
                                if (!TextUtils.isEmpty(object.optString("photoUrl")))
                                    mHomeworkContent.get(position).setCoursePhotoUrl(object.optString("photoUrl"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Added for every outcome, as in getPagerDetail.
                    mGroupLayout.addView(getCourseView(position));
                    getView(position + 1);
                };
            }.execute();
        } else {
            mGroupLayout.addView(getCourseView(position));
            getView(position + 1);
        }
    }

    /**
     * Inflates a text box, makes it the current mEditInput and wires three listeners that keep
     * saveEditPosition, cursorIndex and cursorContent up to date and handle deleting backwards
     * into the item above. The box can be edited only when isEdit is true.
     */
    public View getInputView(final int position) {
        mEditInput = (HomeworkEditText)mlInflater.inflate(R.layout.homework_edittext, mGroupLayout, false);
        mEditInput.setFocusable(isEdit);
        mEditInput.setClickable(isEdit);
        mEditInput.setEnabled(isEdit);
        mEditInput.setText(mHomeworkContent.get(position).getInputContent());
        mEditInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the delete key is handled; returning false at the end lets
                // the text box still apply the key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    // 需要删除一个Item的情况有2种,第1种:内容为空且第一个按钮是删除键,第二种:光标索引在0的位置且第一个按钮是删除键
                    if ((TextUtils.isEmpty(mEditInput.getText().toString()) || cursorIndex == 0)
                                    && saveEditPosition > 0) {
                        // 如果再上面一个是输入框(相邻删除,需要合并并且删除当前的)
                        if (saveEditPosition > 1
                                        && getItemViewType(saveEditPosition - 2) == 0) {
                            // A merge needs a non-input directly above and an input two rows
                            // above. The current item is removed from the list first, and
                            // isDeleting then stops the text watcher from writing into the list
                            // while the rows shift.
                            mHomeworkContent.remove(saveEditPosition);
                            isDeleting = true;
                        }
                        // 上面一个不是输入框,删除上面的Item
                        if (getItemViewType(saveEditPosition - 1) != 0) {
                            // After a merge removal, saveEditPosition - 1 still names the item
                            // directly above, since only the current index was removed.
                            mHomeworkContent.remove(saveEditPosition - 1);
                            // The view goes with the item, so the current box moves up to
                            // saveEditPosition - 1.
                            mGroupLayout.removeViewAt(saveEditPosition - 1);
                        }
                        // 删除Item后需要重新获取上面的是否为EditText
                        if (isDeleting) {
                            if (cursorContent != null && cursorContent.length > 0) {
                                // The box two rows above receives the merge. Example: items [text
                                // "ab", image, text "cd"] with the cursor at 0 in "cd"
                                // (saveEditPosition 2): item 2 and then the image are removed from
                                // the list and the image view from the layout; cursorContent is
                                // ["", "cd"], so child 0 becomes "abcd", item 0 is set to it, and
                                // the "cd" box at index 1 is removed.
                                HomeworkEditText nextEdit = ((HomeworkEditText)mGroupLayout.getChildAt(saveEditPosition - 2));
                                // Text is carried over only when the cursor was at the start and
                                // text followed it.
                                if (cursorContent[0].equals("") && !cursorContent[1].equals("")) {
                                    // 上面的控件增加光标后面的内容
                                    Editable edit = nextEdit.getText();
                                    edit.insert(edit.length(), cursorContent[1]);
                                    mHomeworkContent.get(saveEditPosition - 2).setInputContent(edit.toString());
                                }
                                // Removes the current box, which sits at saveEditPosition - 1
                                // after the view above it was removed.
                                mGroupLayout.removeViewAt(saveEditPosition - 1);
                                AppLog.d(TAG, "saveEditPosition = " + saveEditPosition);
                                // 光标显示在被删除Item的上一个Item的后面
                                if (nextEdit != null)
                                    requestFocusEdit(nextEdit, false, nextEdit.length());
                            }
                            isDeleting = false;
                        } else {
                            // Without a merge no text box is removed here, and saveEditPosition is
                            // lowered by one.
                            saveEditPosition = saveEditPosition - 1;
                        }
                    }
                }
                return false;
            }
        });
        mEditInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 删除过程中不保存输入内容
            public void afterTextChanged(Editable s) {
                // Writes to the item at saveEditPosition, the index of the box that last changed
                // focus, not to the position this box was built for.
                if (!isDeleting)
                    mHomeworkContent.get(saveEditPosition).setInputContent(s.toString());
            }
        });
        mEditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Runs on both gaining and losing focus, so the cursor index and position follow
            // whichever box changed state last; indexOfChild gives -1 for a box not in the layout.
            public void onFocusChange(View v, boolean hasFocus) {
                // 获取光标位置
                cursorIndex = ((HomeworkEditText)v).getSelectionStart();
                // 索引编辑框所在的位置
                saveEditPosition = mGroupLayout.indexOfChild(v);
                if (hasFocus) {
                    // 立即给mEditInput赋值
                    mEditInput = (HomeworkEditText)v;
                    // 保存光标位置的下面和上面的内容
                    saveEditContent();
                }
            }
        });
        mEditInput.setCursorIndexListener(new HomeworkEditText.onCursorIndexListener() {
            // Called by HomeworkEditText with the new cursor index, so cursorContent is recomputed
            // after each cursor move.
            public void updateCursorIndex(int cIndex) {
                // 更新光标的索引位置
                cursorIndex = cIndex;
                // 保存光标位置的下面和上面的内容
                saveEditContent();
            }
        });
        // Keeps an existing value; only the -1 left by an empty initial list is replaced.
        if (saveEditPosition == -1)
            saveEditPosition = position;
        return mEditInput;
    }

    /**
     * Builds an image item. The picture is loaded with Glide only when the input content names an
     * existing file, and such an item in submit state 0 or 3 is uploaded at once; upload sets 1
     * while running, 2 on success and 3 on failure.
     */
    public View getImageView(int position) {
        View view = mlInflater.inflate(R.layout.homework_picture, mGroupLayout, false);
        mImgInput = (ImageView)view.findViewById(R.id.img_input);
        mImgErrorTip = (TextView)view.findViewById(R.id.error_tip);
        if (!TextUtils.isEmpty(mHomeworkContent.get(position).getInputContent())
                        && new File(mHomeworkContent.get(position).getInputContent()).exists()) {
            if (mHomeworkContent.get(position).getInputContent().contains("http://")
                            || mHomeworkContent.get(position).getInputContent().contains("https://")) {
                Glide.with(context)
                     .load(mHomeworkContent.get(position).getInputContent())
                     .placeholder(R.drawable.pic_homework)
                     .error(R.drawable.pic_homework)
                     .into(mImgInput);
            } else {
                Glide.with(context)
                     .load(new File(mHomeworkContent.get(position).getInputContent()))
                     .placeholder(R.drawable.pic_homework)
                     .error(R.drawable.pic_homework)
                     .into(mImgInput);
            }

            // upload runs before the view is added to the layout, so it finds the item by
            // position.
            if (mHomeworkContent.get(position).getSubmitState() == 0
                            || mHomeworkContent.get(position).getSubmitState() == 3) {
                upload(mHomeworkContent.get(position).getInputContent(), 1, view, position);
            }
            // Skipped while isInit is true; otherwise the scroll view moves down by the entry for
            // position - 1 in the layout's line height list.
            if (!isInit && mGroupLayout.getmLineHeight().size() > 0 && position > 0)
                mScrollView.scrollBy(0, mGroupLayout.getmLineHeight().get(position - 1));
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // A click only acts while the error tip is shown: it hides the tip and retries
                    // the upload, taking the item from the view's current index.
                    if (v.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE) {
                        v.findViewById(R.id.error_tip).setVisibility(View.GONE);
                        upload(mHomeworkContent.get(mGroupLayout.indexOfChild(v)).getInputContent(), 1,
                                        v, position);
                    }
                }
            });
        } else {
            // Without a usable local file the placeholder is shown, and no upload or click handler
            // is set.
            mImgInput.setBackgroundResource(R.drawable.pic_homework);
        }
        // 设置长按删除
        setLongClickDelete(view, context.getString(R.string.picture));
        return view;
    }

    /**
     * Builds a voice item showing its length followed by a double quote mark; a click either
     * retries a failed upload or plays and pauses the clip through the shared MediaManager.
     */
    public View getVoiceView(final int position) {
        View view = mlInflater.inflate(R.layout.homework_voice, mGroupLayout, false);
        TextView mVoiceTime = (TextView)view.findViewById(R.id.voice_time);
        mVoiceShadow = (ImageView)view.findViewById(R.id.voice_shadow);
        mVoiceErrorTip = (TextView)view.findViewById(R.id.error_tip);
        mVoiceTime.setText(mHomeworkContent.get(position).getVoiceTime() + "\"");

        // Uploads only items in submit state 0 or 3 that have a local path; the view is not in the
        // layout yet, so upload uses position.
        if ((mHomeworkContent.get(position).getSubmitState() == 0 || mHomeworkContent
                        .get(position)
                        .getSubmitState() == 3)
                        && !TextUtils.isEmpty(mHomeworkContent.get(position).getInputContent())) {
            upload(mHomeworkContent.get(position).getInputContent(), 2, view, position);
        }
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The current index is used rather than position, because deletions above this
                // view shift it.
                int index = mGroupLayout.indexOfChild(v);
                if (!TextUtils.isEmpty(mHomeworkContent.get(index).getInputContent())) {
                    // While the error tip is shown the click is a retry and does not play.
                    if (v.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE) {
                        v.findViewById(R.id.error_tip).setVisibility(View.GONE);
                        upload(mHomeworkContent.get(mGroupLayout.indexOfChild(v)).getInputContent(), 2,
                                        v, index);
                    } else if (new File(mHomeworkContent.get(index).getInputContent()).exists()) {
                        if (MediaManager.getInstance().isPlaying()) {
                            // saveVoicePosition holds the index of the clip started last, so a
                            // second click on the same item pauses it, e.g. clicking index 3 twice
                            // while it plays.
                            if (saveVoicePosition == index) {
                                // 正在播发,取消播发
                                saveVoicePosition = -1;
                                MediaManager.getInstance().pause();
                            } else {
                                // 正在播发,取消播发后重新播发
                                MediaManager.getInstance().pause();
                                saveVoicePosition = index;
                                MediaManager.getInstance().playSound(
                                                mHomeworkContent.get(index).getInputContent(),
                                                new MediaPlayer.OnCompletionListener() {
                                                    public void onCompletion(MediaPlayer mp) {
                                                        // Reset on completion, so the next click on this
                                                        // item starts playback again.
                                                        saveVoicePosition = -1;
                                                    }
                                                });
                            }
                        } else {
                            // 开始播发
                            saveVoicePosition = index;
                            MediaManager.getInstance().playSound(mHomeworkContent.get(index).getInputContent(),
                                            new MediaPlayer.OnCompletionListener() {
                                                public void onCompletion(MediaPlayer mp) {
                                                    saveVoicePosition = -1;
                                                }
                                            });
                        }
                    } else {
                        // Shown when a path is stored but the file is absent.
                        ToastUtils.makeText(context, "本地音频文件可能已被删除，请尝试重新打开作业播放", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.makeText(context, "无法播放该音频，请尝试重新打开作业播放", Toast.LENGTH_LONG);
                }
            }
        });
        // Same scrolling rule as getImageView.
        if (!isInit && mGroupLayout.getmLineHeight().size() > 0 && position > 0)
            mScrollView.scrollBy(0, mGroupLayout.getmLineHeight().get(position - 1));
        // 设置长按删除
        setLongClickDelete(view, context.getString(R.string.voice));
        return view;
    }

    /**
     * Builds an exam paper row whose title is "P [试卷] " followed by the paper name.
     */
    public View getPagerView(final int position) {
        View view = mlInflater.inflate(R.layout.homework_pager, mGroupLayout, false);
        TextView mPagerTitle = (TextView)view.findViewById(R.id.pager_title);
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.homework_pager_text);
        String text = "[试卷]";
        SpannableString spanStr = new SpannableString("P " + text + " "
                        + mHomeworkContent.get(position).getExamPaperName());
        // The image span draws the drawable over the character at index 0, the P.
        spanStr.setSpan(imageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_79d2ff));
        // Colours indices 2 to 5, the four characters of "[试卷]": the P at 0 and a space at 1 come
        // before it, and the end index 6 is exclusive.
        spanStr.setSpan(colorSpan, 2, 6, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        mPagerTitle.setText(spanStr);

        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
        // Same scrolling rule as getImageView.
        if (!isInit && mGroupLayout.getmLineHeight().size() > 0 && position > 0)
            mScrollView.scrollBy(0, mGroupLayout.getmLineHeight().get(position - 1));
        // 设置长按删除
        setLongClickDelete(view, context.getString(R.string.pager));
        return view;
    }

    /**
     * Builds a course row; the background is loaded with Glide only when a photo URL is stored,
     * and otherwise the layout's own image stays.
     */
    public View getCourseView(final int position) {
        View view = mlInflater.inflate(R.layout.homework_course, mGroupLayout, false);
        ImageView mCourseBg = (ImageView)view.findViewById(R.id.course_bg);
        ImageView mCoursePlay = (ImageView)view.findViewById(R.id.course_play);

        if (!TextUtils.isEmpty(mHomeworkContent.get(position).getCoursePhotoUrl())) {
            Glide.with(context)
                 .load(mHomeworkContent.get(position).getCoursePhotoUrl())
                 .placeholder(R.drawable.pic_homework)
                 .error(R.drawable.pic_homework)
                 .into(mCourseBg);
        }
        mCoursePlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
        // Same scrolling rule as getImageView.
        if (!isInit && mGroupLayout.getmLineHeight().size() > 0 && position > 0)
            mScrollView.scrollBy(0, mGroupLayout.getmLineHeight().get(position - 1));
        // 设置长按删除
        setLongClickDelete(view, context.getString(R.string.course));
        return view;
    }

    /**
     * The item is looked up once, on the calling thread, before the pool thread starts: by
     * position while the view is not yet a child of the layout, otherwise by the view's current
     * index so that deletions above it are taken into account. Its state is set to 1 there, and
     * the pool thread sets the result on that same item, even when it is deleted meanwhile.
     */
    private void upload(final String url, final int type, final View view, final int position) {
        // position 是该View开始创建时的position,View不在布局中时使用
        final HomeworkContentItem item;
        if (mGroupLayout.indexOfChild(view) == -1) {
            item = mHomeworkContent.get(position);
        } else {
            item = mHomeworkContent.get(mGroupLayout.indexOfChild(view));
        }
        // State 1 is set before the task is queued; the view builders start an upload only in
        // states 0 and 3, so they do not start another one while this one runs.
        item.setSubmitState(1);
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            public void run() {
                Message mMessage;
                try {
                    // The new server path is DOWNLOAD_PATH plus the last segment of file_path
                    // including its leading slash. For example, "a/b/x.jpg" gives DOWNLOAD_PATH +
                    // "/x.jpg". A null, missing or empty response leaves path null and counts as a
                    // failure.
                    StringBuilder path = new StringBuilder().append(HttpUtil.DOWNLOAD_PATH);
                    // Sends the file under the form field name "files" to HttpUtil.UPLOAD_PATH and
                    // returns the response body, or null.
                    String result = UploadUtil.uploadFile(appContext, new File(url), "files", HttpUtil.UPLOAD_PATH);
                    if (result != null) {
                        JSONObject mJSONObject = new JSONObject(result);
                        // path stays a StringBuilder only when file_path exists and is non-empty;
                        // in each other case TextUtils.isEmpty below sees null.
                        if (mJSONObject.has("file_path")) {
                            String files_path = mJSONObject.optString("file_path");
                            if (!TextUtils.isEmpty(files_path))
                                path.append(files_path.substring(files_path.lastIndexOf("/"), files_path.length()));
                            else
                                path = null;
                        } else {
                            path = null;
                        }
                    } else {
                        path = null;
                    }
                    // The view travels in obj so the handler can update the right widgets on the
                    // UI thread.
                    mMessage = new Message();
                    mMessage.obj = view;
                    switch (type) {
                        case 1:
                            // 在View上等修改状态
                            mMessage.what = 0;
                            if (TextUtils.isEmpty(path)) {
                                // 上传失败
                                item.setSubmitState(3);
                                mMessage.arg1 = View.VISIBLE;
                            } else {
                                // 上传成功,上传成功要刷新界面
                                item.setSubmitState(2);
                                // Storing the server path first lets getView find the renamed file
                                // later through HttpUtil.getPicPath(getPicUrlForServer()).
                                item.setPicUrlForServer(path.toString());
                                File rename_file = new File(item.getInputContent());
                                if (rename_file.exists()) {
                                    // 上传成功立刻按服务器路径修改本地文件名
                                    File picFile = new File(HttpUtil.getPicPath(path.toString()));
                                    // Creates the target folder so that renameTo can succeed.
                                    picFile.getParentFile().mkdirs();
                                    if (!rename_file.renameTo(picFile)) {
                                        // 重命名失败则删除原文件
                                        rename_file.delete();
                                    }
                                }
                                mMessage.arg1 = View.GONE;
                            }
                            // Widgets may only be changed on the UI thread, so the result goes
                            // through mHandle.
                            mHandle.sendMessage(mMessage);
                            break;
                        case 2:
                            mMessage.what = 1;
                            if (TextUtils.isEmpty(path)) {
                                item.setSubmitState(3);
                                mMessage.arg1 = View.VISIBLE;
                            } else {
                                // 上传成功,上传成功要刷新界面
                                item.setSubmitState(2);
                                // As for images, getView later finds the file through
                                // HttpUtil.getVoicePath(getVoiceUrlForServer()).
                                item.setVoiceUrlForServer(path.toString());
                                File rename_file = new File(item.getInputContent());
                                if (rename_file.exists()) {
                                    // 上传成功立刻按服务器路径修改本地文件名
                                    File voiceFile = new File(HttpUtil.getVoicePath(path.toString()));
                                    // 如果改名成功,立即把InputContent保存为新的本地路径
                                    if (rename_file.renameTo(voiceFile)) {
                                        item.setInputContent(voiceFile.getAbsolutePath());
                                    }
                                }
                                mMessage.arg1 = View.GONE;
                            }
                            mHandle.sendMessage(mMessage);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, such as a JSON error, marks the item failed and shows the
                    // error tip for this type.
                    e.getStackTrace();
                    // 在View上显示上传状态
                    item.setSubmitState(3);
                    // Builds the same failure message an empty path would, with the error tip
                    // shown.
                    mMessage = new Message();
                    mMessage.obj = view;
                    switch (type) {
                        case 1:
                            // 在View上显示上传状态
                            mMessage.what = 0;
                            mMessage.arg1 = View.VISIBLE;
                            mHandle.sendMessage(mMessage);
                            break;
                        case 2:
                            mMessage.what = 1;
                            mMessage.arg1 = View.VISIBLE;
                            mHandle.sendMessage(mMessage);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only an editable adapter gets the long-press delete; the dialog asks for confirmation, and
     * its OK handler removes the item, merging the text boxes around it when both neighbours are
     * inputs.
     */
    private void setLongClickDelete(final View view, final String typeName) {
        if (isEdit)
            view.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View v) {
                    // Index at the time of the long press, read from the layout so earlier
                    // deletions are reflected.
                    final int position = mGroupLayout.indexOfChild(v);
                    final DialogUtils dialog = new DialogUtils(view.getContext(), R.style.dialog_user);
                    dialog.setDialog_text("确认删除该" + typeName + "吗？");
                    dialog.setOnOkListener(new View.OnClickListener() {

                        // In the merge case the next box's text is appended to the previous one
                        // and the next item removed, so two list entries go and the layout later
                        // loses two views. Example: items [text "a", image, text "b"] and a long
                        // press on the image (position 1): item 0 becomes "ab", items 2 and 1 are
                        // removed, view 1 and then the shifted "b" box are removed, and a
                        // saveEditPosition of 2 becomes 0.
                        public void onClick(View v) {
                            // position 是被长按时的索引
                            if (mHomeworkContent.size() > 2 && getItemViewType(position + 1) == 0
                                            && getItemViewType(position - 1) == 0) {
                                // 上下都是输入框时合并内容
                                mHomeworkContent.get(position - 1).setInputContent(
                                                mHomeworkContent.get(position - 1).getInputContent()
                                                                + mHomeworkContent.get(position + 1).getInputContent());
                                mHomeworkContent.get(position + 1).setInputContent("");
                                mHomeworkContent.remove(position + 1);
                                // isDeleting also keeps the text watcher from writing into the
                                // list while setText runs below.
                                isDeleting = true;
                            }
                            mHomeworkContent.remove(position);
                            // Removes the pressed view; in the merge case the box that was below
                            // it now sits at position.
                            mGroupLayout.removeViewAt(position);
                            if (isDeleting) {
                                ((HomeworkEditText)mGroupLayout.getChildAt(position - 1)).setText(mHomeworkContent
                                                .get(position - 1)
                                                .getInputContent());
                                // 删除被合并的下面的输入框
                                mGroupLayout.removeViewAt(position);
                                // A merge removed two rows and a plain delete one, so
                                // saveEditPosition is lowered by that count, but only when the
                                // deletion was above it.
                                if (position < saveEditPosition) {
                                    saveEditPosition = saveEditPosition - 2;
                                }
                                isDeleting = false;
                            } else if (position < saveEditPosition) {
                                saveEditPosition = saveEditPosition - 1;
                            }
                            // Focus returns to the last edited box, with the cursor at the end of
                            // its stored text, only if that index still holds a text box.
                            if (mGroupLayout.getChildAt(saveEditPosition) instanceof HomeworkEditText) {
                                // 最后编辑的输入框获取焦点
                                requestFocusEdit(((HomeworkEditText)mGroupLayout.getChildAt(saveEditPosition)), false,
                                                mHomeworkContent.get(saveEditPosition).getInputContent().length());
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnCancelListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
    }

    /**
     * Splits the text of mEditInput at cursorIndex into cursorContent as [before, after] and
     * returns 0 for empty text, 1 for the cursor at the start, 2 at the end and 3 in the middle.
     * For example, "hello" with the cursor at 2 gives ["he", "llo"] and returns 3.
     */
    public int saveEditContent() {
        int type = 0;
        String content = mEditInput.getText().toString();
        int index = cursorIndex;
        if (!TextUtils.isEmpty(content)) {
            if (index == 0) {
                // 第一个位置
                cursorContent[0] = "";
                cursorContent[1] = content;
                type = 1;
            } else if (index == content.length()) {
                // 最后一个位置
                cursorContent[0] = content;
                cursorContent[1] = "";
                type = 2;
            } else if (index < content.length()) {
                cursorContent[0] = content.substring(0, index);
                cursorContent[1] = content.substring(index, content.length());
                type = 3;
            } else {
                // An index past the end is logged and treated like the end, but still returns 3.
                AppLog.d(TAG, "error ---- Exception" + "cursorIndex = " + cursorIndex + "text = " + content);
                cursorContent[0] = content;
                cursorContent[1] = "";
                type = 3;
            }
        } else {
            // Empty text clears both halves and returns 0.
            cursorContent[0] = "";
            cursorContent[1] = "";
        }
        return type;
    }
}
