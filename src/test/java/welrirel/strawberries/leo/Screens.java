/*
 * Helpers that act on Robolectric activities as a user would and then read back what happened.
 * Views are found by their shown text or id and clicked, and the main looper is idled so that
 * posted work runs. waitUntil polls with real sleeps, because the backend answers over HTTP on its
 * own thread. One Backend server per Robolectric application is kept in static fields and started
 * lazily by backend(), post, signUp, logIn and telegramCode, so within a test all of them share
 * one store.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import welrirel.strawberries.host.Backend;

/** What the tests do as a user: start screens, tap views, wait for the backend, read the result. */
final class Screens {

    /**
     * Both are reset when the Robolectric application changes, which happens once per test, so no
     * profile or like outlives its test.
     */
    private static Backend backend;
    private static Application backendApp;
    /**
     * File that the backend reads codes from; each new backend gets a new, empty temp file.
     */
    static Path telegramCodes;

    private Screens() {
    }

    /** The backend stand-in at the port of server_ip, a fresh one for each test. */
    static Backend backend() {
        // A new application means a new test: the old server is stopped first so that its port is
        // free for the new one.
        if (backendApp != RuntimeEnvironment.getApplication()) {
            stopBackend();
            backendApp = RuntimeEnvironment.getApplication();
        }
        if (backend == null) {
            try {
                telegramCodes = Files.createTempFile("telegram-codes", ".txt");
                // The port comes from the app's own server_ip string, so the app's requests reach
                // this server with the app unchanged.
                Uri server = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_ip));
                backend = new Backend(server.getPort(), telegramCodes);
            } catch (IOException e) {
                // Turns a setup failure into a test failure, so callers need no checked exception.
                throw new AssertionError(e);
            }
        }
        return backend;
    }

    static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    static SharedPreferences prefs() {
        // The tests write and read the user's saved state through this file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyUserPrefs", Activity.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and its views can be found.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Drags the top card of this stack by these shares of its width and height, then lets go. */
    static void swipe(Activity activity, int stack, float shareX, float shareY) {
        View view = activity.findViewById(stack);
        // Starts at the view's centre; for a 400×600 stack with shareX 0.5 and shareY 0, x is 200,
        // y is 300 and the drag ends at (400, 300).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        float toX = x + shareX * view.getWidth(), toY = y + shareY * view.getHeight();
        long now = SystemClock.uptimeMillis();
        // A down, a move to the midpoint, a move to the end and an up, spread over 120 ms, so that
        // listeners see a drag rather than a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs whatever the touch handling posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows this text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The message names the missing label, which is the usual failure when a layout text
        // changes.
        assertNotNull("no view shows \"" + text + "\"", view);
        view.performClick();
        // Runs anything the click posted to the main looper, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth-first with children in order, and the first match wins; the text must be equal in
        // full and the view shown, which also needs every ancestor visible, so hidden views with
        // the same label are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run, answers of the backend included, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds of wall time, checked about every 20 ms; idling before each check lets
        // callbacks that arrived since the last round run first.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only on timeout, and names what was awaited.
        fail("waited in vain for " + what);
    }

    /** Waits for the dialog with this title, then presses its button. */
    static void pressDialog(String title) {
        waitUntil("the dialog \"" + title + "\"", () -> {
            // Only the latest dialog counts, so an older dialog with this title that has since
            // been replaced does not satisfy the wait.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
        });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that was opened last, once one is. */
    static Intent opened() {
        // One-slot array that lets the lambda hand the intent out; getNextStartedActivity removes
        // the intent from the queue, so each started activity is consumed by one call.
        Intent[] intent = new Intent[1];
        waitUntil("a screen to open", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    static void assertOpened(Class<? extends Activity> screen) {
        // Compares only the component's class name, so extras and flags of the intent go
        // unchecked.
        assertEquals(screen.getName(), opened().getComponent().getClassName());
    }

    /**
     * Counter for Telegram ids that each signUp bumps (1001, 1002, …); the backend refuses a
     * Telegram id that is already taken, so every sign-up in a test gets a new one.
     */
    private static int telegramIds = 1000;

    /** Lets the Telegram bot have sent this code to this nick. */
    static void telegramCode(String nick, String code, String telegramId) {
        // Makes sure telegramCodes points at the current backend's file before writing to it.
        backend();
        try {
            // Appends one "nick code telegramId" line per call, so several codes can be registered
            // side by side.
            Files.writeString(telegramCodes, nick + " " + code + " " + telegramId + "\n", StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A small JPEG photo. */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // An all-black 40×30 RGB image, encoded by ImageIO's JPEG writer.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Sends a request to the backend as the app would and returns its answer. */
    static String post(String path, String body) {
        backend();
        try {
            // The path is appended straight to server_ip, so server_ip must end with a slash;
            // setDoOutput makes the request a POST.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    RuntimeEnvironment.getApplication().getString(R.string.server_ip) + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Reading the input stream sends the request, and an error status throws an
            // IOException, which becomes an AssertionError.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a profile up as the app does and returns its id, key and Telegram id. */
    static String[] signUp(String name, String gender, String age, String latitude, String longitude,
                           String tgShow, String interests) {
        // The tg nick comes from the Telegram id, so id 1001 gives "tg_1001"; the result holds id,
        // secret key and Telegram id in that order.
        String telegramId = String.valueOf(++telegramIds);
        try {
            JSONObject json = new JSONObject().put("image", Base64.getEncoder().encodeToString(jpeg())).put("name", name).put("gender", gender)
                    .put("age", age).put("latitude", latitude).put("longitude", longitude).put("tg", "tg_" + telegramId)
                    .put("tgShow", tgShow).put("telegaID", telegramId).put("interests", interests);
            // The answer has the shape {"data":[{"id","secretkey"}]}; a refused sign-up comes back
            // as id "-1" with key "error", not as an exception.
            JSONObject made = new JSONObject(post("registration", json.toString())).getJSONArray("data").getJSONObject(0);
            return new String[] {made.getString("id"), made.getString("secretkey"), telegramId};
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a profile up and saves it on this device as the logged-in user. */
    static String logIn(String name, String gender, String age) {
        String[] made = signUp(name, gender, age, "55.75", "37.62", "true", "abcdefg");
        // Saves the flag, id, key and profile fields, so screens started afterwards find a
        // logged-in user; the coordinates and interests sent to signUp are not saved here.
        prefs().edit().putBoolean("registration", true).putString("user_id", made[0])
                .putString("user_secret_key", made[1]).putString("user_gender", gender)
                .putString("user_name", name).putString("user_age", age).putString("user_tgShow", "true").apply();
        return made[0];
    }
}
