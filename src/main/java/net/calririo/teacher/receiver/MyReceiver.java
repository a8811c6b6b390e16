/*
 * Handles JPush broadcasts for the logged-in teacher. onReceive first checks the saved token, then
 * branches on the action. A custom message is parsed into a MessageNotification, announced to
 * other screens by broadcast and shown as a local notification. An arrived notification only sends
 * refresh broadcasts, and an opened one sends broadcasts and starts the screen that matches its
 * type. Every branch also needs a saved uid, and savePicNew writes its flag into the same
 * preferences that hold the token and uid.
 */
package net.calririo.teacher.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chatuidemo.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.NotifyUtils;

import net.calririo.teacher.entities.MessageNotification;
import net.calririo.teacher.utils.AppSetting;
import net.calririo.teacher.utils.Utils;
import net.calririo.teacher.v2.AbaobaoApplication;
import net.calririo.teacher.v2.CourseActivity;
import net.calririo.teacher.v2.MainActivity;
import net.calririo.teacher.v2.NotifyActivity;
import net.calririo.teacher.v2.R;
import net.calririo.teacher.v2.TeacherColumnActivity;

import org.json.JSONObject;

/**
 * 
 * 自定义接收器，处理JPush的自定义消息、通知到达和通知打开
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Rebuilt in each branch from the push extras before its message_type is read.
	 */
	MessageNotification messageNotificationEntity;
	/**
	 * Text of a custom message; only the ACTION_MESSAGE_RECEIVED branch assigns it, and the other
	 * branches read whatever the field holds.
	 */
	String message;

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing or empty saved token ends handling before the action is even looked at.
		SharedPreferences setting = context.getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE);
		String token = setting.getString("token", "");
		if (Utils.isEmptyString(token)) {
			return;
		}
		
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			message = bundle.getString(JPushInterface.EXTRA_MESSAGE)
					.toString();
			try {
				JSONObject extras = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				// The second argument is false here and true in the two notification branches.
				messageNotificationEntity = new MessageNotification(
						extras, false);
				messageNotificationEntity.extraMessage = message;
			} catch (Exception e) {
				e.printStackTrace();
				// No readable extras: taken as a push of no type.
				messageNotificationEntity = new MessageNotification(new JSONObject(), false);
			}
			
			// Without a saved uid the parsed message is dropped: no broadcast and no notification.
			if(!Utils.isEmptyString(setting.getString("uid", ""))) {
				// MainActivity is the default target; types 4, 5 and 2 replace it below.
				Intent startAppIntent = new Intent(context, MainActivity.class);
				// Types 10 and 11 go out on the updateapplied action with the type as
				// appliedstaus, then still fall through to the notification below.
				if(messageNotificationEntity.message_type==10||messageNotificationEntity.message_type ==11){
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.updateapplied").putExtra(
							"appliedstaus", messageNotificationEntity.message_type));
				}else if(messageNotificationEntity.message_type == 4 && AppSetting.getInstance(context).isIMLogined()){	
					// Type 4 counts only while the IM login flag is set; otherwise it matches none
					// of the later tests and keeps MainActivity.
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 4));
				
					startAppIntent = new Intent(context, NotifyActivity.class);
				}
				
				else if(messageNotificationEntity.message_type== 5   && AppSetting.getInstance(context).isIMLogined()){
				
					//接收我的家园
					NotifyUtils.addMessage("item_course", message, true,
							System.currentTimeMillis());	
					
					// After the text is recorded under item_course, type 5 signals home with TYPE
					// 1 and targets CourseActivity.
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 1));
					startAppIntent = new Intent(context, CourseActivity.class);
				}
				else if( messageNotificationEntity.message_type== 1){  //接收互动私信不做处理，刷新消息列表
					// Type 1 sends two broadcasts on the same action: first one with both counts
					// set to 1, then one with TYPE 3.
					Intent updateIntent = new Intent(
							"net.abaobao.teacher.service.frame_home_receiver");
					updateIntent.putExtra("grouwn_count", 1);
					updateIntent.putExtra("interact_count", 1);
					context.sendBroadcast(updateIntent);
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 3));
				}
				else if( messageNotificationEntity.message_type== 3){ 
					// Type 3 only sets the picture_new flag and returns, so no notification is
					// shown.
					savePicNew(context, true);
					return;					
				}
				//我的专栏推送
				else if(messageNotificationEntity.message_type == 2){
					startAppIntent = new Intent(context, TeacherColumnActivity.class);
					startAppIntent.putExtra("type", "teacher");
					// The adapter flag is static, so it outlives this receiver call.
					ChatAllHistoryAdapter.isNewColumn=true;
				} 
				
				// The message text rides on whichever target intent was chosen above.
				startAppIntent.putExtra("MSG", message);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setTicker(context.getString(R.string.notification_ticker));
				builder.setContentTitle(messageNotificationEntity.msgtype);
				String uname="";
				// Type 1 prefixes the sender name as it is, and type 4 adds a full-width colon
				// after it; name A with text hello gives Ahello or A：hello.
				if(messageNotificationEntity.message_type ==  1){
					uname=messageNotificationEntity.uname;	
				}else if (messageNotificationEntity.message_type ==  4) {
					uname=messageNotificationEntity.uname+"\uff1a";
				}
				builder.setContentText(uname+message);
				// With request code 0 and FLAG_UPDATE_CURRENT, a later notification aimed at the
				// same activity replaces the extras of the earlier PendingIntent.
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
				builder.setWhen(System.currentTimeMillis());
				builder.setAutoCancel(true);
	            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is read from AbaobaoApplication; while it stays the same, each new
				// notification replaces the one on screen.
				notificationManager.notify(AbaobaoApplication.notificationId, builder.build());
			}
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// This branch shows nothing itself and starts no activity; it only sends broadcasts
			// chosen by type.
			try {
				JSONObject extras = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				messageNotificationEntity = new MessageNotification(extras,
						true);
			} catch (Exception e) {
				e.printStackTrace();
				// No readable extras: taken as a push of no type.
				messageNotificationEntity = new MessageNotification(new JSONObject(), true);
			}
			if(!Utils.isEmptyString(setting.getString("uid", ""))) {
				Intent startAppIntent = new Intent(context, MainActivity.class);
				if(messageNotificationEntity.message_type==10||messageNotificationEntity.message_type ==11){
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.updateapplied").putExtra(
							"appliedstaus", messageNotificationEntity.message_type));
				}else if(messageNotificationEntity.message_type == 4  && AppSetting.getInstance(context).isIMLogined()){
					// Types 4 and 5 need the IM login flag here too; home receives TYPE 4 or TYPE
					// 5.
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 4));		
				}
				else if(messageNotificationEntity.message_type == 5  && AppSetting.getInstance(context).isIMLogined()){
					//我的家园
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE",  5 ));			
				}
				else if( messageNotificationEntity.message_type== 1){  //接收互动私信不做处理，刷新消息列表
					Intent updateIntent = new Intent(
							"net.abaobao.teacher.service.frame_home_receiver");
					updateIntent.putExtra("grouwn_count", 1);
					updateIntent.putExtra("interact_count", 1);
					context.sendBroadcast(updateIntent);
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 3));
				}
				//接收我的专栏推送
				else if( messageNotificationEntity.message_type== 2){  
					// Type 2 sends TYPE 6, while type 3 and any other type send nothing here.
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 6));
				}
				startAppIntent.putExtra("MSG", message);
			}
		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			try {
				JSONObject extras = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA));
				messageNotificationEntity = new MessageNotification(extras,
						true);
			} catch (Exception e) {
				e.printStackTrace();
				// No readable extras: taken as a push of no type.
				messageNotificationEntity = new MessageNotification(new JSONObject(), true);
			}
			if(!Utils.isEmptyString(setting.getString("uid", ""))) {
				// With a saved uid, opening a notification starts an activity: MainActivity unless
				// type 4, 5 or 2 picks another.
				Intent startAppIntent = new Intent(context, MainActivity.class);
				int type = messageNotificationEntity.message_type;
				Log.e("当前通知type",type+"");
				if(messageNotificationEntity.message_type==10||messageNotificationEntity.message_type ==11){
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.updateapplied").putExtra(
							"appliedstaus", messageNotificationEntity.message_type));
				}else if(messageNotificationEntity.message_type == 4  && AppSetting.getInstance(context).isIMLogined()){
					// Opening type 4 or 5 sends TYPE 0 to home, unlike arrival, which sends 4 or
					// 5.
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 0));
					startAppIntent = new Intent(context, NotifyActivity.class);
				}else if(messageNotificationEntity.message_type == 5 && AppSetting.getInstance(context).isIMLogined()){
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 0));
					startAppIntent = new Intent(context, CourseActivity.class);
				}
				else if( messageNotificationEntity.message_type== 1){  //接收互动私信不做处理，刷新消息列表
					Intent updateIntent = new Intent(
							"net.abaobao.teacher.service.frame_home_receiver");
					updateIntent.putExtra("grouwn_count", 1);
					updateIntent.putExtra("interact_count", 1);
					context.sendBroadcast(updateIntent);
					context.sendBroadcast(new Intent(
							"net.abaobao.teacher.service.frame_home_receiver").putExtra(
							"TYPE", 3));
				}
				else if(messageNotificationEntity.message_type == 2){  //我的专栏处理
					// Unlike the custom-message branch, no type extra is set on this intent.
					startAppIntent = new Intent(context, TeacherColumnActivity.class);
					ChatAllHistoryAdapter.isNewColumn=true;
				} 
				// NEW_TASK is needed to start an activity from a receiver's context, and
				// SINGLE_TOP reuses the target if it is already on top.
				startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(startAppIntent);
			}
		}
	}


	/**
	 * Writes picture_new into the same preferences file that onReceive reads; commit blocks until
	 * the write is done, and its result is ignored.
	 */
	public static void savePicNew(Context context,boolean picture_new) {
		SharedPreferences setting = context.getSharedPreferences(
				"abaobao_teacher", Context.MODE_PRIVATE);	
	    SharedPreferences.Editor editor = setting.edit();
	    editor.putBoolean("picture_new", picture_new);
	    editor.commit();
	}
}
