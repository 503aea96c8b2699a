/*
 * Stand-in for the device's location service (Google Play services, absent here): a Robolectric
 * shadow of LocationServices whose FusedLocationProviderClient answers requestLocationUpdates, on
 * the given looper, with the location that Android's LocationManager holds (a run sets it through
 * Robolectric's ShadowLocationManager). Without a location the request is never answered.
 */
package welrirel.strawberries.host;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Implements(LocationServices.class)
public class ShadowLocationServices {

    private static final Set<LocationCallback> callbacks = new HashSet<>();

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client(activity);
    }

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(context);
    }

    private static FusedLocationProviderClient client(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestLocationUpdates":
                            // (LocationRequest, LocationCallback, Looper)
                            if (args.length == 3 && args[1] instanceof LocationCallback) {
                                LocationCallback callback = (LocationCallback) args[1];
                                callbacks.add(callback);
                                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                Looper looper = args[2] != null ? (Looper) args[2] : Looper.getMainLooper();
                                // Answers at most once per request, from the last known GPS fix,
                                // unlike Play services, which keeps sending updates until
                                // removeLocationUpdates.
                                if (location != null) {
                                    new Handler(looper).post(() -> {
                                        if (callbacks.contains(callback)) {
                                            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                                        }
                                    });
                                }
                            }
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            callbacks.remove(args[0]);
                            return Tasks.forResult(null);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient stand-in";
                        default:
                            // Every other client method, getLastLocation among them, returns null
                            // here, where Play services returns a Task.
                            return null;
                    }
                });
    }
}
