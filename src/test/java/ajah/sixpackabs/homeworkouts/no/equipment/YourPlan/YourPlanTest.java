/*
 * Exercises the user-made plans feature across three SQLite databases. `myplan3` holds plans
 * (`IDPlan`, `NamePlan`, `Resttime`), `dat2` holds each plan's exercises keyed by `IDPlan` and
 * `ID`, and `database1810` marks catalogue exercises as selected. Tests seed rows with `addPlan`
 * and `addExercise` before an activity starts, act through real dialogs, overflow popups,
 * fragments and the `SelectExerciseYourPlan` picker, and then compare flattened query results from
 * `rows`. The `card` helper forces layout so any position can be read, and `idle` drains posted
 * work after every action. Shared `FileProvider` state is cleared around each test because each
 * test gets its own cache folder.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.DoingActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** My plans, a plan, the exercise picker; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class YourPlanTest {

    /**
     * Running the same method before and after a test means no test starts with, or leaves behind,
     * folders cached from another test.
     */
    @Before
    @After
    public void freshShareFolder() throws Exception {
        forgetShareFolders();
    }

    @Test
    public void myPlansCreatesAPlanAndOpensThePickerForIt() {
        // With no plans seeded, the new plan gets `IDPlan` 1.
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        AlertDialog dialog = createDialog(activity, "Legs", "45");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("1 Legs 45", rows("myplan3", "SELECT IDPlan, NamePlan, Resttime FROM Sheet1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectExerciseYourPlan.class.getName(), next.getComponent().getClassName());
        // The picker is told which plan to fill through the `planDangXuLy` extra.
        assertEquals(1, next.getIntExtra("planDangXuLy", 0));
    }

    @Test
    public void planCardMenuRenamesAndSetsTheRestTime() {
        addPlan(1, "Legs", "45");
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        // `action_add_favourite` is the menu item that renames the plan; the next `answer`
        // supplies the new name.
        menu(card(list(activity), 0), R.id.action_add_favourite);
        answer("Arms");
        menu(card(list(activity), 0), R.id.action_editrest);
        answer("30");

        assertEquals("1 Arms 30", rows("myplan3", "SELECT IDPlan, NamePlan, Resttime FROM Sheet1"));
        // The card title combines a "Workout" prefix, the plan's id and the name.
        assertEquals("Workout 1 : Arms", text(card(list(activity), 0), R.id.title));
    }

    @Test
    public void afterDeletingAPlanTheNextCardOpensItsOwnExercises() {
        addPlan(1, "A", "20");
        addExercise(1, 1, "Crunches", 15);
        addPlan(2, "B", "20");
        addExercise(2, 3, "Plank", 30);
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        // `action_play_next` is the delete item, and the neutral button confirms the deletion in
        // its dialog.
        menu(card(list(activity), 0), R.id.action_play_next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("2", rows("myplan3", "SELECT IDPlan FROM Sheet1"));

        // Position 0 now holds plan B. Showing only "Plank" proves the card opens exercises by its
        // own `IDPlan`, not by its old list position.
        Fragment plan = openPlan(activity, 0);
        assertEquals("Plank", text(card(list(plan), 0), R.id.title));
        assertEquals(1, list(plan).getAdapter().getItemCount());
    }

    @Test
    public void aPlanShowsItsExercisesAddsMoreAndGoStartsItsWorkout() {
        addPlan(1, "Core", "20");
        addExercise(1, 1, "Crunches", 15);
        addExercise(1, 3, "Plank", 30);
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        Fragment plan = openPlan(activity, 0);
        // Exercises with `ID` 1 show a count in reps and `ID` 3 in seconds; this matches the
        // `numsound` value that `addExercise` writes, 2 and 1.
        assertEquals("15 reps", text(card(list(plan), 0), R.id.count));
        assertEquals("30 seconds", text(card(list(plan), 1), R.id.count));

        card(list(plan), 1).performClick();
        idle();
        // The video fragment is added with an empty tag, so an empty tag finds it.
        Fragment video = activity.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("Plank", text(video.getView(), R.id.tv_name));

        plan.getView().findViewById(R.id.fab2).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectExerciseYourPlan.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("planDangXuLy", 0));
        // Before the picker opens, the plan's exercises 1 and 3 are marked selected in the
        // catalogue so it shows them as already added.
        assertEquals("1; 3", rows("database1810", "SELECT ID FROM Sheet1 WHERE selected = '1'"));

        plan.getView().findViewById(R.id.txt_YourPlan_Go).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("1", go.getStringExtra("id_your_plan"));
        assertEquals(20, go.getIntExtra("breat_time_your_plan", 0));
        assertEquals("Core", go.getStringExtra("younameplan"));

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Both storage permissions needed for the image share are asked for in a single request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length); // one request for both
    }

    @Test
    public void anExerciseWithAShortNoteShowsItsWholeNote() {
        addPlan(1, "Core", "20");
        addExercise(1, 3, "Plank", 30);
        SQLiteDatabase db = db("dat2");
        db.execSQL("UPDATE Sheet1 SET Des = 'Hold a straight line.'");
        db.close();
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        // Even a note shorter than the cut is shown with "..." added, so the full text remains
        // followed by an ellipsis.
        assertEquals("Hold a straight line....", text(card(list(openPlan(activity, 0)), 0), R.id.datecreate));
    }

    @Test
    public void planExerciseMenuEditsRepsAndDeletesInThisPlanOnly() {
        addPlan(1, "A", "20");
        addExercise(1, 1, "Crunches", 15);
        addPlan(2, "B", "20");
        addExercise(2, 1, "Crunches", 15);
        addExercise(2, 3, "Plank", 30);
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        Fragment plan = openPlan(activity, 1);
        menu(card(list(plan), 0), R.id.action_editreps);
        answer("25");
        assertEquals("25 reps", text(card(list(plan), 0), R.id.count));
        // Plans 1 and 2 both contain exercise 1, yet only the row in plan 2 changes from 15 to 25.
        assertEquals("1 1 15; 2 1 25; 2 3 30", rows("dat2", "SELECT IDPlan, ID, Reps FROM Sheet1 ORDER BY IDPlan, ID"));

        menu(card(list(plan), 0), R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The delete is likewise limited to plan 2's exercise 1, and the list shrinks to one card.
        assertEquals("1 1 15; 2 3 30", rows("dat2", "SELECT IDPlan, ID, Reps FROM Sheet1 ORDER BY IDPlan, ID"));
        assertEquals(1, list(plan).getAdapter().getItemCount());
    }

    @Test
    public void pickerAddsAnExerciseWithItsRepsAndRemovesIt() {
        addPlan(1, "Core", "20");
        SelectExerciseYourPlan picker = picker(1);
        // The picker has one tab per category, eight in all; tab 7 is checked below as "Back".
        assertEquals(8, ((TabLayout) picker.findViewById(R.id.tabs)).getTabCount());
        View crunches = card(list(tab(picker, 0)), 0);
        crunches.findViewById(R.id.txtaddtobttn).performClick();
        answer("12");
        // The new row copies the catalogue entry's name and path, takes the typed reps, and writes
        // `numsound` 2 for exercise 1.
        assertEquals("1 1 Crunches img_/ex1 12 2", rows("dat2", "SELECT IDPlan, ID, Action, Path, Reps, numsound FROM Sheet1"));
        assertEquals("1", rows("database1810", "SELECT ID FROM Sheet1 WHERE selected = '1'"));

        // A second press on the same exercise removes it without a dialog, clearing both the plan
        // row and the selected flag.
        card(list(tab(picker, 0)), 0).findViewById(R.id.txtaddtobttn).performClick();
        idle();
        assertEquals("", rows("dat2", "SELECT ID FROM Sheet1"));
        assertEquals("", rows("database1810", "SELECT ID FROM Sheet1 WHERE selected = '1'"));

        card(list(tab(picker, 0)), 0).performClick();
        idle();
        Fragment video = picker.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("Crunches", text(video.getView(), R.id.tv_name));
    }

    @Test
    public void pickerTabsHoldTheirCategoryAndSearchNarrowsByName() {
        addPlan(1, "Core", "20");
        SelectExerciseYourPlan picker = picker(1);
        MenuItem search = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The two queries differ in case and in a trailing space, but both must give the same
        // matches, so search ignores both.
        for (String typed : new String[]{"plank", "Plank "}) {
            ((SearchView) search.getActionView()).setQuery(typed, false);
            idle();
            assertEquals("Plank, Side Plank", names(list(tab(picker, 0))));
        }

        ViewPager pager = (ViewPager) picker.findViewById(R.id.container);
        pager.setCurrentItem(7);
        idle();
        assertEquals("Back", pager.getAdapter().getPageTitle(7));
        assertEquals("Plank, Glute Bridge, Superman, Bird Dog, Reverse Snow Angels, Prone Y Raises, Side Plank, Inchworms",
                names(list(tab(picker, 7))));
    }

    @Test
    public void restTimesKeepToOneTo120AndRepsToOneTo150() {
        addPlan(1, "Core", "20");
        addExercise(1, 1, "Crunches", 15);
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        // The create dialog's second field, `edit2`, is the rest time, capped at 120.
        assertKeepsTo(createDialog(activity, "", "").findViewById(R.id.edit2), 120);
        menu(card(list(activity), 0), R.id.action_editrest);
        assertKeepsTo(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit), 120);

        menu(card(list(openPlan(activity, 0)), 0), R.id.action_editreps);
        assertKeepsTo(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit), 150);
        // Card 1 is used because it is not yet in the plan, so pressing add opens the reps dialog
        // instead of removing it.
        card(list(tab(picker(1), 0)), 1).findViewById(R.id.txtaddtobttn).performClick();
        assertKeepsTo(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit), 150);
    }

    @Test
    public void anEmptyNameRestTimeOrRepsIsRefusedAndTheDialogStays() {
        addPlan(1, "Core", "20");
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        // The check covers each kind of empty field in turn: a name, a rest time, a rename, and a
        // reps value left blank.
        assertRefused(createDialog(activity, "", "30"));
        assertRefused(createDialog(activity, "Legs", ""));
        menu(card(list(activity), 0), R.id.action_add_favourite);
        assertRefused(ShadowAlertDialog.getLatestAlertDialog());
        card(list(tab(picker(1), 0)), 0).findViewById(R.id.txtaddtobttn).performClick();
        assertRefused(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals("1 Core 20", rows("myplan3", "SELECT IDPlan, NamePlan, Resttime FROM Sheet1"));
        assertEquals("", rows("dat2", "SELECT ID FROM Sheet1"));
        // No refused dialog may start the picker or any other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goOnAPlanWithNoExercisesOnlyToasts() {
        addPlan(1, "Empty", "20");
        YourPlanActivity activity = Robolectric.setupActivity(YourPlanActivity.class);
        openPlan(activity, 0).getView().findViewById(R.id.txt_YourPlan_Go).performClick();
        // The toast reports the plan's exercise count, here 0, instead of starting the workout.
        assertEquals("0 Exercises", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // --- helpers ---

    /**
     * FileProvider keeps the folders it shares from in a static map, while every test here has
     * its own temporary cache folder: forget them before and after a test that shares.
     */
    public static void forgetShareFolders() throws Exception {
        // `sCache` is `FileProvider`'s private static map, reached by reflection and read with a
        // null receiver because it is static.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    private static void assertRefused(AlertDialog dialog) {
        ShadowToast.reset();
        // Resetting toasts first ensures the asserted toast comes from this press and not an
        // earlier one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Dismissing the still-open dialog keeps it from being found as the latest dialog by the
        // next call.
        dialog.dismiss();
    }

    /** Typing key by key: 0, letters and numbers past max are dropped, 1 up to max are kept. */
    private static void assertKeepsTo(View field, int max) {
        EditText edit = (EditText) field;
        // Assumes a three-digit max. For 120: "1","2","0" gives "120"; "120" then "0" would make
        // 1200, so the last key is dropped; "12" then "1" would make 121, so "12" is kept. For 150
        // the last step tests 151.
        String m = "" + max;
        assertEquals("", typed(edit, "0"));
        assertEquals("", typed(edit, "a"));
        assertEquals("1", typed(edit, "1"));
        assertEquals(m, typed(edit, m.substring(0, 1), m.substring(1, 2), m.substring(2)));
        assertEquals(m, typed(edit, m, "0"));
        assertEquals(m.substring(0, 2), typed(edit, m.substring(0, 2), "" + (m.charAt(2) - '0' + 1)));
    }

    private static String typed(EditText edit, String... keys) {
        // Each sequence starts from an empty field so the input filter judges only these keys;
        // `append` passes each key through the field's filters.
        edit.setText("");
        for (String key : keys) edit.append(key);
        return edit.getText().toString();
    }

    private static AlertDialog createDialog(YourPlanActivity activity, String name, String rest) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit2)).setText(rest);
        return dialog;
    }

    /** Types into the latest dialog's field and presses its OK. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens a card's overflow menu and picks the item, as a user does. */
    private static void menu(View card, int itemId) {
        // The overflow icon opens a popup menu; the test finds its list because it cannot click
        // menu items by id.
        card.findViewById(R.id.overflow).performClick();
        idle();
        // Searches the latest popup's content depth-first, since the `ListView` may be wrapped in
        // other views.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                // Passes the child at the same index, which holds while the short menu fits
                // without scrolling.
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Non-group views end the loop at once, so a leaf that is not a `ListView` returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static Fragment openPlan(YourPlanActivity activity, int position) {
        card(list(activity), position).performClick();
        idle();
        // Opening a plan replaces the content of `frag_show`, so the same id now gives the plan's
        // fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_show);
    }

    private static SelectExerciseYourPlan picker(int plan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectExerciseYourPlan.class);
        SelectExerciseYourPlan picker = Robolectric.buildActivity(SelectExerciseYourPlan.class,
                intent.putExtra("planDangXuLy", plan)).setup().get();
        idle();
        return picker;
    }

    private static Fragment tab(SelectExerciseYourPlan picker, int position) {
        // `FragmentPagerAdapter` tags its pages "android:switcher:<pager id>:<position>", which is
        // how the test reaches a tab's fragment.
        return picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    private static RecyclerView list(YourPlanActivity activity) {
        return list(activity.getSupportFragmentManager().findFragmentById(R.id.frag_show));
    }

    private static RecyclerView list(Fragment fragment) {
        View root = fragment.getView();
        View list = root.findViewById(R.id.recycler_view_your_plan);
        // The plan list and a plan's exercise list use different view ids, so one helper serves
        // both kinds of fragment.
        return (RecyclerView) (list != null ? list : root.findViewById(R.id.recyclerDisPlayExercises));
    }

    private static View card(RecyclerView list, int position) {
        // Measures and lays out at 1000 by 9000 pixels so every row that fits gets a bound holder;
        // a position beyond that has no holder and `itemView` would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 9000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Goes through the whole adapter, not just visible children, relying on the tall layout in
        // `card`.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.append(i > 0 ? ", " : "").append(text(card(list, i), R.id.tv_nameExercise));
        return out.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SQLiteDatabase db(String name) {
        // Opens through the application context, so seeded rows are in the same files the
        // activities open.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static void addPlan(int id, String name, String rest) {
        ContentValues plan = new ContentValues();
        plan.put("IDPlan", id);
        plan.put("NamePlan", name);
        plan.put("Resttime", rest);
        // The creation date is a fixed value; the tests never check it.
        plan.put("Datecreate", "01-02-2024");
        SQLiteDatabase db = db("myplan3");
        db.insert("Sheet1", null, plan);
        db.close();
    }

    /** A row as the picker writes it; the catalogue's Path is img_/ex + ID (below 5). */
    public static void addExercise(int plan, int id, String action, int reps) {
        ContentValues row = new ContentValues();
        row.put("IDPlan", plan);
        row.put("ID", id);
        row.put("Action", action);
        row.put("Path", "img_/ex" + id);
        row.put("Reps", reps);
        row.put("Des", "Lie on your back with knees bent and your feet on the floor.");
        // Exercise 3 gets `numsound` 1 and any other id gets 2, the values the picker is shown
        // writing for those ids.
        row.put("numsound", id == 3 ? 1 : 2);
        SQLiteDatabase db = db("dat2");
        db.insert("Sheet1", null, row);
        db.close();
    }

    /** The rows a query gives, columns joined by spaces, rows by "; ". */
    public static String rows(String database, String sql) {
        SQLiteDatabase db = db(database);
        Cursor c = db.rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                out.append(i > 0 ? " " : out.length() > 0 ? "; " : "").append(c.getString(i));
        c.close();
        db.close();
        return out.toString();
    }
}
