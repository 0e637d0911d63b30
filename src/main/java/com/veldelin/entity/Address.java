/*
 * Plain string record of an item's id, name, creation time and parent id.
 */
package com.veldelin.entity;

public class Address {

	public String id;
	public String name;
	public String createTime;
	public String parentId;
}
