/*
 * Binds a list of chat messages (MsgBean) to ListView rows. Each row gets a left, right or
 * reminder layout plus a content view chosen by message type, then is filled with text, image,
 * audio, course or notice data. Binding also drives sending: an own message whose msgId is neither
 * 0 nor 1 is handed to MsgManager, and mHandler polls IM.getInstance().callbackSendMsgMap every
 * second until a result for that msgId arrives, then updates the row and the table named by
 * tableName. Sender names and icons are looked up in an in-memory cache, then IMDAO, then over
 * HTTP, and each later hit triggers a rebind. A nested click listener opens profiles, retries
 * failed sends, plays audio, shows pictures and opens notices.
 */
package com.im.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.veldelin.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.im.IM;
import com.im.bean.ChatUsersInfoBean;
import com.im.bean.GroupNoticeBean;
import com.im.bean.MsgBean;
import com.im.db.IMDAO;
import com.im.http.UrlHelper;
import com.im.ui.ChatGroupActivity;
import com.im.ui.GroupNoticeDetailActivity;
import com.im.ui.PersonnerInforActivity;
import com.im.ui.PicActivity;
import com.im.utils.FaceConversionUtil;
import com.im.utils.GlideRoundTransform;
import com.im.utils.HttpUtil;
import com.im.utils.MediaManager;
import com.im.utils.MsgManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.im.utils.TimeUtils;
import com.veldelin.utils.UIUtils;
import com.im.view.AudioRecordButton;
import com.kogitune.activity_transition.ActivityTransitionLauncher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * The backing list is stored as passed in, not copied, so the caller and this adapter share
     * the same items. Every add or remove here is followed by notifyDataSetChanged.
     */
    private ArrayList<MsgBean> mDatas;
    /**
     * For the first six types, each own-message (MAIN) type is 6 above the matching other-sender
     * type, e.g. TEXT is 1 and 7. Most pairs share one content layout in getView. The two audio
     * types use separate left and right layouts.
     */
    private static final int TYPE_OTHER_TEXT = 1;//他人文本消息
    private static final int TYPE_OTHER_PIC = 2;//图片
    private static final int TYPE_OTHER_COURSE = 3;//课程
    private static final int TYPE_OTHER_TEST = 4;//考试
    private static final int TYPE_OTHER_NOTICE = 5;//公告
    private static final int TYPE_OTHER_AUDIO = 6;//音频
    private static final int TYPE_MAIN_TEXT = 7;//自己文本消息
    private static final int TYPE_MAIN_PIC = 8;//图片
    private static final int TYPE_MAIN_COURSE = 9;//课程
    private static final int TYPE_MAIN_TEST = 10;//考试
    private static final int TYPE_MAIN_NOTICE = 11;//公告
    private static final int TYPE_MAIN_AUDIO = 12;//音频
    private static final int TYPE_OTHER_REMIND = 13;//提醒
    private static final int TYPE_MAIN_REMIND = 14;//提醒
    private static final int TYPE_OTHER_HOMEWORK = 15;//作业
    private static final int TYPE_MAIN_HOMEWORK = 16;//作业
    private static final int TYPE_MAIN_DRAFT = 17;//草稿
    /**
     * -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle rows that have
     * an out-of-range position or an unmapped msgType.
     */
    private static final int TYPE_INVALID = -1;//非法type
    /**
     * The what code of the Handler message that checks on a pending send.
     */
    private static final int MSG_SEND = 1001;
    private ChatGroupActivity mActivity;
    private String tableName;
    /**
     * DAO opened over IM.getInstance().roomDB. Every table call in this adapter passes tableName.
     */
    private IMDAO mDAO;
    private AppContext appContext;
    /**
     * Also serves as a tag store. tag_first_position and tag_first_voice remember the position and
     * animation view of the last audio row that was started.
     */
    private ListView mChatListview;


    public ChatAdapter(ChatGroupActivity mActivity, ArrayList<MsgBean> datas, String tableName, LayoutInflater inflater, ListView chatListview) {
        this.mDatas = datas;
        this.tableName = tableName;
        this.mLayoutInflater = inflater;
        this.mChatListview = chatListview;
        this.mActivity = mActivity;
        // The application is cast to AppContext because its userInfo.accountid is what decides,
        // throughout this class, whether a message is the user's own.
        appContext = (AppContext) mActivity.getApplication();
        mDAO = IMDAO.getInstance(IM.getInstance().roomDB);
    }

    /**
     * The count must exceed the largest type getItemViewType returns (17). Slot 0 is never used,
     * and -1 needs no slot because the ListView treats it as the ignore value.
     */
    @Override
    public int getViewTypeCount() {
        return 18;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps sender side and msgType to a row type. A sender other than the logged-in account
        // gives an OTHER type, otherwise a MAIN type; e.g. msgType 104 from someone else gives
        // TYPE_OTHER_PIC (2). Type 200 maps only for own messages. Any other code, or an exception
        // while reading the item, gives TYPE_INVALID.
        int msgType;
        try {
            if (position >= mDatas.size()) {
                return TYPE_INVALID;
            } else {
                msgType = mDatas.get(position).getMsgType();
                // 消息类型：101文本 102音频 104图片 105课程 106考试 107公告 108作业 109提醒 200草稿
                if (mDatas.get(position).getSenderId() != appContext.userInfo.accountid) {
                    switch (msgType) {
                        case 101:
                            return TYPE_OTHER_TEXT;
                        case 102:
                            return TYPE_OTHER_AUDIO;
                        case 104:
                            return TYPE_OTHER_PIC;
                        case 105:
                            return TYPE_OTHER_COURSE;
                        case 106:
                            return TYPE_OTHER_TEST;
                        case 107:
                            return TYPE_OTHER_NOTICE;
                        case 108:
                            return TYPE_OTHER_HOMEWORK;
                        case 109:
                            return TYPE_OTHER_REMIND;
                    }
                } else {
                    switch (msgType) {
                        case 101:
                            return TYPE_MAIN_TEXT;
                        case 102:
                            return TYPE_MAIN_AUDIO;
                        case 104:
                            return TYPE_MAIN_PIC;
                        case 105:
                            return TYPE_MAIN_COURSE;
                        case 106:
                            return TYPE_MAIN_TEST;
                        case 107:
                            return TYPE_MAIN_NOTICE;
                        case 108:
                            return TYPE_MAIN_HOMEWORK;
                        case 109:
                            return TYPE_MAIN_REMIND;
                        case 200:
                            return TYPE_MAIN_DRAFT;
                    }
                }
            }
        } catch (Exception e) {
            return TYPE_INVALID;
        }
        return TYPE_INVALID;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A row is built only when convertView is null. A recycled view is reused as-is, relying on
     * getItemViewType to keep layouts apart. Binding runs for fresh and recycled rows alike, so
     * each bind step must set the visibility and text it changes in both directions.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        MsgViewHolder holder;
        if (convertView == null) {
            holder = new MsgViewHolder();
            // Reminders (109) get their own layout whatever the sender, with only the reminder
            // text and time views. The other holder fields stay null for these rows.
            if (mDatas.get(position).getMsgType() == 109) {
                convertView = mLayoutInflater.inflate(R.layout.item_chat_remind, parent, false);
                holder.mChatRemind = (TextView) convertView.findViewById(R.id.chat_remind);
                holder.mChatTime = (TextView) convertView.findViewById(R.id.chat_remind_time);

            } else if (mDatas.get(position).getSenderId() != appContext.userInfo.accountid) {
                convertView = mLayoutInflater.inflate(R.layout.item_chat_left, parent, false);
                holder.mChatUserIcon = (ImageView) convertView.findViewById(R.id.chat_left_usericon);
                holder.mChatUserName = (TextView) convertView.findViewById(R.id.chat_username);
                holder.mChatContent = (LinearLayout) convertView.findViewById(R.id.chat_left_content);
                holder.mChatTime = (TextView) convertView.findViewById(R.id.chat_left_time);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_chat_right, parent, false);
                holder.mChatUserIcon = (ImageView) convertView.findViewById(R.id.chat_right_usericon);
                holder.mChatContent = (LinearLayout) convertView.findViewById(R.id.chat_right_content);
                holder.mChatSending = (ProgressBar) convertView.findViewById(R.id.chat_right_sending);
                holder.mChatSendFail = (TextView) convertView.findViewById(R.id.chat_send_fail);
                holder.mChatTime = (TextView) convertView.findViewById(R.id.chat_right_time);
            }
            // The per-type content view is inflated separately and added into mChatContent.
            // Reminder and draft types inflate none, so their contentView stays null.
            View contentView = null;
            switch (type) {
                case TYPE_OTHER_TEXT:
                case TYPE_MAIN_TEXT:
                case TYPE_OTHER_HOMEWORK:
                case TYPE_MAIN_HOMEWORK:
                case TYPE_OTHER_TEST:
                case TYPE_MAIN_TEST:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_text, parent, false);
                    holder.mChatText = (TextView) contentView.findViewById(R.id.chat_text);
                    break;
                case TYPE_OTHER_NOTICE:
                case TYPE_MAIN_NOTICE:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_notice, parent, false);
                    holder.mChatNoticeTitle = (TextView) contentView.findViewById(R.id.chat_notice_title);
                    holder.mChatNoticeContent = (TextView) contentView.findViewById(R.id.chat_notice_content);
                    break;
                case TYPE_OTHER_COURSE:
                case TYPE_MAIN_COURSE:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_course, parent, false);
                    holder.mChatCourseIcon = (ImageView) contentView.findViewById(R.id.chat_course_icon);
                    holder.mChatCourseContent = (TextView) contentView.findViewById(R.id.chat_course_content);
                    break;
                case TYPE_OTHER_AUDIO:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_left_audio, parent, false);
                    holder.mChatAudioText = (TextView) contentView.findViewById(R.id.chat_audio_left_text);
                    holder.mChatAudioAnim = (ImageView) contentView.findViewById(R.id.chat_left_voiceAnim);
                    break;
                case TYPE_MAIN_AUDIO:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_right_audio, parent, false);
                    holder.mChatAudioText = (TextView) contentView.findViewById(R.id.chat_audio_right_text);
                    holder.mChatAudioAnim = (ImageView) contentView.findViewById(R.id.chat_right_voiceAnim);
                    break;
                case TYPE_OTHER_PIC:
                case TYPE_MAIN_PIC:
                    contentView = mLayoutInflater.inflate(R.layout.item_chat_photo, parent, false);
                    holder.mChatPic = (ImageView) contentView.findViewById(R.id.chat_photo);
                    break;
            }
            if (contentView != null && type != TYPE_OTHER_REMIND && type != TYPE_MAIN_REMIND && type != TYPE_MAIN_DRAFT) {
                holder.mChatContent.addView(contentView);
            }

            // The holder is stored as the view's tag, so recycled rows get their child views back
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        MsgBean msg = mDatas.get(position);
        if (msg != null) {
            int msgType = msg.getMsgType();
            // holderBaseMsg runs before the type handler so that time, name and icon are set for
            // every row type. For drafts it only hides the time and the icon.
            holderBaseMsg(position, holder, msg);
            switch (msgType) {
                case 101:
                    holderTextMsg(holder, msg);
                    break;
                case 102:
                    holderAudioMsg(holder, msg);
                    break;
                case 104:
                    holderPicMsg(holder, msg);
                    break;
                case 105:
                    holderCourseMsg(holder, msg);
                    break;
                case 106:
                    holderTestMsg(holder, msg);
                    break;
                case 107:
                    holderNoticeMsg(holder, msg);
                    break;
                case 108:
                    holderHomeworkMsg(holder, msg);
                    break;
                case 109:
                    // Reminder text is set directly, since the reminder layout has nothing else to
                    // fill.
                    holder.mChatRemind.setText(msg.getContent());
                    break;
                case 200:
                    holderDraftMsg(msg);
                    break;
            }
            // Reminders and drafts get no click handling and no send status. Text bubbles take no
            // content click. Every other content bubble and the avatar share one MyOnClick bound
            // to this position.
            if (msgType != 109 && msgType != 200) {
                MyOnClick myOnClick = new MyOnClick(position, holder, msg);
                if (msgType != 101) {
                    holder.mChatContent.setOnClickListener(myOnClick);
                }
                holder.mChatUserIcon.setOnClickListener(myOnClick);
                // Send status applies only to own messages. msgId encodes it: 0 means sent, 1
                // means failed, and any other value is the pending key into callbackSendMsgMap.
                if (msg.getSenderId() == appContext.userInfo.accountid) {
                    // When mChatJNI.status is not 1, any own message not yet marked sent is shown
                    // and stored as failed instead of being polled.
                    if (IM.getInstance().mChatJNI.status != 1 && msg.getMsgId() != 0) {
                        sendMsgFail(position, holder, msg);
                    } else {
                        if (msg.getMsgId() == 0) {//发送成功
                            holder.mChatSending.setVisibility(View.GONE);
                            holder.mChatSendFail.setVisibility(View.GONE);
                        } else if (msg.getMsgId() == 1) {//发送失败
                            holder.mChatSending.setVisibility(View.GONE);
                            holder.mChatSendFail.setVisibility(View.VISIBLE);
                            holder.mChatSendFail.setOnClickListener(new MyOnClick(position, holder, msg));
                        } else {//发送中
                            // Pending: show the spinner and start the once-a-second polling
                            // through mHandler.
                            holder.mChatSending.setVisibility(View.VISIBLE);
                            Message sendMsg = getMessage(position, holder, msg);
                            mHandler.sendMessage(sendMsg);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Marks a message failed. It shows the fail marker wired to MyOnClick for a retry, sets msgId
     * to 1 and writes that to the table through updateMsgByMT.
     */
    private void sendMsgFail(int position, MsgViewHolder holder, MsgBean msg) {
        holder.mChatSendFail.setVisibility(View.VISIBLE);
        holder.mChatSending.setVisibility(View.GONE);
        holder.mChatSendFail.setOnClickListener(new MyOnClick(position, holder, msg));
        msg.setMsgId(1);
        mDAO.updateMsgByMT(msg, tableName);
    }

    /**
     * A draft (200) is not shown as a bubble. Its text is moved into the input box, and the last
     * list item is removed from both the list and the table, so the draft must be the last item of
     * mDatas.
     */
    private void holderDraftMsg(MsgBean msg) {
        mActivity.mFaceRelativeLayout.et_sendmessage.setText(msg.getContent());
        removeMsg(mDatas.size() - 1, msg);
    }


    private void holderHomeworkMsg(MsgViewHolder holder, MsgBean msg) {
        // Prefixes "[作业]\n" and colours characters 0 to 4, exactly the bracketed tag.
        String text = "[作业]\n" + msg.getContent();
        SpannableString workStyledText = new SpannableString(text);
        workStyledText.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.blueblock)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mChatText.setText(workStyledText);
        // Own pending messages are sent from here while status is 1, except when getTimeHomework()
        // is 1.
        if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
            if (msg.getMsgId() != 0 && msg.getMsgId() != 1 && msg.getTimeHomework() != 1) {
                MsgManager.getInstace().sendHomeworkMsg(msg);
            }
        }
    }

    /**
     * Uses the same tag scheme as homework, with "[考试]" coloured over 0 to 4. Every own pending
     * message is sent while status is 1.
     */
    private void holderTestMsg(MsgViewHolder holder, MsgBean msg) {
        String testStr = "[考试]\n" + msg.getContent();
        SpannableString testStyledText = new SpannableString(testStr);
        testStyledText.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.blueblock)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mChatText.setText(testStyledText);

        if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
            if (msg.getMsgId() != 0 && msg.getMsgId() != 1) {
                MsgManager.getInstace().sendTestMsg(msg);
            }
        }
    }

    /**
     * The span 0 to 4 covers "[公告]" and leaves the following space and the title uncoloured. The
     * body goes to a separate view.
     */
    private void holderNoticeMsg(MsgViewHolder holder, MsgBean msg) {
        String noticeTitle = "[公告] " + msg.getNoticeTitle();
        SpannableString noticeStyledText = new SpannableString(noticeTitle);
        noticeStyledText.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.orangeblock)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mChatNoticeTitle.setText(noticeStyledText);
        holder.mChatNoticeContent.setText(msg.getContent());
    }

    private void holderCourseMsg(MsgViewHolder holder, MsgBean msg) {
        //加载课程图片
        try {
            // The icon loads with rounded corners of 5 through GlideRoundTransform, using the
            // default course image as both placeholder and error image.
            Glide.with(appContext).load(msg.getCourseIcon()).error(R.drawable.img_default_load_course).placeholder(R.drawable.img_default_load_course).transform(new GlideRoundTransform(appContext, 5)).into(holder.mChatCourseIcon);
            String style_str = null;
            SpannableString style = null;
            // Each tag is five characters, e.g. "[网络班]", so the span is 0 to 5 and the line break
            // starts the content. A courseType not listed leaves style_str null, and the plain
            // content is shown. A null courseType throws in the string switch, and the catch skips
            // the text.
            switch (msg.getCourseType()) {
                case "package":
                    style_str = "[网络班]";
                    style = new SpannableString(style_str + "\n" + msg.getContent());
                    style.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.orangeblock)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "presell_package":
                    style_str = "[预售班]";
                    style = new SpannableString(style_str + "\n" + msg.getContent());
                    style.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.personal_push_bg)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case "faceteach":
                    style_str = "[面授班]";
                    style = new SpannableString(style_str + "\n" + msg.getContent());
                    style.setSpan(new ForegroundColorSpan(ApiUtils.getColor(appContext, R.color.download_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
            if (style_str != null) {
                holder.mChatCourseContent.setText(style);
            } else {
                holder.mChatCourseContent.setText(msg.getContent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so a failed image or text bind still lets an own pending
        // course message be sent.
        if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
            if (msg.getMsgId() != 0 && msg.getMsgId() != 1) {
                MsgManager.getInstace().sendCourseMsg(msg);
            }
        }
    }

    private void holderAudioMsg(MsgViewHolder holder, MsgBean msg) {
        // audioLength must parse as a float number of seconds, otherwise parseFloat throws out of
        // getView.
        float audioTime = Float.parseFloat(msg.getAudioLength());
        // dp is the length in minutes. Below 0.1 (6 s) the text gets a fixed 10 px margin;
        // otherwise minutes times 360, e.g. 30 s gives 0.5 × 360 = 180 px. The margin goes on the
        // right for own messages and on the left for others.
        double dp = audioTime / 60.0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        if (dp < 0.1) {
            if (msg.getSenderId() == appContext.userInfo.accountid) {
                layoutParams.setMargins(0, 0, 10, 0);
            } else {
                layoutParams.setMargins(10, 0, 0, 0);
            }
        } else {
            dp = dp * 360;
            if (msg.getSenderId() == appContext.userInfo.accountid) {
                layoutParams.setMargins(0, 0, (int) dp, 0);
            } else {
                layoutParams.setMargins((int) dp, 0, 0, 0);
            }
        }
        holder.mChatAudioText.setLayoutParams(layoutParams);
        // Shows whole seconds followed by two apostrophes, e.g. 12.7 becomes "12''".
        String text = (int) audioTime + "''";
        holder.mChatAudioText.setText(text);
        if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
            if (msg.getMsgId() != 0 && msg.getMsgId() != 1) {
                MsgManager.getInstace().sendAudioMsg(msg, mDAO, tableName, appContext);
            }
        }
        // The local copy is named after the content from its last "/" onward, e.g. content
        // "a/b/v.amr" maps to external storage + "/veldelin/audio/v.amr". Content without a "/"
        // would make substring(-1) throw.
        String audioImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/audio" + msg.getContent().substring(msg.getContent().lastIndexOf(
                "/"));
        final File audioFile = new File(audioImgPath);
        // If no local copy exists, a download of the content starts on the ThreadPoolUtil pool,
        // passing 2 as the second argument.
        if (!audioFile.exists()) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.downloadFromServer(msg.getContent(), 2);
                }
            });
        }
    }

    private void holderPicMsg(MsgViewHolder holder, MsgBean msg) {

        try {
            // A non-empty getCourseIcon is loaded in preference to getContent. Both use the school
            // placeholder and rounded corners.
            if (msg.getCourseIcon() != null && !msg.getCourseIcon().equals("")) {
                Glide.with(appContext).load(msg.getCourseIcon()).error(R.drawable.default_load_school_ico).placeholder(R
                        .drawable.default_load_school_ico).transform(new GlideRoundTransform(appContext, 5)).into(holder.mChatPic);
            } else {
                Glide.with(appContext).load(msg.getContent()).error(R.drawable.default_load_school_ico).placeholder(R
                        .drawable.default_load_school_ico).transform(new GlideRoundTransform(appContext, 5)).into(holder.mChatPic);
            }

            // The send sits inside the try, so a Glide exception also skips it.
            if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
                if (msg.getMsgId() != 0 && msg.getMsgId() != 1) {
                    MsgManager.getInstace().sendPicMsg(msg, mDAO, tableName, appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void holderTextMsg(MsgViewHolder holder, MsgBean msg) {
        // Content goes through FaceConversionUtil.getExpressionString before it is displayed. Own
        // pending messages are sent through sendTextMsg.
        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(appContext,
                msg.getContent());
        holder.mChatText.setText(spannableString);
        if (msg.getSenderId() == appContext.userInfo.accountid && IM.getInstance().mChatJNI.status == 1) {
            if (msg.getMsgId() != 0 && msg.getMsgId() != 1) {
                MsgManager.getInstace().sendTextMsg(msg);
            }
        }
    }

    /**
     * The first row always shows its time. Any other row shows it only when at least 60 000 ms (2
     * × 30 × 1000) have passed since the previous item: 45 s later it is hidden, 60 s later it is
     * shown. The difference is not clamped, so an item older than its predecessor hides its time.
     */
    private void showTime(int position, MsgViewHolder holder, MsgBean msg) {
        long lastMsgTime;
        if (mDatas.size() != 0 && position != 0) {
            lastMsgTime = mDatas.get(position - 1).getMsgTime();
        } else {
            lastMsgTime = msg.getMsgTime();
        }
        long msgTime = msg.getMsgTime();
        if (mDatas.size() == 0 || position == 0) {
            holder.mChatTime.setVisibility(View.VISIBLE);
        } else {
            if (msgTime - lastMsgTime >= 2 * 30 * 1000) {
                holder.mChatTime.setVisibility(View.VISIBLE);
            } else {
                holder.mChatTime.setVisibility(View.GONE);
            }
        }
        // Checks run in this order and the first match picks the format, so a message from today
        // always gets "HH:mm" even if a later check would also accept it.
        if (TimeUtils.isToday(msgTime)) {
            chatFormatTime(holder, msgTime, "HH:mm");
        } else if (TimeUtils.isYesterday(msgTime)) {
            chatFormatYesterday(holder, msgTime);
        } else if (TimeUtils.isWeek(msgTime)) {
            chatFormatTime(holder, msgTime, "E HH:mm");
        } else if (TimeUtils.isYear(msgTime)) {
            chatFormatTime(holder, msgTime, "MM月dd日 HH:mm");
        } else {
            chatFormatTime(holder, msgTime, "yyyy年MM月dd日 HH:mm");
        }
    }

    /**
     * SimpleDateFormat uses the default locale and time zone. The result looks like "昨天  09:05",
     * with two spaces.
     */
    private void chatFormatYesterday(MsgViewHolder holder, long msgTime) {
        Date d2 = new Date(msgTime);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String HH_mm = sdf2.format(d2);
        holder.mChatTime.setText("昨天" + "  " + HH_mm);
    }

    /**
     * A new SimpleDateFormat is created for each call, so no formatter instance is shared between
     * binds.
     */
    private void chatFormatTime(MsgViewHolder holder, long msgTime, String dateFormat) {
        Date d1 = new Date(msgTime);
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
        String date1 = sdf1.format(d1);
        holder.mChatTime.setText(date1);
    }

    /**
     * Sender name and icon are resolved in three steps: the in-memory mChatUsersInfoArray, then
     * IMDAO.queryUserInfo, then an HTTP request. The database and HTTP paths put the result in the
     * cache and call notifyDataSetChanged; the rebind then hits the cache, which ends the chain.
     */
    private void holderBaseMsg(final int position, MsgViewHolder holder, MsgBean msg) {
        if (msg.getMsgType() == 200) {
            holder.mChatTime.setVisibility(View.GONE);
            holder.mChatUserIcon.setVisibility(View.GONE);
            return;
        }
        //时间逻辑
        //显示的时间规则：
        // 1、与上一条消息间隔小于1分钟，则不显示时间
        // 2、与上一条消息间隔大于等于1分钟，则显示时间
        // 3、显示时间：
        // 1）今天：显示HH:mm
        // 2）昨天："昨天"+HH:mm
        // 3）本周内：显示周数和时间(E HH:mm）
        // 4）本年内：显示月份和日期（MM月dd日 HH:mm）
        // 5）更早：显示年份和日期（yyyy年MM月dd日 HH:mm）

        showTime(position, holder, msg);

        //用户名和用户头像逻辑
        int userId = msg.getSenderId();
        ChatUsersInfoBean userInfo = IM.getInstance().mChatUsersInfoArray.get(userId);
        if (userInfo == null) {
            ChatUsersInfoBean usersInfoBean = mDAO.queryUserInfo(userId);
            if (usersInfoBean == null) {
                // The request runs in the background. onPostExecute reads "screenName" and
                // "photoUrl". An empty response or a JSONException leaves the message with its
                // current name and icon.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        String addr = UrlHelper.getCurrentUser("", userId + "");
                        return HttpHelper.doCookieGet(appContext, addr);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                ChatUsersInfoBean usersInfoBean = new ChatUsersInfoBean();
                                usersInfoBean.userName = jsonObject.optString("screenName");
                                usersInfoBean.userIcon = jsonObject.optString("photoUrl");
                                msg.setSenderIcon(usersInfoBean.userIcon);
                                msg.setSenderName(usersInfoBean.userName);
                                // The cache is written before notifyDataSetChanged so that the
                                // rebind finds this user without another lookup.
                                IM.getInstance().mChatUsersInfoArray.put(userId, usersInfoBean);
                                mDAO.addChatUserInfo(usersInfoBean);
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }.execute();
            } else {
                msg.setSenderIcon(usersInfoBean.userIcon);
                msg.setSenderName(usersInfoBean.userName);
                IM.getInstance().mChatUsersInfoArray.put(userId, usersInfoBean);
                notifyDataSetChanged();
            }
        } else {
            msg.setSenderIcon(userInfo.userIcon);
            msg.setSenderName(userInfo.userName);
        }
        try {
            // Backslashes in the icon path become "/" before loading. A null icon throws here and
            // is caught, so the rest of the row still binds.
            Glide.with(appContext).load(msg.getSenderIcon().replace("\\", "/")).error(R.drawable.chat_usericon).placeholder(R
                    .drawable.chat_usericon).transform(new GlideRoundTransform(appContext, 5)).into(holder
                    .mChatUserIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only rows from other senders use mChatUserName, because the right layout leaves it null.
        // Reminders are excluded as well.
        if (userId != appContext.userInfo.accountid && msg.getMsgType() != 109) {
            holder.mChatUserName.setText(msg.getSenderName());
        }
    }

    @NonNull
    private Message getMessage(int posotion, MsgViewHolder holder, MsgBean msg) {
        // Packs a row for polling: the holder in obj, the position in arg1, and the message as the
        // Parcelable "msgBean" in the data Bundle. MSG_SEND identifies it to mHandler.
        Message sendMsg = Message.obtain();
        sendMsg.what = MSG_SEND;
        sendMsg.obj = holder;
        sendMsg.arg1 = posotion;
        Bundle bundle = new Bundle();
        bundle.putParcelable("msgBean", msg);
        sendMsg.setData(bundle);
        return sendMsg;
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the adapter.
     * handleMessage changes views, so that thread has to be the main thread.
     */
    final private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND:
                    MsgViewHolder holder = (MsgViewHolder) msg.obj;
                    Bundle bundle = msg.getData();
                    int mPosition = msg.arg1;
                    MsgBean mBean = bundle.getParcelable("msgBean");


                    assert mBean != null;
                    // callbackSendMsgMap is keyed by msgId. indexOfKey returns a negative value
                    // while no result has arrived, and that case re-posts the poll after 1000 ms.
                    // A stored value of 0 also re-polls, 1 marks the message sent, and any other
                    // value marks it failed.
                    int sendMsgId = IM.getInstance().callbackSendMsgMap.indexOfKey(mBean.getMsgId());
                    if (sendMsgId >= 0) {
                        switch (IM.getInstance().callbackSendMsgMap.get(mBean.getMsgId())) {
                            case 0:
                                Message sendMsg = getMessage(mPosition, holder, mBean);
                                mHandler.sendMessageDelayed(sendMsg, 1000);//每秒检查
                                break;
                            case 1:
                                // The key is read before setMsgId(0), because after that the bean
                                // no longer holds it. The entry is then deleted from the map.
                                int sentId = mBean.getMsgId();
                                holder.mChatSendFail.setVisibility(View.GONE);
                                holder.mChatSending.setVisibility(View.GONE);
                                mBean.setMsgId(0);
                                mDAO.updateMsgByMT(mBean, tableName);
                                Log.e("===tablename===", tableName);
                                IM.getInstance().callbackSendMsgMap.delete(sentId);
                                break;
                            default:
                                // Any result other than 0 or 1 goes through sendMsgFail, which
                                // sets msgId to 1 and stores it.
                                sendMsgFail(mPosition, holder, mBean);
                        }
                    } else {
                        Message sendMsg = getMessage(mPosition, holder, mBean);
                        mHandler.sendMessageDelayed(sendMsg, 1000);//每秒检查
                    }
                    break;
            }
        }
    };

    /**
     * Removes every queued message, since a null token matches all of them, and so stops any send
     * polling still running.
     */
    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 用户发送消息在屏幕上
     */
    public void notifyDataMsg(MsgBean msg) {
        // Appends to the list only, without writing to the table. A message judged a repeat is
        // dropped.
        if (checkRepeatMsg(msg)) {
            return;
        }
        mDatas.add(msg);
        notifyDataSetChanged();
    }

    /**
     * 用户发送消息在屏幕上并保存到本地
     */
    public void addMsg(MsgBean msg) {
        // Same as notifyDataMsg, but the message is also stored in tableName.
        if (checkRepeatMsg(msg)) {
            return;
        }
        mDatas.add(msg);
        mDAO.addMsg(msg, tableName);
        notifyDataSetChanged();
    }

    /**
     * 同一人在500ms内发出的时长相同的语音消息视为重复消息
     */
    private boolean checkRepeatMsg(MsgBean msg) {
        // Only the last item is compared. E.g. two audio messages from sender 7 with equal
        // audioLength at times 1000 and 1300 differ by 300 ms, which is under 500, so the second
        // is dropped. A negative time difference also counts as under 500.
        if (!mDatas.isEmpty()) {
            MsgBean last_msg = mDatas.get(mDatas.size() - 1);
            if (msg.getSenderId() == last_msg.getSenderId() && (msg.getMsgTime() -
                    last_msg.getMsgTime() < 500) && last_msg.getMsgType() == 102 && msg.getMsgType()
                    == 102 && msg.getAudioLength().equals(last_msg.getAudioLength())) {
                Log.d("tag", "重复消息" + msg.getSenderId() + ";" + last_msg.getSenderId());
                return true;
            }
        }
        return false;
    }

    /**
     * 批量添加消息并保存到本地
     */
    public void addMsgList(ArrayList<MsgBean> msgs) {
        // There is no repeat check here. The whole list is appended and stored in one DAO call.
        mDatas.addAll(msgs);
        mDAO.addMsgList(msgs, tableName);
        notifyDataSetChanged();
    }

    /**
     * The list entry is removed by index, but the table row is deleted by msgTime, so pos and msg
     * must refer to the same item.
     */
    private void removeMsg(int pos, MsgBean msg) {
        mDatas.remove(pos);
        mDAO.deleteMsg(msg.getMsgTime(), tableName);
        notifyDataSetChanged();
    }

    /**
     * userId 0 refreshes every message from the cache and skips senders that are not cached. Any
     * other userId refreshes only that sender's messages and needs a cache entry for it, because
     * the looked-up entry is dereferenced directly.
     */
    public void notifyUserIcon(int userId) {
        for (MsgBean msg : mDatas) {
            if (userId != 0) {
                if (msg.getSenderId() == userId) {
                    ChatUsersInfoBean userInfo = IM.getInstance().mChatUsersInfoArray.get(userId);
                    msg.setSenderName(userInfo.userName);
                    msg.setSenderIcon(userInfo.userIcon);
                }
            } else {
                ChatUsersInfoBean userInfo = IM.getInstance().mChatUsersInfoArray.get(msg.getSenderId());
                if (userInfo != null) {
                    msg.setSenderName(userInfo.userName);
                    msg.setSenderIcon(userInfo.userIcon);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the position, holder and message captured at bind time, so a click acts on the row as
     * it was bound. animation holds the voice animation this listener last started.
     */
    private class MyOnClick implements View.OnClickListener {
        private int position;
        private MsgViewHolder holder;
        private MsgBean msgBean;
        private AnimationDrawable animation;

        MyOnClick(int position, MsgViewHolder holder, MsgBean msgBean) {
            this.position = position;
            this.holder = holder;
            this.msgBean = msgBean;
        }

        @Override
        public void onClick(View v) {
            // Every click, including an avatar tap, first needs a network connection. Without one
            // a toast is shown and nothing else happens.
            if (!UIUtils.isNetworkAvailable(appContext)) {
                ToastUtils.makeText(appContext, "网络连接失败，请检查网络状况", Toast.LENGTH_SHORT);
            } else {
                int msgType = msgBean.getMsgType();
                switch (v.getId()) {
                    case R.id.chat_left_usericon:
                    case R.id.chat_right_usericon:
                        // A profile opens only when getRecvType() is 0 and the sender is someone
                        // else. The result returns to the activity under request code 100.
                        if (msgBean.getRecvType() == 0 && msgBean.getSenderId() != appContext.userInfo.accountid) {
                            Intent intent = new Intent(mActivity, PersonnerInforActivity.class);
                            intent.putExtra("groupId", msgBean.getRecvId());
                            intent.putExtra("accountId", msgBean.getSenderId());
                            mActivity.startActivityForResult(intent, 100);
                        }

                        break;
                    case R.id.chat_send_fail:
                        // Retry removes the old entry from the list and the table, sets msgId to
                        // (int) msgTime as a new pending key, and re-adds and stores the message
                        // at the end of the list. Polling then starts after 1 s.
                        removeMsg(position, msgBean);
                        msgBean.setMsgId((int) msgBean.getMsgTime());
                        addMsg(msgBean);
                        holder.mChatSendFail.setVisibility(View.GONE);
                        holder.mChatSending.setVisibility(View.VISIBLE);
                        Message sendMsg = getMessage(position, holder, msgBean);
                        mHandler.sendMessageDelayed(sendMsg, 1000);//每秒检查
                        break;
                    case R.id.chat_left_content:
                    case R.id.chat_right_content:
                        // Content clicks dispatch on msgType, and each case also accepts a second
                        // code (118, 113, 115). Pictures open PicActivity with a transition from
                        // mChatPic, passing content as "url" and getCourseIcon as "file".
                        switch (msgType) {
                            case 107:
                            case 118:
                                NoticeOnClick();
                                break;
                            case 102:
                            case 113:
                                audioOnClick(position, holder, msgBean);
                                break;
                            case 104:
                            case 115:
                                ActivityTransitionLauncher.with(mActivity).from(holder.mChatPic).launch(
                                        new Intent(appContext, PicActivity.class).putExtra("url", msgBean
                                                .getContent()).putExtra("file", msgBean.getCourseIcon()));
                                break;
                        }
                        break;

                }
            }
        }

        /**
         * Playback toggles per row, and the local file must exist, otherwise a toast is shown. If
         * audio is playing and the tapped row differs from the stored one, the old row's icon is
         * reset and getContent is played. Tapping the same row pauses it. When nothing is playing,
         * getAudioPath returns the local file already found above.
         */
        private void audioOnClick(int position, MsgViewHolder holder, MsgBean msgBean) {
            if (TextUtils.isEmpty(msgBean.getContent())) {
                ToastUtils.makeText(appContext, "音频获取失败，请重新尝试", Toast.LENGTH_SHORT);
                return;
            }
            String audioImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/audio" + msgBean.getContent().substring(msgBean.getContent().lastIndexOf(
                    "/"));
            final File audioFile = new File(audioImgPath);
            if (!audioFile.exists()) {
                ToastUtils.makeText(appContext, "音频获取失败，请重新尝试", Toast.LENGTH_SHORT);
            } else {
                // The animation starts before the branch, so in the same-row pause case it is
                // replaced at once by the static icon.
                holder.mChatAudioAnim.setBackgroundResource(R.drawable.anim_play_audio);
                animation = (AnimationDrawable) holder.mChatAudioAnim.getBackground();
                animation.start();
                if (MediaManager.getInstance().isPlaying()) {
                    int prePos = (Integer) mChatListview.getTag(R.id.tag_first_position);
                    if (prePos != position) {
                        ImageView tempImg = (ImageView) mChatListview.getTag(R.id.tag_first_voice);
                        tempImg.setBackgroundResource(R.drawable.chat_audio);
                        MediaManager.getInstance().pause();
                        MediaManager.getInstance().playSound(msgBean.getContent(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.mChatAudioAnim.setBackgroundResource(R.drawable.chat_audio);
                            }
                        });
                    } else {
                        MediaManager.getInstance().pause();
                        holder.mChatAudioAnim.setBackgroundResource(R.drawable.chat_audio);
                    }
                } else {
                    MediaManager.getInstance().playSound(getAudioPath(msgBean.getContent()), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.mChatAudioAnim.setBackgroundResource(R.drawable.chat_audio);
                        }
                    });
                }
                // Tags are updated after every tap that finds the file, so the next tap can find
                // this row and its animation view.
                mChatListview.setTag(R.id.tag_first_position, position);
                mChatListview.setTag(R.id.tag_first_voice, holder.mChatAudioAnim);

                // Replaces the record button's listener, so that opening the recording dialog
                // pauses playback and resets this row's icon.
                mActivity.mFaceRelativeLayout.chatAudio.setShowDialogListener(new AudioRecordButton.ShowDialogListener() {
                    @Override
                    public void showDialog() {
                        if (MediaManager.getInstance().isPlaying()) {
                            MediaManager.getInstance().pause();
                            holder.mChatAudioAnim.setBackgroundResource(R.drawable.chat_audio);
                        }
                    }
                });
            }
        }

        /**
         * Fetches the group's notice list for mActivity.gId in a single page of Integer.MAX_VALUE
         * entries, to check whether this notice still exists.
         */
        private void NoticeOnClick() {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    String url = UrlHelper.getGroupNoticeListUrl(params[0], 0, Integer.MAX_VALUE);
                    return HttpHelper.doCookieGet(appContext, url);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        parseSearchData(result);
                    }
                }
            }.execute(mActivity.gId
            );
        }

        /**
         * Opens GroupNoticeDetailActivity once for each listed item whose id equals getNoticeId.
         * If none matches, the "deleted" toast is shown. A null parsed body or a null list object
         * shows nothing at all.
         */
        private void parseSearchData(String jsonString) {
            Gson gson = new Gson();
            GroupNoticeBean data = gson.fromJson(jsonString, GroupNoticeBean.class);
            if (data != null) {
                GroupNoticeBean.List list = data.list;
                if (list != null) {
                    ArrayList<GroupNoticeBean.List.NoticeIterm> listIterm = list.list;
                    int isFix = 0;
                    if (listIterm != null && listIterm.size() > 0) {
                        GroupNoticeBean.List.NoticeIterm noticeIterm;
                        String id;
                        for (int i = 0; i < listIterm.size(); i++) {
                            noticeIterm = listIterm.get(i);
                            if (noticeIterm != null) {
                                id = noticeIterm.id;
                                if (!TextUtils.isEmpty(id) && id.equals(msgBean.getNoticeId())) {
                                    ++isFix;
                                    mActivity.startActivity(new Intent(mActivity, GroupNoticeDetailActivity.class)
                                            .putExtra("id", msgBean.getNoticeId())
                                            .putExtra("title", msgBean.getNoticeTitle())
                                            .putExtra("publisherName", msgBean.getSenderName())
                                            .putExtra("time", "" + msgBean.getMsgTime())
                                            .putExtra("content", msgBean.getContent())
                                            .putExtra("gId", msgBean.getRecvId())
                                    );

                                }
                            }
                        }

                    }
                    if (isFix == 0) {
                        ToastUtils.makeText(appContext, "该公告已被删除", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Returns the local copy's path when it exists. Otherwise it returns msgPath and calls
     * HttpUtil.downloadFromServer directly, not through ThreadPoolUtil as holderAudioMsg does.
     */
    private String getAudioPath(String msgPath) {
        File audio = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/veldelin/audio" +
                msgPath.substring(msgPath.lastIndexOf("/")));
        String path;
        if (audio.exists()) {
            path = audio.getAbsolutePath();
        } else {
            path = msgPath;
            HttpUtil.downloadFromServer(msgPath, 2);
        }
        return path;
    }

    /**
     * One holder type serves every layout. Only the fields found in the inflated layout are set
     * and the rest stay null; e.g. a reminder row has just mChatRemind and mChatTime.
     */
    private static class MsgViewHolder {
        ImageView mChatUserIcon;
        ImageView mChatAudioAnim;
        TextView mChatSendFail;
        TextView mChatTime;
        ProgressBar mChatSending;
        LinearLayout mChatContent;
        ImageView mChatCourseIcon;
        ImageView mChatPic;
        TextView mChatUserName;
        TextView mChatRemind;
        TextView mChatText;
        TextView mChatNoticeTitle;
        TextView mChatNoticeContent;
        TextView mChatAudioText;
        TextView mChatCourseContent;
    }
}
