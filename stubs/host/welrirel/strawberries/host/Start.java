/*
 * The app's host here, in place of a device: starts the backend stand-in, then the launcher
 * screen Splash under Robolectric, and prints what the screen shows once its intro is over.
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package welrirel.strawberries.host;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Path;
import java.time.Duration;

import welrirel.strawberries.leo.R;
import welrirel.strawberries.leo.Splash;

/**
 * Builds Splash, starts Backend on the server_ip port, advances the main looper 250 frames of 16
 * ms (4 s), then prints each shown view with its id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void splash() throws Exception {
        ShadowChoreographer.setPaused(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Uri server = Uri.parse(splash.getString(R.string.server_ip));
        Backend backend = new Backend(server.getPort(), Path.of("stubs/host/telegram-codes.txt"));
        for (int frame = 0; frame < 250; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        System.out.println("Splash, backend at " + server);
        print(splash.getWindow().getDecorView(), "");
        backend.stop();
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
