/*
 * Pairs a recommend flag with a list of MySchoolInfo items; the getter returns the stored list,
 * which is null until set.
 */
package com.veldelin.ui.domain;

import java.util.ArrayList;

public class Newschoolinfo {
	private boolean isRecommend;
	private ArrayList<MySchoolInfo> myitemlists;
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	public ArrayList<MySchoolInfo> getMyitemlists() {
		return myitemlists;
	}
	public void setMyitemlists(ArrayList<MySchoolInfo> myitemlists) {
		this.myitemlists = myitemlists;
	}
	
}
