/*
 * Holds one registration item as public String fields plus an imageType flag, made serializable
 * with a fixed version id.
 */
package com.veldelin.entity;

import java.io.Serializable;

/**
 * 需要补全的注册信息
 */
public class PerfectInfo  implements Serializable {
private static final long serialVersionUID = 1L;

public String key;
public String name;
public String status;
public String id;
public String value;
public String imageUrl;
public boolean imageType; 
}
