/*
 * Robolectric tests of the GPS location button on Registration_3, with the location service
 * shadowed to report a chosen position. Tapping the button requests both location permissions. A
 * refusal asks again, while a granted request reads the position and saves it for a new user or
 * sends it to the backend for a logged-in one.
 */
package welrirel.strawberries.leo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static welrirel.strawberries.leo.Screens.*;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location by GPS, through the device's location service. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Both permissions, in the order the screen is expected to request them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void theDeviceIsInMoscow() {
        // Every test starts with the device at 55.75, 37.62 unless it moves the device itself.
        theDeviceIsAt(55.75, 37.62);
    }

    private static void theDeviceIsAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The simulated location becomes the last known position the shadowed service reports.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Taps the GPS button: the permission is asked for, and the user answers. */
    private static Registration_3 askAndAnswer(int answer) {
        Registration_3 screen = start(Registration_3.class);
        tap(screen, "Определить по GPS");
        assertArrayEquals(LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting before the result is delivered lets the screen read the location when it
            // handles the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The answer is delivered by hand, with one entry per requested permission.
        screen.onRequestPermissionsResult(100, LOCATION, new int[] {answer, answer});
        return screen;
    }

    @Test
    public void aRefusalAsksAgain() {
        askAndAnswer(PackageManager.PERMISSION_DENIED);
        // A denial brings up a dialog asking again.
        pressDialog("Пожалуйста!");
    }

    @Test
    public void aNewUserSavesTheFirstFix() {
        Registration_3 screen = askAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertOpened(Registration_4_1.class);
        // The position is saved as the strings "55.75" and "37.62", and the button stays visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gps_btn).getVisibility());
        assertEquals("55.75", prefs().getString("user_latitude", null));
        assertEquals("37.62", prefs().getString("user_longitude", null));
    }

    @Test
    public void aRegisteredUserSendsTheFirstFix() {
        String id = logIn("Анна", "ж", "25");
        theDeviceIsAt(59.93, 30.33);
        // The permission is granted up front, so the tap reads the position without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        tap(start(Registration_3.class), "Определить по GPS");
        pressDialog("Все супер!");
        assertOpened(MainActivity.class);
        assertEquals("59.93", backend().profile(id).latitude);
        assertEquals("30.33", backend().profile(id).longitude);
    }
}
