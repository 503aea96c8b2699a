/*
 * Checks that each external link on Splash, TelegaEnter and Registration_GPS fires an ACTION_VIEW
 * intent carrying its expected address.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static welrirel.strawberries.leo.Screens.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each link opens its address. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Taps the link text and compares the action and data string of the intent it fired.
     */
    private static void assertLink(Activity screen, String text, String address) {
        tap(screen, text);
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void linksOpenTheirAddresses() {
        // Splash offers three links: contacting the author, a how-to video and the channel.
        Splash splash = start(Splash.class);
        assertLink(splash, "Написать автору", "https://t.me/example_author");
        assertLink(splash, "Как пользоваться приложением", "https://www.youtube.com/watch?v=EXAMPLE_VIDEO");
        assertLink(splash, "Наш канал в Telegram", "https://t.me/example_channel");

        // The bot link for the login code and the two legal documents.
        TelegaEnter enter = start(TelegaEnter.class);
        assertLink(enter, "Получить код у Telegram бота", "https://t.me/example_bot");
        assertLink(enter, "Политика конфиденциальности", "https://app-docs.example/leo_policy.html");
        assertLink(enter, "Пользовательское соглашение", "https://app-docs.example/leo_agreement.html");

        // The video on finding one's coordinates.
        assertLink(start(Registration_GPS.class), "Как узнать свои координаты", "https://www.youtube.com/shorts/AL1jQqUUjoY");
    }
}
