/*
 * Counts elapsed seconds on its own thread, which the constructor starts. Each loop adds one to
 * index, sleeps a second, then blocks in setThreadWait while suspended. setSuspendFlag pauses
 * counting, setResume wakes the thread, and stopCaculate ends the loop; getTime and setTime read
 * and replace the count under the object's lock.
 */
package com.veldelin.utils;

public class TimerThread implements Runnable{

	private String name;
	private Thread thread;    // 计算时间的线程
	public long index=0; // 从0开始计时
	private boolean suspendFlag;     // true表示线程应该暂停
	public boolean isCaculate = true;

	public TimerThread(String threadname) {
		this.suspendFlag = false;
		name=threadname;
		thread = new Thread(this,threadname);
		thread.start();
	}

	@Override
	public void run(){
		while(isCaculate) {
			try{
				// The count rises before each sleep, so each tick is counted at the start of its
				// second rather than at the end.
				index++;
				Thread.sleep(1000);       // 休眠1000ms，即1s
				this.setThreadWait();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}	
	}

	public synchronized long getTime(){
		return index;
	}

	public synchronized void setTime(long time){
		index=time;
	}

	public void stopCaculate() {
		synchronized (this) {
			isCaculate =false;
			notify(); // 唤醒等待的线程
		}
	}

	public synchronized void setThreadWait(){
		// Checking isCaculate as well lets the notify in stopCaculate release a suspended thread,
		// so run can exit instead of staying in wait.
		while(suspendFlag && isCaculate){ // 只有当suspendFlag为true时暂停线程的执行
			try{
				wait();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}

	public void setSuspendFlag(){
		suspendFlag = true;
	}

	public synchronized void setResume(){
		suspendFlag = false;
		notify(); // 唤醒等待的线程
	}

	public String getName(){
		return name;
	}

	public Thread getT(){
		return thread;
	}


	public void testSuspend(){
		TimerThread one = new TimerThread("one");     // 开启线程one      
		TimerThread two = new TimerThread("two");
		try{
			Thread.sleep(1000);
			System.out.println("suspending thread " + one.getName()); // 线程1暂停
			one.setSuspendFlag();

			Thread.sleep(1000);
			System.out.println("resuming thread " + one.getName()); // 线程1恢复
			one.setResume();

			System.out.println("suspending thread " + two.getName()); // 线程2暂停
			two.setSuspendFlag();

			Thread.sleep(1000);
			System.out.println("resuming thread " + two.getName()); // 线程2恢复
			two.setResume();
			one.getT().join();
			two.getT().join();
		}catch (InterruptedException e){
			e.printStackTrace();
		}
		System.out.println("main thread exit");
	}


	/**
	 * Demo run: counts for about three seconds, pauses for about three, resumes, then prints the
	 * count, which leaves out the paused time.
	 */
	public static void main(String[] args) {
		TimerThread threadSuspend = new TimerThread("Timer start...");
		try {
			Thread.sleep(3000);
			threadSuspend.setSuspendFlag();
			Thread.sleep(3000);
			threadSuspend.setResume();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(threadSuspend.getTime()+"============");
	}



}
