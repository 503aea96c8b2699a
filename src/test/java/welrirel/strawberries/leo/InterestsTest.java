/*
 * Robolectric tests of the seven interest steps: each step keeps one choice, saves it as a letter
 * and restores it on reopening. The last step joins the seven letters into user_interests for a
 * new user, or sends them to the backend for a logged-in one.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static welrirel.strawberries.leo.Screens.*;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Interests. */
@RunWith(RobolectricTestRunner.class)
public class InterestsTest {

    /**
     * The chosen option's text turns white and the others stay black.
     */
    private static int color(Registration_4_1 screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /** The choices of Registration_4_1..4_6, as the steps before 4_7 save them. */
    private static void sixChoices() {
        // Stands in for the six earlier steps by saving their letters under razdel_1 to razdel_6.
        prefs().edit().putString("razdel_1", "b").putString("razdel_2", "c").putString("razdel_3", "k")
                .putString("razdel_4", "e").putString("razdel_5", "l").putString("razdel_6", "a").apply();
    }

    @Test
    public void oneChoiceIsHighlightedSavedAndRestored() {
        Registration_4_1 screen = start(Registration_4_1.class);
        tap(screen, "Далее");
        assertEquals("Выбери что-нибудь", ShadowToast.getTextOfLatestToast());

        tap(screen, "Курю");
        // A second tap replaces the first, so only the third option remains highlighted.
        tap(screen, "Меломан");
        assertEquals(Color.BLACK, color(screen, R.id.txt_1_1));
        assertEquals(Color.WHITE, color(screen, R.id.txt_1_3));
        tap(screen, "Далее");
        // The third option is saved as "c".
        assertEquals("c", prefs().getString("razdel_1", null));
        assertOpened(Registration_4_2.class);

        // Reopening the step reads razdel_1 back and highlights the same option.
        Registration_4_1 again = start(Registration_4_1.class);
        assertEquals(Color.WHITE, color(again, R.id.txt_1_3));
        assertEquals(Color.BLACK, color(again, R.id.txt_1_1));
    }

    @Test
    public void theLastStepJoinsTheSevenLettersForANewUser() {
        sixChoices();
        Registration_4_7 screen = start(Registration_4_7.class);
        tap(screen, "Верховую езду");
        tap(screen, "Далее");
        // The six saved letters b, c, k, e, l, a plus "m" for this step's choice give "bckelam".
        assertEquals("bckelam", prefs().getString("user_interests", null));
        assertOpened(Registration_5.class);
    }

    @Test
    public void aRegisteredUserUpdatesTheInterests() {
        String id = logIn("Анна", "ж", "25");
        sixChoices();
        Registration_4_7 screen = start(Registration_4_7.class);
        tap(screen, "Кошек");
        tap(screen, "Далее");
        pressDialog("Все супер!");
        assertOpened(MainActivity.class);
        // With a different last choice the seventh letter is "f", and the string goes to the
        // backend instead of preferences.
        assertEquals("bckelaf", backend().profile(id).interests);
    }
}
