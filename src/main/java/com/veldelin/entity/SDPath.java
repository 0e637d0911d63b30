/*
 * Plain getter-and-setter holder for a storage location. Both capacities are longs, and nothing
 * here converts units or ties available capacity to volume.
 */
package com.veldelin.entity;

/**
 * 一个存储位置：路径、名称（手机存储、SD卡）、可用空间和总容量
 */
public class SDPath {
	private String path;
	private String pathType;
	private long availableCapacity;
	private long volume;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathType() {
		return pathType;
	}

	public void setPathType(String pathType) {
		this.pathType = pathType;
	}

	public long getAvailableCapacity() {
		return availableCapacity;
	}

	public void setAvailableCapacity(long availableCapacity) {
		this.availableCapacity = availableCapacity;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}
}
