/*
 * Finds the internal, external and USB storage paths and builds the list of storage locations
 * offered for downloads. A lazily created singleton caches the volume paths returned by
 * StorageManager's hidden getVolumePaths, called through reflection. Paths containing neither
 * "sdcard" nor "storage" are taken as USB; the rest fill the internal and external slots.
 * getSDPaths turns those paths into SDPath entries with capacity figures, using app-specific
 * download folders from API 19 on. getSDPaths nulls the stored context, so getInstance must supply
 * a context again before the next use.
 */
package com.veldelin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.veldelin.entity.SDPath;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDPathUtil {

	/**
	 * flag：
	 * FLAG_INTERNAL_STORAGE：内置，
	 * FLAG_EXTERNAL_STORAGE：外置，
	 * FLAG_UDISK_STORAGE：U盘，
	 *
	 */
	public static enum flag{
		FLAG_INTERNAL_STORAGE("内置"),
		FLAG_EXTERNAL_STORAGE("外置"),
		FLAG_UDISK_STORAGE("U盘");
		private String name;

		private flag(String name){
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "name=" + name ;
		}
	};



	// 内置SD卡路径
	private String inter_storage = null;
	// 外置SD卡路径
	private String exter_storage = null;
	// U盘路径
	private String uDiskPath = null;

	/**
	 * Volume paths left after USB entries are removed; the first two become internal and external
	 * storage.
	 */
	private List<String> list = null;

	// 隐藏方法getVolumePaths()的返回值
	private String[] invokes = null;

	private Context context;

	private static SDPathUtil sdUtil;

	private SDPathUtil(Context context){
		this.context = context;
	}

	/**
	 * The first context creates the instance; each later call replaces the stored context.
	 */
	public static SDPathUtil getInstance(Context context){
		if(sdUtil == null){
			sdUtil = new SDPathUtil(context);
		}
		sdUtil.context = context;

		return sdUtil;
	}

	@SuppressLint("NewApi")
	private void getAllInfo(){
		// Volume paths are read only once after a successful reflective call; if the call fails,
		// invokes stays null and the next call tries again.
		if(invokes != null){
			return ;
		}

		// android 4.0 and above
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			//获取StorageManager的隐藏方法 getVolumePaths()
			Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths"); 
			//取得权限 
			getVolumePaths.setAccessible(true);
			//getVolumePaths()不需要传递参数
			invokes = (String[])getVolumePaths.invoke(storageManager); 
			list = arrToList(invokes);
			removeUdiskPath(list);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Falls back to primary external storage for both slots when reflection gave no paths.
		if(inter_storage == null){
			inter_storage = Environment.getExternalStorageDirectory().getPath();
			exter_storage = inter_storage;
		}
	}

	public <T> List<T> arrToList(T[] arr){
		List<T> list = new ArrayList<T>();
		for(int index = 0; index < arr.length; index ++){
			list.add(arr[index]);
		}

		return list;
	}


	private void removeUdiskPath(List<String> list){

		// index-- after a removal keeps the loop from skipping the element that moved into the
		// removed slot; with several USB-like paths, uDiskPath keeps the last one.
		for(int index = 0; index < list.size(); index ++){
			String path = list.get(index);
			if(!path.contains("sdcard") && !path.contains("storage")){// 既不含sdcard也不含storage的路径视为U盘
				uDiskPath = path;
				list.remove(index);
				index --;
			}
		}

		getAllStoragePath();
	}

	/**
	 * With one volume both slots hold it; with more than two, only the first two are used.
	 */
	private void getAllStoragePath(){
		if(list.size() >= 2){
			inter_storage = list.get(0);
			exter_storage = list.get(1);
		}else{
			exter_storage = list.get(0);
			inter_storage = exter_storage;
		}
	}



	public String getUdiskStorage(){
		getAllInfo();

		return uDiskPath;
	}

	/**
	 * The result is available bytes divided by 1024; a path is rejected only when its parent is
	 * missing and it is not a directory.
	 */
	public long getStorageSizeInMB(String path) throws Exception{
		File file = new File(path);
		if(!file.getParentFile().exists()){
			if(!file.isDirectory()){
				throw new Exception("this is not a valid path:"+ path);
			}
		}
		StatFs statFs=new StatFs(path);
		long blockSize=statFs.getBlockSize(); 
		long blockCount=statFs.getAvailableBlocks();
		// Example: 250000 available blocks of 4096 bytes give 1024000000 bytes, returned as
		// 1000000.
		return (blockCount*blockSize)/1024;
	}


	/**
	 * 获取内部sd卡的路径
	 * @return
	 */
	public String getInterStorage(){
		getAllInfo();

		return inter_storage;
	}

	/**
	 * 获取外置sd卡路径
	 * @return
	 */
	public String getExterStorage(){
		getAllInfo();

		return exter_storage;
	}
	
	/**
	 * Below API 14 only /mnt/sdcard is offered; otherwise an internal entry is added first, plus
	 * an external one when the paths differ and that volume is usable.
	 */
	public LinkedList<SDPath> getSDPaths() throws Exception{
		LinkedList<SDPath> mList = new LinkedList<SDPath>();
		if(Build.VERSION.SDK_INT <= 13){
			if(isMountedSdCard()){
				StatFs stat = new StatFs("/mnt/sdcard");  

				SDPath sd_1 = new SDPath();
				sd_1.setPath("/mnt/sdcard");
				sd_1.setPathType("手机存储");
				sd_1.setAvailableCapacity(getAvailableCapacity());
				sd_1.setVolume((long)stat.getBlockSize() * stat.getBlockCount() / 1024);
				mList.add(sd_1);
			}
		}else{

			String interStoragePath = getInterStorage();
			String exterStoragePath = getExterStorage();
			StatFs stat = new StatFs(interStoragePath);

			{
				SDPath sd_1 = new SDPath();
				if(Build.VERSION.SDK_INT >= 19){
					// On API 19 and later the entry points at the app's download folder on the
					// primary volume; if that folder is null, the path stays unset.
					File[] tempFile = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
					if(tempFile[0] != null){
						if(!tempFile[0].exists()) {
							tempFile[0].mkdirs();
						}
						sd_1.setPath(tempFile[0].getPath());
					}
				}else{
					sd_1.setPath(interStoragePath);
				}
				sd_1.setPathType("手机存储");
				// Free space is measured on the volume path, which is the same volume as the app
				// folder.
				sd_1.setAvailableCapacity(getStorageSizeInMB(interStoragePath));
				sd_1.setVolume((long)stat.getBlockSize() * stat.getBlockCount() / 1024);
				mList.add(sd_1);
			}

			if(!interStoragePath.equalsIgnoreCase(exterStoragePath)){// 多盘
				// External paths containing "usb" but not "otg" are treated as USB drives and left
				// out.
				if(exterStoragePath.contains("usb") && !exterStoragePath.contains("otg")){// U盘
				}else{
					try{
						stat = new StatFs(exterStoragePath);
					}catch(Exception e){
						// A volume that StatFs cannot read ends the scan with only the internal
						// entry.
						return mList;
					}
					// Only volumes with a total size above zero are added.
					if((long)stat.getBlockSize() * stat.getBlockCount() > 0) {
						SDPath sd_2 = new SDPath();
						sd_2.setPathType("SD卡");
						sd_2.setAvailableCapacity(getStorageSizeInMB(exterStoragePath));
						sd_2.setVolume((long)stat.getBlockSize() * stat.getBlockCount() / 1024);
						if(Build.VERSION.SDK_INT >= 19){
							// Builds the app-specific download folder by hand on the secondary
							// volume, matching the primary entry.
							String tempPath = exterStoragePath + "/Android/data/" + context.getPackageName() + "/files/Download";
							File tempFile = new File(tempPath);
							if(!tempFile.exists()) {
								tempFile.mkdirs();
							}
							sd_2.setPath(tempPath);
						}else{
							sd_2.setPath(exterStoragePath);
						}
						
						mList.add(sd_2);
					}
				}

			}else{
				// When both paths match, the single entry is removed if storage is unmounted, or
				// relabeled as the default location if it is mounted.
				if(!isMountedSdCard()){// 内外同路径且SD卡未挂载，移除已添加的路径
					mList.remove(0);
				}else{
					mList.get(0).setPathType("默认存储位置");
				}
			}
		}

		// The singleton stops holding the context here; the next use needs getInstance with a
		// context.
		context = null;
		return mList;
	}

	/**
	 * 判定SD卡是否存在
	 * @return boolean
	 */
	public boolean isMountedSdCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Same bytes-divided-by-1024 figure as getStorageSizeInMB, for the fixed /mnt/sdcard path.
	 */
	public long getAvailableCapacity(){
		StatFs statFs = new StatFs("/mnt/sdcard");  
		long blocSize = statFs.getBlockSize();  
		long availaBlock = statFs.getAvailableBlocks();  
		return (blocSize * availaBlock) / 1024;
	}
}
