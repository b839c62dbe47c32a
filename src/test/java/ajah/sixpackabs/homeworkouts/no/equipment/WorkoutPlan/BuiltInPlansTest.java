/*
 * Follows one built-in plan, "Core Builder" with `IDPlan` 1002, through `WPActivity`. The test
 * stars the plan and checks its `fav` flag in `database1810`. It then opens the plan's detail
 * fragment in `fragment_doing` and opens and closes an exercise video. Last, it presses go and
 * inspects the intent that would start `DoingActivity`. Each step depends on the previous one, and
 * the main looper is drained after each click so posted fragment transactions and adapter updates
 * have run.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.DoingActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.ExerciseVideoFragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuiltInPlansTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a touch event at (20, 20) in the view's own coordinates, which lands on the grid's
     * first child; `RecyclerView` item clicks here come from touch, not `performClick`.
     */
    private static void tap(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }

    /**
     * Only rows currently laid out are children, so a plan scrolled out of view yields null, and
     * the caller then fails with a `NullPointerException`. When titles repeat, the last match
     * wins.
     */
    private static View row(RecyclerView plans, String name) {
        View row = null;
        for (int i = 0; i < plans.getChildCount(); i++) {
            TextView title = (TextView) plans.getChildAt(i).findViewById(R.id.tv_title_workout);
            if (title.getText().toString().equals(name)) row = plans.getChildAt(i);
        }
        return row;
    }

    @Test
    public void starOpenPlanWatchVideoAndGo() {
        WPActivity activity = Robolectric.buildActivity(WPActivity.class).setup().get();
        idle();
        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.rv_songs_workout);

        row(plans, "Core Builder").findViewById(R.id.img_add_to_favorite).performClick();
        idle();
        SQLiteDatabase db = activity.openOrCreateDatabase("database1810", 0, null);
        // The star writes to the English row of the plan table, so `fav` becomes 1 for 1002 only
        // where `lang` is 'en'.
        assertEquals(1, DatabaseUtils.longForQuery(db,
                "SELECT fav FROM plan WHERE IDPlan = 1002 AND lang = 'en'", null));
        db.close();

        // Looks the row up again because the star click may have rebound the list.
        row(plans, "Core Builder").findViewById(R.id.tv_title_workout).performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment detail = fm.findFragmentById(R.id.fragment_doing);
        assertTrue(detail instanceof WorkoutDetailFragment);
        assertEquals("Core Builder", activity.getTitle().toString());
        RecyclerView grid = (RecyclerView) detail.getView().findViewById(R.id.rcV_workoutplan);
        // "Core Builder" holds six exercises in the built-in data.
        assertEquals(6, grid.getAdapter().getItemCount());

        // The first exercise's video, then its close icon: the plan's detail is in front again.
        View first = grid.getChildAt(0);
        String exercise = ((TextView) first.findViewById(R.id.tv_nameExercise)).getText().toString();
        // Down then up makes a tap; without the up event no click is recognised.
        tap(grid, MotionEvent.ACTION_DOWN);
        tap(grid, MotionEvent.ACTION_UP);
        idle();
        ExerciseVideoFragment video = null;
        // The video fragment is found by type because the test has no id or tag for it.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ExerciseVideoFragment) video = (ExerciseVideoFragment) f;
        }
        assertEquals(exercise, ((TextView) video.getView().findViewById(R.id.tv_name)).getText().toString());
        // `videoGuide` is the video's close control; clicking it returns to the detail.
        video.getView().findViewById(R.id.videoGuide).performClick();
        idle();
        assertTrue(detail.isVisible());
        assertEquals(detail, fm.findFragmentById(R.id.fragment_doing));
        // One back-stack entry remains: the detail was added on top of the plan list, and closing
        // the video must not leave an entry of its own.
        assertEquals(1, fm.getBackStackEntryCount());

        // Go hands off to `DoingActivity` through intent extras. The id is passed as a string and
        // the rest time as an int, 20 seconds for this plan.
        detail.getView().findViewById(R.id.fab_go).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("1002", go.getStringExtra("id_your_plan"));
        assertEquals("Core Builder", go.getStringExtra("younameplan"));
        assertEquals(20, go.getIntExtra("breat_time_your_plan", 0));
    }
}
