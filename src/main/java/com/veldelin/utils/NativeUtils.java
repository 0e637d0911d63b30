/*
 * Downloads a native library into a private app directory and makes the class loader search that
 * directory before its own native library folders. downloadSoFile derives the file name from the
 * URL, empties the directory and streams the new file into it. initNativeDirectory, given the
 * Application, uses reflection to put the directory at the front of the pathList's
 * nativeLibraryDirectories, but only when it holds files. Native library lookups through that
 * class loader then find the downloaded copy first. State lives in one eagerly created instance,
 * whose mSoPath and fileName these methods update.
 */
package com.veldelin.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class NativeUtils {
	
	/**
	 * Created at class load; getInstance returns this same instance every time.
	 */
	private static NativeUtils nativeUtils = new NativeUtils();
	
	public static float soVersion = 1.0f;
	
    // 当前CPU架构
    private String CPU_ABI;
    
    // SO 库路径
    private String mSoPath = Environment.getExternalStorageDirectory().getPath() + "/veldelin/lib";
    
    /**
     * downloadSoFile replaces this with the name taken from the download URL.
     */
    public String fileName = "libPlayerServer.so";
	
	public static NativeUtils getInstance(){
		return nativeUtils;
	}
	
	public String getCPU_ABI() {
		return CPU_ABI;
	}

	public void setCPU_ABI(String cPU_ABI) {
		CPU_ABI = cPU_ABI;
	}

	/**
	 * 下载、覆盖so文件
	 */
	public boolean downloadSoFile(Context context, String urlStr, float newVersion){
		
		// Example: for .../libPlayerServer_1.2.so with newVersion 1.2f, the last path segment is
		// libPlayerServer_1.2.so, and removing "_1.2" gives libPlayerServer.so.
		fileName = urlStr.substring(urlStr.lastIndexOf("/") +1, urlStr.length()).replace("_"+newVersion, "");
		mSoPath = getSoAbsolutePath(context);
		File file = new File(mSoPath);
        if(!file.exists()){
        	file.mkdirs();
        }
		
		// Every existing file in the directory is deleted before the download starts, so a failed
		// download leaves the directory empty.
		deleteFiles(file);

		InputStream inputStream=null;
        OutputStream outputStream=null;
		try{
			URL url = new URL(urlStr);
			URLConnection connection=url.openConnection();
			inputStream=connection.getInputStream();
			byte[] buffer=new byte[1024];
			int len=0;
			
           File newFilename =new File(mSoPath + File.separator + fileName);
           newFilename.createNewFile();

           outputStream=new FileOutputStream(newFilename);
           while((len=inputStream.read(buffer))!=-1){
        	   outputStream.write(buffer,0,len);
           }
           // Returns true only after the whole stream is copied; any exception clears the
           // directory and returns false.
           outputStream.close();
           inputStream.close();
           
           return true;

	        }catch(Exception e){
	            e.printStackTrace();
	            deleteFiles(file);
	            return false;
	        }

	   }
	
	/**
	 * 获取so文件绝对路径
	 */
	public String getSoAbsolutePath(Context context){
		// getDir creates the directory under the app's private data folder when it is missing.
		File dir = context.getDir("jniLibs", 0);//Context.MODE_PRIVATE
		return dir.getAbsolutePath();
	}
	
	/**
	 * 删除so文件目录下的文件
	 */
	private void deleteFiles(File file){
		
		// Deletes only direct children; a subdirectory that still holds files cannot be deleted
		// and stays.
		if (file.isDirectory()) {
			if (file.listFiles() != null && file.listFiles().length > 0) {
				for (File files : file.listFiles()){
					files.delete();
				}
			}
		}
	}
	
	/**
	 * 配置so文件目录
	 */
	public void initNativeDirectory(Application application){

        // Runtimes without BaseDexClassLoader have no pathList to patch.
        if (!hasDexClassLoader()) {
            return;
        }
        
        try {
            mSoPath = getSoAbsolutePath(application);
            File file = new File(mSoPath);
            if(!file.exists()){
            	file.mkdirs();
            }
            
            // An empty directory means no downloaded library, so the system search order is left
            // as it is.
            if(file.isDirectory() && file.listFiles().length > 0){
            	createNewNativeDir(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/**
	 * 把so目录插入到nativeLibraryDirectories的最前面
	 */
	private void createNewNativeDir(Context context) throws Exception {
        // The cast throws if the app class loader is not a PathClassLoader; initNativeDirectory
        // catches and logs it.
        PathClassLoader classLoader = (PathClassLoader) context.getClassLoader();
        Object dexElements = getPathList(classLoader);
        /* 获取pathList的nativeLibraryDirectories属性  */
        Field nativeLibraryDirectoriesField = dexElements.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectoriesField.setAccessible(true);
       
        // The field holds a File array on some platform versions and a List on others; any other
        // type is left unchanged.
        if(nativeLibraryDirectoriesField.get(dexElements) instanceof File[]){
            Class<File> clazz = File.class;

            File[] nativeLibraryDirectories = (File[])nativeLibraryDirectoriesField.get(dexElements);
            // Example: with two existing directories the new array has three slots, mSoPath at 0
            // and the originals shifted to 1 and 2.
            Object o = Array.newInstance(clazz, nativeLibraryDirectories.length + 1);
            Array.set(o, 0, new File(mSoPath));
            for(int i =1; i < nativeLibraryDirectories.length + 1; i++){
                Array.set(o, i, nativeLibraryDirectories[i -1]);
            }
            
            nativeLibraryDirectoriesField.set(dexElements, o);
        }else if(nativeLibraryDirectoriesField.get(dexElements) instanceof List){
            List<File> files = (List<File>)nativeLibraryDirectoriesField.get(dexElements);
            List<File> newF = new ArrayList<File>();
            newF.add(0, new File(mSoPath));
            for(int i =1; i < files.size() + 1; i++){
                newF.add(i, files.get(i-1));
            }
            // A new list replaces the field, leaving the original list object untouched.
            nativeLibraryDirectoriesField.set(dexElements, newF);

        }
        
	}


    private static boolean hasDexClassLoader() {
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the private pathList field declared on BaseDexClassLoader, which holds the directory
     * list patched above.
     */
    private static Object getPathList(Object baseDexClassLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * The field is looked up on cl rather than on obj's runtime class, because a private field can
     * only be found on its declaring class.
     */
    private static Object getField(Object obj, Class<?> cl, String field) throws NoSuchFieldException, IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }
    
}
