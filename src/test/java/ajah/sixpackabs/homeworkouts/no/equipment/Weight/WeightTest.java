/*
 * Drives the weight screen end to end under Robolectric and checks what reaches the `Sheet3` table
 * in `myplan5.sqlite`, the BMI and current-value labels, and the yearly weight chart. The `enter`
 * helper goes through the real update dialog: it clicks `txtUpdate`, sets units and values on the
 * dialog's spinners, and presses OK. `todaysRow` then reads back the single saved row. The main
 * looper is drained after every click because dialogs, spinner selections and chart updates are
 * posted rather than run at once. The BMI band and colour rules are checked directly on
 * `WeightFragment.BmiHelper` without any UI.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own freshly
     * set-up activity.
     */
    private Activity activity = Robolectric.buildActivity(WeightActivivy.class).setup().get();

    /** Opens the entry dialog, picks the units (0 lb / in, 1 kg / cm), then the values, and saves. */
    private void enter(int weightUnit, String weight, int heightUnit, String height) {
        // Drains posted work from the activity's setup so the update button is ready before it is
        // clicked.
        idle();
        activity.findViewById(R.id.txtUpdate).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(weightUnit);
        ((Spinner) dialog.findViewById(R.id.spinner4)).setSelection(heightUnit);
        // Lets the unit selections take effect before the value spinners are searched by text.
        idle();
        // Values are matched as displayed text, such as "2.05" in metres or "5'09\"" in feet and
        // inches, so they must match the list for the units chosen.
        pick((Spinner) dialog.findViewById(R.id.spinner1), weight);
        pick((Spinner) dialog.findViewById(R.id.spinner3), height);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pick(Spinner spinner, String item) {
        // `getPosition` returns -1 when the text is not in the adapter, so a value missing for the
        // chosen units leaves no valid selection rather than failing here.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Cursor todaysRow() {
        // The columns come back as 0 weight, 1 height, 2 bmi, 3 bmidescription, 4 kglb, 5 cmin;
        // the tests read them by these indices.
        Cursor c = activity.openOrCreateDatabase("myplan5.sqlite", 0, null).rawQuery(
                "SELECT weight, height, bmi, bmidescription, kglb, cmin FROM Sheet3", null);
        // Expects exactly one row: each test starts with an empty table, and a single save for
        // today must not create a duplicate.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    /** 100 kg at 2.05 m: a row for today, BMI 23.8 "Normal weight", the chart in lb, then in kg. */
    @Test
    public void entersWeightAndHeight() {
        // Unit index 1 on both spinners means kg and cm, so weight and height are stored as
        // entered.
        enter(1, "100", 1, "2.05");

        Cursor row = todaysRow();
        assertEquals("100.0 2.05 kg cm Normal weight", row.getString(0) + " " + row.getString(1) + " "
                + row.getString(4) + " " + row.getString(5) + " " + row.getString(3));
        // Checks 100 / (2.05 × 2.05) = 100 / 4.2025 ≈ 23.795.
        assertEquals(23.795f, Float.parseFloat(text(R.id.numberBMI)), 0.001f);
        assertEquals("Normal weight", text(R.id.bmiDescriptionText));
        assertEquals("100 kg", text(R.id.currentWeight));
        assertEquals("2.05 m", text(R.id.currentHeight));
        // The chart was open in lb: its point for today (x 363) and the current figure follow.
        LineChart chart = activity.findViewById(R.id.chart);
        // Index 363 is today: the other chart test shows that index 0 falls 363 days back. The kg
        // value is shown in pounds here, 100 / 0.45359237 ≈ 220.46, which falls within 0.1 of
        // 220.5.
        assertEquals(220.5f, ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries().get(363).getY(), 0.1f);
        // The label shows whole pounds, so 220.46 appears as "220".
        assertEquals("220 lb", text(R.id.crW));

        // `feel_kg` switches the chart and its label to kilograms, which gives back the stored
        // 100.
        activity.findViewById(R.id.feel_kg).performClick();
        assertEquals("100 kg", text(R.id.crW));
    }

    /** The chart's year reaches back past New Year: an 80 kg entry 363 days ago is its first point. */
    @Test
    public void chartReachesBackAYear() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -363);
        ContentValues v = new ContentValues();
        // Dates are written in the `MM/dd/yyyy` form the screen reads, so the inserted row lands
        // on the chart's first day.
        v.put("date", new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()));
        v.put("weight", "80.0");
        v.put("height", "1.80");
        v.put("kglb", "kg");
        v.put("cmin", "cm");
        activity.openOrCreateDatabase("myplan5.sqlite", 0, null).insert("Sheet3", null, v);

        // Switching to kg makes the chart's first point equal the stored 80.0 with no conversion.
        activity.findViewById(R.id.feel_kg).performClick();
        LineChart chart = activity.findViewById(R.id.chart);
        assertEquals(80f, ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries().get(0).getY(), 0.01f);
        // `heW` reads the value at the chart's oldest day, which here is the inserted entry.
        assertEquals("80 kg", text(R.id.heW));
    }

    /** lb and feet'inches are stored as kg and shown back in the units they were entered in. */
    @Test
    public void convertsPoundsAndInches() {
        // Unit index 0 on both spinners means pounds and feet-inches, the opposite of the metric
        // test.
        enter(0, "154", 0, "5'09\"");

        Cursor row = todaysRow();
        // Weight is stored in kg: 154 × 0.45359237 ≈ 69.853.
        assertEquals(154 * 0.45359237f, row.getFloat(0), 0.001f);
        // Height keeps the entered feet-inches text, and the unit columns record lb and in so the
        // screen can show values back in those units.
        assertEquals("5'09\" lb in", row.getString(1) + " " + row.getString(4) + " " + row.getString(5));
        // Converts feet and inches to metres with 0.3048 per foot and 0.0254 per inch.
        float meters = 5 * 0.3048f + 9 * 0.0254f; // 1.7526
        // The stored BMI uses the converted values: 69.853 / (1.7526 × 1.7526) = 69.853 / 3.0716 ≈
        // 22.74.
        assertEquals(154 * 0.45359237f / (meters * meters), row.getFloat(2), 0.001f);
        assertEquals("154 lb", text(R.id.currentWeight));
        assertEquals("5ft 09in", text(R.id.currentHeight));
    }

    /** Each band starts at its lower bound; the text and the colour change together. */
    @Test
    public void bmiBands() {
        // `BmiHelper` is an inner class, so it needs an enclosing `WeightFragment` instance but no
        // view.
        WeightFragment.BmiHelper bmi = new WeightFragment().new BmiHelper();
        // Each pair is a value just under a band boundary and the boundary itself (16, 18.5, 25,
        // 30). The pairs show each boundary belongs to the higher band.
        float[] values = {15.9f, 16f, 18.4f, 18.5f, 24.9f, 25f, 29.9f, 30f};
        int[] bands = {R.string.bmi_5, R.string.bmi_4, R.string.bmi_4, R.string.bmi_1,
                R.string.bmi_1, R.string.bmi_2, R.string.bmi_2, R.string.bmi_3};
        int[] colours = {R.color.colorRed, R.color.colorPurple, R.color.colorPurple, R.color.colorGreen,
                R.color.colorGreen, R.color.colorPurple, R.color.colorPurple, R.color.colorRed};
        for (int i = 0; i < values.length; i++) {
            assertEquals("band of " + values[i], bands[i], bmi.getBmiDescriptionRes(values[i]));
            assertEquals("colour of " + values[i], colours[i], bmi.getBmiColor(values[i]));
        }
        // 81 / (1.8 × 1.8) = 81 / 3.24 = 25.
        assertEquals(25f, bmi.calculateBmi(81f, 1.8f), 0.001f);
    }
}
