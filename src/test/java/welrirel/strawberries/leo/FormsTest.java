/*
 * Robolectric tests of the sign-up and edit forms for name, age and gender, Telegram visibility,
 * and typed coordinates. Each form saves to preferences for a new user and opens the next step.
 * Once logged in, the same form sends the change to the backend, shows a success dialog and opens
 * the menu. A refused update signs the user out, and a missing server leaves the form ready to
 * resend.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static welrirel.strawberries.leo.Screens.*;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import welrirel.strawberries.host.Backend;

/** Name, age, gender; Telegram shown; location typed; update results. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Gender is tapped only when given, so null tests a form without one.
     */
    private static Registration_1 nameAge(String name, String age, String gender) {
        Registration_1 screen = start(Registration_1.class);
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.age)).setText(age);
        if (gender != null) {
            tap(screen, gender);
        }
        tap(screen, "Далее");
        return screen;
    }

    private static Registration_GPS coordinates(String text) {
        Registration_GPS screen = start(Registration_GPS.class);
        ((EditText) screen.findViewById(R.id.gps_coordinates)).setText(text);
        tap(screen, "Далее");
        return screen;
    }

    @Test
    public void aNewUserSavesNameAgeAndGenderWithTheAgeClamped() {
        // Without a gender the form is refused with a toast.
        nameAge("Анна", "25", null);
        assertEquals("Заполни данные", ShadowToast.getTextOfLatestToast());

        // Age 16 is raised to 18, and the search gender is set to the opposite of the user's.
        nameAge("Анна", "16", "Девушка");
        assertEquals("18", prefs().getString("user_age", null));
        assertEquals("ж", prefs().getString("user_gender", null));
        assertEquals("м", prefs().getString("gender_find", null));
        assertOpened(Registration_2.class);
    }

    @Test
    public void aRegisteredUserUpdatesNameAgeAndGender() {
        String id = logIn("Анна", "ж", "25");
        Registration_1 screen = start(Registration_1.class);
        assertEquals("Анна", ((EditText) screen.findViewById(R.id.name)).getText().toString());
        ((EditText) screen.findViewById(R.id.age)).setText("60");
        tap(screen, "Парень");
        tap(screen, "Далее");
        pressDialog("Все супер!");
        assertOpened(MainActivity.class);
        Backend.Profile profile = backend().profile(id);
        assertEquals("45", profile.age);
        assertEquals("м", profile.gender);
        assertEquals("ж", prefs().getString("gender_find", null));
    }

    @Test
    public void telegramShownIsSavedOrUpdated() {
        Registration_2 screen = start(Registration_2.class);
        // Pressing next before answering gives the fill-in toast.
        tap(screen, "Далее");
        assertEquals("Заполни данные", ShadowToast.getTextOfLatestToast());
        tap(screen, "Да");
        tap(screen, "Далее");
        assertEquals("true", prefs().getString("user_tgShow", null));
        assertOpened(Registration_3.class);

        // After logIn the same screen sends the answer to the server instead of saving it for
        // sign-up.
        String id = logIn("Анна", "ж", "25");
        Registration_2 update = start(Registration_2.class);
        tap(update, "Нет");
        tap(update, "Далее");
        pressDialog("Все супер!");
        assertOpened(MainActivity.class);
        assertEquals("false", backend().profile(id).tgshow);
    }

    @Test
    public void typedCoordinatesAreParsedThenSavedOrUpdated() {
        tap(start(Registration_3.class), "Ввести координаты вручную");
        assertOpened(Registration_GPS.class);

        // Empty input gets its own toast, different from the one for malformed input.
        coordinates("");
        assertEquals("Вставь координаты", ShadowToast.getTextOfLatestToast());
        // A space instead of a comma, three parts and non-numbers are all refused. The button
        // stays visible so the user can try again.
        for (String bad : new String[] {"55.75 37.62", "1,2,3", "север, юг"}) {
            Registration_GPS screen = coordinates(bad);
            assertEquals("Ошибка при вводе данных", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.gps_btn).getVisibility());
        }
        assertNull(prefs().getString("user_latitude", null));

        // Spaces after the comma are dropped: "55.75,   37.62" is saved as "55.75" and "37.62".
        Registration_GPS saved = coordinates("55.75,   37.62");
        assertEquals("55.75", prefs().getString("user_latitude", null));
        assertEquals("37.62", prefs().getString("user_longitude", null));
        assertOpened(Registration_4_1.class);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.gps_btn).getVisibility());

        String id = logIn("Анна", "ж", "25");
        coordinates("59.93, 30.33");
        pressDialog("Все супер!");
        assertOpened(MainActivity.class);
        assertEquals("59.93", backend().profile(id).latitude);
        assertEquals("30.33", backend().profile(id).longitude);
    }

    @Test
    public void aRefusedUpdateSignsOutAndNoServerLetsTryAgain() {
        logIn("Анна", "ж", "25");
        // A wrong secret key makes the server refuse the update, which clears the registration
        // flag and opens Splash.
        prefs().edit().putString("user_secret_key", "not the key").apply();
        nameAge("Анна", "30", null);
        pressDialog("Ошибка...");
        assertFalse(prefs().getBoolean("registration", true));
        assertOpened(Splash.class);

        prefs().edit().putBoolean("registration", true).apply();
        stopBackend();
        Registration_2 screen = start(Registration_2.class);
        tap(screen, "Далее");
        // The button is hidden while the request is pending and shown again after the no-network
        // dialog, so the user can resend.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.reg_2_btn).getVisibility());
        pressDialog("Нет сети...");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reg_2_btn).getVisibility());
    }
}
