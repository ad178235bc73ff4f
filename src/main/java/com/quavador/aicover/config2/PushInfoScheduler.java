/*
 * Sends the stored push registration (device id, uid and channel id) to the server and schedules
 * retries through a service alarm. uploadPushInfo reads the stored values and passes them to
 * sendPushInfo, and retries come back through PushInfoCallback calling scheduleUpload.
 */
package com.quavador.aicover.config2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavador.aicover.api.BaiduPushInfoRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.service.CoverService;

public class PushInfoScheduler
{

	public static void uploadPushInfo( Context context )
	{
		String deviceId = DeviceIdHelper.getInstance().getDeviceId( context );
		String pushInfoUid = AicoverPreferences.getInstance( context ).getPushInfoUid();
		String pushInfoChannelId = AicoverPreferences.getInstance( context ).getPushInfoChannelId();
		sendPushInfo( context, deviceId, pushInfoUid, pushInfoChannelId );

	}

	public static void scheduleUpload( Context context, long delay )
	{
		Intent intent = new Intent( context, CoverService.class );
		intent.setAction( CoverService.ACTION_SEND_PUSH_INFO );
		// Request code 1010 with FLAG_UPDATE_CURRENT, plus cancel before set, keeps one pending
		// push-info alarm, apart from the log alarm's code 1001.
		PendingIntent pendingIntent = PendingIntent.getService( context, 1010, intent,
				PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		alarmManager.cancel( pendingIntent );
		alarmManager.set( AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent );
	}

	public static void sendPushInfo( Context context, String deviceId, String uid, String channelId )
	{
		// Nothing is sent and no retry is scheduled unless all three values are non-empty.
		if ( ! ( TextUtils.isEmpty( deviceId ) || TextUtils.isEmpty( uid ) || TextUtils.isEmpty( channelId ) ) )
		{
			new BaiduPushInfoRequest( deviceId, uid, channelId ).send( context, new PushInfoCallback( context ) );
		}
	}
}
