/*
 * Plays one video from the "url" extra in an IJKPlayerView, with an optional scrolling username
 * and an optional organization logo placed in one of four corners. Watch progress is a percentage
 * held in progress: keepProgress raises it from the current position, completion sets it to 100,
 * and syncProgress sends it on a pool thread, but only when the intent carries a
 * SyncCourceProgress. When courseInfo is present, completion also fills the player_end container
 * with the end-page fragment. The back button runs closePlay before finish, so the position is
 * read while the player still exists; onDestroy then reads it again, syncs, and releases the
 * player.
 */
package com.veldelin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldelin.app.AppContext;
import com.veldelin.entity.SyncCourceProgress;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ThreadPoolUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IJKPlayerView;

/**
 * 视频播放：课程课件、离线课件和试卷的视频解析。播放地址 url、标题 video_title，
 * 跑马灯（showMarquee、marqueeColor、marqueeFontSize）与机构 logo（showOrgLogo、orgLogoUrl、orgLogoLocation）；
 * 课程课件（带 courseInfo、position）播完后显示评价、重播、下一个的页面；
 * 带 aynccourceprogress（课件 id、类型 nc/sc、播放的 uuid）的课件在播完和关闭播放器时同步观看进度。
 */
public class IJKPlayerActivity extends FragmentActivity {

	private static final String END_FRAGMENT = "com.veldelin.fragment.VideoPlayerFragment";
	private IJKPlayerView videoView;
	/** 观看进度（百分比）：按关闭时的播放位置算，播完为 100 */
	private int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ijkplayer);
		// Falling back to an empty Bundle lets every later lookup return its default instead of
		// failing on a missing extras bundle.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String title = extras.getString("video_title", "");
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePlay();
				finish();
			}
		});

		TextView marquee = (TextView) findViewById(R.id.txt_marquee);
		AppContext appContext = (AppContext) getApplication();
		// The marquee needs a logged-in user, because its text is that user's username.
		if (extras.getBoolean("showMarquee") && appContext.userInfo != null) {
			marquee.setText(appContext.userInfo.username);
			// A marquee TextView scrolls only while it is selected, so this starts the scrolling.
			marquee.setSelected(true);
			// An absent font size reads as 0 and keeps the layout's size.
			if (extras.getInt("marqueeFontSize") > 0) {
				marquee.setTextSize(TypedValue.COMPLEX_UNIT_SP, extras.getInt("marqueeFontSize"));
			}
			// A missing or malformed color string makes parseColor throw, and the catch below
			// keeps the layout's color.
			try {
				marquee.setTextColor(Color.parseColor(extras.getString("marqueeColor")));
			} catch (Exception e) {
				// 颜色无效时保留默认颜色
			}
			marquee.setVisibility(View.VISIBLE);
		}
		ImageView logo = (ImageView) findViewById(R.id.img_logo);
		if (extras.getBoolean("showOrgLogo") && !TextUtils.isEmpty(extras.getString("orgLogoUrl"))) {
			// Location 1 to 4 picks the corner, and the default is 1. Rows come from location <= 2
			// and columns from odd or even. For example, 3 fails <= 2, giving BOTTOM, and 3 % 2 ==
			// 1 gives LEFT, so it is bottom-left. 4 is bottom-right. The cast assumes the logo
			// sits directly in a FrameLayout.
			int location = extras.getInt("orgLogoLocation", 1);
			((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity = (location <= 2 ? Gravity.TOP : Gravity.BOTTOM)
					| (location % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT);
			Glide.with(this).load(extras.getString("orgLogoUrl")).into(logo);
			logo.setVisibility(View.VISIBLE);
		}

		videoView = (IJKPlayerView) findViewById(R.id.video_view);
		// Decided once at creation, so the end page depends only on whether the launching intent
		// had courseInfo.
		final boolean endPage = extras.getParcelable("courseInfo") != null;
		videoView.setOnCompletionListener(new IJKPlayerView.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				// Setting 100 before syncing makes a completed video report full progress,
				// whatever keepProgress computed earlier.
				progress = 100;
				syncProgress();
				if (endPage) {
					showEndPage();
				}
			}
		});
		videoView.setUserAgent("veldelin");
		videoView.init().setVideoPath(extras.getString("url")).setTitle(title).start();
	}

	/** 课件播完：评价、重播、下一个 */
	private void showEndPage() {
		// The visibility check stops a second completion from stacking another end fragment. The
		// isFinishing check skips it while the screen is closing.
		if (isFinishing() || findViewById(R.id.player_end).getVisibility() == View.VISIBLE) {
			return;
		}
		Bundle args = new Bundle();
		args.putParcelable("courseInfo", getIntent().getParcelableExtra("courseInfo"));
		args.putInt("position", getIntent().getIntExtra("position", 0));
		findViewById(R.id.player_end).setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.player_end, Fragment.instantiate(this, END_FRAGMENT, args)).commitAllowingStateLoss();
	}

	/** 按播放位置记下观看进度（只增不减），须在播放器释放前调用 */
	private void keepProgress() {
		if (videoView.getDuration() > 0) {
			// Integer percentage of position over duration, and Math.max keeps the value from
			// dropping on a later call. Example: 45000 of 60000 gives 4500000 / 60000 = 75. A zero
			// duration (not yet known) is skipped to avoid dividing by zero.
			progress = Math.max(progress, (int) (videoView.getCurrentPosition() * 100 / videoView.getDuration()));
		}
	}

	/** 向 studyProgressForClient 同步本课件的观看进度 */
	private void syncProgress() {
		SyncCourceProgress sync = (SyncCourceProgress) getIntent().getSerializableExtra("aynccourceprogress");
		if (sync == null) {
			return;
		}
		// The id, type, uuid and progress values are appended to the query as they are, with no
		// encoding.
		final String url = UrlHelper.studyProgressForClientURL + "?id=" + sync.getId() + "&type=" + sync.getType()
				+ "&uuid=" + sync.getUuid() + "&progress=" + progress;
		final AppContext appContext = (AppContext) getApplication();
		// The request runs on the thread pool because network calls cannot run on the main thread.
		// Its response is not read.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpHelper.doCookieGet(appContext, url);
			}
		});
	}

	public void closePlay() {
		keepProgress();
		videoView.pause();
		videoView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The order matters: the progress is kept and synced before videoView.onDestroy releases
		// the player.
		keepProgress();
		syncProgress();
		videoView.onDestroy();
	}
}
