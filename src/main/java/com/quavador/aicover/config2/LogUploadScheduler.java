/*
 * Drives the periodic log upload. Each run looks at the latest event log file. A file not yet due
 * waits an hour. An oversized file is split on the thread pool and retried in 100 seconds.
 * Otherwise the file is posted with a LogUploadCallback, which schedules the next run itself. When
 * the network is unavailable, this method sets no new alarm.
 */
package com.quavador.aicover.config2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.api.FileUploadRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.service.CoverService;
import com.quavador.util.Logger;
import com.quavador.util.NetworkUtil;
import com.quavador.util.ThreadPool;

import java.io.File;

public class LogUploadScheduler
{

	
	public static void uploadLog( Context context )
	{

		String sessionId = AicoverPreferences.getInstance( context ).getSessionId();
		long userId = DeviceIdHelper.getInstance().getUserId( context );
		String deviceId = DeviceIdHelper.getInstance().getDeviceId( context );
		File file = EventLog.getLastLogFile( context );
		if ( !EventLog.isPendingUpload( file ) )
		{
			Logger.debug( "UploadLog", "postLog log file < min size:" + ( ( file == null ) ? 0 : file.length() ) );
			
			scheduleLogUpload( context, 3600000L );
			
		}
		else if ( EventLog.isOversized( file ) )
		{
			Logger.debug( "UploadLog", "postLog log file > max size:" + ( ( file == null ) ? 0 : file.length() ) );
			ThreadPool.getInstance().execute( new SplitLogTask( file ) );
			
			scheduleLogUpload( context, 100000L );
		}
		else if ( NetworkUtil.isNetworkAvailable( context ) )
		{
			new FileUploadRequest( sessionId, userId, deviceId, file ).sendForm( context, new LogUploadCallback( file, context ) );
			
		}
	}

	/**
	 * Replaces any pending log alarm with one that fires delay milliseconds from now. The fixed
	 * request code 1001 with FLAG_UPDATE_CURRENT points at the same PendingIntent each time, and
	 * cancel before set leaves a single alarm.
	 */
	public static void scheduleLogUpload( Context context, long delay )
	{
		// scheduler
		Intent intent = new Intent( context, CoverService.class );
		intent.setAction( CoverService.ACTION_SEND_LOG );
		PendingIntent pendingIntent = PendingIntent.getService( context, 1001, intent,
				PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		alarmManager.cancel( pendingIntent );
		// RTC alarms do not wake a sleeping device, so the run may come later than delay.
		alarmManager.set( AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent );
	}
}
