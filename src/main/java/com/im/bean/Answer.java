/*
 * Tracks one question's answer state: the current choices, an earlier set in oldAnswer, flags for
 * correctness and showing analysis, and a submit state that starts as ConstantUtils.unSubmit.
 */
package com.im.bean;

import com.im.utils.ConstantUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Answer implements Serializable {

	public ArrayList<String> answer = new ArrayList<String>();
	public boolean isShowAnalysis = false;
	public boolean isRight = false;
	public int submitState = ConstantUtils.unSubmit;
	public ArrayList<String> oldAnswer = new ArrayList<String>();

	/**
	 * Both lists print through Arrays.toString, so choices A and C show as [A, C].
	 */
	@Override
	public String toString() {
		return "Answer{" +
				"answer='" + Arrays.toString(answer.toArray()) + '\'' +
				", isShowAnalysis=" + isShowAnalysis +
				", isRight=" + isRight +
				", submitState=" + submitState +
				", oldAnswer='" + Arrays.toString(oldAnswer.toArray()) + '\'' +
				'}';
	}
}
