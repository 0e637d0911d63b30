package com.veldelin.ui.util;

/**
 * 下载服务持有的加密对象；下载完成的视频由 ASEncrypt.FileEncrypt 加密。
 */
public class Encrypt {
}
