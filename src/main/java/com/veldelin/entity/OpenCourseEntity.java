/*
 * Response model with a success flag and result.list, one entry per organization. All fields are
 * private with getters only, so Gson fills them. result or list stays null when the response lacks
 * it.
 */
package com.veldelin.entity;

import java.util.List;

/**
 * 开通了定制课程的机构列表
 */
public class OpenCourseEntity {
	private boolean success;
	private ResultEntity result;

	public boolean isSuccess() {
		return success;
	}

	public ResultEntity getResult() {
		return result;
	}

	public static class ResultEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		/**
		 * 一个机构的定制课程：机构 id、定制课程名称、机构 logo
		 */
		public static class ListEntity {
			private int orgId;
			private String customCourseName;
			private String orgLogo;

			public int getOrgId() {
				return orgId;
			}

			public String getCustomCourseName() {
				return customCourseName;
			}

			public String getOrgLogo() {
				return orgLogo;
			}
		}
	}
}
