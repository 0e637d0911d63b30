/*
 * Serializable record for one exercise paper; every field is text except examRecordId, so
 * statuses, flags and times stay unparsed.
 */
package com.im.bean;

import java.io.Serializable;

public class ExercisesName implements Serializable {

	public String pictureUrl;
	public String submitTime;
	public String examPaperId;
	public String isNew;
	public String examStatus;
	public String examPaperName;
	public String orgName;
	public String fromType;
	public String distTime;
	public int examRecordId;
	public String openTime;
}
