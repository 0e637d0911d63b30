/*
 * Feeds a RecyclerView with one customer-service conversation: the messages and the other party's
 * photo URL come from CustomerService, keyed by the other party's id. Each message's numeric type
 * picks both the row layout in onCreateViewHolder and the binder in onBindViewHolder, which must
 * handle the same set of codes. A received type is its sent type plus 1000 (500/1500, 601/1601 and
 * so on). Every binder shares the avatar loader and the time-header logic, and the header logic
 * compares each row with the one above it. A type-1024 placeholder at index 0 shows load-more
 * progress or a retry control.
 */
package com.veldelin.customerservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.ExitAppUtils;
import com.veldelin.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.im.utils.FaceConversionUtil;
import com.im.utils.GlideRoundTransform;
import com.im.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter {
    private AppContext appContext;
    /**
     * Id of the conversation partner; it selects which stored messages and conversation are shown
     * and is passed along when loading older messages or sending pictures.
     */
    private long otherPartyId;
    private List<Message> messages;   //聊天内容
    private String otherPartyProfilePhotoUrl;
    /**
     * Passed into every getExpressionString call, so one map lives across all bindings of this
     * adapter instead of being rebuilt per row.
     */
    private ArrayMap<Integer, Drawable> emojiCache;
    /**
     * Null until setOnImageClickListener is called; picture clicks are ignored while it is null.
     */
    private OnImageClickListener mOnImageClickListener;

    /**
     * The activity's Application is cast to AppContext, so the adapter only works inside an app
     * whose Application is that class.
     */
    public ChatAdapter(Activity aty, long otherPartyId) {
        appContext = (AppContext) aty.getApplication();
        emojiCache = new ArrayMap<>();
        this.otherPartyId = otherPartyId;
        handleData();
    }

    /**
     * Reloads the list and photo URL for another partner but does not notify the RecyclerView, so
     * the caller has to trigger a refresh.
     */
    public void changeOtherPartyId(long otherPartyId) {
        this.otherPartyId = otherPartyId;
        handleData();
    }

    /**
     * Replaces the message list reference and makes its first item agree with the conversation's
     * load-more flag, inserting or removing the placeholder in place.
     */
    private void handleData() {
        messages = CustomerService.getCustomServiceMsgsById(otherPartyId);

        Conversation conversation = CustomerService.getConversationById(otherPartyId);
        otherPartyProfilePhotoUrl = conversation.getPhotoUrl();

        AppLog.d("conversation.isCanLoadMore()", conversation.isCanLoadMore() + "");
        // Type 1024 is the "load more" placeholder item at the top of the list
        if (conversation.isCanLoadMore()) {
            // An empty list gets no placeholder even when more can be loaded.
            if (messages.size() > 0) {
                // The check keeps repeated calls from stacking a second placeholder on top.
                if (messages.get(0).getType() != 1024) {
                    Message message = new Message();
                    message.setType(1024);
                    messages.add(0, message);
                }
            }
        } else {
            if (messages.size() > 0) {
                if (messages.get(0).getType() == 1024) {
                    messages.remove(0);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The message type itself is the view type, so the switch cases below must cover every
        // type that can appear in the list.
        return messages.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1024:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_loadmore_customerservice, parent, false);
                holder = new LoadMoreViewHolder(view);
                break;
            case 500:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_normal_send_customerservice, parent, false);
                holder = new NormalMsgViewHolder(view);
                break;
            case 1500:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_normal_receive_customerservice, parent, false);
                holder = new NormalMsgViewHolder(view);
                break;
            case 501:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_audio_send_customerservice, parent, false);
                holder = new AudioMsgViewHolder(view);
                break;
            case 1501:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_audio_receive_customerservice, parent, false);
                holder = new AudioMsgViewHolder(view);
                break;
            case 701:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_tips_customerservice, parent, false);
                holder = new TipsViewHolder(view);
                break;
            case 502:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_picture_send_customerservice, parent, false);
                holder = new PictureMsgViewHolder(view);
                break;
            case 1502:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_picture_receive_customerservice, parent, false);
                holder = new PictureMsgViewHolder(view);
                break;
            // All three course codes share one layout; they differ only in whether a click opens
            // the course page.
            case 1601:
            case 1602:
            case 1603:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_course_receive_customerservice, parent, false);
                holder = new CourseMsgViewHolder(view);
                break;
            case 601:
            case 602:
            case 603:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_course_send_customerservice, parent, false);
                holder = new CourseMsgViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts to the holder class that onCreateViewHolder built for the same code; a
        // mismatch would throw ClassCastException.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1024:
                bindLoadMoreHolderView((LoadMoreViewHolder) holder, position);
                break;
            case 500:
                bindNormalMsgHolderView((NormalMsgViewHolder) holder, position, true);
                break;
            case 1500:
                bindNormalMsgHolderView((NormalMsgViewHolder) holder, position, false);
                break;
            case 501:
                bindAudioMsgHolderView((AudioMsgViewHolder) holder, position, true);
                break;
            case 1501:
                bindAudioMsgHolderView((AudioMsgViewHolder) holder, position, false);
                break;
            case 701:
                bindTipsHolderView((TipsViewHolder) holder, position);
                break;
            case 502:
                bindPictureMsgHolderView((PictureMsgViewHolder) holder, position, true);
                break;
            case 1502:
                bindPictureMsgHolderView((PictureMsgViewHolder) holder, position, false);
                break;
            case 601:
            case 602:
            case 603:
                bindCourseMsgHolderView((CourseMsgViewHolder) holder, position, true);
                break;
            case 1601:
            case 1602:
            case 1603:
                bindCourseMsgHolderView((CourseMsgViewHolder) holder, position, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private class NormalMsgViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView profilePhoto;
        private TextView chat_time;
        private TextView content;

        public NormalMsgViewHolder(View view) {
            super(view);
            parent = view;
            profilePhoto = (ImageView) view.findViewById(R.id.profilePhoto);
            chat_time = (TextView) view.findViewById(R.id.chat_time);
            content = (TextView) view.findViewById(R.id.content);
        }
    }

    /**
     * isSelf picks the logged-in user's photo over the partner's; the text is HTML-escaped first
     * and then turned into a spannable with emoticon images sized to the text.
     */
    private void bindNormalMsgHolderView(NormalMsgViewHolder holder, int position, boolean isSelf) {
        final Message message = messages.get(position);
        handleProfilePhotoUrl(holder.profilePhoto, isSelf ? appContext.userInfo.photoUrl : otherPartyProfilePhotoUrl);

        final StringToEmoticonResult textSpanResult = FaceConversionUtil.getInstance().getExpressionString(appContext, holder.content.getTextSize(), StringUtils.escapeSpecialHTML(message.getContent()), emojiCache);
        holder.content.setText(textSpanResult.getSpannableString());

        handleChatTime(holder.chat_time, position);
        handleLastMessageUI(position, holder.parent);
    }

    private class AudioMsgViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView profilePhoto;
        private TextView chat_time;
        private TextView audioTime;
        private ImageView audioAnim;

        public AudioMsgViewHolder(View view) {
            super(view);
            parent = view;
            profilePhoto =  (ImageView) view.findViewById(R.id.profilePhoto);
            chat_time =  (TextView) view.findViewById(R.id.chat_time);
            audioTime = (TextView) view.findViewById(R.id.audioTime);
            audioAnim =  (ImageView) view.findViewById(R.id.audioAnim);
        }
    }

    /**
     * Only the avatar and time header are filled for audio rows.
     */
    private void bindAudioMsgHolderView(AudioMsgViewHolder holder, int position, boolean isSelf) {
        handleProfilePhotoUrl(holder.profilePhoto, isSelf ? appContext.userInfo.photoUrl : otherPartyProfilePhotoUrl);
        handleChatTime(holder.chat_time, position);
        handleLastMessageUI(position, holder.parent);
    }

    private class TipsViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private TextView chat_time;
        private TextView content;

        public TipsViewHolder(View view) {
            super(view);
            parent = view;
            chat_time = (TextView) view.findViewById(R.id.chat_time);
            content = (TextView) view.findViewById(R.id.content);
        }
    }

    private class PictureMsgViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView profilePhoto;
        private TextView chat_time;
        private ImageView image;
        private ProgressBar sending;
        private ImageButton send_fail;

        public PictureMsgViewHolder(View view) {
            super(view);
            parent = view;
            profilePhoto = (ImageView) view.findViewById(R.id.profilePhoto);
            chat_time = (TextView) view.findViewById(R.id.chat_time);
            image = (ImageView) view.findViewById(R.id.image);
            sending = (ProgressBar) view.findViewById(R.id.sending);
            send_fail = (ImageButton) view.findViewById(R.id.send_fail);
        }
    }


    private class CourseMsgViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        private ImageView profilePhoto;
        private TextView chat_time;
        private TextView textView_courseId;
        private TextView textView_coursePrice;
        private TextView textView_courseTitle;
        private ImageView imageView_coursePhoto;
        private RelativeLayout layout_course;

        public CourseMsgViewHolder(View view) {
            super(view);
            parent = view;
            layout_course = (RelativeLayout) view.findViewById(R.id.layout_item_course_chat_customerservice);
            profilePhoto = (ImageView) view.findViewById(R.id.profilePhoto);
            chat_time = (TextView) view.findViewById(R.id.chat_time);
            textView_courseId = (TextView) view.findViewById(R.id.textView_courseId);
            textView_coursePrice = (TextView) view.findViewById(R.id.textView_coursePrice);
            textView_courseTitle = (TextView) view.findViewById(R.id.textView_courseTitle);
            imageView_coursePhoto = (ImageView) view.findViewById(R.id.imageView_coursePhoto);
        }
    }

    /**
     * Everything runs in one try block, so a failure part-way, such as an unparsable price, leaves
     * the remaining fields from whatever the recycled row showed before.
     */
    private void bindCourseMsgHolderView(CourseMsgViewHolder holder, int position, boolean isSelf) {
        try {
            final Message message = messages.get(position);
            handleProfilePhotoUrl(holder.profilePhoto, isSelf ? appContext.userInfo.photoUrl : otherPartyProfilePhotoUrl);

            // The same default drawable serves as placeholder and error image, so a missing course
            // photo looks like one still loading.
            Glide.with(appContext).load(message.getCoursePhotoUrl()).error(R.drawable.img_default_load_course)
                    .placeholder(R.drawable.img_default_load_course).transform(new GlideRoundTransform(appContext, 5)).into(holder.imageView_coursePhoto);
            handleChatTime(holder.chat_time, position);
            holder.textView_courseId.setText("ID:" + message.getCourseId());
            holder.textView_courseTitle.setText(message.getCourseTitle());
            // A new listener is set on each bind, replacing the one left by a recycled row; it
            // captures this bind's message.
            holder.layout_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 601 and 1601 open the course detail page; the 602, 603, 1602 and 1603
                    // cards take the click but do nothing.
                    if (message.getType() == 1601 || message.getType() == 601) {
                        ExitAppUtils.getInstance().clearRepeatedActivity(CustomServiceActivity.class);
                        Intent intent = new Intent(appContext, CourseDetailActivity.class);
                        intent.putExtra("course_id", message.getCourseId());
                        holder.layout_course.getContext().startActivity(intent);
                    }

                }
            });
            // The price string is parsed as a double; exactly zero shows a green free label and
            // anything else is a yuan amount.
            if (Double.parseDouble(message.getCoursePrice()) == 0) {
                holder.textView_coursePrice.setText("免费");
                holder.textView_coursePrice.setTextColor(ContextCompat.getColor(appContext, R.color.green_22aa55));

            } else {
                // Formatted to two decimals, so a price of "12.5" shows as ￥12.50 and "3" as
                // ￥3.00.
                holder.textView_coursePrice.setText("￥" + String.format("%.2f", Double.parseDouble(message.getCoursePrice())));
                holder.textView_coursePrice.setTextColor(ContextCompat.getColor(appContext, R.color.course_list_money));
            }

            handleLastMessageUI(position, holder.parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView clickRetry;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            clickRetry = (TextView) view.findViewById(R.id.clickRetry);
        }
    }

    private void bindTipsHolderView(TipsViewHolder holder, int position) {
        handleChatTime(holder.chat_time, position);
        holder.content.setText(messages.get(position).getContent());
        handleLastMessageUI(position, holder.parent);
    }

    /**
     * The placeholder shows the spinner while loading and swaps to the retry text once its message
     * is flagged isLoadMoreFail.
     */
    private void bindLoadMoreHolderView(final LoadMoreViewHolder holder, int position) {
        Message message = messages.get(position);
        if (message.isLoadMoreFail()) {
            holder.clickRetry.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.clickRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.clickRetry.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Index 1 is used because index 0 of the list holds the placeholder, so this
                    // is the oldest real message; its id is sent as the cut-off for fetching older
                    // ones.
                    CustomerServiceMsgUtils.getInstance().loadMoreMsgsByTimeStamp(appContext, otherPartyId, CustomerService.getCustomServiceMsgsById(otherPartyId).get(1).getId(), true);
                }
            });
        } else {
            holder.clickRetry.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image comes from the local file while one is set, so a picture still being uploaded
     * shows without a download; the send-state views are updated only for the user's own pictures.
     */
    private void bindPictureMsgHolderView(PictureMsgViewHolder holder, int position, boolean isSelf) {
        try {
            final Message message = messages.get(position);
            handleProfilePhotoUrl(holder.profilePhoto, isSelf ? appContext.userInfo.photoUrl : otherPartyProfilePhotoUrl);
            String pictureUrl = (TextUtils.isEmpty(message.getPictureLocalPath()) ? message.getPictureUrl() : message.getPictureLocalPath());
            Glide.with(appContext).load(pictureUrl).dontAnimate().error(R.drawable.default_load_school_ico).placeholder(R.drawable.default_load_school_ico).into(holder.image);
            if (isSelf) {
                // 10002 sending, 10003 failed, 10004 sent
                switch (message.getSendState()) {
                    case 10002:
                        holder.sending.setVisibility(View.VISIBLE);
                        holder.send_fail.setVisibility(View.GONE);
                        // Checking the in-flight set keeps a rebind of the same row from starting
                        // a second upload of a message that is already sending.
                        if (!CustomerServiceMsgUtils.getCurrentSendingMsgs().contains(message.getId())) {
                            CustomerServiceMsgUtils.getInstance().sendPictureMsg(appContext, message, otherPartyId);
                        }
                        break;

                    case 10003:
                        holder.sending.setVisibility(View.GONE);
                        holder.send_fail.setVisibility(View.VISIBLE);
                        break;

                    case 10004:
                        holder.sending.setVisibility(View.GONE);
                        holder.send_fail.setVisibility(View.GONE);
                        break;

                }
            }
            // A final copy is taken so the anonymous listener can capture the URL this row was
            // bound with.
            final String clickUrl = pictureUrl;
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null)
                        mOnImageClickListener.onImageClick(holder.image, clickUrl);
                }
            });
            handleLastMessageUI(position, holder.parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnImageClickListener {
        void onImageClick(ImageView item, String url);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null turns
     * picture clicks off.
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.mOnImageClickListener = listener;
    }


    /**
     * Loads the avatar cropped to a circle, with the default avatar shown while loading and on
     * error; exceptions are printed and the view is left as it was.
     */
    private void handleProfilePhotoUrl(final ImageView profilePhoto, String profilePhotoUrl) {
        try {
            Glide.with(appContext).load(profilePhotoUrl).dontAnimate()
                    .error(R.drawable.customservice_user_circle_default)
                    .placeholder(R.drawable.customservice_user_circle_default)
                    .transform(new CircleImageTransform(appContext))
                    .into(profilePhoto);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleLastMessageUI(int position, View view) {
    }


    /**
     * Hides the header with GONE, not INVISIBLE, so rows that have no timestamp take up no space
     * for it.
     */
    private void handleChatTime(TextView chat_time, int position) {
        boolean isShowChatTime = isShowChatTime(position);
        if (isShowChatTime) {
            chat_time.setVisibility(View.VISIBLE);
            chat_time.setText(formatChatTime(position));
        } else {
            chat_time.setVisibility(View.GONE);
        }
    }

    /**
     * The first row, a row right under the placeholder, or a row more than a minute from the one
     * above gets a header. With the previous at 10:00:00, a message at 10:00:59 is 59,000 ms away
     * and hides its header, while one at 10:01:01 is 61,000 ms away and shows it; exactly 60,000
     * ms hides it.
     */
    private boolean isShowChatTime(int position) {
        boolean ret = false;
        if (position == 0) {
            ret = true;
        } else {
            if (messages.get(position - 1).getType() != 1024) {
                long lastMsgTime = messages.get(position - 1).getSendTime();
                long currentMsgTime = messages.get(position).getSendTime();
                // abs makes the gap count the same whichever of the two rows is newer.
                if (Math.abs(lastMsgTime - currentMsgTime) > 60 * 1000) {
                    ret = true;
                }
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * The checks run from narrowest to widest range, so the first TimeUtils test that matches
     * decides the format; a time failing all four gets the full year-month-day pattern.
     */
    private String formatChatTime(int position) {
        String retVal = "";
        long currentMsgTime = messages.get(position).getSendTime();
        SimpleDateFormat dateFormat;
        Date date = new Date(currentMsgTime);
        if (TimeUtils.isToday(currentMsgTime)) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            retVal = dateFormat.format(date);
        } else if (TimeUtils.isYesterday(currentMsgTime)) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            retVal = "昨天" + "  " + dateFormat.format(date);
        } else if (TimeUtils.isWeek(currentMsgTime)) {
            // The E pattern gives the weekday name in the device locale, followed by the hour and
            // minute.
            dateFormat = new SimpleDateFormat("E HH:mm", Locale.getDefault());
            retVal = dateFormat.format(date);
        } else if (TimeUtils.isYear(currentMsgTime)) {
            dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            retVal = dateFormat.format(date);
        } else {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            retVal = dateFormat.format(date);
        }

        return retVal;
    }
}
