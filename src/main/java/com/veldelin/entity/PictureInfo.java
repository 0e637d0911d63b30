/*
 * Pairs a picture path with its submit state.
 */
package com.veldelin.entity;

import com.veldelin.utils.ConstantUtils;

/**
 * 图片的信息比如是否提交成功等等
 */
public class PictureInfo {

    public String path;
    public int submitState; //提交图片的状态
    
    /**
     * A new picture starts in the ConstantUtils.unSubmit state with a null path.
     */
    public PictureInfo() {
        super();
        this.submitState = ConstantUtils.unSubmit;
    }
    /**
     * Stores both values exactly as given, with no check on either.
     */
    public PictureInfo(String path, int submitState) {
        super();
        this.path = path;
        this.submitState = submitState;
    }

}
