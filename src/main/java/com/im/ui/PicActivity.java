/*
 * Shows one image full screen with zoom, loaded by Glide from a local file path when one is given,
 * otherwise from a URL. The pic_view layer fades in over 300 ms while a shared-element transition
 * brings the photo in from the launching screen. Tapping the photo or the view, or pressing back,
 * plays the reverse transition and fades the layer out.
 */
package com.im.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;
import cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher;

import com.veldelin.activity.BaseActivity;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.kogitune.activity_transition.ActivityTransition;
import com.kogitune.activity_transition.ExitActivityTransition;

import java.io.File;

public class PicActivity extends BaseActivity{

	private PhotoView mIv;
	private View view;
	private ExitActivityTransition exitActivityTransition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_pic);
		mIv = (PhotoView) findViewById(R.id.pic_iv);
		view = findViewById(R.id.pic_view);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300);
		// setFillAfter keeps the view fully opaque after the fade ends.
		alphaAnimation.setFillAfter(true);
		view.startAnimation(alphaAnimation);
		mIv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float v, float v1) {
				onBackPressed();
			}
		});
		mIv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float v, float v1) {
				onBackPressed();
			}
		});
		String url=getIntent().getStringExtra("url");
		String file=getIntent().getStringExtra("file");
		try{
			// A non-empty file extra takes precedence over url.
			if(file!=null&&!"".equals(file)){
				Glide.with(appContext).load(new File(file)).error(R.drawable.default_load_school_ico).placeholder(R.drawable.default_load_school_ico).into(mIv);
			}else{
				Glide.with(appContext).load(url).error(R.drawable.default_load_school_ico).placeholder(R.drawable.default_load_school_ico).into(mIv);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// The transition is started with savedInstanceState, and its returned exit handle is kept
		// for onBackPressed.
		exitActivityTransition = ActivityTransition.with(getIntent()).to(mIv)
				.duration(300).interpolator(new LinearInterpolator())
				.start(savedInstanceState);
	}
	@Override
	public void onBackPressed() {
		exitActivityTransition.exit(PicActivity.this);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		view.startAnimation(alphaAnimation);
	}
}
