package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.SumActivity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsNotificationTest {

    @Test
    public void resultsNotificationOpensTheSummary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AlarmSummary().onReceive(app, new Intent(app, AlarmSummary.class));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1000);
        assertEquals(app.getString(R.string.result), shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.tip_reminder_alert), shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SumActivity.class.getName(), opened.getComponent().getClassName());
    }
}
