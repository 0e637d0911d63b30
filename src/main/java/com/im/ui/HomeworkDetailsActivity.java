/*
 * Shows one homework item's details and swaps between a homework view, an answer view and a review
 * panel. initView reads the ids from the intent, and initData fetches the detail on a pool thread,
 * by answerId when it is nonzero and otherwise by workId. The result goes through a Message to the
 * main-thread handler, which builds and orders the fragments by status and role, gives them their
 * arguments and attaches them to the pager. The back button, the back key and the jump button then
 * move between layouts, using the shared status, mIdentity, editableFragment, the fragments list
 * and the static currentPageIndex.
 */
package com.im.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.bean.HomeworkContentItem;
import com.im.bean.StudentHomeworkDetail;
import com.im.fragment.BaseHomeworkFragment;
import com.im.fragment.CommentDetailsFragment;
import com.im.fragment.CompleteDetailsFragment;
import com.im.fragment.HasReleaseDetailsFragment;
import com.im.http.UrlHelper;
import com.veldelin.utils.DialogUtils;
import com.im.utils.JsonParse;
import com.im.utils.MediaManager;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.UIUtils;
import com.im.view.ControlScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HomeworkDetailsActivity extends BaseActivity implements
		HomeworkContentItem.InputType {
	private static final int MSG_GET_DETAIL_SUCCESS = 1000;
	private static final int MSG_GET_DETAIL_FAIL = 1001;
	/**
	 * Static, so its value is kept across instances of this activity; it is written only in
	 * onPageSelected and is read there and by the back button to find the page now showing.
	 */
	public static int currentPageIndex = 0;
	/**
	 * Stays -1 until a detail arrives; the back button finishes the activity for any value outside
	 * 1 to 4.
	 */
	private int status = -1;
	/**
	 * Read from the intent with a default of -1; a value of 1 makes a successful load send the
	 * list-refresh broadcast.
	 */
	private int notViewed = -1;
	private int position = -1;
	private ImageButton mBack;
	private TextView mHomeworkDetailTitle;
	private TextView mHomeworkPublisher;
	private TextView mHomeworkReleaseTime;
	private TextView mTitle;
	private RelativeLayout mHomeworkDetailTop;// 作业详情layout
	private RelativeLayout mHomeworkSwitchTitle;// 作业详情和完成详情tab
	private RelativeLayout mHomeworkScoreTop;
	private ControlScrollViewPager mViewPager;
	private FrameLayout mApprovalLayout;
	private TextView mBtnJump;// 跳转到作业（跳转文字变化，根据作业的状态来设置）！！！
	public EditText mInputScore;
	private TextView homework_detail;
	private TextView complete_detail;
	/**
	 * The order of the entries decides which fragment is page 0 and which is page 1; the adapter
	 * holds this same list.
	 */
	private List<Fragment> fragments = new LinkedList<Fragment>();
	private int workId;
	private String gId;
	private int answerId;
	private int recvType;
	private String groupMemberName;
	private int mIdentity;

	private HasReleaseDetailsFragment hasReleaseDetailsFragment = null;
	private CompleteDetailsFragment completeDetailsFragment = null;
	private CommentDetailsFragment commentDetailsFragment = null;
	/**
	 * Both flags are set by the layout methods, which run inside accordingToStatusInitPage before
	 * the handler copies the flags into the fragments' "isEdit" arguments.
	 */
	private boolean isStudentEdit = false;
	private boolean isApprovalEdit = false;
	/**
	 * Receives back presses: it is the complete-details fragment for status 1 or 2, and the
	 * comment fragment after the jump button opens review.
	 */
	private BaseHomeworkFragment editableFragment = null;
	/**
	 * Written on the worker thread and read later by the jump button to get the title.
	 */
	private StudentHomeworkDetail homeworkDetail;

	private ImageView cursor;
	/**
	 * currIndex is the cursor's last page, position_current is the highlighted tab, and pageOffset
	 * is the cursor step per page from initCursorPostion.
	 */
	private int currIndex;
	private int position_current, pageOffset;
	private LinkedList<TextView> txt_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_student_work_detail);
		// initView must run first because it reads the intent extras that initData uses to pick a
		// request.
		initView();
		initData();
		initListener();
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper, and views and fragments can be touched here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_DETAIL_SUCCESS:
				DialogUtils.dismissLoading();
				StudentHomeworkDetail homeworkDetail = (StudentHomeworkDetail) msg.obj;
				if (homeworkDetail != null) {
					if (homeworkDetail.isSuccess()) {
						// Builds fresh fragments and fills the list, so setArguments below is
						// called before the adapter attaches any fragment.
						accordingToStatusInitPage(homeworkDetail);
						if (!TextUtils.isEmpty(homeworkDetail.getContent())) {
							Bundle bundle = new Bundle();
							bundle.putString("detailContent",
									homeworkDetail.getContent());
							hasReleaseDetailsFragment.setArguments(bundle);
							Bundle bundle2 = new Bundle();
							bundle2.putString("gId", gId);
							// workId is 0 when the screen was opened by answerId only, so the id
							// comes from the fetched detail.
							if (workId == 0) {
								bundle2.putInt("workId",
										homeworkDetail.getWorkId());
							} else {
								bundle2.putInt("workId", workId);
							}
							bundle2.putInt("answerId", answerId);
							bundle2.putInt("position", position);
							bundle2.putBoolean("isEdit", isStudentEdit);
							bundle2.putInt("recvType", recvType);
							bundle2.putString("groupMemberName", groupMemberName);
							bundle2.putString("detailTitle",
									homeworkDetail.getTitle());
							bundle2.putString("detailContent",
									homeworkDetail.getAnswerContent());
							completeDetailsFragment.setArguments(bundle2);

							// 评阅界面
							if (commentDetailsFragment != null) {
								Bundle bundle3 = new Bundle();
								bundle3.putInt("answerId", answerId);
								bundle3.putBoolean("isEdit", isApprovalEdit);
								bundle3.putString("detailContent",
										homeworkDetail.getComment());
								commentDetailsFragment.setArguments(bundle3);

								FragmentManager fm = getSupportFragmentManager();
								FragmentTransaction transaction = fm
										.beginTransaction();
								transaction
										.replace(R.id.approval_layout,
												commentDetailsFragment);
								transaction.commitAllowingStateLoss();
							}
							// The constructor sets itself as the pager's adapter and page
							// listener, so the instance does not need to be kept.
							new ViewPagerAdapter(getSupportFragmentManager(),
									fragments, mViewPager);
						} else {
							ToastUtils.makeText(HomeworkDetailsActivity.this,
									"获取作业内容失败，请稍候再试！",1);
							finish();
						}
						// This check runs after both content branches, including the one that has
						// just called finish.
						if(notViewed == 1) {
							Intent intent = new Intent(
									StudentWorkListActivity.updateHomeworkList);
							sendBroadcast(intent);
						}
					} else {
						ToastUtils.makeText(HomeworkDetailsActivity.this,
								"获取作业详情失败，请稍候再试！",1);
						finish();
					}
				} else {
					ToastUtils.makeText(HomeworkDetailsActivity.this,
							"获取作业详情失败，请稍候再试！",1);
					finish();
				}
				break;

			// msg.obj holds the server's "message" string when the success flag was false, and is
			// null after an empty response or an exception.
			case MSG_GET_DETAIL_FAIL:
				DialogUtils.dismissLoading();
				if (msg.obj != null) {
					ToastUtils.makeText(HomeworkDetailsActivity.this,
							(String) msg.obj,1);
				} else {
					ToastUtils.makeText(HomeworkDetailsActivity.this,
							"获取作业详情失败，请稍候再试！",1);

				}
				finish();
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.img_back);
		mTitle = (TextView) findViewById(R.id.text_title);
		mHomeworkDetailTop = (RelativeLayout) findViewById(R.id.homework_detail_top);
		mHomeworkSwitchTitle = (RelativeLayout) findViewById(R.id.homework_switch_title);
		mHomeworkScoreTop = (RelativeLayout) findViewById(R.id.homework_score_top);
		mHomeworkDetailTitle = (TextView) findViewById(R.id.homework_detail_title);
		mHomeworkPublisher = (TextView) findViewById(R.id.homework_publisher);
		mHomeworkReleaseTime = (TextView) findViewById(R.id.homework_release_time);
		mInputScore = (EditText) findViewById(R.id.input_score);
		mViewPager = (ControlScrollViewPager) findViewById(R.id.details_viewpager);
		mApprovalLayout = (FrameLayout) findViewById(R.id.approval_layout);
		mBtnJump = (TextView) findViewById(R.id.btn_jump);
		txt_tab = new LinkedList<TextView>();
		homework_detail = (TextView) findViewById(R.id.homework_detail);
		complete_detail = (TextView) findViewById(R.id.complete_detail);
		txt_tab.add(homework_detail);
		txt_tab.add(complete_detail);
		cursor = (ImageView) findViewById(R.id.cursor);// 标题下面的可移动cursor
		workId = getIntent().getIntExtra("workId", 0);
		gId = getIntent().getStringExtra("gId");

		if (gId != null && IM.getInstance().roleMap.get(gId) != null) {
			// When gId is null or has no role, mIdentity keeps its default of 0, which falls into
			// the student branches below.
			mIdentity = IM.getInstance().roleMap.get(gId);
		}
		// A default of 0 means "not given"; initData tests these values against 0.
		answerId = getIntent().getIntExtra("answerId", 0);
		recvType = getIntent().getIntExtra("recvType", 0);
		groupMemberName = getIntent().getStringExtra("groupMemberName");
		notViewed = getIntent().getIntExtra("notViewed", -1);
		position = getIntent().getIntExtra("position", -1);
		initCursorPostion();
	}

	private void initData() {
		// answerId takes precedence; if both ids are 0, no request is sent and no loading dialog
		// appears.
		if (answerId != 0) {
			DialogUtils.loading(this);
			requestData();
		} else if (workId != 0) {
			DialogUtils.loading(this);
			requestWorkData();
		}

	}

	/**
	 * Status 1 or 2 shows the homework with the pager locked; status 3 shows both tabs, with the
	 * answer first for role 1 or 2; status 4 shows the score and the review panel.
	 */
	private void accordingToStatusInitPage(StudentHomeworkDetail homeworkDetail) {
		status = homeworkDetail.getStatus();
		hasReleaseDetailsFragment = new HasReleaseDetailsFragment();
		completeDetailsFragment = new CompleteDetailsFragment();

		mHomeworkPublisher.setText(getString(R.string.work_publisher)
				+ homeworkDetail.getPublisherName());
		// Date(long) takes milliseconds since the epoch, and the result is formatted in the
		// device's default time zone.
		Date date = new Date(homeworkDetail.getTime());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mHomeworkReleaseTime.setText(dateFormat.format(date));

		switch (status) {
		case 1:
		case 2:
			mHomeworkDetailTitle.setText(homeworkDetail.getTitle());
			fragments.add(hasReleaseDetailsFragment);
			fragments.add(completeDetailsFragment);
			editableFragment = completeDetailsFragment;
			workDetailsLayout();
			break;
		case 3:
			mTitle.setText(homeworkDetail.getTitle());
			mHomeworkDetailTitle.setText(homeworkDetail.getTitle());
			if (mIdentity == 1 || mIdentity == 2) {
				fragments.add(completeDetailsFragment);
				fragments.add(hasReleaseDetailsFragment);
				commentDetailsFragment = new CommentDetailsFragment();
				NotApprovalLayout();
			} else {
				fragments.add(hasReleaseDetailsFragment);
				fragments.add(completeDetailsFragment);
				hasSubmitDetailsLayout();
			}
			break;
		case 4:
			commentDetailsFragment = new CommentDetailsFragment();
			// The literal text "null" is treated the same as an empty score.
			if (!TextUtils.isEmpty(homeworkDetail.getScore())
					&& !"null".equals(homeworkDetail.getScore())) {
				SpannableString sp = new SpannableString(
						getString(R.string.homework_score)
								+ homeworkDetail.getScore()
								+ getString(R.string.score));
				ForegroundColorSpan span = new ForegroundColorSpan(
						getResources().getColor(R.color.course_list_money));
				// The colored span runs from index 5 to score length + 6, exclusive. For score
				// "95" it covers indexes 5 to 7, which is the score and the next character when
				// the homework_score prefix is five characters long.
				sp.setSpan(span, 5, homeworkDetail.getScore().length() + 5 + 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mHomeworkDetailTitle.setText(sp);
			} else {
				mHomeworkDetailTitle.setText(""
						+ getString(R.string.homework_score));
			}

			// The tab labels are swapped to match the fragment order, so the left tab always names
			// page 0.
			if (mIdentity == 1 || mIdentity == 2) {
				fragments.add(completeDetailsFragment);
				fragments.add(hasReleaseDetailsFragment);
				homework_detail.setText(R.string.complete_details);
				complete_detail.setText(R.string.homework_details);
			} else {
				fragments.add(hasReleaseDetailsFragment);
				fragments.add(completeDetailsFragment);
				homework_detail.setText(R.string.homework_details);
				complete_detail.setText(R.string.complete_details);
			}
			HasApprovalLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * 作业详情的layout
	 */
	private void workDetailsLayout() {
		// The pager is locked on page 0, and the jump text set here is the one the jump listener
		// checks to open the answer page.
		mViewPager.setCurrentItem(0);
		mHomeworkDetailTop.setVisibility(View.VISIBLE);
		mHomeworkSwitchTitle.setVisibility(View.GONE);
		mHomeworkScoreTop.setVisibility(View.GONE);
		mTitle.setText(R.string.homework_details);
		isStudentEdit = true;
		mBtnJump.setVisibility(View.VISIBLE);
		mBtnJump.setText(getString(R.string.to_complete_work));
		mViewPager.setScrollable(false);
	}

	/**
	 * 完成作业的layout
	 */
	private void doWorkDetailsLayout() {
		// setCurrentItem still moves the page while swiping is disabled, because the change is
		// programmatic.
		mViewPager.setCurrentItem(1);
		mHomeworkDetailTop.setVisibility(View.VISIBLE);
		mHomeworkSwitchTitle.setVisibility(View.GONE);
		mHomeworkScoreTop.setVisibility(View.GONE);
		mTitle.setText(R.string.complete_details);
		mBtnJump.setVisibility(View.GONE);
	}

	/**
	 * 已提交作业详情的layout
	 */
	private void hasSubmitDetailsLayout() {
		mViewPager.setCurrentItem(0);
		mHomeworkSwitchTitle.setVisibility(View.VISIBLE);
		mHomeworkDetailTop.setVisibility(View.GONE);
		mHomeworkScoreTop.setVisibility(View.GONE);
		homework_detail.setText(R.string.homework_details);
		complete_detail.setText(R.string.complete_details);
		mBtnJump.setVisibility(View.GONE);
		mViewPager.setScrollable(true);
		isStudentEdit = false;
	}

	/**
	 * 未批阅的layout
	 */
	private void NotApprovalLayout() {
		// Sets the jump text that the jump listener matches to open the review panel, and turns on
		// review editing.
		mViewPager.setCurrentItem(0);
		mHomeworkSwitchTitle.setVisibility(View.VISIBLE);
		mHomeworkDetailTop.setVisibility(View.GONE);
		mHomeworkScoreTop.setVisibility(View.GONE);
		homework_detail.setText(R.string.complete_details);
		complete_detail.setText(R.string.homework_details);
		mBtnJump.setVisibility(View.VISIBLE);
		mBtnJump.setText(getString(R.string.to_read_homework));
		mViewPager.setScrollable(true);
		isApprovalEdit = true;
		isStudentEdit = false;
	}

	/**
	 * 已批阅的layout
	 */
	private void HasApprovalLayout() {
		// Shows the comment container in place of the pager; the "see work details" jump text lets
		// the user switch back to the tabs.
		mTitle.setText(R.string.homework_comment);
		mViewPager.setCurrentItem(0);
		mHomeworkDetailTop.setVisibility(View.VISIBLE);
		mHomeworkSwitchTitle.setVisibility(View.GONE);
		mHomeworkScoreTop.setVisibility(View.GONE);
		mApprovalLayout.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		mBtnJump.setVisibility(View.VISIBLE);
		mBtnJump.setText(getString(R.string.see_work_details));
		mViewPager.setScrollable(true);
		isApprovalEdit = false;
		isStudentEdit = false;
	}

	/**
	 * 学生端作业详情获取
	 */
	private void requestData() {
		// Posts the answer id together with the caller's role; the response is parsed once here
		// for its success flag and again by JsonParse.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", answerId + "");
		params.put("role", mIdentity + "");
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message msg;
				try {
					String result = HttpHelper.doCookiePost(appContext,
							UrlHelper.getWorkAnswerDetail(), params);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jo = new JSONObject(result);
						msg = new Message();
						// optBoolean returns false when the key is missing, so a response without
						// a success flag counts as a failure.
						if (jo.optBoolean("success")) {
							homeworkDetail = JsonParse
									.getStudentHomeworkDetail(result);
							msg.obj = homeworkDetail;
							msg.what = MSG_GET_DETAIL_SUCCESS;
						} else {
							msg.obj = jo.optString("message");
							msg.what = MSG_GET_DETAIL_FAIL;
						}
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
					}
				} catch (Exception e) {
					// A network or JSON error of any kind becomes the generic failure with no
					// message.
					handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
				}
			}
		});
	}

	/**
	 * Same flow as requestData, but it queries by workId on the work-detail URL and sends no role.
	 */
	private void requestWorkData() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("workId", workId + "");
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Message msg;
				try {
					String result = HttpHelper.doCookiePost(appContext,
							UrlHelper.getWorkDetail(), params);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jo = new JSONObject(result);
						msg = new Message();
						if (jo.optBoolean("success")) {
							homeworkDetail = JsonParse
									.getStudentHomeworkDetail(result);
							msg.obj = homeworkDetail;
							msg.what = MSG_GET_DETAIL_SUCCESS;
						} else {
							msg.obj = jo.optString("message");
							msg.what = MSG_GET_DETAIL_FAIL;
						}
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_GET_DETAIL_FAIL);
				}
			}
		});

	}

	private void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back behaviour depends on status: it first undoes the open panel and only then
				// leaves, or hands the press to editableFragment.
				if (status == 3) {// 已提交
					if (mIdentity == 1 || mIdentity == 2) {// 发布者角色
						if (mApprovalLayout.getVisibility() == View.VISIBLE) {// 批阅curr
							mHomeworkSwitchTitle.setVisibility(View.VISIBLE);
							mHomeworkDetailTop.setVisibility(View.GONE);
							mHomeworkScoreTop.setVisibility(View.GONE);
							mApprovalLayout.setVisibility(View.GONE);
							mViewPager.setVisibility(View.VISIBLE);
							mBtnJump.setVisibility(View.VISIBLE);
							// Hides the keyboard, using the view of the page that currentPageIndex
							// marks.
							UIUtils.hideInputMethod(fragments.get(currentPageIndex).getView(), HomeworkDetailsActivity.this);
						} else if (editableFragment != null) {
							editableFragment.backListener();
						} else {
							finish();
						}

					} else {// 学生角色
						finish();
					}

				} else if (status == 4) {// 已批阅
					// The comment panel is hidden only after "see work details", so back returns
					// to it first.
					if (mApprovalLayout.getVisibility() == View.GONE) {
						HasApprovalLayout();
					} else {
						finish();
					}
				} else if (status == 1 || status == 2) {// 未提交

					// For status 1 or 2, page 1 is the answer page opened by the jump button, so
					// back from it returns to the homework layout.
					if (mViewPager.getCurrentItem() == 0) {
						if (editableFragment != null) {
							editableFragment.backListener();
						} else {
							finish();
						}
					} else if (mViewPager.getCurrentItem() == 1) {
						workDetailsLayout();
					}
				} else {
					finish();
				}
			}
		});
		homework_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);

			}
		});
		complete_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);

			}
		});
		// The branch is chosen by comparing the button's current text with string resources, so
		// the layout methods' setText calls decide the action; text that matches nothing does
		// nothing.
		mBtnJump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getString(R.string.to_complete_work).equals(
						mBtnJump.getText().toString())) {
					doWorkDetailsLayout();
				} else if (getString(R.string.see_work_details).equals(
						mBtnJump.getText().toString())) {
					mTitle.setText(homeworkDetail.getTitle());
					mHomeworkSwitchTitle.setVisibility(View.VISIBLE);
					mHomeworkDetailTop.setVisibility(View.GONE);
					mHomeworkScoreTop.setVisibility(View.GONE);
					mApprovalLayout.setVisibility(View.GONE);
					mViewPager.setVisibility(View.VISIBLE);
					mBtnJump.setVisibility(View.GONE);
				} else if (getString(R.string.to_read_homework).equals(
						mBtnJump.getText().toString())) {
					// From here on, back presses go to the comment fragment.
					editableFragment = commentDetailsFragment;
					mHomeworkScoreTop.setVisibility(View.VISIBLE);
					mHomeworkDetailTop.setVisibility(View.GONE);
					mHomeworkSwitchTitle.setVisibility(View.GONE);
					mApprovalLayout.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.GONE);
					mBtnJump.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * fragment的适配器
	 * 
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		/**
		 * The constructor replaces this empty list with the activity's list, so both use the same
		 * instance.
		 */
		private List<Fragment> fragments = new LinkedList<Fragment>();
		private ViewPager viewPager;

		public ViewPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments, ViewPager vp) {
			super(fragmentManager);
			this.fragments = fragments;
			this.viewPager = vp;
			this.viewPager.setAdapter(this);
			this.viewPager.addOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The page being left is found through currentPageIndex before that index is updated;
			// its onPause is called directly and the keyboard is hidden.
			Fragment fragment = fragments.get(currentPageIndex);
			fragment.onPause();
			UIUtils.hideInputMethod(fragment.getView(),
					HomeworkDetailsActivity.this);
			// onResume is called only on a fragment that is already attached, so a page not yet
			// created is skipped.
			if (fragments.get(position).isAdded()) {
				fragments.get(position).onResume();
			}
			currentPageIndex = position;// 当前的Index为点击的Index
			// Keeps the previous tab index so changeTabView can turn it back to black.
			int temp = position_current;// 把当前Index保存
			position_current = position;// 重置当前Index

			changeTabView(temp, position_current);
			resetCursorPostion(position, pageOffset);
		}
	}

	/**
	 * txt_tab holds only two tabs, so both indexes must be 0 or 1.
	 */
	private void changeTabView(int position_change, int position_current) {
		txt_tab.get(position_change)
				.setTextColor(
						HomeworkDetailsActivity.this.getResources().getColor(
								R.color.text_black));
		txt_tab.get(position_current).setTextColor(
				HomeworkDetailsActivity.this.getResources().getColor(
						R.color.veldelin_blue));
	}

	private void resetCursorPostion(int index, int offset) {
		// Indexes 0 to 3 pass this check; any other value leaves the cursor where it is.
		if (index < 0 || index > 3)
			return;// 无效的下标（位置）！！！
		if (currIndex != index) {
			// Slides from currIndex*offset to index*offset; with offset 100, moving from page 0 to
			// page 1 translates from 0 to 100 px.
			Animation animation = new TranslateAnimation(currIndex
					* offset, index * offset, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);// 200ms时间内完成动画
			cursor.startAnimation(animation);
		}
	}

	private void initCursorPostion() {
		int cursorWidth = getResources().getDimensionPixelSize(R.dimen.dp160);// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Centers the cursor within half the screen. With screenW 1080 and cursorWidth 400, offset
		// = (540 - 400) / 2 = 70.
		int offset = (screenW / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		// With those numbers, the step per page is 70*2 + 400 = 540, minus the dp180 dimension.
		pageOffset = offset * 2 + cursorWidth
				- getResources().getDimensionPixelSize(R.dimen.dp180);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back press is consumed here, so the default back handling does not run after
		// backListener or finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Unlike the back button, the key does not look at status; it goes to editableFragment
			// when one is set and otherwise finishes.
			if (editableFragment != null) {
				editableFragment.backListener();
			} else {
				HomeworkDetailsActivity.this.finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any media that is playing when the screen leaves the foreground.
		MediaManager.getInstance().pause();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses and then releases the shared media player, so that nothing keeps playing after
		// the activity is gone.
		MediaManager.getInstance().pause();
		MediaManager.getInstance().release();
	}

}
