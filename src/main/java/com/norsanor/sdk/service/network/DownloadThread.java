/*
 * Runs one Task's execute when the thread starts. interrupt sets the task's interrupt flag before
 * interrupting the thread itself, so the task can see the flag once it is woken.
 */
package com.norsanor.sdk.service.network;

import com.norsanor.sdk.task.Task;

/**
 * 下载线程: 在新线程中执行一个下载任务; interrupt 时同时标记任务中断
 */
public class DownloadThread extends Thread {

	private final Task task;

	public DownloadThread(Task task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task != null) {
			task.execute();
		}
	}

	@Override
	public void interrupt() {
		if (task != null) {
			task.setIsInterupt(true);
		}
		super.interrupt();
	}

	public Task getTask() {
		return task;
	}
}
