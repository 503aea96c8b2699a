/*
 * Robolectric tests of the Telegram login on TelegaEnter: the nick and code are checked against
 * codes registered with the backend. A blank field or a wrong code is refused. A known nick
 * without a profile moves on to sign-up, and one with a profile restores it into preferences.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welrirel.strawberries.leo.Screens.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login with the Telegram bot's code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Fills the nick and code fields and presses login.
     */
    private static TelegaEnter enter(String nick, String code) {
        TelegaEnter screen = start(TelegaEnter.class);
        ((EditText) screen.findViewById(R.id.name)).setText(nick);
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        tap(screen, "Войти");
        return screen;
    }

    @Test
    public void anEmptyFieldOrAWrongCodeIsRefused() {
        telegramCode("anna", "1111", "501");
        // A nick of one space counts as empty.
        enter(" ", "1111");
        assertEquals("Заполни данные", ShadowToast.getTextOfLatestToast());

        // The code does not match the 1111 registered for this nick, so the login is refused with
        // a dialog.
        enter("anna", "2222");
        pressDialog("Неверный ник или код!");
    }

    @Test
    public void aNewNickGoesOnToSignUp() {
        telegramCode("boris", "2222", "502");
        // The spaces around the nick are trimmed, and the Telegram ID given with the code is
        // saved.
        enter(" boris ", "2222");
        assertOpened(Registration_1.class);
        assertEquals("boris", prefs().getString("user_tg", null));
        assertEquals("502", prefs().getString("user_tgID", null));
    }

    @Test
    public void aNickWithAProfileRestoresIt() {
        // signUp returns the profile ID, the secret key and the Telegram ID at indices 0, 1 and 2.
        String[] made = signUp("Вера", "ж", "23", "59.93", "30.33", "false", "bacdaab");
        telegramCode("vera", "3333", made[2]);
        enter("vera", "3333");
        assertOpened(MainActivity.class);
        assertTrue(prefs().getBoolean("registration", false));
        assertEquals(made[0], prefs().getString("user_id", null));
        assertEquals(made[1], prefs().getString("user_secret_key", null));
        assertEquals("Вера", prefs().getString("user_name", null));
        assertEquals("23", prefs().getString("user_age", null));
        assertEquals("ж", prefs().getString("user_gender", null));
        // Restoring also sets the search filters: the opposite gender, and ageMax_find 26 for age
        // 23.
        assertEquals("м", prefs().getString("gender_find", null));
        assertEquals("26", prefs().getString("ageMax_find", null));
        assertEquals("false", prefs().getString("user_tgShow", null));
        assertEquals("59.93", prefs().getString("user_latitude", null));
        assertEquals("bacdaab", prefs().getString("user_interests", null));
    }
}
