package com.veldelin.entity;

/**
 * One answer option of a question; isSelected is a Boolean object and can be null.
 */
public class ChoiceEntity {
	//问题选项内容
	public String optionContent;
	//问题选项
	public String option;
	//问题排名
	public String rank;
	//当前问题是否被选中
	public Boolean isSelected;
	
}
