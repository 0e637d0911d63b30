/*
 * Wraps a single string, named Lingyu, with its getter and setter.
 */
package com.veldelin.ui.domain;

public class Lingyu {
	private String Lingyu;

	public String getLingyu() {
		return Lingyu;
	}

	public void setLingyu(String lingyu) {
		Lingyu = lingyu;
	}

}
