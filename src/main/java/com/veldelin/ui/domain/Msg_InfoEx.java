package com.veldelin.ui.domain;

import struct.StructClass;

/**
 * 班级信息查询的回复，由 ChatService 解开；班级名在其后读出。
 */
@StructClass
public class Msg_InfoEx {
}
