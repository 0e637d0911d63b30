/*
 * Builds one row per answer slot for a fill-in-the-blank or single free-answer question; each row
 * has a rich-text answer field, an answer image and take-photo and delete-photo buttons. Answers
 * live in blankAnswer, which is seeded from appContext.answerQuestion under the pager position as
 * a string key. Every text edit or photo deletion copies the whole array back through
 * appContext.answer into that entry's answer list. A single space marks an empty slot. Photos are
 * taken through the host fragment, which receives both the permission result and the capture
 * result, and rows are locked once the question shows its analysis.
 */
package com.veldelin.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.TakePhoteActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.AnswerSlot;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.CameraUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.view.HtmlEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class BlankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<AnswerSlot> answerSlotList;
	private AppContext appContext;
	/**
	 * One entry per slot, indexed by list position. " " means empty. Other values are typed text,
	 * a key into appContext.pictureQuestion, a local photo path or an http/https URL.
	 */
	public String[] blankAnswer;
	//这个适配器是用在列表中呢还是用在只有一个问题的当中
	public static final int blankAdapterType = 1;
	public static final int qaAdapterType = 2;
	/**
	 * blankAdapterType numbers each row and uses the shorter field. qaAdapterType hides the
	 * number, uses the taller dp400 field and restores only the first saved answer.
	 */
	private int adapterType;
	private int pagerPosition;
	public static int REQUEST_PERMISSION_CAMERA_CODE = 5;
	private Fragment fragment;
	/**
	 * Full storage path of the photo being taken; set by opCamera and null until the first
	 * capture.
	 */
	public String fileName = null;
	/** The slot whose camera tap waits for the permission; the fragment opens the camera for it once granted. */
	public int cameraPosition;

	// 填空题
	public BlankAdapter(Fragment fragment, Context context, List<AnswerSlot> answerSlotList,int adapterType,int pagerPosition) {
		appContext = (AppContext) context.getApplicationContext();
		this.fragment = fragment;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.answerSlotList = answerSlotList;
		this.adapterType = adapterType;
		this.pagerPosition = pagerPosition;
		// Sized to the slot count, so extra saved answers are dropped by the length check below;
		// for example, three saved answers for two slots keep only the first two.
		blankAnswer = new String[answerSlotList.size()];
		// When an entry exists but its answer list is empty, the slots stay null here, and getView
		// later turns each null into " ".
		if (appContext.answerQuestion.get("" + pagerPosition) != null) {
			if (appContext.answerQuestion.get("" + pagerPosition).answer.size() > 0) {
			if(adapterType == qaAdapterType){
				blankAnswer[0] = appContext.answerQuestion.get("" + pagerPosition).answer.get(0);
			}else{
				for (int i = 0; i < appContext.answerQuestion.get("" + pagerPosition).answer.size(); i++) {
					if (blankAnswer.length > i) {
						blankAnswer[i] = appContext.answerQuestion.get("" + pagerPosition).answer.get(i);
						}
					}
				}
			}
		} else {
			// With no saved entry, every slot starts as " ", the empty marker the rest of the
			// adapter tests for.
			for (int i = 0; i < blankAnswer.length; i++) {
				blankAnswer[i] = " ";
			}
		}

	}

	@Override
	public int getCount() {
		return answerSlotList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerSlotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's
		// listeners are bound only to its own position.
		View view = mInflater.inflate(R.layout.exercise_blank_list_option,parent, false);
		TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
		HtmlEditText edt_blank_answer = (HtmlEditText) view.findViewById(R.id.edt_blank_answer);
		ImageView img_answer = (ImageView) view.findViewById(R.id.img_answer);
		ImageView img_delete_answer = (ImageView)view.findViewById(R.id.img_delete_answer);
		final ImageView img_take_photo = (ImageView)view.findViewById(R.id.img_take_photo);
		if(adapterType == blankAdapterType){
			edt_blank_answer.setMinHeight(context.getResources()
					.getDimensionPixelSize(org.chromium.content.R.id.autofill_keyboard_accessory_item_sublabel));
			edt_blank_answer.setPadding(
					context.getResources().getDimensionPixelSize(R.dimen.dp78), context.getResources()
							.getDimensionPixelSize(R.dimen.dp30), context.getResources()
							.getDimensionPixelSize(R.dimen.dp74), 0);
			txt_number.setText(position + 1 + "");
		}else {
			txt_number.setVisibility(View.GONE);
			edt_blank_answer.setMinHeight((int)context.getResources().getDimension(R.dimen.dp400));
			edt_blank_answer.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp24),
					context.getResources().getDimensionPixelSize(R.dimen.dp30), context.getResources()
							.getDimensionPixelSize(R.dimen.dp74), 0);
		}
		//做过后不可填
		boolean isShowAnalysis;
		// Uses the per-question flag when the question has a saved entry, otherwise the app-wide
		// flag.
		if(appContext.answerQuestion.get("" + pagerPosition)!=null){
			isShowAnalysis = appContext.answerQuestion.get("" + pagerPosition).isShowAnalysis;
		}else {
			isShowAnalysis = appContext.isShowAnalysis;
		}
		if (isShowAnalysis) {
			edt_blank_answer.setFocusable(false);
			edt_blank_answer.setClickable(false);
			edt_blank_answer.setEnabled(false);
			edt_blank_answer.setmDontConsumeNonUrlClicks(false);
			img_answer.setFocusable(false);
			img_answer.setClickable(false);
			img_answer.setEnabled(false);
			img_delete_answer.setFocusable(false);
			img_delete_answer.setClickable(false);
			img_delete_answer.setEnabled(false);
			img_take_photo.setFocusable(false);
			img_take_photo.setClickable(false);
			img_take_photo.setEnabled(false);
		}
		//图片路径
		if(blankAnswer != null && blankAnswer.length > position){
			if(blankAnswer[position] != null){
				if(appContext.pictureQuestion.get(blankAnswer[position]) != null){
					showAnswerImage(img_delete_answer, img_take_photo, edt_blank_answer, img_answer,appContext.pictureQuestion.get(blankAnswer[position]).path);
				}else if(blankAnswer[position].contains(answerSlotList.get(position).getId()+"_"+position)
						|| blankAnswer[position].startsWith("http://")
						|| blankAnswer[position].startsWith("https://")){
					showAnswerImage(img_delete_answer, img_take_photo, edt_blank_answer, img_answer,blankAnswer[position]);
				}else{
					// The " " marker is kept out of the field so the hint stays visible.
					if(!blankAnswer[position].equals(" ")){
						edt_blank_answer.setHtmlFromString(blankAnswer[position]);
					}
					img_answer.setVisibility(View.GONE);
					edt_blank_answer.setVisibility(View.VISIBLE);
				}
			}else{
				blankAnswer[position] = " ";
			}
		}
		// Only above API 23 does tapping the field force the soft keyboard open and move the
		// cursor to the end.
		if (Build.VERSION.SDK_INT > 23) {
			edt_blank_answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.showSoftInput(appContext);
					edt_blank_answer.setSelection(edt_blank_answer.getText().length());
				}
			});
		}
		//EditText编辑监听
		edt_blank_answer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each change stores the field's text in its slot, then rebuilds appContext.answer
				// from all slots. When the question has an entry, the list is moved into that
				// entry's answers and the staging list is cleared; without an entry,
				// appContext.answer keeps the full array.
				blankAnswer[position] = s.toString();
				if (appContext.answer.size() > 0) {
					appContext.answer.clear();
				}
				Collections.addAll(appContext.answer, blankAnswer);
				if (appContext.answerQuestion.get(""+pagerPosition) != null) {
					appContext.answerQuestion.get(""+pagerPosition).answer.clear();
					appContext.answerQuestion.get(""+pagerPosition).answer.addAll(appContext.answer);
					appContext.answer.clear();
				}
			}
		});

		img_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On API 23 and above the fragment asks for the camera permission with
				// REQUEST_PERMISSION_CAMERA_CODE. The result comes back to the fragment, which
				// calls opCamera for cameraPosition after the grant.
				if(Build.VERSION.SDK_INT >= 23){//判断相机权限是否经过授权
					if(ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){//没有授权
						cameraPosition = position;
						fragment.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
					}else{//已经授权
						opCamera(position);
					}
				}else{
					// Below API 23 camera permission is granted at install time, so a CameraUtils
					// probe decides whether to open the camera or show a tip asking the user to
					// enable it.
					if(CameraUtils.isCameraCanUse()){
						opCamera(position);
					}else{
						ToastUtils.makeTip(context,"请打开相机权限",Toast.LENGTH_LONG);
					}
				}
			}
		});

		//监听图片呢的删除
		img_delete_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Puts the row back into text-entry mode: the field is shown and cleared, the
				// image and delete button are hidden, and the capture button is shown again.
				deletePicture(position);
				edt_blank_answer.setVisibility(View.VISIBLE);
				img_answer.setVisibility(View.GONE);
				img_take_photo.setVisibility(View.VISIBLE);
				img_delete_answer.setVisibility(View.GONE);
				edt_blank_answer.setHint("填写答案");
				edt_blank_answer.setText("");
				System.gc();
			}
		});
		return view;
	}

	/**
	 * Names the photo as timestamp + slot id + "_" + position, which ends in the same "<id>_<pos>"
	 * tail that getView uses to recognise photo answers. fileName gets the full path, but the
	 * capture activity only gets the bare name, and its result returns to the fragment with
	 * request code 3.
	 */
	public void opCamera(int pos) {
		long currentTime = System.currentTimeMillis();
		String Timename=DateFormat.format("yyyyMMddkk.mm.ss", currentTime).toString();
		fileName = getPhotopath(Timename,answerSlotList.get(pos).getId(),pos);
		Intent intent = new Intent(context, TakePhoteActivity.class);
		intent.putExtra("fileName",Timename+answerSlotList.get(pos).getId()+"_"+pos);
		fragment.startActivityForResult(intent, 3);
	}

	/**
	 * Creates the answerPic folder under external storage if it is missing and returns the full
	 * path; the file itself is not created here.
	 */
	private String getPhotopath(String time,String answerId,int pos) {
		/**
		 * 保存图片的路径
		 */
		String picPath =
				Environment.getExternalStorageDirectory().getPath() + "/veldelin/answerPic/";
		/**
		 * 保存图片的全路径
		 */
		final String fileName = picPath + time+answerId+"_"+pos;
		File file = new File(picPath);
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		return fileName;
	}

	/**
	 * 显示图片
	 */
	private void showAnswerImage(ImageView img_delete_answer, ImageView img_take_photo, EditText edt_blank_answer, ImageView img_answer, String path) {
		img_answer.setVisibility(View.VISIBLE);
		edt_blank_answer.setVisibility(View.GONE);
		img_take_photo.setVisibility(View.GONE);
		edt_blank_answer.setHint("");
		edt_blank_answer.setText("");
		if(path.contains("http://")||path.contains("https://")){
			img_delete_answer.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(path)){
				Glide.with(context).load(path).
						transform(new MyTransformation(context))
						.error(R.drawable.img_default_load_course).placeholder(R.drawable.img_default_load_course)
						.error(R.drawable.img_default_load_course)
						.into(img_answer);
			}else{
				img_answer.setImageResource(R.drawable.img_default_load_course);
			}
		}else{
			img_delete_answer.setVisibility(View.VISIBLE);
			Glide.with(context).load("file://"+path).into(img_answer);
		}
	}

	/**
	 * 监听图片呢的删除
	 */
	private void deletePicture(int position) {

		if(appContext.pictureQuestion !=null && appContext.pictureQuestion.size() > 0
				&& appContext.pictureQuestion.get(blankAnswer[position]) != null){
			String picPath_delete = appContext.pictureQuestion.get(blankAnswer[position]).path;
			appContext.pictureQuestion.remove(blankAnswer[position]);
			File file = new File(picPath_delete);
			if(file.exists()){
				file.delete();
			}
		}else{
			String picPath_delete = blankAnswer[position];
			File file = new File(picPath_delete);
			if(file.exists()){
				file.delete();
			}
		}
		blankAnswer[position] = " ";
		if (appContext.answer.size() > 0) {
			appContext.answer.clear();
		}
		Collections.addAll(appContext.answer, blankAnswer);

		if (appContext.answerQuestion.get(""+pagerPosition) != null) {
			appContext.answerQuestion.get(""+pagerPosition).answer.clear();
			appContext.answerQuestion.get(""+pagerPosition).answer.addAll(appContext.answer);
			appContext.answer.clear();
		}
	}

	/**
	 * Scales a remote answer image to the screen width minus dp40, keeping the aspect ratio of
	 * outWidth to outHeight. For example, a 1080px screen with dp40 of 120px gives 960; for an
	 * output of 480x300 the scale is 2.0, giving 960x600.
	 */
	private class MyTransformation extends BitmapTransformation {

		MyTransformation(Context context) {
			super(context);
		}

		@Override
		public String getId() {
			// Glide uses this id to tell apart cached results of this transformation; the id is
			// constant, so every instance shares cached output.
			return "blank";
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			screenWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp40);
			Bitmap bitmap = null;
			if (outWidth != screenWidth) {
				int newWidth = screenWidth;
				double scale = (double) newWidth / outWidth;
				int newHeight = (int)(scale * outHeight);
				bitmap = Bitmap.createScaledBitmap(toTransform, newWidth, newHeight, true);
				// 原图由Glide负责回收
			} else {
				// When the target width already equals the fitted width, the source bitmap is
				// returned unchanged.
				bitmap = toTransform;
			}
			return bitmap;
		}
	}
}
