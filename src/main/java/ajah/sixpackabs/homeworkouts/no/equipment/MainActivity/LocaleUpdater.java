/*
 * Switches the app's resources to the language code saved in the YourPlan preferences, defaulting
 * to "en". It edits the current Configuration and pushes it back with the display metrics.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUpdater {

    private Context context;

    public LocaleUpdater(Context context) {
        this.context = context;
    }

    public void applySavedLocale() {
        SharedPreferences prefs = context.getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        String langCode = prefs.getString("NAME_SAVE_SEND", "en");

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // Configuration.setLocale exists from API 17; older devices get the public locale field
        // assigned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(new Locale(langCode.toLowerCase()));
        } else {
            configuration.locale = new Locale(langCode.toLowerCase());
        }

        // Without this call the edited configuration has no effect on later resource lookups.
        resources.updateConfiguration(configuration, metrics);
    }
}
