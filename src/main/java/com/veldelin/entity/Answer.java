/*
 * Mutable serializable record of one answer: the current and old chosen strings, flags for showing
 * analysis and for correctness, and a submit state that starts at ConstantUtils.unSubmit.
 */
package com.veldelin.entity;

import com.veldelin.utils.ConstantUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 回答的实体类 anwser 回答的内容 isShowAnalysis 是否显示分析 isRight 是否回答正确 submitState 提交状态
 * 
 *记录答案的实体
 */
public class Answer implements Serializable {

	public ArrayList<String> answer = new ArrayList<String>();
	public boolean isShowAnalysis = false;
	public boolean isRight = false;
	public int submitState = ConstantUtils.unSubmit;
	public ArrayList<String> oldAnswer = new ArrayList<String>();

	/**
	 * Prints both lists through Arrays.toString, so an empty list shows as []; a null list would
	 * throw here.
	 */
	@Override
	public String toString() {
		return "Answer{" + "answer='" + Arrays.toString(answer.toArray()) + '\''
				+ ", isShowAnalysis=" + isShowAnalysis + ", isRight=" + isRight
				+ ", submitState=" + submitState + ", oldAnswer='"
				+ Arrays.toString(oldAnswer.toArray()) + '\'' + '}';
	}
}
