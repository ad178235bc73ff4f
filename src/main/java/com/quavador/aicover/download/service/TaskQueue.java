package com.quavador.aicover.download.service;

import java.util.LinkedList;
import java.util.Queue;

/**
 * FIFO queue of waiting tasks. take also enforces the limit of three active tasks.
 */
class TaskQueue {

	final DownloadManager manager;
	private Queue queue;
	
	public TaskQueue(DownloadManager downloadManager) {
		
		this.manager=downloadManager;
		queue=new LinkedList<>();
	}
	
	/**
	 * Polls once a second. It returns only when fewer than three tasks are active and one is
	 * waiting, which it moves into activeTasks under the manager's lock, so that no pause, delete or
	 * count finds the task in neither list; or null once stopAll has cleared running. An interrupt
	 * is logged and polling continues while running.
	 */
	public DownloadTask take(){
		
		DownloadTask task = null;
		
		while (manager.isRunning()) {

			synchronized (manager) {
				if (manager.activeTasks.size() < 3) {
					task = (DownloadTask) queue.poll();

					if (task != null) {

						manager.activeTasks.add(task);
						break;
					}
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		return task;
	}
	
	/**
	 * Returns null when pos is past the end.
	 */
	public DownloadTask getTaskAt(int pos) {
		return pos >= size() ? null : (DownloadTask) ((LinkedList)queue).get(pos);
	}

	public void enqueue(DownloadTask task){
		queue.offer(task);
	
	}
	
	public int size(){
		return queue.size();
	}
	
	public boolean removeTask(DownloadTask task){
	
		return queue.remove(task);
	}
}
