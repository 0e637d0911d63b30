package com.veldelin.ui.message.db;

import java.io.Serializable;

/**
 * 会话列表的一项：班级（ClassCreate）或联系人（ContactsEntity）。
 */
public class BaseEntity implements Serializable {
}
