package com.veldelin.ui.util;

/**
 * 列表滚动停止后才加载可见行图片的加载器：即 com.veldelin.utils.ImageLoader
 */
public class SyncImageLoader extends com.veldelin.utils.ImageLoader {
}
