/*
 * Shows a workout history screen with three parts: a calendar whose chosen day lists that day's
 * sessions and their total time, a seven-day row of daily totals ending today, and a thirty-day
 * count of active and idle days. All three read rows from table Sheet2 of the sess database,
 * matched by a MM/dd/yyyy date string. Plan names come from one of three sources chosen by plan
 * id. onCreateView opens the databases before any query runs and onDetach closes them, so every
 * query must fall between those two. The share menu item asks for storage permissions and hands
 * the scroll view to ShareHelper.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.NonScrollListView;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts.WorkoutTitles;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.Manifest;
import android.app.Fragment;
import android.content.ContextWrapper;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SummaryFragment extends Fragment {


    /**
     * Plan-name lookup database for plan ids 1001 to 9999, filtered by saved language.
     */
    private SQLiteDatabase db;
    /**
     * Shared with the adapter. updateSessionTable clears and refills it in place, so the adapter
     * sees changes without being replaced.
     */
    private List<SessionEntry> items;
    private String[] exerciseCategories;
    private NonScrollListView lv;
    private SummaryAdapter adapter;
    private CompactCalendarView cal;
    private TextView durationText;
    /**
     * Round number of the current row while updateSessionTable walks its cursor; it resets to 1 on
     * each call and on each new plan id.
     */
    private int roundCount;
    /**
     * Title format used at start and on every calendar day click or month scroll.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd - MMM yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_summary, container, false);


        // Both databases stay open for the fragment's life and are closed in onDetach; a view made
        // again without a detach first closes the pair the previous view used. Every query below
        // needs sess open.
        if (db != null) db.close();
        if (sess != null) sess.close();
        db = getActivity().openOrCreateDatabase("database1810", ContextWrapper.MODE_PRIVATE, null);
        sess = getActivity().openOrCreateDatabase("myplan5.sqlite", ContextWrapper.MODE_PRIVATE, null);
        exerciseCategories = getResources().getStringArray(R.array.exercise_category);


        // Must run before the adapter and listener are set, since it assigns lv and cal.
        findViews(view);

        // The adapter starts with an empty list; updateSessionTable below fills it.
        items = new ArrayList<SessionEntry>();
        adapter = new SummaryAdapter(items, getActivity());
        lv.setAdapter(adapter);


        // Clicking a day reloads the list for that day. Scrolling months only changes the title
        // and leaves the list on the last chosen day.
        cal.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                getActivity().setTitle(sdf.format(date));
                // The query key uses MM/dd/yyyy, the form the session rows store, not the title
                // format.
                SimpleDateFormat smdf = new SimpleDateFormat("MM/dd/yyyy");
                String currentDateString = smdf.format(date);
                updateSessionTable(currentDateString);
            }

            @Override
            public void onMonthScroll(Date date) {
                getActivity().setTitle(sdf.format(date));
            }
        });

        // The first view shows today, the same as if today had been clicked.
        Calendar cl = Calendar.getInstance();
        SimpleDateFormat smdf = new SimpleDateFormat("MM/dd/yyyy");
        String currentDateString = smdf.format(cl.getTime());
        getActivity().setTitle(sdf.format(cl.getTime()));
        updateSessionTable(currentDateString);
        // The week row and month bars are computed once here and do not change when another day is
        // picked.
        showWeekTotals(view);
        showMonthProgress(view);
        return view;

    }


    @Override
    public void onDetach() {


        super.onDetach();
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
        }
        if (sess != null) {
            if (sess.isOpen()) {
                sess.close();
            }
        }

    }

    /**
     * Session database holding table Sheet2, one row per recorded round, with duration read as
     * milliseconds, plan id, feel level and date.
     */
    private SQLiteDatabase sess;


    private void findViews(View view) {

        durationText = (TextView) view.findViewById(R.id.timeduration);
        lv = (NonScrollListView) view.findViewById(R.id.listPlanofDay);


        cal = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        // Calendar weeks start on Monday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setShouldDrawDaysHeader(true);
        cal.setUseThreeLetterAbbreviation(true);


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rebuilds the day list for one MM/dd/yyyy date and shows the summed duration. Rows come
     * sorted by idplan, so rounds of the same plan sit together. The round number counts up while
     * the plan id repeats and restarts at 1 when it changes; for example, plan ids 3, 3, 1005 give
     * rounds 1, 2 and 1. The argument has no wildcard, so LIKE matches the date text exactly apart
     * from letter case.
     */
    private void updateSessionTable(String currentDateString) {

        Cursor cu = sess.query("Sheet2", new String[]{"duration", "nameplan", "timestart", "timeend", "percentage", "feel", "idcheck", "idplan", "date"}, "date LIKE ?", new String[]{currentDateString}, null, null, "idplan ASC", null);

        items.clear();

        roundCount = 1;
        int totalDuration = 0;
        while (cu.moveToNext()) {
            // Column indexes follow the projection order: 0 duration, 1 nameplan, 2 timestart, 3
            // timeend, 4 percentage, 5 feel, 6 idcheck, 7 idplan, 8 date.
            int idplan = cu.getInt(7);
            int duration = cu.getInt(0);
            totalDuration = totalDuration + duration;
            String namePlan = "";
            String timestart = cu.getString(2);


            String timeend = cu.getString(3);
            String percentage = cu.getString(4);
            int feel = cu.getInt(5);

            // The plan id picks the name source: below 1000 the myplan3 table, 1001 to 9999 the
            // language-specific plan table, 10000 and up WorkoutTitles. An id of exactly 1000
            // matches no branch and keeps the empty name.
            if (idplan < 1000) {
                // This database is opened and closed for each matching row, unlike db and sess.
                SQLiteDatabase dba = getActivity().openOrCreateDatabase("myplan3", ContextWrapper.MODE_PRIVATE, null);
                Cursor cur = dba.query("Sheet1", new String[]{"NamePlan"}, "IDPlan LIKE ?", new String[]{"" + idplan}, null, null, null);
                // A deleted plan has no row left, so its session keeps the name stored with it.
                namePlan = cur.moveToFirst() ? cur.getString(0) : cu.getString(1);
                cur.close();
                dba.close();
            } else if (idplan > 1000 && idplan < 10000) {
                LanguagePrefs langPref = new LanguagePrefs(getActivity());
                String lang = langPref.getSavedLanguage();
                Cursor cur = db.query("plan", new String[]{"NamePlan"}, "IDPlan LIKE ? AND lang LIKE ?", new String[]{"" + idplan, lang}, null, null, null);
                cur.moveToFirst();
                namePlan = cur.getString(0);
                cur.close();
            } else if (idplan > 9999) {
                namePlan = new WorkoutTitles(getActivity()).getTitle(idplan);
            }

            String date = cu.getString(8);
            // The first row keeps roundCount at 1; each later row compares with the plan id of the
            // entry just added.
            if (items.size() > 0) {
                if (idplan == items.get(items.size() - 1).getPlanId()) {
                    roundCount++;
                } else {
                    roundCount = 1;
                }
            }
            // The label is the round string, a space, the round number, a colon and the
            // percentage; round 2 at 80 ends in "2: 80%".
            items.add(new SessionEntry(namePlan, timestart, timeend, duration, getString(R.string.round) + " " + roundCount + ": " + percentage + "%", feel, idplan, date));
        }
        cu.close();
        // Notifying once after all rows are added makes the list redraw a single time.
        adapter.notifyDataSetChanged();


        // Total shown as minutes:seconds; for example, 125000 ms gives 2 minutes and 125 − 120 = 5
        // seconds, printed as 02:05.
        durationText.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) totalDuration),
                TimeUnit.MILLISECONDS.toSeconds((long) totalDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalDuration))));


    }


    /**
     * Fills labels and totals for today and the six days before it. The loop runs i from −6 to 0,
     * so list index 0 is six days ago and index 6 is today. The views run the other way, with
     * day0/time0 for today down to day6/time6 for six days ago.
     */
    private void showWeekTotals(View v) {
        TextView day0 = (TextView) v.findViewById(R.id.day0);
        TextView day1 = (TextView) v.findViewById(R.id.day1);
        TextView day2 = (TextView) v.findViewById(R.id.day2);
        TextView day3 = (TextView) v.findViewById(R.id.day3);
        TextView day4 = (TextView) v.findViewById(R.id.day4);
        TextView day5 = (TextView) v.findViewById(R.id.day5);
        TextView day6 = (TextView) v.findViewById(R.id.day6);

        TextView time0 = (TextView) v.findViewById(R.id.time0);
        TextView time1 = (TextView) v.findViewById(R.id.time1);
        TextView time2 = (TextView) v.findViewById(R.id.time2);
        TextView time3 = (TextView) v.findViewById(R.id.time3);
        TextView time4 = (TextView) v.findViewById(R.id.time4);
        TextView time5 = (TextView) v.findViewById(R.id.time5);
        TextView time6 = (TextView) v.findViewById(R.id.time6);

        List dayLabels = new ArrayList();
        List timming = new ArrayList();

        SimpleDateFormat smdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat smf = new SimpleDateFormat("MM/dd");


        for (int i = -6; i < 1; i++) {
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DAY_OF_YEAR, i);
            // Sessions are stored with the full date, so query by MM/dd/yyyy
            String presentday = smdf.format(cl.getTime());
            dayLabels.add(smf.format(cl.getTime()));
            Cursor cu = sess.query("Sheet2", new String[]{"duration"}, "date LIKE ?", new String[]{presentday}, null, null, null, null);
            int totalduration = 0;
            while (cu.moveToNext()) {
                totalduration = totalduration + cu.getInt(0);

            }
            String timeget = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) totalduration),
                    TimeUnit.MILLISECONDS.toSeconds((long) totalduration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) totalduration)));
            // A day with no recorded time shows dashes instead of 00:00.
            if (totalduration == 0) {
                timeget = "---";
            }
            timming.add(timeget);
            cu.close();
        }

        // The two newest days use fixed strings, so dayLabels entries 5 and 6 are never shown.
        day0.setText(R.string.today);
        day1.setText(R.string.yesterday);


        day2.setText((String) dayLabels.get(4));
        day3.setText((String) dayLabels.get(3));
        day4.setText((String) dayLabels.get(2));
        day5.setText((String) dayLabels.get(1));
        day6.setText((String) dayLabels.get(0));


        time0.setText((String) timming.get(6));
        time1.setText((String) timming.get(5));
        time2.setText((String) timming.get(4));
        time3.setText((String) timming.get(3));
        time4.setText((String) timming.get(2));
        time5.setText((String) timming.get(1));
        time6.setText((String) timming.get(0));

    }


    /**
     * Over the 30 days ending today (i from −29 to 0), counts the days with at least one session
     * row. Shows that count and its complement on two bars and two labels; for example, 12 active
     * days give 18 days off.
     */
    private void showMonthProgress(View view) {


        SimpleDateFormat smdf = new SimpleDateFormat("MM/dd/yyyy");


        int activeDays = 0;


        for (int i = -29; i < 1; i++) {
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DAY_OF_YEAR, i);

            String currentDateString = smdf.format(cl.getTime());
            // Only the row count matters here, so the null projection fetches all columns.
            Cursor cursor = sess.query("Sheet2", null, "date LIKE ?", new String[]{currentDateString}, null, null, null, null);
            if (cursor.getCount() > 0) {

                activeDays++;


            }

            cursor.close();


        }


        ProgressBar prb = (ProgressBar) view.findViewById(R.id.progressbar_done);

        prb.setProgress(activeDays);


        int daysOff = 30 - activeDays;

        ProgressBar prb1 = (ProgressBar) view.findViewById(R.id.progressbar_day_off);

        prb1.setProgress(daysOff);


        TextView txtDD = (TextView) view.findViewById(R.id.txtDD);
        txtDD.setText(activeDays + "");


        TextView txtDRRR = (TextView) view.findViewById(R.id.txtDRRR);
        txtDRRR.setText(daysOff + "");


    }


    private int permissionstatus;

    /**
     * Share first runs the permission check, then passes the scroll view to ShareHelper.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                requestStoragePermissions();
                new ShareHelper().share(getActivity(), (ScrollView) getView().findViewById(R.id.scrollView));

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests read permission alone only when write is already granted.
     */
    private void requestStoragePermissions() {
        // A missing write permission is requested together with read, in one request with code 1,
        // so no second request meets the first one's dialog.
        permissionstatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionstatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }

        // Reached only when write is granted; read is then checked and requested on its own.
        permissionstatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionstatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

}
