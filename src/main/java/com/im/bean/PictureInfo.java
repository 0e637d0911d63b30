/*
 * Pairs a picture path with its submit state, which starts at ConstantUtils.unSubmit unless the
 * constructor is given one.
 */
package com.im.bean;

import com.veldelin.utils.ConstantUtils;

public class PictureInfo {

	public int submitState = ConstantUtils.unSubmit;
	public String path;
	
	public PictureInfo(){}
	
	public PictureInfo(String path, int submitState){
		this.path=path;
		this.submitState=submitState;
	}
	
}
