/*
 * Checks that a `CoachAdapter` card shows a `PlanItem`'s title and description. The description
 * line appears only when the saved language is English. The adapter is hosted in a bare
 * `RecyclerView` inside `MainActivity`, and the looper is drained so the first card is laid out
 * and bound.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.MainActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoachCardsTest {

    @Test
    public void cardShowsThePlanItem() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoachAdapter adapter = new CoachAdapter(activity, Arrays.asList(
                new PlanItem(R.drawable.star_like, "Core Builder", "Six exercises", "1002", "CB", false)));
        RecyclerView cards = new RecyclerView(activity);
        cards.setLayoutManager(new LinearLayoutManager(activity));
        cards.setAdapter(adapter);
        activity.setContentView(cards);
        // Without draining, the `RecyclerView` has no children yet and `getChildAt(0)` would be
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        View card = cards.getChildAt(0);
        assertEquals("Core Builder", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        TextView lyric = (TextView) card.findViewById(R.id.tv_lyric);
        assertEquals("Six exercises", lyric.getText().toString());
        assertEquals(View.VISIBLE, lyric.getVisibility());
        // The description line is for English only.
        activity.getSharedPreferences("YourPlan", 0).edit().putString("NAME_SAVE_SEND", "fr").commit();
        // A fresh holder is created after the language change, so the check sees a view built
        // under "fr" rather than the card already bound under English.
        View other = adapter.onCreateViewHolder(cards, 0).itemView;
        assertEquals(View.GONE, other.findViewById(R.id.tv_lyric).getVisibility());
    }
}
