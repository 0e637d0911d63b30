/*
 * Probes camera access by opening the default camera and releasing it at once.
 */
package com.veldelin.utils;

import android.hardware.Camera;

public class CameraUtils {

	/**
	 * 6.0 以下没有运行时权限，只能试着打开相机来判断是否被禁止
	 */
	public static boolean isCameraCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
			return camera != null;
		} catch (Exception e) {
			return false;
		} finally {
			// Released in finally, so the probe does not hold the camera afterwards.
			if (camera != null) {
				camera.release();
			}
		}
	}
}
