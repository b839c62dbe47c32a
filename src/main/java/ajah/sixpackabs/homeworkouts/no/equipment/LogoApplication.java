/*
 * Sets up the application process: multidex support before anything else runs, then the local
 * databases, then the OneSignal push client with a handler for opened notifications.
 */
package ajah.sixpackabs.homeworkouts.no.equipment;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class LogoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate runs.
        android.support.multidex.MultiDex.install(this);
    }

     @Override
    public void onCreate() {
        super.onCreate();
        // Runs on each process start, before any activity opens the databases.
        new DatabaseSeeder(this).createMissingDatabases();
         OneSignal.startInit(this)
                 .setNotificationOpenedHandler(new NotificationOpenedHandler())
                 .autoPromptLocation(true)
                 .init();
    }
    /**
     * Only writes log lines: the customkey value from the payload's extra data when it is present,
     * and the button id when the user tapped an action button.
     */
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;

            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }
    }
}
