/*
 * Passes one DownloadTask's progress, finish, failure and cancel callbacks to the manager that
 * created it, sending notifier messages and taking the task out of the active list.
 */
package com.quavador.aicover.download.service;

import com.quavador.util.Logger;

import java.net.MalformedURLException;

class ManagerListener implements TaskListener {

	final DownloadManager manager;
	
	
	ManagerListener(DownloadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onTaskProgress(DownloadTask task) {
		
		manager.notifier.notifyProgress(manager.createMessage(task, 1));
	}

	@Override
	public void onTaskFinished(DownloadTask task) {
		
		// A finished message is sent only while the task is still active, so a task already paused
		// or deleted reports nothing.
		if (manager.hasActiveTask(task.getUrl())) {
			
			manager.notifier.notifyFinished(manager.createMessage(task, 2));
		}
		// A finished task frees its slot, or take() would wait forever once three have finished.
		synchronized (manager) {
			manager.activeTasks.remove(task);
		}
		
	}

	@Override
	public void onTaskFailed(DownloadTask task, Throwable e) {
		
		if (e != null) {
			
			manager.notifier.notifyFailed(manager.createMessage(task, 16), e);
			
			Logger.info(DownloadManager.TAG,"error:"+e.getMessage());
		}
		
		
		try {
			
			synchronized (manager) {
				manager.activeTasks.remove(task);
			}
			
			// As in pauseTask, a new task for the same URL with the old progress goes to the
			// paused list, so startTask can resume it.
			DownloadTask pausedTask = manager.createTask(task.getUrl());
			pausedTask.setProgress(task.getProgress());
			
			manager.pausedTasks.add(pausedTask);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onTaskCancelled(DownloadTask task) {
		
		manager.removeTask(task);
	}

}
