/*
 * One answer option; isSelected is a boxed Boolean, so it may be null.
 */
package com.im.bean;

public class ChoiceEntity {

	public String option, optionContent;
	public Boolean isSelected;
	public String rank;
}
