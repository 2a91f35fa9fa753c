/*
 * Starts MainActivity on the seeded database and checks that the list shows both category names in
 * seed order. It then ticks the sound box, taps the second row, and reads the intent the shadow
 * recorded instead of launching it.
 */
package s.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 1: the launcher lists the seeded categories and starts a game in the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsCategoriesAndStartsGameInTappedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.lvCategories);
        // Prints each name for diagnosis only; nothing is asserted in this loop.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("Category: " + list.getAdapter().getItem(i));
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("General knowledge", list.getAdapter().getItem(0));
        assertEquals("Science", list.getAdapter().getItem(1));

        ((CheckBox) activity.findViewById(R.id.cbSound)).setChecked(true);
        // Position 1 is the second row, whose seeded id is 2, so CategoryId must be 2 and
        // playAudio true.
        list.performItemClick(null, 1, 1);

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Questions.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("CategoryId", 0));
        assertTrue(started.getBooleanExtra("playAudio", false));
    }
}
