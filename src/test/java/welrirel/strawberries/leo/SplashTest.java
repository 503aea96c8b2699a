/*
 * Checks Splash in two ways. It times the entrance animation against a paused Choreographer, and
 * it checks where the start button leads: with no saved user, with a saved user the server has,
 * with one the server lacks, and with no server at all.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static welrirel.strawberries.leo.Screens.*;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Start and enter. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void introViewsComeInAndTheButtonAfterTwoSeconds() {
        // While paused, the Choreographer fires frames only as the looper clock advances, so the
        // animation's progress follows the idleFor durations below.
        ShadowChoreographer.setPaused(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View button = splash.findViewById(R.id.splash_btn);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // At 1.9 s the button is not yet visible.
        assertNotEquals(View.VISIBLE, button.getVisibility());

        // Another 2 s brings the clock to 3.9 s, which is past the two-second reveal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, button.getVisibility());

        // Frame by frame, as the screen draws them, until the button has slid in.
        for (int frame = 0; frame < 100; frame++) {
            // A hundred frames of 16 ms add 1.6 s more; after that, each intro view must be fully
            // opaque and back at its layout position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        for (int id : new int[] {R.id.splash_img, R.id.splash_anim, R.id.splash_txt_1, R.id.splash_txt_2, R.id.splash_btn}) {
            View view = splash.findViewById(id);
            // The resource entry name in the message tells which view failed.
            assertEquals(splash.getResources().getResourceEntryName(id), 1f, view.getAlpha(), 0.01f);
            assertEquals(0f, view.getTranslationX(), 0.5f);
            assertEquals(0f, view.getTranslationY(), 0.5f);
        }
    }

    @Test
    public void withoutASavedProfileTheButtonLeadsToLogin() {
        tap(start(Splash.class), "Начать");
        assertOpened(TelegaEnter.class);
    }

    @Test
    public void aSavedProfileTheServerHasOpensTheMenu() {
        // logIn signs the profile up on the backend and saves it on the device, so the server has
        // the saved id.
        logIn("Анна", "ж", "25");
        tap(start(Splash.class), "Начать");
        assertOpened(MainActivity.class);
    }

    @Test
    public void aSavedProfileTheServerLacksIsDeleted() {
        backend();
        // Ids in a fresh backend count up from 1, so no profile has id 999 here.
        prefs().edit().putBoolean("registration", true).putString("user_id", "999").apply();
        tap(start(Splash.class), "Начать");
        pressDialog("Твоя анкета удалена");
        // The default of true makes a missing key fail as well, so the flag must have been set to
        // false.
        assertFalse(prefs().getBoolean("registration", true));
        assertOpened(TelegaEnter.class);
    }

    @Test
    public void withoutTheServerTheNetworkDialogShows() {
        // With the backend stopped, nothing listens on the port and the screen's request fails.
        stopBackend();
        prefs().edit().putBoolean("registration", true).putString("user_id", "1").apply();
        Splash splash = start(Splash.class);
        tap(splash, "Начать");
        pressDialog("Нет сети...");
        // After the network dialog the screen stays open and its button stays visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_btn).getVisibility());
    }
}
