/*
 * Lets the user pick where downloads go, choosing between the first storage path from SDPathUtil
 * (the phone row) and the second (the SD row). initUI shows each path's total and free space as a
 * bar scaled to 1000. It marks the row whose type matches the name stored under downloadPathName,
 * or the phone row if only one path exists. Tapping a row stores that path's type and path under
 * downloadPathName and downloadPath through SpUtils and dismisses the dialog. If reading the paths
 * fails, the default name and /mnt/sdcard are stored instead.
 */
package com.veldelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.entity.SDPath;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.SDPathUtil;
import com.veldelin.view.myProgressBar;
import com.im.utils.SpUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;

public class CheckDownloadPathDialog extends Dialog implements View.OnClickListener{
	private Context context;
	View m_view;
	LinearLayout m_dialog_bottom_viewgroup;
	TextView m_text;
	private ImageView iv_sd;
	private ImageView iv_phone;
	private TextView tv_sd;
	private TextView tv_phone;
	/**
	 * Index 0 fills the phone row and index 1 fills the SD row, and onClick reads the same
	 * indexes.
	 */
	private LinkedList<SDPath> sdList;
	private File[] files;
	
	public CheckDownloadPathDialog(Context context) {
		super(context);
		this.context=context;
		initUI();
	}
	public CheckDownloadPathDialog(Context context, int theme) {
		super(context,theme);
		this.context=context;
		initUI();
	}
	
	private void initUI() {
		LayoutInflater inflater = LayoutInflater.from(context);
		m_view = inflater.inflate(R.layout.setting_downloadpath, null);
		myProgressBar pb_phone=(myProgressBar) m_view.findViewById(R.id.pb_phone);
		myProgressBar pb_sd=(myProgressBar) m_view.findViewById(R.id.pb_sd);
		tv_phone=(TextView) m_view.findViewById(R.id.tv_phone);
		tv_sd=(TextView) m_view.findViewById(R.id.tv_sd);
		LinearLayout ll_phone=(LinearLayout) m_view.findViewById(R.id.ll_phone);
		LinearLayout ll_sd=(LinearLayout) m_view.findViewById(R.id.ll_sd);
		iv_phone=(ImageView) m_view.findViewById(R.id.iv_phone);
		iv_sd=(ImageView) m_view.findViewById(R.id.iv_sd);
		
		ll_sd.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		
		try {
			sdList = SDPathUtil.getInstance(context).getSDPaths();
			// With a single path the SD row is hidden. Otherwise, a stored name equal to the first
			// path's type marks the phone row, and any other stored name marks the SD row.
			if(sdList.size()==1){
			     ll_sd.setVisibility(View.GONE);
			     tv_phone.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
					  }else{
				String  data= SpUtils.getInstance(context).get("downloadPathName", "");
			     
				   if(data.equals(sdList.get(0).getPathType()))
				   {
					   tv_phone.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
					   iv_sd.setVisibility(View.INVISIBLE);
					   iv_phone.setVisibility(View.VISIBLE);
				   }else{
					   tv_sd.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
					   iv_sd.setVisibility(View.VISIBLE);
					   iv_phone.setVisibility(View.INVISIBLE);
					  
				   }
				
			}
			// Only index 0 goes to the phone row. Every later index writes into the same SD row,
			// so with three paths the third one is shown there.
			for (int i = 0; i < sdList.size(); i++) {
				if (i == 0) {
					tv_phone.setText(sdList.get(i).getPathType());
					// Gives the used fraction in thousandths: volume 1000 and available 250 give
					// (750 / 1000) * 1000 = 750, which fills three quarters of a bar whose max is
					// 1000.
					int progro=(int) (((double)(sdList.get(i).getVolume() - sdList.get(i).getAvailableCapacity())/sdList.get(i).getVolume())*1000);
					int maxpro=1000;
					
					String maxstr=FormetFileSize(sdList.get(i).getVolume());
					String progstr=FormetFileSize(sdList.get(i).getAvailableCapacity());
					
					System.out.println(sdList.get(i).getAvailableCapacity()+"_________"+sdList.get(i).getVolume());
					pb_phone.setText("总容量"+maxstr+", 可用空间"+progstr); 
					
					System.out.println("_________"+progro);
					pb_phone.setProgress(progro);
					pb_phone.setMax(maxpro);
				} else{
					tv_sd.setText(sdList.get(i).getPathType());
					
					int progro=(int) (((double)(sdList.get(i).getVolume() - sdList.get(i).getAvailableCapacity())/sdList.get(i).getVolume())*1000);
					int maxpro=1000;
					String maxstr=FormetFileSize(sdList.get(i).getVolume());
					String progstr=FormetFileSize(sdList.get(i).getAvailableCapacity());
				    
					pb_sd.setText("总容量"+maxstr+", 可用空间"+progstr); 
					pb_sd.setProgress(progro);
					pb_sd.setMax(maxpro);
				}
			}
		} catch (Exception e) {
			// Any exception here, including one thrown by getSDPaths, falls back to the default
			// label, hides the SD row and stores the default name and path.
			e.printStackTrace();
			tv_phone.setText("默认存储空间");
			ll_sd.setVisibility(View.INVISIBLE);
			SpUtils.getInstance(context).put("downloadPathName", "默认存储空间");
			SpUtils.getInstance(context).put("downloadPath", "/mnt/sdcard");
			
		}
		// This runs after both the normal path and the fallback, so the dialog always gets its
		// view.
		this.setContentView(m_view);
	}
	@Override
	public void onClick(View v) {
		// Each row updates the check marks and colours, saves its path and then dismisses, so the
		// choice takes effect without a separate confirm step.
		switch (v.getId()) {
		case R.id.ll_phone:
			iv_sd.setVisibility(View.INVISIBLE);
			iv_phone.setVisibility(View.VISIBLE);
			tv_phone.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
			tv_sd.setTextColor(Color.parseColor("#000000"));
			try {
				
				// If these calls fail, the catch block stores the default storage location instead.
				SpUtils.getInstance(context).put("downloadPathName", sdList.get(0).getPathType());
				SpUtils.getInstance(context).put("downloadPath", sdList.get(0).getPath());
				
			} catch (Exception e) {
				e.printStackTrace();
				SpUtils.getInstance(context).put("downloadPathName", "默认存储空间");
			    SpUtils.getInstance(context).put("downloadPath", "/mnt/sdcard");
				
			}
			dismiss();
			break;
		case R.id.ll_sd:
			iv_sd.setVisibility(View.VISIBLE);
			iv_phone.setVisibility(View.INVISIBLE);
			tv_sd.setTextColor(context.getResources().getColor(R.color.veldelin_blue));
			tv_phone.setTextColor(Color.parseColor("#000000"));
		
			try {
				// The SD row uses index 1, and that row is visible only when the list has more
				// than one entry.
				SpUtils.getInstance(context).put("downloadPathName", sdList.get(1).getPathType());
				SpUtils.getInstance(context).put("downloadPath", sdList.get(1).getPath());
			} catch (Exception e) {
				e.printStackTrace();
				SpUtils.getInstance(context).put("downloadPathName", sdList.get(1).getPathType());
				SpUtils.getInstance(context).put("downloadPath", sdList.get(1).getPath());
			}
			dismiss();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Below 1048576 the value is divided by 1024 and marked M; otherwise it is divided by 1048576
	 * and marked G. For example, 512000 gives "500.00M" and 2097152 gives "2.00G". The "#.00"
	 * pattern drops the leading zero, so 512 gives ".50M".
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "M";
		} else{
			fileSizeString = df.format((double) fileS / 1048576) + "G";
		}
		return fileSizeString;
	}
	
	
}
