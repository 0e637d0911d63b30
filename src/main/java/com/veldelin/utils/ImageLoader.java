/*
 * Loads drawables for tagged items on background threads and hands them to a listener on the
 * thread that built the loader. loadImage(tag, ...) starts a thread that waits while loading is
 * locked, then calls the private loader. The private loader checks a soft-reference cache keyed by
 * URL before fetching through loadImageFromUrl. With external storage mounted, the bytes are kept
 * in a file named by the URL's MD5 hash and decoded from there; otherwise the image is streamed
 * over HTTP. lock, unlock and restore change the shared flags that gate both loading and the
 * listener callback.
 */
package com.veldelin.utils;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.veldelin.http.HttpHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader {

	public interface OnImageLoadListener{
		public void OnImageLoad(Integer t, Drawable drawable);
	}
	
	/**
	 * Monitor that paused load threads wait on; unlock() wakes all of them.
	 */
	private Object lock = new Object();  
	/**
	 * Checked before loading and again when the result is delivered, so results posted while it is
	 * false are dropped.
	 */
	private boolean mAllowLoad = true; 
	/**
	 * While true, every tag loads regardless of the limits; only lock() clears it.
	 */
	private boolean firstLoad = true; 
	/**
	 * Inclusive tag range that loads once firstLoad is off; both start at 0, so only tag 0 passes
	 * until setLoadLimit is called.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	
	/**
	 * Bound to the constructing thread's Looper, so listener callbacks run on that thread, which
	 * must have a Looper.
	 */
	Handler handler = new Handler();
	/**
	 * Keyed by image URL; the soft references let the VM reclaim drawables under memory pressure.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public ImageLoader(){
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}
	
	/**
	 * An inverted range such as (10, 5) is ignored and the previous limits stay.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit){
		if(startLoadLimit > stopLoadLimit){
			return;	
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}
	
	/**
	 * Does not wake threads already waiting on the lock; only unlock() does.
	 */
	public void restore(){
		mAllowLoad = true;
		firstLoad = true;	
	}
	
	public void lock(){
		mAllowLoad = false;
		firstLoad = false;	
	}
	
	/**
	 * firstLoad stays false, so woken threads only load tags inside the limits.
	 */
	public void unlock(){
		mAllowLoad = true;
		synchronized (lock) {  
            lock.notifyAll();  
        } 
	}
	
	/**
	 * Each call starts its own thread; nothing bounds how many run at once.
	 */
	public void loadImage(final Integer tag, final String imageUrl, OnImageLoadListener listener) {  
       final OnImageLoadListener mListener = listener;
       final String mImageUrl = imageUrl;
       final Integer mTag = tag;
       
       new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Blocks until unlock() calls notifyAll on the shared monitor.
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}   

				if (mAllowLoad && firstLoad) {
					loadImage(mImageUrl, mTag, mListener);
				}

				// Example: with limits 5..15, tag 12 loads and tag 20 is skipped once firstLoad is
				// false.
				if (mAllowLoad && mTag <= mStopLoadLimit && mTag >= mStartLoadLimit) {
					loadImage(mImageUrl, mTag, mListener);
				}
			}
		}).start();
    }  
    
    /**
     * Runs on the worker thread; a cached drawable is posted straight back, otherwise the image is
     * fetched and cached only if decoding gave a non-null result.
     */
    private void loadImage(String mImageUrl, final Integer mTag, final OnImageLoadListener mListener){
    	
		SoftReference<Drawable> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(mImageUrl);
		}
		if(softReference != null){
			final Drawable drawable = softReference.get();
			// A cleared soft reference falls through to a fresh fetch.
			if(drawable != null){
				
				handler.post(new Runnable() {
					public void run() {
						if(mAllowLoad) {
							mListener.OnImageLoad(mTag, drawable);
						}
					}
				});
				return;
			}
		}
		
	   	try {
			final Drawable drawable = loadImageFromUrl(mImageUrl);
			if(drawable != null){
				synchronized (imageCache) {
					imageCache.put(mImageUrl, new SoftReference<Drawable>(drawable));
				}
			}
			// The listener is also called when drawable is null, so it must handle a failed
			// decode.
			handler.post(new Runnable() {
				public void run() {
					if(mAllowLoad) {
						mListener.OnImageLoad(mTag, drawable);
					}
				}
			});
		} catch (Exception e) {
			// Fetch errors are only logged; the listener is not called.
			e.printStackTrace();
		}
   	
    }
    
	/**
	 * Does blocking network and file I/O, so it must not run on the UI thread.
	 */
	public static Drawable loadImageFromUrl(String url) throws Exception{
	    
	    Drawable d = null;
	    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
	        File path1 = new File( Environment.getExternalStorageDirectory() + "/veldelin/picture/"); 
	        if( !path1.exists() ) { 
	            path1.mkdirs(); 
	        } 

	        // The name is the URL's MD5 hash, so each URL maps to one file in the picture folder.
	        File file = new File(Environment.getExternalStorageDirectory()+"/veldelin/picture/"+UIUtils.get32MD5(url));
            if( !file.exists() ) { 
    			URL m = new URL(url);
    			InputStream i = (InputStream) m.getContent();
    			DataInputStream in = new DataInputStream(i);
    			 FileOutputStream out = new FileOutputStream(file); 
    			 
    			 byte[] buffer = new byte[1024]; 
    			 int byteread = 0;
    			 try {
    			     while ((byteread = in.read(buffer)) != -1) { 
    			                out.write(buffer, 0, byteread); 
    			     } 
    			 } catch (Exception e) {
    			     out.close();
    			     file.delete();
    			     throw e;
    			 }
    			 in.close(); 
    			 out.close();
                // The call now takes the else branch because the file exists.
                return loadImageFromUrl(url);
            } else{
                InputStream i1 = new FileInputStream(file);
                d = Drawable.createFromStream(i1, "src");
            }
	    }else{
	        // Without mounted storage nothing is cached on disk; HttpHelper.TIMEOUT bounds only
	        // the connect phase.
	        URL path = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) path.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(HttpHelper.TIMEOUT);
            InputStream inStream = conn.getInputStream();
            d = Drawable.createFromStream(inStream, "src");
	    }
	    
	    return d;
	}
	
}
