package com.veldelin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.im.utils.SpUtils;
import com.veldelin.entity.OrganizationInfo;
import com.veldelin.fragment.WebFragment;
import com.veldelin.http.JsonParse;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.WebFragmentUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 扫一扫：从拍下或选取的图片中识别二维码，网校的二维码切换网校，其他链接交给应用内跳转或网页打开
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_capture);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		photoFile = new File(dir, "capture.jpg");
		findViewById(R.id.drawable_left).setOnClickListener(this);
		findViewById(R.id.capture_photo).setOnClickListener(this);
		findViewById(R.id.capture_album).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_photo:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.capture_album:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = requestCode == TAKE_PHOTO ? Uri.fromFile(photoFile) : data.getData();
		String code = decode(uri);
		if (TextUtils.isEmpty(code)) {
			ToastUtils.makeTip(this, "未识别到二维码", 0);
			return;
		}
		if (code.startsWith(UrlHelper.QRcodeNetSchool)) {
			switchSchool(code);
			return;
		}
		String url = WebFragmentUtils.fragmentJump(WebFragmentUtils.OTHER, this, code);
		if (url != null && url.startsWith("http")) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("pageType", WebFragmentUtils.OTHER);
			intent.putExtra("weburl", url);
			startActivity(intent);
		} else if (url != null) {
			ToastUtils.makeTip(this, url, 1);
		}
		finish();
	}

	/** 网校的二维码：取网校信息，切换到该网校 */
	private void switchSchool(final String url) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				JsonParse.getOrganizationInfo(appContext, handler, url);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 66) {
				OrganizationInfo school = (OrganizationInfo) msg.obj;
				SpUtils.getInstance(CaptureActivity.this).put("netschoolId", String.valueOf(school.id));
				sendBroadcast(new Intent(WebFragment.SWITCH_ORG));
				ToastUtils.makeTip(CaptureActivity.this, "已切换到" + school.companyName, 0);
			} else {
				ToastUtils.makeTip(CaptureActivity.this, "该二维码不是网校的二维码", 0);
			}
			finish();
		}
	};

	/** 图片中二维码的内容，没有时为null */
	private String decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
