/*
 * Checks, one tap at a time, where the navigation buttons of the app's screens lead. Each check
 * starts a fresh activity, taps the view that shows a label and waits for the next started
 * activity. The saved "registration" flag decides whether back walks the sign-up chain or returns
 * to Update.
 */
package welrirel.strawberries.leo;

import static welrirel.strawberries.leo.Screens.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back, onboarding, menu, edit menu. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Matched in full, arrow and space included, by the text search in Screens, so a change to the
     * button text in the layouts must be copied here.
     */
    private static final String BACK = "← Назад";

    /**
     * Each call builds its own activity, so the checks within one test don't depend on one
     * another; assertOpened takes the next started intent off the queue, which is the one the tap
     * caused.
     */
    private static void assertLeads(Class<? extends Activity> screen, String text, Class<? extends Activity> next) {
        tap(start(screen), text);
        assertOpened(next);
    }

    @Test
    public void backLeadsToThePreviousStepOfANewUser() {
        assertLeads(Registration_1.class, BACK, TelegaEnter.class);
        assertLeads(Registration_2.class, BACK, Registration_1.class);
        assertLeads(Registration_3.class, BACK, Registration_2.class);
        // Registration_GPS goes back to Registration_3, as Registration_4_1 does, and not to a
        // step of its own.
        assertLeads(Registration_GPS.class, BACK, Registration_3.class);
        assertLeads(Registration_4_1.class, BACK, Registration_3.class);
        assertLeads(Registration_4_2.class, BACK, Registration_4_1.class);
        assertLeads(Registration_4_3.class, BACK, Registration_4_2.class);
        assertLeads(Registration_4_4.class, BACK, Registration_4_3.class);
        assertLeads(Registration_4_5.class, BACK, Registration_4_4.class);
        assertLeads(Registration_4_6.class, BACK, Registration_4_5.class);
        assertLeads(Registration_4_7.class, BACK, Registration_4_6.class);
        assertLeads(Registration_5.class, BACK, Registration_4_7.class);
    }

    @Test
    public void backLeadsARegisteredUserToTheEditMenu() {
        // With the flag set, the same back buttons open Update instead of the previous step; the
        // flag lives only in this test's preferences, since Robolectric gives each test a fresh
        // application.
        prefs().edit().putBoolean("registration", true).apply();
        assertLeads(Registration_1.class, BACK, Update.class);
        assertLeads(Registration_2.class, BACK, Update.class);
        assertLeads(Registration_3.class, BACK, Update.class);
        assertLeads(Registration_4_1.class, BACK, Update.class);
        assertLeads(Registration_5.class, BACK, Update.class);
    }

    @Test
    public void onboardingLeadsToTheMenu() {
        assertLeads(Education_1.class, "Понятно", MainActivity.class);
    }

    @Test
    public void menuLeadsToEachScreen() {
        assertLeads(MainActivity.class, "Смотреть анкеты", ShowAnkets.class);
        assertLeads(MainActivity.class, "Кто меня лайкнул", WhoLikesMe.class);
        assertLeads(MainActivity.class, "Моя анкета", Profile.class);
        assertLeads(MainActivity.class, "Изменить анкету", Update.class);
    }

    @Test
    public void editMenuLeadsToEachFormAndBack() {
        assertLeads(Update.class, "Имя, возраст и пол", Registration_1.class);
        assertLeads(Update.class, "Показ Telegram", Registration_2.class);
        assertLeads(Update.class, "Местоположение", Registration_3.class);
        assertLeads(Update.class, "Интересы", Registration_4_1.class);
        assertLeads(Update.class, "Фото", Registration_5.class);
        // Back from Update returns to MainActivity, the reverse of the menu's "Изменить анкету"
        // step.
        assertLeads(Update.class, BACK, MainActivity.class);
    }
}
