/*
 * Reads the language code saved under NAME_SAVE_SEND in the private YourPlan preferences and falls
 * back to "en" when none is stored.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {

    private Context context;

    public LanguagePrefs(Context context) {
        this.context = context;
    }

    public String getSavedLanguage() {
        SharedPreferences prefs = context.getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        return prefs.getString("NAME_SAVE_SEND", "en");
    }
}
