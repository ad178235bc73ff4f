/*
 * Keeps a process-wide set of download tasks in three places, a waiting queue, the active list and
 * the paused list, and moves each task between them by URL. addTask and startTask bring requests
 * in. The worker loop takes queued tasks into the active list, at most three at a time, and
 * executes them. ManagerListener moves them out on finish, failure or cancel. Each move is
 * reported through DownloadNotifier with a message built from the task's URL, a state code, its
 * progress and the name stored for that URL. TaskQueue and ManagerListener lock on this manager
 * when they touch the lists.
 */
package com.quavador.aicover.download.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.quavador.aicover.R;
import com.quavador.aicover.download.model.DownloadMessage;
import com.quavador.aicover.download.util.DownloadStorage;
import com.quavador.aicover.ui.FaceMessageToast;
import com.quavador.util.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager extends Thread{
	private Context context;
	
	/**
	 * Tasks taken from the queue and executed. TaskQueue.take alone adds here and keeps it below
	 * three entries; pause, delete, finish, failure and cancel remove from it.
	 */
	List activeTasks;
	/**
	 * Holds new, not yet executed tasks that carry the old progress; startTask and resumeTask move
	 * them back to the queue.
	 */
	List pausedTasks;
	DownloadNotifier notifier;
	
	private TaskQueue taskQueue;

	
	static final String TAG=DownloadManager.class.getSimpleName();
	
	private static DownloadManager instance=null;
	private Boolean running=false;
	/** The thread that runs the loop; a Thread runs only once, so each start takes a new one. */
	private Thread worker;
	
	/**
	 * Display name per URL, used in every message; the first name given for a URL is kept and
	 * later requests do not change it.
	 */
	private Map taskNames;
	
	private DownloadManager(Context context) {
		
		this.context=context;
			
		taskQueue=new TaskQueue(this);
		activeTasks=new ArrayList();
		pausedTasks=new ArrayList();
		
		taskNames=new HashMap();
		notifier=new DownloadNotifier(context);
	}
	
	final DownloadMessage createMessage(DownloadTask task, int state) {
		return new DownloadMessage(task.getUrl(), state, task.getProgress(), (String) taskNames.get(task.getUrl()));
	}
	
	
	/**
	 * Later calls get the same manager, and the Context they pass is ignored.
	 */
	public static synchronized DownloadManager getInstance(Context context){
		
		if(instance==null){
			instance=new DownloadManager(context);
		}
		return instance;
	}


	DownloadTask createTask(String url) throws MalformedURLException {
		
		ManagerListener listener = new ManagerListener(this);
		
		return new DownloadTask(context,url,listener);
	}
	
	/**
	 * Start is skipped while the worker runs, and taken again once stopAll has stopped it.
	 */
	private void enqueueTask(final DownloadTask task) {
		notifier.notifyWaiting(createMessage(task, 1));
		taskQueue.enqueue(task);
		if (!running || !worker.isAlive()) {
			startDownloading();
		}
	}
	
	public void startDownloading(){
		
		running=true;
		worker=new Thread(this);
		worker.start();
	}
	public void addTask(DownloadRequest downloadRequest) {

		// The name and notification flag are recorded before the checks below, so a request
		// rejected for storage or count still leaves its name behind.
		if(!taskNames.containsKey(downloadRequest.getUrl()))
			taskNames.put(downloadRequest.getUrl(), downloadRequest.getName());
		notifier.setShowNotification(downloadRequest.getUrl(), downloadRequest.isShowNotification());

		Logger.info(TAG,"url:"+downloadRequest.getUrl());

		if (!DownloadStorage.isSdcardAvailable()){
			new FaceMessageToast(context).showResId(context, R.string.sdcard_not_available, R.drawable.bugeili, null);
			return;
		}


		// The cap counts queued, active and paused tasks together, so with 100 paused downloads no
		// new URL can be added until some are deleted.
		if (getTotalCount() >= 100) {
			new FaceMessageToast(context).showResId(context, R.string.over_max_task_count, R.drawable.bugeili, null);
			return;
		}

		try {

			DownloadTask downloadTask=createTask(downloadRequest.getUrl());
			enqueueTask(downloadTask);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void pauseTask(DownloadTask task){
		
		if(task==null){
			
			return;
		}
		int progress = task.getProgress();
		String url = task.getUrl();
		
		task.onCancelled();

		try {

			activeTasks.remove(task);
			
			// The cancelled task is not reused: a new task for the same URL takes its progress,
			// and that is the one resumeTask later queues.
			DownloadTask pausedTask = createTask(url);
			pausedTask.setProgress(progress);
			
			pausedTasks.add(pausedTask);
			notifier.notifyPaused(createMessage(pausedTask, 4));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean hasActiveTask(String url) {
		
		boolean has = false;
		
		for (int i=0; i<activeTasks.size(); i++) {
			
			DownloadTask task = (DownloadTask) activeTasks.get(i);
			if (task.getUrl().equals(url)) {
				
				has = true;
				break;
			}
		}
		
		return has;
	}
	public void stopAll(){
		// Clearing running first makes take return null and the loop end; the interrupt cuts short
		// take's one-second sleep.
		running=false;
		pauseAll();
		if (worker != null) {
			worker.interrupt();
		}
	}
	
	public synchronized void pauseTaskForRequest(DownloadRequest downloadRequest) {
		
		for (int i=0; i<activeTasks.size(); i++) {
			
			DownloadTask task = (DownloadTask) activeTasks.get(i);
			if (task != null && task.getUrl().equals(downloadRequest.getUrl()))
			{
				pauseTask(task);
				
				break;
			}
		}
	}

	public synchronized void resumeTask(final DownloadTask task){
		
		if(task==null)
			return;
		
		// Unlike enqueueTask this does not start the worker, so the task waits in the queue until
		// the loop is running.
		pausedTasks.remove(task);
		taskQueue.enqueue(task);
		notifier.notifyResumed(createMessage(task, 1));
	}
	
	
	public synchronized void deleteTask(DownloadRequest downloadRequest){
		
		for(int i=0; i<activeTasks.size();i++){
			
			DownloadTask task=(DownloadTask)activeTasks.get(i);
			
			if(task!=null&&task.getUrl().equals(downloadRequest.getUrl())){
				
				// Only an active download has its file removed and a removed message sent. Queued
				// and paused matches below are dropped without a message, and both lists are
				// searched because the queued match does not return.
				try {
					File file = DownloadStorage.getFile(context,
							downloadRequest.getUrl());

					if (file.exists()) {
						file.delete();
					}

					task.onCancelled();
					removeTask(task);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
		
		for(int i=0;i<taskQueue.size();i++){
			DownloadTask task=taskQueue.getTaskAt(i);
			if(task!=null&&task.getUrl().equals(downloadRequest.getUrl())){
				taskQueue.removeTask(task);
				break;
			}
		}
		
		for(int i=0;i<pausedTasks.size();i++){
			DownloadTask task=(DownloadTask)pausedTasks.get(i);
			if(task!=null&&task.getUrl().equals(downloadRequest.getUrl())){
				pausedTasks.remove(task);
				return;
			}
		}
	}
	
	public synchronized void removeTask(DownloadTask task){
		
		if(activeTasks.contains(task)){
			
			activeTasks.remove(task);
			notifier.notifyRemoved(createMessage(task, 8));
		}
	}
	
	public boolean isRunning(){
		return running;
	}
	/**
	 * Every task is reported through notifyWaiting with state 1, whichever list it is in.
	 */
	public synchronized void sendAllStates() {
		for (int i=0; i<activeTasks.size(); i++) {
			DownloadTask task = (DownloadTask) activeTasks.get(i);
			notifier.notifyWaiting(createMessage(task, 1));
		}
		
		for (int i=0; i<taskQueue.size(); i++) {
			DownloadTask task = taskQueue.getTaskAt(i);
			notifier.notifyWaiting(createMessage(task, 1));
		}
	
		
		for (int i=0; i<pausedTasks.size(); i++) {
			DownloadTask task = (DownloadTask) pausedTasks.get(i);
			notifier.notifyWaiting(createMessage(task, 1));
		}
	}

	/**
	 * A paused entry for the URL takes priority; otherwise the request goes through addTask with
	 * its storage and count checks.
	 */
	public synchronized void startTask(DownloadRequest downloadRequest){
		
		for(int i=0;i<pausedTasks.size();i++){
			DownloadTask task=(DownloadTask)pausedTasks.get(i);
			if(task!=null&&task.getUrl().equals(downloadRequest.getUrl()))
			{
				resumeTask(task);
				return;
			}
			
		}
		
		addTask(downloadRequest);
	}

	public int getQueuedCount() {
		return taskQueue.size();
	}

	public int getActiveCount() {
		return activeTasks.size();
	}

	public int getPausedCount() {
		return pausedTasks.size();
	}
	
	public int getTotalCount() {
		return getQueuedCount() + getActiveCount() + getPausedCount();
	}
	public synchronized void pauseAll() {
		// Queued tasks were never executed, so they move to the paused list as they are, with no
		// cancel and no paused message; active ones go through pauseTask.
		while (taskQueue.size() > 0) {
			DownloadTask task = taskQueue.getTaskAt(0);
			taskQueue.removeTask(task);
			pausedTasks.add(task);
		}
		
		// pauseTask removes the task from activeTasks, so iterate over a copy
		for (Object item : new ArrayList(activeTasks)) {
			
			DownloadTask task = (DownloadTask) item;
			if (task != null) {

				pauseTask(task);
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void run() {
		super.run();

		// Runs until stopAll clears running. take blocks until a slot is free and a task is
		// waiting, and has added the task to activeTasks so that it counts this slot as used.
		while(running){
			DownloadTask task=taskQueue.take();
			if(task==null)
				break;

			// executeOnExecutor with the shared thread pool lets the active tasks run side by side
			// instead of one after another.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				task.execute();
			}
		}
	}
	
}
