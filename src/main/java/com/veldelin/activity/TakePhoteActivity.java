/*
 * Lets the user answer with a photo. A chooser dialog appears at once. The camera option has the
 * camera app write straight into picture. The gallery option copies the chosen image into picture
 * in onActivityResult. Either way, the path is returned only when the result is OK and the file is
 * not empty.
 */
package com.veldelin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照作答：拍一张照片或从相册选一张，存到 /veldelin/answerPic/ 下以 extra "fileName" 命名，
 * 以 RESULT_OK 和 extra "path"（文件全路径）返回；取消时返回 RESULT_CANCELED。
 */
public class TakePhoteActivity extends Activity {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private File picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/veldelin/answerPic/");
		// mkdirs also succeeds quietly when the folder exists, and its return value is not
		// checked.
		dir.mkdirs();
		// The "fileName" extra names the target file, so each answer photo overwrites any earlier
		// file of the same name.
		picture = new File(dir, getIntent().getStringExtra("fileName"));
		new AlertDialog.Builder(this).setTitle("上传图片答案")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera app write the full image into picture,
							// so the camera result needs no copying.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
							startActivityForResult(intent, TAKE_PHOTO);
						} else {
							startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog finishes with no result set.
						finish();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a gallery pick needs copying, because the camera has already written the file.
		if (resultCode == RESULT_OK && requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(picture);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// A failed copy deletes the partial file, so the length check below rejects it.
				picture.delete();
			}
		}
		// The file must be non-empty, so a cancelled capture or a failed copy returns no path.
		if (resultCode == RESULT_OK && picture.length() > 0) {
			setResult(RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		}
		finish();
	}
}
