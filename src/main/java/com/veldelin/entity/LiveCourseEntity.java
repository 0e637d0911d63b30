/*
 * Groups a list of live courses with two flags, finished and unfinish. Both are plain booleans set
 * independently, so nothing here keeps one the negation of the other.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class LiveCourseEntity {

	private boolean finished;

	private boolean unfinish;

	private ArrayList<LiveCourse>liveCourses;

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isUnfinish() {
		return unfinish;
	}

	public void setUnfinish(boolean unfinish) {
		this.unfinish = unfinish;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it show here; it is null until
	 * setLiveCourses is called.
	 */
	public ArrayList<LiveCourse> getLiveCourses() {
		return liveCourses;
	}

	public void setLiveCourses(ArrayList<LiveCourse> liveCourses) {
		this.liveCourses = liveCourses;
	}
}
