/*
 * Groups six course lists by category. Each getter returns a new empty ArrayList when its field is
 * null, so callers can iterate without null checks. That empty list is not stored, though, so
 * anything added to it is lost; assign a list through the setter first.
 */
package com.veldelin.app.entity;

import java.util.ArrayList;
import java.util.List;

public class CourseList
{
    /**
     * The fields are package-private, so classes in this package can read them directly and get
     * null instead of the getters' empty list.
     */
    List<Course> studyCourseList;
    List<Course> workCourseList;
    List<Course> freeCourseList;
    List<Course> lifeCourseList;
    List<Course> recommandList;
    List<Course> yuyanList;
    
    public List<Course> getYuyanList()
    {
		// With yuyanList null, two calls return two different empty lists; adding a Course to the
		// first leaves the second and the field unchanged.
		return yuyanList ==null? new ArrayList<Course>() :yuyanList;
	}

	public void setYuyanList(List<Course> yuyanList)
	{
		this.yuyanList = yuyanList;
	}

	public List<Course> getRecommandList()
    {
        return recommandList == null ? new ArrayList<Course>() : recommandList;
    }

    public void setRecommandList(List<Course> recommandList)
    {
        this.recommandList = recommandList;
    }

    public List<Course> getFreeCourseList()
    {
        return freeCourseList == null ? new ArrayList<Course>() : freeCourseList;
    }

    public void setFreeCourseList(List<Course> freeCourseList)
    {
        this.freeCourseList = freeCourseList;
    }

    public List<Course> getWorkCourseList()
    {
        return workCourseList == null ? new ArrayList<Course>() : workCourseList;
    }

    public void setWorkCourseList(List<Course> workCourseList)
    {
        this.workCourseList = workCourseList;
    }

    public List<Course> getStudyCourseList()
    {
        return studyCourseList == null ? new ArrayList<Course>() : studyCourseList;
    }

    public void setStudyCourseList(List<Course> studyCourseList)
    {
        this.studyCourseList = studyCourseList;
    }

    public List<Course> getLifeCourseList()
    {
        return lifeCourseList == null ? new ArrayList<Course>() : lifeCourseList;
    }

    public void setLifeCourseList(List<Course> lifeCourseList)
    {
        this.lifeCourseList = lifeCourseList;
    }
}
