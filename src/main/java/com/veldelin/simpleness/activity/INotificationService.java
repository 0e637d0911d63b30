package com.veldelin.simpleness.activity;

import android.os.Binder;
import android.os.RemoteException;

/**
 * 守护服务的接口（AIDL 形式）：CheckOnlineService 和 NotificationService 互相拉起（start）或结束（stop），onBind 交出的 Binder 即是它
 */
public interface INotificationService {
	void start() throws RemoteException;

	void stop() throws RemoteException;

	/**
	 * Stub only extends Binder; implementations supply start and stop.
	 */
	abstract class Stub extends Binder implements INotificationService {
	}
}
