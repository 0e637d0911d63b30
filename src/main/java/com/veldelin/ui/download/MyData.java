/*
 * Serializable holder for one course's download progress, a flag and three error flags.
 */
package com.veldelin.ui.download;

import java.io.Serializable;

public class MyData implements Serializable{
	private static final long serialVersionUID = -7364745523026745311L;
	public boolean flag;
	public int progress;
	public String courseid;
	public boolean downloadError;
	public boolean downloadTimeOutError;
	public boolean serverError;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((flag == true) ? 1231 : 1237);
		result = prime * result + progress;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyData other = (MyData) obj;
		if (flag != other.flag)
			return false;
		if (progress != other.progress)
			return false;
		return true;
	}
}
