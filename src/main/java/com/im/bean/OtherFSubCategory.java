/*
 * Response wrapper holding a success flag and a nested ArrayList of ThirdF entries.
 */
package com.im.bean;

import java.util.ArrayList;

public class OtherFSubCategory {

	public boolean success;
	public Dtos dtos;
	public class Dtos{
		public ArrayList<ThirdF> list;
	}
}
