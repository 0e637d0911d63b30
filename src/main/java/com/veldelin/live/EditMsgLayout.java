/*
 * A chat input bar with an emoticon panel. On inflation it loads emoji pages from
 * FaceConversionUtil and builds a ViewPager of emoji grids with a blank page at each end, plus
 * matching indicator dots. Send, emoticon, flower and delete buttons all go to onClick, which
 * passes text to an OnSendMessageListener or edits the field at the cursor. On API 21 and up, a
 * global-layout listener measures the keyboard, stores its height under "KEYBOARD_HEIGHT" and
 * sizes the panel to match, so panel and keyboard swap in the same space; below 21 a Handler
 * message toggles the panel instead. keepSilence covers the bar with a shade that swallows touches
 * until cancelKeepSilence.
 */
package com.veldelin.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.entity.Constants;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.im.adapter.ViewPagerAdapter;
import com.im.bean.ChatEmoji;
import com.veldelin.utils.AppLog;
import com.im.utils.FaceConversionUtil;
import com.im.utils.SpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EditMsgLayout extends RelativeLayout implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnTouchListener,Constants {
	/**
	 * Message code the Handler handles by toggling the emoticon panel on devices below API 21.
	 */
	private static final int SHOW_EMOTICON = 200;
	private EditMsgLayoutHandler editMsgLayoutHandler;
	private ViewPager vp_emoticons;
	/**
	 * Index into emoticonAdapters for the visible grid: the ViewPager position minus one, because
	 * page 0 is blank.
	 */
	private int current = 0;
	private ArrayList<ImageView> pointViews;
	private ArrayList<View> pageViews;
	private List<List<ChatEmoji>> emojis;
	private List<EmoticonAdapter> emoticonAdapters;
	public static final int emoticonNumColumns = 8;
	public static final int emoticonNumRows = 4;
	private LinearLayout ll_dots;
	public EditText et_message;
	public RelativeLayout rl_chooseEmoticon;
	private InputMethodManager imm;
	public Button btn_sendMsg;
	public ImageButton btn_emoticon;
	public ImageButton btn_flower;
	private int keyboardHeight = 0;
	private OnSendMessageListener onSendMessageListener;
	private boolean isKeyboardShow;
	public TextView shade;
	private Context context;
	private int screenHeight;
	/**
	 * Set by visibleEmoticon and cleared by invisibleEmoticon; tells the layout listener that the
	 * keyboard closed because the emoticon button was pressed, so the panel must stay open.
	 */
	private boolean needshowEmoticonLayout;
	/**
	 * Last measured keyboard height, so the layout listener only reacts when the value changes.
	 */
	private int editTextHeight;

	public EditMsgLayout(Context context) {
		this(context, null);
	}

	public EditMsgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditMsgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		editMsgLayoutHandler = new EditMsgLayoutHandler(this);
		screenHeight = dm.heightPixels;
		this.context = context;
	}
	
	public void setOnSendMessageListener(OnSendMessageListener onSendMessageListener) {
		this.onSendMessageListener = onSendMessageListener;
	}

	/** 所有子控件加载完毕 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (emojis == null) {
			FaceConversionUtil.getInstance().getFileText();
			emojis = FaceConversionUtil.getInstance().emojiLists;
		}
		// initView must run first because the other steps use its views; initDots needs the
		// pageViews built by initEmoticon, and initData needs both.
		init();//初始化控件与表情面板
	}

	private void init() {
		initView();
		initEmoticon();
		initDots();
		initData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.send:
			String content = et_message.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.makeTip(context, "消息不能为空", Toast.LENGTH_SHORT);
			} else {
				if (onSendMessageListener != null) {
					onSendMessageListener.onSendMessage(et_message, content);
				}
			}
			break;
		case R.id.btn_emoticon:
			if (Build.VERSION.SDK_INT < 21) {
				UIUtils.hideSoftInput(context, et_message);
				editMsgLayoutHandler.sendEmptyMessage(SHOW_EMOTICON);
			} else {
				// Three cases: if the panel is up and the keyboard is showing, show the grid and
				// hide the keyboard (the panel stays because needshowEmoticonLayout is now true).
				// If the panel is up and the keyboard is hidden, close the panel. If the panel is
				// hidden, open it.
				if (rl_chooseEmoticon.getVisibility() == View.VISIBLE) {
					if (isKeyboardShow) {//当前是否显示了键盘
						visibleEmoticon();
						UIUtils.hideSoftInput(context, et_message);
					} else {
						hideEmoticonLayout();
					}
				} else {
					visibleEmoticon();
					showEmoticonLayout();
				}
			}
			break;
		case R.id.btn_flower:
			if (onSendMessageListener != null) {
				onSendMessageListener.onSendMessage(et_message, context.getString(R.string.msg_flower));
			}
			break;
		case R.id.delete_emoticon:
			// 点击删除x
			int cursor = et_message.getSelectionStart();
			String text = et_message.getText().toString();
			// At cursor 0 there is nothing before the cursor, so nothing is deleted.
			if (cursor > 0) {
				// substring(cursor - 1, cursor) is the single character just before the cursor.
				String stopText = text.substring(cursor - 1, cursor);// 光标前一位的文本
				// A ']' before the cursor is treated as the end of an emoticon code and deleted
				// back to the nearest '['. For "hi[smile]" with the cursor at 9, '[' is at 2, so
				// delete(2, 9) leaves "hi"; with no '[' only the ']' goes.
				if ("]".equals(stopText)) {
					int lastIndexOf = text.lastIndexOf("[", cursor - 1);
					et_message.getText().delete(lastIndexOf >= 0 ? lastIndexOf : cursor - 1, cursor);
				} else {
					et_message.getText().delete(cursor - 1, cursor);
				}

			}

			break;
		}
	}

	public void hideView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	public void keepSilence(final String tips) {
		UIUtils.hideSoftInput(context, et_message);
		hideEmoticonLayout();
		shade.setVisibility(View.VISIBLE);
		et_message.clearFocus();
		shade.setText(tips);
		// Returning true consumes every touch, so the controls under the shade cannot be reached
		// while it shows.
		shade.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/** 取消禁言 */
	public void cancelKeepSilence() {
		UIUtils.hideSoftInput(context, et_message);
		shade.setVisibility(View.GONE);
		shade.setOnTouchListener(null);
	}

	private void initView() {
		shade = (TextView) findViewById(R.id.shade);
		vp_emoticons = (ViewPager) findViewById(R.id.vp_emoticons);
		et_message = (EditText) findViewById(R.id.editText_content);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		et_message.setOnTouchListener(this);
		rl_chooseEmoticon = (RelativeLayout) findViewById(R.id.rl_chooseEmoticon);
		btn_sendMsg = (Button) findViewById(R.id.send);
		btn_sendMsg.setOnClickListener(this);
		btn_emoticon = (ImageButton) findViewById(R.id.btn_emoticon);
		btn_emoticon.setOnClickListener(this);
		btn_flower = (ImageButton) findViewById(R.id.btn_flower);
		btn_flower.setOnClickListener(this);

		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Build.VERSION.SDK_INT >= 21) {

			et_message.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getRootView().getWindowVisibleDisplayFrame(r);
					// Pixels of screen below the visible frame, taken as the keyboard height: a
					// 1920 screen with visible bottom 1180 gives 740. Any positive value counts as
					// the keyboard being shown.
					int heightDifference = screenHeight - (r.bottom);
					if (heightDifference != editTextHeight) {
						AppLog.d("Keyboard Size", "Size: " + heightDifference);
						editTextHeight = heightDifference;
						if(heightDifference > 0){
							isKeyboardShow = true;
							// The panel stays visible at keyboard height, with its grid and dots
							// hidden, so the input bar keeps its place while the keyboard covers
							// it.
							invisibleEmoticon();
							keyboardHeight = heightDifference;
							SpUtils.getInstance(context).put("KEYBOARD_HEIGHT", keyboardHeight);
							initEmoticonLayoutHeight();
							showEmoticonLayout();
						}else{
							isKeyboardShow = false;
							//如果是点击表情按钮而键盘消失则不能隐藏表情面板
							if(!needshowEmoticonLayout){
								hideEmoticonLayout();
							}
						}
					}
				}
			});
		}
	}
	
	private void initEmoticonLayoutHeight(){
		ViewGroup.LayoutParams chooseEmoticonLayoutParams = rl_chooseEmoticon.getLayoutParams();
		chooseEmoticonLayoutParams.height = keyboardHeight;
		rl_chooseEmoticon.setLayoutParams(chooseEmoticonLayoutParams);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Below API 21, tapping the field hides the panel; returning false still lets the EditText
		// handle the touch.
		if (event.getAction() == MotionEvent.ACTION_UP&&Build.VERSION.SDK_INT<21) {	
				hideView(rl_chooseEmoticon);
			}
		return false;
	}
	
	/**
	 * Returns whether the panel was visible before this call.
	 */
	public boolean hideEmoticonLayout(){
		invisibleEmoticon();
		boolean isShow;
		if (rl_chooseEmoticon.getVisibility() == View.VISIBLE) {
			hideView(rl_chooseEmoticon);
			isShow = true;
		} else {
			isShow = false;
		}
		return isShow;
	}
	 
	/** 显示设置表情的底部控件 */
	public void showEmoticonLayout(){
		if (rl_chooseEmoticon.getVisibility() == View.GONE) {
			rl_chooseEmoticon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the space the grid and dots take up.
	 */
	private void invisibleEmoticon(){
		needshowEmoticonLayout = false;
		vp_emoticons.setVisibility(View.INVISIBLE);
		ll_dots.setVisibility(View.INVISIBLE);
	}

	private void visibleEmoticon(){
		needshowEmoticonLayout = true;
		vp_emoticons.setVisibility(View.VISIBLE);
		ll_dots.setVisibility(View.VISIBLE);
	}

	public EditText getEt_message() {
		return et_message;
	}

	/** 初始化显示表情的viewpager */
	private void initEmoticon() {
		// pageViews ends up as [blank, grid 0 .. grid n-1, blank], so it holds n+2 pages and grid
		// i is at page i+1.
		pageViews = new ArrayList<>();
		// left-loop
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// init emotion view
		emoticonAdapters = new ArrayList<>();
		for (int i = 0; i < emojis.size(); i++) {
			RelativeLayout rl_emoticon = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_emoticon_viewpager, this, false);
			GridView gv_emoticon = (GridView) rl_emoticon.findViewById(R.id.grid_emoticon);
			gv_emoticon.setNumColumns(emoticonNumColumns);
			ImageButton delete_emoticon = (ImageButton) rl_emoticon.findViewById(R.id.delete_emoticon);
			delete_emoticon.setOnClickListener(this);
			// Adapter index i matches page i+1, which onItemClick relies on through current.
			EmoticonAdapter emoticonAdapter = new EmoticonAdapter(emojis.get(i));
			emoticonAdapters.add(emoticonAdapter);
			gv_emoticon.setAdapter(emoticonAdapter);
			gv_emoticon.setOnItemClickListener(this);
			pageViews.add(rl_emoticon);
		}

		// right-loop
		View nullView2 = new View(context);

		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void initDots() {
		pointViews = new ArrayList<>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);// 小圆点
			imageView.setBackgroundResource(R.drawable.d1);
			// -2 is WRAP_CONTENT, but width and height are then set to 8 pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			ll_dots.addView(imageView, layoutParams);

			// Dots for the two blank pages are hidden; dot 1 starts highlighted to match
			// setCurrentItem(1) below.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	private void initData() {
		vp_emoticons.setAdapter(new ViewPagerAdapter(pageViews));
		if(Build.VERSION.SDK_INT>=21){
			// Uses the stored keyboard height, or R.dimen.dp388 if none has been saved yet.
			keyboardHeight = SpUtils.getInstance(context).get(
					"KEYBOARD_HEIGHT",
					context.getResources().getDimensionPixelOffset(R.dimen.dp388)).intValue();
			initEmoticonLayoutHeight();
		}

		vp_emoticons.setCurrentItem(1);
		// The listener is added only after setCurrentItem(1), so current is set here by hand.
		current = 0;
		vp_emoticons.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				current = position - 1;
				// 描绘分页点
				draw_Point(position);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_emoticons.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_emoticons.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 绘制显示的点
	 */
	public void draw_Point(int index) {
		// Starts at 1, so the dot for leading blank page 0 is never redrawn.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/** 界面上的表情点击监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position is the cell within the current page's grid; cells whose emoji has an empty
		// character are ignored.
		ChatEmoji emoticon = (ChatEmoji) emoticonAdapters.get(current).getItem(position);
		if (TextUtils.isEmpty(emoticon.getCharacter())) {
			return;
		}
		SpannableString spannableString = FaceConversionUtil.getInstance().addFace(getContext(), et_message.getTextSize(), emoticon.getId(), emoticon.getCharacter());
		// The emoticon span goes in at the selection start, which is the cursor when nothing is
		// selected.
		et_message.getText().insert(et_message.getSelectionStart(), spannableString);

			
	}
	public interface OnSendMessageListener {
		void onSendMessage(EditText editText, String content);
	}
	
	private boolean typeWritingState() {
		return imm.isActive();
	}

	class EmoticonAdapter extends BaseAdapter {
		private List<ChatEmoji> emoticons;

		private EmoticonAdapter(List<ChatEmoji> emoticons) {
			this.emoticons = emoticons;
		}

		@Override
		public int getCount() {
			return emoticons.size();
		}

		@Override
		public Object getItem(int position) {
			return emoticons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return emoticons.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			EmoticonHolder emoticonHolder;
			// Recycled cells reuse the holder stored in their tag instead of looking up views
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_emoticon, parent, false);
				emoticonHolder = new EmoticonHolder();
				emoticonHolder.emoji = (ImageView) convertView.findViewById(R.id.emoji);
				emoticonHolder.parent = convertView;
				convertView.setTag(emoticonHolder);
			} else {
				emoticonHolder = (EmoticonHolder) convertView.getTag();
			}
			emoticonHolder.emoji.setImageResource(emoticons.get(position).getId());//设置表情图片
			emoticonHolder.parent.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.dp30), 0, 0);
			return convertView;
		}

		class EmoticonHolder {
			ImageView emoji;
			View parent;
		}
	}

	public void destroy() {
		// handleMessage checks this field, so after destroy() any queued SHOW_EMOTICON message
		// does nothing.
		editMsgLayoutHandler.editMsgLayout = null;
	}

	private static class EditMsgLayoutHandler extends Handler {
		private WeakReference<EditMsgLayout> mOuter;
		private EditMsgLayout editMsgLayout;

		EditMsgLayoutHandler(EditMsgLayout editMsgLayout) {
			mOuter = new WeakReference<>(editMsgLayout);
			this.editMsgLayout = mOuter.get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (editMsgLayout != null) {
				switch (msg.what) {
				case SHOW_EMOTICON:
					// Toggles the panel: hides it if visible, otherwise shows it.
					if (editMsgLayout.rl_chooseEmoticon.getVisibility() == View.VISIBLE) {
						editMsgLayout.hideView(editMsgLayout.rl_chooseEmoticon);
					} else {
						editMsgLayout.rl_chooseEmoticon.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}

	}
}
