/*
 * Posts a results reminder when its broadcast arrives, and tapping it opens SumActivity. It builds
 * the same kind of notification as AlarmReceiver but with its own title, text, target and
 * pending-intent request code. It posts under the same notification id 1000, so it replaces a
 * reminder from AlarmReceiver that is still shown, and the other way round.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.SumActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class AlarmSummary extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SumActivity.class);
        // Clearing the top closes activities above an existing SumActivity in its task rather than
        // stacking a new copy over them.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The fixed request code keeps this pending intent separate, and FLAG_UPDATE_CURRENT makes
        // later broadcasts update it instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 124222,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Vibration waits one second, then vibrates, pauses, vibrates and pauses for one second
        // each.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.result))
                .setContentText(context.getString(R.string.tip_reminder_alert))
                .setSound(defaultSound).setAutoCancel(true).setWhen(when)
                .setContentIntent(pendingIntent).setVibrate(new long[]{1000, 1000,
                        1000, 1000, 1000});

        // adds notification to status bar
        notificationManager.notify(1000, notificationBuilder.build());

    }

}
