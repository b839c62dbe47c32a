/*
 * Posts a reminder notification when its broadcast arrives, and tapping the notification opens
 * MainActivity. The notification plays the default notification sound, vibrates and removes itself
 * when tapped. It is posted under id 1000, the same id AlarmSummary uses, so a newer notification
 * from either receiver replaces one still showing.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.MainActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in its task
        // instead of stacking another copy on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same pending intent
        // and updates its extras in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates wait and vibrate times in milliseconds: one second of
        // delay, then vibrate, pause, vibrate and pause for one second each.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher) // icon for notification
                .setContentTitle(context.getString(R.string.get_ready))
                .setContentText(context.getString(R.string.do_the_exercise)) // message for notification
                .setSound(alarmSound) // set alarm sound for notification
                .setAutoCancel(true).setWhen(when)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        // adds notification to status bar
        notificationManager.notify(1000, notificationBuilder.build());
    }
}
