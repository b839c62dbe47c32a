package ajah.sixpackabs.homeworkouts.no.equipment;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.onesignal.aa;
import com.onesignal.ah;
import com.onesignal.z;

import org.json.JSONObject;

/**
 * Application entry point for this package. Its onCreate runs once per process, before any
 * activity is created.
 */
public class LogoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

     @Override
    public void onCreate() {
        super.onCreate();
        new DatabaseSeeder(this).createMissingDatabases();
         ah.a(this)
                 .a(new NotificationOpenedHandler())
                 .a(true)
                 .a();
    }
    private class NotificationOpenedHandler implements ah.i {
        @Override
        public void a(aa result) {
            z.a actionType = result.b.a;
            JSONObject data = result.a.d.f;
            String customKey;

            // The notification payload may be missing. optString with a null fallback leaves
            // customKey null when "customkey" is absent, so nothing is logged then.
            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == z.a.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
        }
    }
}
