/*
 * Checks the age search form: an empty field gives a toast, and a minimum above the maximum gives
 * an error dialog and saves nothing. Valid ages are saved together with the chosen distance before
 * ShowAnkets opens.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static welrirel.strawberries.leo.Screens.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search filters. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Fills both age fields and presses search.
     */
    private static void ages(ShowAnketsParams screen, String min, String max) {
        ((EditText) screen.findViewById(R.id.ageMin)).setText(min);
        ((EditText) screen.findViewById(R.id.ageMax)).setText(max);
        tap(screen, "Искать");
    }

    @Test
    public void filtersAreCheckedThenSaved() {
        ShowAnketsParams screen = start(ShowAnketsParams.class);
        ages(screen, "", "30");
        assertEquals("Заполни данные", ShadowToast.getTextOfLatestToast());

        // 30 above 20 is refused.
        ages(screen, "30", "20");
        pressDialog("Ошибка...");
        assertNull(prefs().getString("ageMin_find", null));

        // The 50 km choice is stored as "type2".
        tap(screen, "До 50 км");
        ages(screen, "20", "30");
        assertEquals("20", prefs().getString("ageMin_find", null));
        assertEquals("30", prefs().getString("ageMax_find", null));
        assertEquals("type2", prefs().getString("distance_find", null));
        assertOpened(ShowAnkets.class);
    }
}
