/*
 * Lazily creates and then reuses two cached thread pools, a general one and one for PDF loading.
 * Stopping PDF work only sets DownFile.needStop, and only while that pool exists and is not shut
 * down; the pool itself is left running.
 */
package com.veldelin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

	private ThreadPoolUtil() {
	}

	private static ExecutorService instance = null;
	private static ExecutorService loadPdfExecutorService = null;
	// 通过单例模式获得一个静态的线程池对象
	public static ExecutorService getInstance() {
		if (instance==null) {
			instance = Executors.newCachedThreadPool();
		}
		return instance;
	}
	public static ExecutorService getLoadPdfExecutorService(){
		if (loadPdfExecutorService==null) {
			loadPdfExecutorService = Executors.newCachedThreadPool();
		}
		return loadPdfExecutorService;
	}

	public static void shunDownPdfThread(){
		if (loadPdfExecutorService!=null&&!loadPdfExecutorService.isShutdown()) {
			DownFile.needStop = true;
		}
	}
}
