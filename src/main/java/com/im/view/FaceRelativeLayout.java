package com.im.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.bean.ChatEmoji;
import com.im.utils.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏：文字/语音切换、表情面板、"+"面板（图片、拍照、课程、试卷、作业）和发送按钮
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Callbacks for the "+" panel items. onChatAdd fires when "+" is tapped, before the panel
	 * toggles.
	 */
	public interface CHatAddListener {
		void onPic();

		void onPhoto();

		void onClass();

		void onTeastpaper();

		void onHomeWork();

		void onChatAdd();
	}

	public interface OnEmoAndOrClickListener {
		void onEmoOrOrClick();
	}

	public EditText et_sendmessage;
	public View sendMsg;
	public AudioRecordButton chatAudio;
	public View chooseEmoticon;
	public View chooseMore;
	public TextView tvClass;
	public TextView tvTeastpaper;
	public TextView tvHomework;
	private View btnVoice;
	private CHatAddListener mChatAddListener;
	private OnEmoAndOrClickListener mEmoOrAddListener;
	/**
	 * Filled once at construction. The adapter and the click listener share it, so positions
	 * match.
	 */
	private final List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.face_relative_layout, this, true);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		sendMsg = findViewById(R.id.chat_sendmsg);
		chatAudio = (AudioRecordButton) findViewById(R.id.chat_audio);
		// grid_emoticon must be a GridView, since initEmoticons casts it.
		chooseEmoticon = findViewById(R.id.grid_emoticon);
		chooseMore = findViewById(R.id.more);
		tvClass = (TextView) findViewById(R.id.chat_add_class);
		tvTeastpaper = (TextView) findViewById(R.id.chat_add_testpaper);
		tvHomework = (TextView) findViewById(R.id.chat_add_homework);
		btnVoice = findViewById(R.id.chat_voice);
		// Every id here must exist in the inflated layout, or findViewById returns null and
		// setOnClickListener throws.
		int[] clickable = {R.id.chat_voice, R.id.btn_emoticon, R.id.chat_add, R.id.chat_add_pic, R.id.chat_add_photo,
				R.id.chat_add_class, R.id.chat_add_testpaper, R.id.chat_add_homework};
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		initEmoticons();
	}

	private void initEmoticons() {
		// getFileText runs before emojiLists is read.
		FaceConversionUtil.getInstance().getFileText();
		for (List<ChatEmoji> page : FaceConversionUtil.getInstance().emojiLists) {
			for (ChatEmoji emoji : page) {
				// Entries without a character are skipped, so grid positions index only real
				// emoji.
				if (!TextUtils.isEmpty(emoji.getCharacter())) {
					emojis.add(emoji);
				}
			}
		}
		GridView grid = (GridView) chooseEmoticon;
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return emojis.size();
			}

			@Override
			public Object getItem(int position) {
				return emojis.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, and each cell is forced to a dp36 square.
				ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				int size = getResources().getDimensionPixelSize(R.dimen.dp36);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setImageResource(emojis.get(position).getId());
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatEmoji emoji = emojis.get(position);
				SpannableString face = FaceConversionUtil.getInstance().addFace(getContext(), et_sendmessage.getTextSize(),
						emoji.getId(), emoji.getCharacter());
				// Inserts at the cursor without replacing any selected text.
				et_sendmessage.getText().insert(et_sendmessage.getSelectionStart(), face);
			}
		});
	}

	public void setOnCHatAddListener(CHatAddListener listener) {
		mChatAddListener = listener;
	}

	public void setOnEmoOrAddClickListener(OnEmoAndOrClickListener listener) {
		mEmoOrAddListener = listener;
	}

	/** 客服聊天只有文字、表情、图片和拍照 */
	public void hideOtherButton() {
		btnVoice.setVisibility(GONE);
		tvClass.setVisibility(GONE);
		tvTeastpaper.setVisibility(GONE);
		tvHomework.setVisibility(GONE);
	}

	public void viewGone(View view) {
		view.setVisibility(GONE);
	}

	/** 隐藏软键盘 */
	public void hideTypeWriting() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
	}

	/**
	 * The other panel is hidden first, so at most one panel is open. Then this one flips. The
	 * keyboard is always hidden and the listener is told.
	 */
	private void toggle(View show, View hide) {
		hide.setVisibility(GONE);
		show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
		hideTypeWriting();
		if (mEmoOrAddListener != null) {
			mEmoOrAddListener.onEmoOrOrClick();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_voice) {
			// Switching to voice hides the text box and both panels. The label names the mode the
			// next tap returns to.
			boolean voice = chatAudio.getVisibility() != VISIBLE;
			chatAudio.setVisibility(voice ? VISIBLE : GONE);
			et_sendmessage.setVisibility(voice ? GONE : VISIBLE);
			((TextView) btnVoice).setText(voice ? "键盘" : "语音");
			chooseEmoticon.setVisibility(GONE);
			chooseMore.setVisibility(GONE);
			hideTypeWriting();
		} else if (id == R.id.btn_emoticon) {
			toggle(chooseEmoticon, chooseMore);
		} else if (id == R.id.chat_add) {
			if (mChatAddListener != null) {
				mChatAddListener.onChatAdd();
			}
			toggle(chooseMore, chooseEmoticon);
		} else if (mChatAddListener != null) {
			if (id == R.id.chat_add_pic) {
				mChatAddListener.onPic();
			} else if (id == R.id.chat_add_photo) {
				mChatAddListener.onPhoto();
			} else if (id == R.id.chat_add_class) {
				mChatAddListener.onClass();
			} else if (id == R.id.chat_add_testpaper) {
				mChatAddListener.onTeastpaper();
			} else if (id == R.id.chat_add_homework) {
				mChatAddListener.onHomeWork();
			}
		}
	}
}
