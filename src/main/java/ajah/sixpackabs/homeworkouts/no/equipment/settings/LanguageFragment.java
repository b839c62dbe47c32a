/*
 * Lists 18 languages as radio buttons and, when one is picked, saves its code and display label to
 * the "YourPlan" preferences and applies that code as the app's locale. It then restarts the
 * settings screen so the new language takes effect. Each language's label and code sit at the same
 * index in two parallel arrays, and the button's position in the group selects that index.
 * SettingFragment reads the saved label back under the key "DES_SAVE_SEND".
 */
package ajah.sixpackabs.homeworkouts.no.equipment.settings;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

public class LanguageFragment extends Fragment {

    /**
     * Holds the code of the last tapped language; it is set only inside the selection listener and
     * is null until then.
     */
    private String slectedLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__language, container, false);

        // Both arrays have 18 entries and are matched by index, so "Hindi" at index 2 pairs with
        // "hi". Adding or removing a language means editing both arrays at the same position.
        final String arrLanguage[] = {"English", "French", "Hindi", "Hrvatski", "Italiano", "Japanese", "Korean", "Dutch", "Bulgarian",
                "Danish", "Deutsch", "Spanish", "Polish", "Russian", "Serbian", "Turkish", "Українська", "Portuguese"};
        final String arrLanguageNameSave[] = {"en", "fr", "hi", "hr", "it", "ja", "ko", "nl", "bg", "da", "de", "es", "pl", "ru", "sr", "tr", "uk", "pt"};
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_language);
        RadioButton radioButton;
        // The listener maps a tap back to a language by child position, so adding the buttons in
        // array order is what links each button to its index. No button is pre-checked, so the
        // current language is not shown as selected.
        for (int i = 0; i < arrLanguage.length; i++) {
            radioButton = new RadioButton(getActivity());
            radioButton.setText(arrLanguage[i]);
            rg.addView(radioButton);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked id into a child position. For example, tapping "Hindi", the
                // third button, gives index 2, which yields code "hi" and label "Hindi".
                int checkedIndex = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                slectedLanguage = arrLanguageNameSave[checkedIndex];
                SharedPreferences pre = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString("NAME_SAVE_SEND", slectedLanguage);
                edit.putString("DES_SAVE_SEND", arrLanguage[checkedIndex]);
                // commit() writes synchronously, so both values are stored before the activity is
                // restarted below.
                edit.commit();
                Resources resources = getActivity().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                // setLocale is used on API 17 and later; older versions assign the public locale
                // field directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(new Locale(slectedLanguage.toLowerCase())); // API 17+ only.

                } else {
                    config.locale = new Locale(slectedLanguage.toLowerCase());

                }
                resources.updateConfiguration(config, dm);
                // The settings activity is relaunched with "ReSe" set to "Setting", and the
                // current one is finished. This rebuilds the screens in the new language, and Back
                // does not lead to a screen still in the old one.
                Intent home = new Intent(getActivity(), SettingAndReminderActivity.class);
                home.putExtra("ReSe", "Setting");
                startActivity(home);
                getActivity().finish();
            }
        });
        return view;
    }
}
