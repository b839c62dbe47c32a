/*
 * Runs a weight and BMI tracker backed by the Sheet3 table of a local SQLite file, with rows keyed
 * by an MM/dd/yyyy date string. onCreateView opens the database, binds the calendar and buttons,
 * draws a chart of at least 366 daily points, and fills the weight, height and BMI labels for the
 * selected date. The input dialog fills four spinners through the inner BmiHelper, which reads the
 * fragment's spinner, adapter and preference fields. On OK, saveEntry converts the choice to kg
 * and meters, stores the chosen units and values in SharedPreferences, inserts or updates that
 * date's row and refreshes the labels; the chart is then redrawn. The handle opened in
 * onCreateView is closed in onDetach.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Weight;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeightFragment extends Fragment {
    private TextView bmiView;
    private TextView currentWeightView;
    private TextView currentHeightView;
    private TextView bmiDescriptionView;
    /**
     * Opened in onCreateView and closed in onDetach; every query and write in this class goes
     * through it.
     */
    private SQLiteDatabase database;
    private CompactCalendarView calendarView;
    /**
     * MM/dd/yyyy, the same form written to the date column, so a formatted day matches its rows.
     */
    private SimpleDateFormat dateFormat;
    private SharedPreferences preferences;
    private TextView monthYearView;
    /**
     * The day last clicked on the calendar, today at first; the plus button records for this day.
     */
    private String selectedDate;
    /**
     * Its methods use the spinner and adapter fields below, so they only work after
     * showWeightInputDialog has bound the spinners.
     */
    private BmiHelper bmiHelper = new BmiHelper();

    /**
     * Reassigned by each new input dialog, so BmiHelper and savePreferences always read the dialog
     * shown last.
     */
    private Spinner heightSpinner;
    private Spinner weightSpinner;
    private Spinner weightUnitSpinner;
    private Spinner heightUnitSpinner;
    private ArrayAdapter<String> weightLbAdapter;
    private ArrayAdapter<String> weightKgAdapter;
    private ArrayAdapter<String> heightCmAdapter;
    private ArrayAdapter<String> heightInchesAdapter;
    private TextView plusButton;
    private int permissionStatus;

    /**
     * Called when the view for the weight fragment is created.
     * This includes setting the calendar events, date format, switch listeners, etc.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight, container, false);
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        // A view made again without a detach first closes the handle the previous view used.
        if (database != null) database.close();
        database = this.getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
        preferences = this.getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        // Today in the stored date form, so the labels first show today's entry.
        selectedDate = dateFormat.format(Calendar.getInstance().getTime());
        bindViews(view);
        this.getActivity().setTitle(getString(R.string.weight));
        setupUnitRadios(view);

        // Saved weight unit: 0 draws the chart in lb, 1 in kg.
        drawWeightChart(view, preferences.getInt("wUnit", 0));

        updateWeightView(selectedDate);
        updateBmiView(selectedDate);

        return view;
    }

    /**
     * Check the radio button of the saved weight unit and redraw the chart when the unit changes
     */
    public void setupUnitRadios(final View view) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.feel_level);
        RadioButton feelKg = (RadioButton) view.findViewById(R.id.feel_kg);
        RadioButton feelLb = (RadioButton) view.findViewById(R.id.feel_lb);
        // A wUnit of 1 checks kg; any other value, including the missing-key default 0, checks lb.
        if (preferences.getInt("wUnit", 0) == 1) {
            feelKg.setChecked(true);
            feelLb.setChecked(false);
        } else {
            feelKg.setChecked(false);
            feelLb.setChecked(true);
        }
        // Changing the radio only redraws the chart; the wUnit preference is written by
        // savePreferences when an entry is saved, not here.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.feel_kg:
                        drawWeightChart(view, 1);
                        break;
                    case R.id.feel_lb:
                        drawWeightChart(view, 0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Request permission to write to the SD card
     */
    private void requestStoragePermissions() {

        //get current permissions that app is granted
        permissionStatus = ContextCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //check if permission is granted
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            //display dialog which will request both permissions in one request if not granted,
            //so no second request meets this one's dialog
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            // When WRITE is already granted, execution falls through and READ is checked and
            // requested on its own if missing.
            return;
        }

        //repeat to request permission to READ SD card
        permissionStatus = ContextCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * When the user selects a menu item, and if it is the share menu button,
     * then share the scroll view of this screen.
     * Otherwise, let the default handling run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle a click
        switch (item.getItemId()) {
            case R.id.menu_item_share:

                // The permission request is asynchronous, so the share below runs right away
                // whatever the user answers.
                requestStoragePermissions();

                //init helpers
                ShareHelper shareHelper = new ShareHelper();
                // Shares the screen's scroll view, which holds the chart and the labels.
                shareHelper.share(getActivity(), (ScrollView) getView().findViewById(R.id.scrollView));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps an x position back to its date label; this relies on drawWeightChart giving entry i the
     * x value i, matching index i of the label list.
     */
    public class DateLabelFormatter implements IAxisValueFormatter {
        private List<String> mDateTimeLabel;

        public DateLabelFormatter(List<String> dateTimeLabel) {
            mDateTimeLabel = dateTimeLabel;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates, so 3.7 reads label 3; an index outside the list throws.
            return mDateTimeLabel.get((int) value);
        }
    }

    public class WholeNumberFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler
                viewPortHandler) {
            // Point labels are rounded to whole numbers, e.g. 77.6 shows as 78.
            return new DecimalFormat("#0").format(value);
        }
    }

    /**
     * Draw the weight chart from the data of the weight database
     *
     * @param view
     * @param unit - 0 for lb, or 1 for kg
     */
    private void drawWeightChart(View view, final int unit) {
        // Parallel lists: index i of each describes the same chart point.
        List<Float> weightList = new ArrayList<Float>();
        List<String> xList = new ArrayList<String>();

        // Have to pull each record from the database individually so we can draw it onto a chart
        for (int i = -363; i < 3; i++) {
            // With i from -363 to 2 the loop covers 366 days, oldest first, ending two days after
            // today; each pass starts again from the current time.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, i);
            String todaysDate = dateFormat.format(cal.getTime());
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");

            // The date holds no LIKE wildcards, so this matches that day's exact string.
            Cursor c = database.query("Sheet3", new String[]{"weight", "date"}, "date LIKE ?", new String[]{todaysDate}, null, null, null);
            // A day with rows adds one point per row; a day without adds a 0 placeholder so it
            // still gets a slot. E.g. two rows on one day give two consecutive points with the
            // same label.
            if (c.getCount() > 0) {
                float w;
                while (c.moveToNext()) {
                    w = c.getFloat(0);
                    if (unit == 1) {
                        weightList.add(w);
                    } else {
                        // Stored values are kg; 2.2046225 converts to lb, e.g. 80 kg becomes about
                        // 176.4 lb.
                        weightList.add(w * 2.2046225f);
                    }

                    xList.add(dayMonthFormat.format(cal.getTime()));
                }
                c.close();
            } else {
                weightList.add(0f);
                xList.add(dayMonthFormat.format(cal.getTime()));
            }
            c.close();
        }

        LineChart weightChart = (LineChart) view.findViewById(R.id.chart);

        // Convert weightList into a dataset
        ArrayList<Entry> pointValues = new ArrayList<Entry>();

        for (int w = 0; w < weightList.size(); w++) {
            // x is the list index, not a date; DateLabelFormatter looks the label up by it.
            pointValues.add(new Entry(w, weightList.get(w)));
        }
        LineDataSet dataSet = new LineDataSet(pointValues, this.getString(R.string.weight));
        dataSet.setValueFormatter(new WholeNumberFormatter());
        dataSet.b(ColorTemplate.f[2]);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        weightChart.setData(data);

        XAxis xAxis = weightChart.getXAxis();

        xAxis.b(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new DateLabelFormatter(xList));
        xAxis.e(15f);

        weightChart.a(3000);

        weightChart.setDragEnabled(true);
        weightChart.setScaleEnabled(false);
        // At most 10 points fit across the view; the rest are reached by dragging, since scaling
        // is off.
        weightChart.setVisibleXRangeMaximum(10);

        weightChart.a(365f, 365f, null);
        // Clears any highlighted point left over from an earlier draw.
        weightChart.highlightValue((Highlight) null);
        weightChart.invalidate();

        Description desc = new Description();
        desc.setText(getString(R.string.date));
        weightChart.setDescription(desc);

        // Maximum over positive values; starting from the first day, possibly a 0 placeholder,
        // works because any positive value beats it.
        float highWeight = weightList.get(0);
        for (int i = 0; i < weightList.size(); i++) {
            if (weightList.get(i) > highWeight && weightList.get(i) > 0) {
                highWeight = weightList.get(i);
            }
        }
        // The minimum starts from the maximum and only takes positive values, so zeros count only
        // when every day is 0; currentWeight ends as the last positive value, the most recent day
        // with data. E.g. [0, 80, 78, 0] gives high 80, low 78, current 78; all zeros give 0 for
        // each.
        float lowWeight = highWeight, currentWeight = weightList.get(0);

        for (int i = 0; i < weightList.size(); i++) {
            if (weightList.get(i) < lowWeight && weightList.get(i) > 0) {
                lowWeight = weightList.get(i);
            }
            if (weightList.get(i) > 0) {
                currentWeight = weightList.get(i);
            }
        }


        TextView heW = (TextView) view.findViewById(R.id.heW);
        TextView liW = (TextView) view.findViewById(R.id.liW);
        TextView crW = (TextView) view.findViewById(R.id.crW);
        // The suffix follows the unit passed in, matching the conversion done in the loop.
        String unitSuffix = unit == 0 ? " lb" : " kg";
        heW.setText(Math.round(highWeight) + unitSuffix);
        liW.setText(Math.round(lowWeight) + unitSuffix);
        crW.setText(Math.round(currentWeight) + unitSuffix);

        TextView desBMI = (TextView) view.findViewById(R.id.desBMI);
        desBMI.setText(getString(R.string.bmi_description));
    }

    // Create a popup so the user can input their weight
    private void showWeightInputDialog(final String date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View inputView = inflater.inflate(R.layout.diagloginputweigh, null);
        builder.setView(inputView);

        // When the user clicks ok, save the data to the database, print the new weight back to their
        // screen, then refresh the chart
        builder.setPositiveButton(getString(R.string.OK), null);

        // These overwrite the fragment fields that BmiHelper and savePreferences read for this
        // dialog.
        weightSpinner = (Spinner) inputView.findViewById(R.id.spinner1);
        weightUnitSpinner = (Spinner) inputView.findViewById(R.id.spinner2);
        heightSpinner = (Spinner) inputView.findViewById(R.id.spinner3);
        heightUnitSpinner = (Spinner) inputView.findViewById(R.id.spinner4);

        final int weightUnit = preferences.getInt("wUnit", 0);
        final int heightUnit = preferences.getInt("hUnit", 0);
        // The unit spinners show the saved units: position 0 is lb or feet and inches, 1 is kg or
        // meters.
        weightUnitSpinner.setSelection(weightUnit);
        heightUnitSpinner.setSelection(heightUnit);

        // Order matters: the adapters must exist before the use methods attach them, and the lb
        // and inch lists are set first as defaults. The listeners attached last swap to the kg or
        // meter list when a unit spinner reports position 1.
        bmiHelper.createSpinnerAdapters();
        bmiHelper.useLbWeights();
        bmiHelper.useInchHeights();
        bmiHelper.setupSpinnerListeners();


        // Create the dialog and set the button listeners individually so we can close the dialog. Otherwise the built in setPositiveButton always hides the dialog.
        final AlertDialog dialog = builder.create();
        // getButton only returns the positive button once the dialog is shown, so the listener is
        // attached after show().
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves for the date passed in: today from the update link, or the calendar day
                // from the plus button.
                saveEntry(date);
                // Redraws in the unit the radio shows, so the chart keeps matching it.
                drawWeightChart(getView(), ((RadioButton) getView().findViewById(R.id.feel_kg)).isChecked() ? 1 : 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the dialog spinners and turns their text into kg, meters, BMI and its label and color;
     * it shares the fragment's spinner, adapter and preference fields.
     */
    class BmiHelper {

        public void setupSpinnerListeners() {
            OnItemSelectedListener weightSpinnerListener = new OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 of the weight unit spinner is lb, anything else kg; each switch
                    // also reloads the saved value for that unit.
                    if (position == 0) {
                        bmiHelper.useLbWeights();
                    } else {
                        bmiHelper.useKgWeights();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }

            };
            weightUnitSpinner.setOnItemSelectedListener(weightSpinnerListener);

            OnItemSelectedListener heightSpinnerListener = new OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is feet and inches, anything else the meter list.
                    if (position == 0) {
                        bmiHelper.useInchHeights();
                    } else {
                        bmiHelper.useCmHeights();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }

            };
            heightUnitSpinner.setOnItemSelectedListener(heightSpinnerListener);
        }


        public void createSpinnerAdapters() {
            // Filled from the end so the largest value comes first: index 0 is "300" and index 299
            // is "  1". The %3d padding means saved and default strings must carry the same spaces
            // for getPosition to find them, e.g. " 77".
            String[] weightLbStrings = new String[300];
            for (int i = 1; i <= 300; i++) {
                weightLbStrings[(weightLbStrings.length - i)] = String.format("%3d", i);
            }
            weightLbAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, weightLbStrings);
            String[] weightKgStrings = new String[200];
            for (int i = 1; i <= 200; i++) {
                weightKgStrings[weightKgStrings.length - i] = String.format("%3d", i);
            }
            weightKgAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, weightKgStrings);
            String[] heightCmStrings = new String[300];
            int n = 299;
            // Built from the end: index 299 is "0.00" and index 0 is "2.99", read as meters by
            // getHeightMeters.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 100; j++) {
                    heightCmStrings[n--] = i + "." + String.format("%02d", j);
                }
            }
            heightCmAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, heightCmStrings);
            String[] heightInchesStrings = new String[60];
            int k = 59;
            // Five feet values times 12 inches fill 60 slots from the end: index 59 is 3'00" and
            // index 0 is 7'11". getHeightMeters and updateWeightView cut apart this fixed d'dd"
            // shape.
            for (int i = 3; i < 8; i++) {
                for (int j = 0; j < 12; j++) {
                    heightInchesStrings[k--] = i + "'" + String.format("%02d", j) + "\"";
                }
            }
            heightInchesAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, heightInchesStrings);
        }

        /**
         * E.g. "170" in lb gives 170 × 0.45359237, about 77.11 kg.
         */
        public float getWeightKg() {
            String weightText = (String) weightSpinner.getSelectedItem();

            // convert based on selected unit
            if (weightUnitSpinner.getSelectedItemPosition() == 0) {
                // spinner position 0 = lb (convert to kg for database)
                return (float) (Float.parseFloat(weightText) * 0.45359237);
            } else {
                // Kg text is used as is; parseFloat ignores the leading padding, so " 77" gives
                // 77.
                return Float.parseFloat(weightText);
            }
        }

        /**
         * Bands: below 16, 16 to under 18.5, 18.5 to under 25, 25 to under 30, and 30 or more. A
         * boundary value falls in the higher band, e.g. exactly 25 picks bmi_2.
         */
        public int getBmiDescriptionRes(float bmiNumber) {
            int bmiDescriptionResId;
            if (bmiNumber < 16) {
                bmiDescriptionResId = R.string.bmi_5;
            } else if (bmiNumber < 18.5) {
                bmiDescriptionResId = R.string.bmi_4;
            } else if (bmiNumber < 25) {
                bmiDescriptionResId = R.string.bmi_1;
            } else if (bmiNumber < 30) {
                bmiDescriptionResId = R.string.bmi_2;
            } else {
                bmiDescriptionResId = R.string.bmi_3;
            }
            return bmiDescriptionResId;
        }

        public float getHeightMeters() {
            String heightText = (String) heightSpinner.getSelectedItem();

            // convert based on selected units
            if (heightUnitSpinner.getSelectedItemPosition() == 0) {

                // Reads the d'dd" form: char 0 is feet and chars 2 to 3 are inches. E.g. 5'05"
                // gives 5 × 0.3048 + 5 × 0.0254, about 1.651 m.
                return (float) (Float.parseFloat(heightText.substring(0, 1)) * 0.3048) +
                        (float) (Float.parseFloat(heightText.substring(2, 4)) * 0.0254);
            } else {
                // The meter list already holds meters, e.g. "1.65".
                return Float.parseFloat(heightText);
            }
        }

        public float calculateBmi(float weightKg, float heightMeters) {
            // E.g. 77.11 kg at 1.651 m gives about 28.3. A 0.00 height makes float division return
            // Infinity, which lands in the top band of both lookups.
            return (weightKg) / (heightMeters * heightMeters);
        }

        public int getBmiColor(float bmi) {
            // set colors
            int color;

            // Same bands as getBmiDescriptionRes: red at both extremes, purple next to them, green
            // for 18.5 to under 25. A color resource id is returned, not a color value.
            if (bmi < 16) {
                color = R.color.colorRed;
            } else if (bmi < 18.5) {
                color = R.color.colorPurple;
            } else if (bmi < 25) {
                color = R.color.colorGreen;
            } else if (bmi < 30) {
                color = R.color.colorPurple;
            } else {
                color = R.color.colorRed;
            }

            return color;
        }

        public String getHeightText() {
            return (String) heightSpinner.getSelectedItem();
        }

        public String getWeightText() {
            return (String) weightSpinner.getSelectedItem();
        }

        public void useLbWeights() {
            weightSpinner.setAdapter(weightLbAdapter);
            // Restores the last saved lb text, or 170 when none is saved; getPosition needs an
            // exact text match.
            weightSpinner.setSelection(weightLbAdapter.getPosition(preferences.getString("weightLb", "170")));
        }

        public void useKgWeights() {
            weightSpinner.setAdapter(weightKgAdapter);
            // The default keeps the leading space that %3d gives two-digit values.
            weightSpinner.setSelection(weightKgAdapter.getPosition(preferences.getString("weightKg", " 77")));
        }

        public void useInchHeights() {
            heightSpinner.setAdapter(heightInchesAdapter);
            // Default 5'05" when no inch height is saved.
            heightSpinner.setSelection(heightInchesAdapter.getPosition(preferences.getString("heightIn", "5'05\"")));
        }

        public void useCmHeights() {
            heightSpinner.setAdapter(heightCmAdapter);
            // Default 1.65 when no meter height is saved.
            heightSpinner.setSelection(heightCmAdapter.getPosition(preferences.getString("heightCm", "1.65")));
        }

    }

    /**
     * Only the key of the chosen unit is written, so the last value saved in the other unit stays
     * for when the user switches back; commit writes synchronously.
     */
    private void savePreferences() {
        int weightUnitPosition = weightUnitSpinner.getSelectedItemPosition();
        int heightUnitPosition = heightUnitSpinner.getSelectedItemPosition();

        SharedPreferences.Editor editor = preferences.edit();
        if (weightUnitPosition == 0) {
            editor.putInt("wUnit", 0);
            editor.putString("weightLb", bmiHelper.getWeightText());
        } else {
            editor.putInt("wUnit", 1);
            editor.putString("weightKg", bmiHelper.getWeightText());
        }

        if (heightUnitPosition == 0) {
            editor.putString("heightIn", bmiHelper.getHeightText());
            editor.putInt("hUnit", 0);
        } else {
            editor.putInt("hUnit", 1);
            editor.putString("heightCm", bmiHelper.getHeightText());
        }
        editor.commit();
    }

    // Save weight and height data to the database
    private void saveEntry(String date) {

        // Normalized to kg and meters so the BMI and stored weight do not depend on the units
        // chosen.
        float weightKg = bmiHelper.getWeightKg();
        float heightM = bmiHelper.getHeightMeters();
        savePreferences();

        float bmiNumber = bmiHelper.calculateBmi(weightKg, heightM);

        int descriptionResId = bmiHelper.getBmiDescriptionRes(bmiNumber);

        // Create an object we can use to store these data to the database
        ContentValues contentValues = new ContentValues();

        // Date
        contentValues.put("date", date);

        // Store the weight in kg for database consistency
        contentValues.put("weight", weightKg + "");

        // Store the height as selected in the spinner
        contentValues.put("height", bmiHelper.getHeightText());

        // BMI number
        contentValues.put("bmi", bmiNumber + "");

        // Description of the BMI description
        contentValues.put("bmidescription", getResources().getString(descriptionResId));

        // What units was this recorded in?
        contentValues.put("kglb", (weightUnitSpinner.getSelectedItemPosition() == 0) ? "lb" : "kg");
        contentValues.put("cmin", (heightUnitSpinner.getSelectedItemPosition() == 0) ? "in" : "cm");

        // Check to see if a record already exists. If so, we will update it. Otherwise we'll create a new record.
        Cursor c = database.query("Sheet3", new String[]{"date"}, "date LIKE ?", new String[]{date}, null, null, null);
        // When rows exist for the day, update rewrites every one of them, so a saved day keeps one
        // set of values.
        if (c.getCount() < 1) {
            database.insert("Sheet3", null, contentValues);
        } else {

            database.update("Sheet3", contentValues, "date LIKE ?", new String[]{date});
        }
        c.close();
        // Update the view with the new weight and BMI

        updateBmiView(date);
        // Both labels show the saved date, which is not the calendar's selectedDate when the
        // update link saved today.
        updateWeightView(date);
    }

    // Print the saved BMI data to the screen
    private void updateBmiView(String date) {
        Cursor c = database.query("Sheet3", new String[]{"bmi", "weight", "height", "bmidescription"}, "date LIKE ?", new String[]{date}, null, null, null);

        // If this is a new record, no bmi has been entered
        if (c.getCount() < 1) {
            // Only the text is reset here; the text color set by an earlier BMI stays.
            bmiView.setText(R.string.no_data_found);

            // Reset the description
            bmiDescriptionView.setText("");
        } else {

            // The user may have added multiple BMI entries on the same day
            c.moveToLast();
            float bmi = c.getFloat(0);
            String bmiDescription = c.getString(3);
            // Uses float's default text, so several decimals can appear.
            bmiView.setText(bmi + "");
            bmiDescriptionView.setText(bmiDescription);

            // getBmiColor returns a resource id, resolved here to a color for both labels.
            int bmiColor = bmiHelper.getBmiColor(bmi);
            bmiView.setTextColor(ContextCompat.getColor(getActivity(), bmiColor));
            bmiDescriptionView.setTextColor(ContextCompat.getColor(getActivity(), bmiColor));
        }
        c.close();
    }

    // Update the user's current weight
    private void updateWeightView(String date) {

        // Query the database for the BMI record
        Cursor c = database.query("Sheet3", new String[]{"weight", "kglb", "height", "cmin"}, "date LIKE ?", new String[]{date}, null, null, null);
        if (c.getCount() < 1) {
            currentWeightView.setText("--");
            currentHeightView.setText("--");
        } else {
            // The last row the query returns is the one shown.
            c.moveToLast();
            String weightText = c.getString(0);
            String weightUnit = c.getString(1);
            String heightText = c.getString(2);
            String heightUnit = c.getString(3);
            // The weight is stored in kg; convert it to lb if it was recorded in lb
            float weight = Float.parseFloat(weightText);
            // kglb records the unit entered; e.g. 77.11 stored with lb gives about 170, shown as
            // "170 lb". Any other unit text is shown in kg, unchanged.
            if (weightUnit.equals("lb")) {
                weight = weight * 2.2046225f;
            }
            if (heightUnit.equals("in")) {
                // Splits the d'dd" spinner text, e.g. 5'05" becomes "5ft 05in".
                String feet = heightText.substring(0, 1);
                String inches = heightText.substring(2, 4);
                String inchesHeight = feet + "ft " + inches + "in";

                currentHeightView.setText(inchesHeight);

            } else {
                // Meter text is shown as stored, e.g. "1.65 m".
                String meterHeight = heightText + " m";
                currentHeightView.setText(meterHeight);

            }

            // Set the text with the saved weight number
            currentWeightView.setText(Math.round(weight) + " " + weightUnit);

        }
        c.close();
    }

    /**
     * Binds the label fields that updateBmiView and updateWeightView write, so it must run before
     * either is called.
     */
    private void bindViews(View view) {
        bmiView = (TextView) view.findViewById(R.id.numberBMI);
        currentWeightView = (TextView) view.findViewById(R.id.currentWeight);
        currentHeightView = (TextView) view.findViewById(R.id.currentHeight);
        bmiDescriptionView = (TextView) view.findViewById(R.id.bmiDescriptionText);

        // When the user clicks "update", ask for today's entry
        TextView txtUpdate = (TextView) view.findViewById(R.id.txtUpdate);
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always today, not the calendar selection, formatted like dateFormat so it
                // matches stored rows.
                String date = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance(getResources().getConfiguration().locale).getTime());

                showWeightInputDialog(date);
            }
        });

        plusButton = (TextView) view.findViewById(R.id.plus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Records for the day selected on the calendar, today until a day is clicked.
                showWeightInputDialog(selectedDate);
            }

        });

        // Set current month to today's month
        monthYearView = (TextView) view.findViewById(R.id.txtMonYearDisplay);
        monthYearView.setText(new SimpleDateFormat("MMM yyyy").format(Calendar.getInstance().getTime()));

        calendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setUseThreeLetterAbbreviation(true);

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Kept so the plus button uses this day.
                selectedDate = dateFormat.format(dateClicked);

                updateBmiView(selectedDate);
                updateWeightView(selectedDate);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Scrolling months only changes the header; selectedDate and the labels keep the
                // last clicked day.
                monthYearView.setText(new SimpleDateFormat("MMM yyyy").format(firstDayOfNewMonth));
            }
        });
    }

    /**
     * Called when the fragment is detached from its activity
     */
    @Override
    public void onDetach() {
        // Do some clean up
        super.onDetach();
        // Closes the handle opened in onCreateView; a new view opens another.
        database.close();

        // Reset our title. See onCreateView where we changed it.
        this.getActivity().setTitle(R.string.app_name);
    }
}
