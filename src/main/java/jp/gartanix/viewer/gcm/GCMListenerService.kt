/*
 * Receives Firebase data messages and, unless App.activeFlag marks the app as active, turns each
 * one into a single high-priority notification that reopens the app. The payload is wrapped in a
 * PushInfo and attached as the "push_info" extra to an intent. That intent targets SplashActivity
 * when no activity is recorded in App.nowActivity, and otherwise the class of that last shown
 * activity. dispNotification then builds an inbox-style notification around the intent and posts
 * it under a fixed id.
 */
package jp.gartanix.viewer.gcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import jp.gartanix.viewer.App
import jp.gartanix.viewer.R
import jp.gartanix.viewer.SplashActivity
import jp.gartanix.viewer.data.PushInfo
import me.leolin.shortcutbadger.ShortcutBadger

class GCMListenerService : FirebaseMessagingService() {

	override fun onMessageReceived(message: RemoteMessage) {
		//メッセージからプッシュデータを取得
		val data = message.data
		Log.v("GCMListenerService", "onMessageReceived")

		//アプリ起動済みの場合、処理しない
		if(App.activeFlag) {
			return
		}

		//プッシュデータの格納
		val pushInfo = PushInfo()
		pushInfo.setInfoData(data)

		//通知データの作成
		var title = ""
		var notify = ""
		// API 24 and lower read keys through containsKey instead of Map.getOrDefault; in both
		// branches a missing key leaves the empty string.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
			if(data.containsKey("title")) {
				title = data["title"]!!
			}
			if(data.containsKey("text")) {
				notify = data["text"]!!
			}
		}
		else {
			title = data.getOrDefault("title", "")
			notify = data.getOrDefault("text", "")
		}

		//バッジの表示設定
		ShortcutBadger.applyCount(applicationContext, 1)

		//プッシュ通知の表示
		if(App.nowActivity == null) {
			val intent = Intent(this, SplashActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
			intent.putExtra("push_info", pushInfo)
			dispNotification(title, notify, intent)
		}
		else {
			// Hands the push to the last shown activity's onNewIntent.
			val intent = Intent(this, App.nowActivity!!::class.java)
			// CLEAR_TOP removes any activities stacked above an existing instance of the target so
			// that instance comes to the front.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
			intent.putExtra("push_info", pushInfo)
			dispNotification(title, notify, intent)
		}
	}

	/**
	 * プッシュ通知の表示
	 */
	private fun dispNotification(title: String, text: String, intent: Intent) {
		// From API 26 a notification must name a channel, so App.FCM_CHANNEL_ID is passed there;
		// older versions use the channel-less builder.
		val builder: NotificationCompat.Builder = if(Build.VERSION.SDK_INT < 26) {
			NotificationCompat.Builder(this)
		} else {
			NotificationCompat.Builder(this, App.FCM_CHANNEL_ID)
		}
		// The collapsed title is the app name, not the push title. Request code 0 with
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap always delivers the
		// latest push_info.
		builder  .setSmallIcon(R.drawable.push_small_icon)
				.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.push_large_icon))
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
		// Below API 26 this priority allows a heads-up display; from API 26 the channel's
		// importance decides instead.
		builder.setPriority(NotificationCompat.PRIORITY_HIGH)

		//通知文の設定
		val style = NotificationCompat.InboxStyle()
		// The push title only appears here, as a bold first line of the expanded view.
		style.addLine(Html.fromHtml(TextUtils.concat("<b>", title, "</b>") as String))
		// Trailing empty pieces are dropped, so "a\nb\n" gives the lines "a" and "b", and an empty
		// text adds no lines at all.
		val messages = text.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		for(item in messages) {
			style.addLine(item)
		}
		builder.setStyle(style)

		//プッシュ通知の表示
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// The fixed id 1 makes each new push replace the previous notification instead of
		// stacking.
		notificationManager.notify(1, builder.build())
	}
}
