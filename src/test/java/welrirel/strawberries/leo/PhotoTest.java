/*
 * Drives Registration_5 through picking a gallery photo and pressing "Готово", once for a new user
 * who signs up and once for a registered user who replaces the photo. The pick is answered by
 * hand: the ACTION_PICK intent gets a file URI to a temporary JPEG. Results are read back from the
 * backend's stored profile and from the shared preferences.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welrirel.strawberries.leo.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import welrirel.strawberries.host.Backend;

/** Photo and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** Taps the photo and answers the gallery's pick with this file. */
    private static void pick(Registration_5 screen, File file) {
        tap(screen, R.id.sendImage);
        // The tap must have started the picker for a result; the assertion fails at once if the
        // screen opened something else.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the file's URI as data is what the screen's result handler receives, as
        // if the gallery had returned it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File photo() throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        // Fills the temp file with the bytes from jpeg(), so it holds an actual 40×30 JPEG and not
        // zero bytes.
        Files.write(file.toPath(), jpeg());
        return file;
    }

    @Test
    public void aNewUserSignsUpWithThePickedPhoto() throws IOException {
        // Starts the backend before the screen can post to it; the prefs hold the answers of the
        // earlier steps, with user_tgID as the Telegram id sent on sign-up.
        backend();
        prefs().edit().putString("user_name", "Анна").putString("user_age", "25").putString("user_gender", "ж")
                .putString("user_tg", "anna").putString("user_tgShow", "true").putString("user_latitude", "55.75")
                .putString("user_longitude", "37.62").putString("user_tgID", "7001")
                .putString("user_interests", "abcdefg").apply();
        Registration_5 screen = start(Registration_5.class);
        tap(screen, "Готово");
        // Pressing "Готово" with no photo chosen gives only this toast.
        assertEquals("Сначала загрузите фото", ShadowToast.getTextOfLatestToast());

        pick(screen, photo());
        // Choosing a photo hides the reg_5_animation view.
        assertEquals(View.GONE, screen.findViewById(R.id.reg_5_animation).getVisibility());
        tap(screen, "Готово");
        pressDialog("Все супер!");
        assertOpened(Education_1.class);
        assertTrue(prefs().getBoolean("registration", false));
        // The stored profile for the saved id must carry the saved key, which shows the screen
        // kept exactly the id and key that registration returned.
        Backend.Profile profile = backend().profile(prefs().getString("user_id", null));
        assertEquals(prefs().getString("user_secret_key", null), profile.secretkey);
        assertEquals("Анна", profile.name);
        assertEquals("abcdefg", profile.interests);
    }

    @Test
    public void aRegisteredUserUpdatesThePhoto() throws IOException {
        String id = logIn("Анна", "ж", "25");
        // Read before the update, because every new photo gets a new random imagename in the
        // backend; an unchanged name would mean no upload reached it.
        String before = backend().profile(id).imagename;
        Registration_5 screen = start(Registration_5.class);
        pick(screen, photo());
        tap(screen, "Готово");
        pressDialog("Все супер!");
        // A registered user goes back to MainActivity rather than on to Education_1.
        assertOpened(MainActivity.class);
        assertNotNull(backend().profile(id).imagename);
        assertNotEquals(before, backend().profile(id).imagename);
    }
}
