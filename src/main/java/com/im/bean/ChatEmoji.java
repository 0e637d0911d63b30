/*
 * Value holder for one emoji; the no-argument constructor leaves the id 0 and both strings null,
 * and there are no setters.
 */
package com.im.bean;

/**
 * 表情：图片资源 id、文字标志（如 [/e_000]）和资源名
 */
public class ChatEmoji {
	private int id;
	private String character;
	private String faceName;

	public ChatEmoji() {
	}

	public ChatEmoji(int id, String character, String faceName) {
		this.id = id;
		this.character = character;
		this.faceName = faceName;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}

	public String getFaceName() {
		return faceName;
	}
}
