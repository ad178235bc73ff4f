/*
 * Keeps the promotional activity entry in step between the server, preferences and the in-memory
 * SessionManager, and inserts it into the list shown on screen. requestActivity sends an
 * EventRequest whose GetActivityCallback passes the result to handleActivityResponse. That method
 * updates both caches and starts UpdateServiceLauncher when a started activity changed.
 * initActivityCache fills SessionManager from preferences while it is empty, and
 * insertActivityEntry reads only that in-memory copy, so it shows nothing until one of these has
 * run. AlarmManager alarms to CoverService drive the fetch retry and the reset of the click date.
 */
package com.quavador.aicover.config2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavador.aicover.api.EventRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.loader.SessionManager;
import com.quavador.aicover.model.ActivityInfo;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.WapInfo;
import com.quavador.aicover.service.CoverService;
import com.quavador.util.DateUtil;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {


	/**
	 * Position the entry takes when no AppDetailInfo comes earlier in the list; see
	 * insertActivityEntry.
	 */
	private static int insertIndex = 3;//活动入口显示的位置

	/**
	 * 转换ActivityInfo->WapInfo
	 * @param actInfo 活动信息
	 * @return wap对象
	 */
	public static WapInfo createActivityItem(ActivityInfo actInfo) {

        WapInfo wapInfo = null;
		// Returns null unless both name and URL are non-empty, and callers read null as no entry
		// to show; the name is used as alias, name and key.
		if (actInfo != null 
				&& !TextUtils.isEmpty(actInfo.getName()) 
				&& !TextUtils.isEmpty(actInfo.getUrl())) {
            wapInfo = new WapInfo();
			wapInfo.setAlias(actInfo.getName());
			wapInfo.setName(actInfo.getName());
			wapInfo.setKey(actInfo.getName());
			wapInfo.setUrlStr(actInfo.getUrl());
			wapInfo.setIconName("icon_wap_bingo_activity");
		}
		return wapInfo;
	}
	/**
	 * 修改点击活动时间为当天，并更新窗口
	 * @param context
	 */
	public static void resetActivityState(Context context) {
		// The click date goes to preferences and to SessionManager's in-memory copy, which
		// initActivityCache also fills through setDeviceId, so checkActivityUpdate finds today and
		// skips an update until the date changes.
		String datestr = DateUtil.getTodayString();
		AicoverPreferences.getInstance(context).setActivityClickDate(datestr);
		SessionManager.getInstance().setDeviceId(datestr);
		UpdateServiceLauncher.startUpdate(context);
	}
	/**
	 * 安排下次调用获取活动接口
	 * @param context
	 * @param interval
	 */
	public static void scheduleGetActivity(Context context, long interval) {
		Intent intent = new Intent(context,CoverService.class);
		intent.setAction(CoverService.ACTION_GET_ACTIVITY);
		// Request code 1004 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
		// so cancel removes any earlier fetch alarm and only one stays pending; RTC does not wake
		// the device, so the alarm fires once it is awake.
		PendingIntent pi = PendingIntent.getService(context, 1004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);// 取消已安排的任务
        am.set(AlarmManager.RTC, System.currentTimeMillis()+interval, pi);
	}
	/**
	 * 成功请求活动接口后的回调处理
	 * @param context
	 * @param activityInfo
	 */
	public static void handleActivityResponse(Context context, ActivityInfo activityInfo) {
		//是否更新缓存，更新缓存后调用update
		boolean needUpdate = false;

		// First branch: the server returned no activity or an expired one while one is cached, so
		// both caches are cleared. Second branch: a live activity that is new or differs by equals
		// from the cached one replaces it. An expired reply with nothing cached, or one equal to
		// the cache, changes nothing.
		if((activityInfo == null && SessionManager.getInstance().getAccount() != null) ||
				( activityInfo != null && activityInfo.isExpired() && SessionManager.getInstance().getAccount() != null) ) {
			//接口返回空（或过期），当前缓存不为空时，删除缓存
			SessionManager.getInstance().setAccount(null);
			clearActivity(context);
			needUpdate = true;
		} else if ((activityInfo != null && !activityInfo.isExpired() && SessionManager.getInstance().getAccount() == null ) ||
				( activityInfo != null && !activityInfo.isExpired() && SessionManager.getInstance().getAccount()  !=null && !activityInfo.equals(SessionManager.getInstance().getAccount())) ){
		    //有新数据时更新缓存
			SessionManager.getInstance().setAccount(activityInfo);
			saveActivity(context, activityInfo);
			needUpdate = true;
		}

		// The window is refreshed only when a change leaves a started activity; clearing after a
		// null reply updates the caches without a refresh.
		if (needUpdate && activityInfo != null && activityInfo.isStarted() ) {
			Logger.debug("ActivityUtils", "GetActivityRequest res update");
			UpdateServiceLauncher.startUpdate(context);
		}
	}
	/**
	 * 将活动信息插入view数据model中，
	 * 界面接口显示调用
	 * @param baseObjs
	 */
	public static void insertActivityEntry(List<BaseInfo> baseObjs) {
		if (baseObjs == null) {
			baseObjs = new ArrayList<BaseInfo>();
		}
		// The entry is shown only when the cached activity is started, not expired,
		// isMatchingDevice is false, and it converts to a WapInfo.
		if (SessionManager.getInstance().getAccount() != null 
				&& SessionManager.getInstance().getAccount().isStarted()
				&& !SessionManager.getInstance().getAccount().isExpired() 
				&& !SessionManager.getInstance().isMatchingDevice()
				&& createActivityItem(SessionManager.getInstance().getAccount()) != null) {

			int index = 0;
			// Example: [A, B, AppDetail, C] gets the entry at index 2; [A, B, C, D, E] gets it at
			// 3; [A, B] finishes the loop and the entry is appended at 2.
			for (BaseInfo objinfo : baseObjs) {
				if (index == insertIndex || objinfo instanceof AppDetailInfo)  {
					// Returning right after the add keeps the for-each from stepping over the
					// changed list, which would throw ConcurrentModificationException.
					baseObjs.add(index,createActivityItem(SessionManager.getInstance().getAccount()));
					return;
				}
				++index;
			}
			baseObjs.add(createActivityItem(SessionManager.getInstance().getAccount()));
		}
	}

	/**
	 *  初始化缓存，把活动信息和点击时间放入缓存中
	 * @param context
	 */
	public static void initActivityCache(Context context) {
		// Runs only while nothing is cached in memory, so a later call cannot overwrite state set
		// by handleActivityResponse; the reset alarm is scheduled only in this case.
		if (SessionManager.getInstance().getAccount() == null) {
			SessionManager.getInstance().setAccount(AicoverPreferences.getInstance(context).getActivityInfo());
			SessionManager.getInstance().setDeviceId(AicoverPreferences.getInstance(context).getActivityClickDate());
		   //设置下次活动缓存重置任务
			scheduleActivityReset(context);
		}
	}
	/**
	 * 本地缓存无效或过期时，删除对应配置
	 * @param context
	 */
    private static void clearActivity(Context context) {
		AicoverPreferences.getInstance(context).clearActivityInfo();
	}
    /**
     * 保存活动信息到本地配置
     * @param context
     */
	private static void saveActivity(Context context, ActivityInfo info) {
		AicoverPreferences.getInstance(context).setActivityInfo(info);
	}
	/**
	 * 调用请求接口，获取活动数据
	 * @param context
	 */
	public static void requestActivity(Context context) {
		EventRequest req = new EventRequest();
		req.send(context, new GetActivityCallback(context));
	}
	/**
	 * 判断点击活动时间是否为当天，不是则需要更新窗口
	 * @param context
	 */
	public static void checkActivityUpdate(Context context) {

		// The reset alarm is rescheduled on every call, even when no update follows.
		scheduleActivityReset(context);

		String clickDateStr = AicoverPreferences.getInstance(context).getActivityClickDate();
		// An empty or missing date means the entry was never clicked, and today's date means the
		// click is already handled. Example: a date stored yesterday passes neither test and
		// starts an update.
		if (clickDateStr == null || clickDateStr.length() == 0 || clickDateStr.equals(DateUtil.getTodayString())) {
			return;
		}
		UpdateServiceLauncher.startUpdate(context);
	}

	/**
	 * 安排配置重置服务
	 * @param context 上下文对象
	 */
	public static void scheduleActivityReset(Context context) {
		// Fires DateUtil.getMillisUntilDay(1L) milliseconds from now; request code 1005 together
		// with the cancel keeps a single reset alarm.
		long timestamp = DateUtil.getMillisUntilDay(1L);
		Intent intent = new Intent(context,CoverService.class);
		intent.setAction(CoverService.ACTION_RESET_ACTIVITY_CLICK);
		PendingIntent pi = PendingIntent.getService(context, 1005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);// 取消已安排的任务
		am.set(AlarmManager.RTC, timestamp + System.currentTimeMillis(), pi);
	}

}
