/*
 * Collects one location fix and then, depending on a flag stored in "MyUserPrefs", either saves
 * the coordinates locally and moves on to Registration_4_1, or posts them to the server. onCreate
 * reads the flag once, and both next and back branch on it. gps() checks both location
 * permissions, swaps the button for a progress bar, and requests updates. The first result cancels
 * its own callback and hands the newest location to next. On the server path, updateInfo's
 * response picks one of three dialogs: success, error or no network. Each dialog puts the button
 * back.
 */
package welrirel.strawberries.leo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;

import java.util.HashMap;
import java.util.Map;

public class Registration_3 extends AppCompatActivity {

    /**
     * Tag for the permission request, matched again in onRequestPermissionsResult so that results
     * for other requests are ignored.
     */
    private static final int REQUEST_CODE = 100;


    /**
     * Filled from preferences in updateInfo, where a missing key gives "-1". The request's
     * getParams reads these fields later, when Volley builds the body.
     */
    String user_id, user_secret_key;

    RequestQueue requestQueue;

    private ProgressBar progressBar;

    TextView txt, gps_help;
    /**
     * Boxed Boolean set in onCreate and unboxed by next and back, which choose their route from
     * it.
     */
    Boolean registration;

    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Holds the callback most recently passed to requestLocationUpdates, so that onDestroy can
     * cancel it.
     */
    LocationCallback locationCallback;
    MaterialButton btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration3);
        init();

        SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // A missing key reads as false, which makes next store the coordinates locally instead of
        // sending them.
        registration = sp.getBoolean("registration",false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fix that has not come yet is no longer asked for.
        if (locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
        // The queue's threads end with the screen; a request already sent still gets its answer.
        requestQueue.stop();
    }

    private void init() {
        requestQueue = Volley.newRequestQueue(this);
        progressBar = findViewById(R.id.gps_progressBar);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        btn = findViewById(R.id.gps_btn);
        txt = findViewById(R.id.reg_3_txt_3);
        gps_help = findViewById(R.id.gps_help);
    }


    /**
     * Called from the location callback on the main looper, so the views below can be changed
     * directly.
     */
    public void next(Double lat, Double lon) {
        if (registration){
            updateInfo(lat,lon);
        }else {
            SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stored as decimal text, for example a latitude of 55.75 becomes "55.75".
            editor.putString("user_latitude", String.valueOf(lat));
            editor.putString("user_longitude", String.valueOf(lon));
            editor.apply();
            // Back from the next step returns here, so the button comes back.
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            // The new screen starts on top of this one, and this activity is not finished.
            Intent mainIntent = new Intent(Registration_3.this, Registration_4_1.class);
            Registration_3.this.startActivity(mainIntent);
        }

    }

    public void updateInfo(Double lat,Double lon) {
        SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // "-1" is the fallback when a key is absent. It is sent as is.
        user_id = sp.getString("user_id", "-1");
        user_secret_key = sp.getString("user_secret_key","-1");
        // отправить на сервер, получить ответ


        String url = getResources().getString(R.string.server_ip) + "update-coordinates";

        // Volley sends this request off the main thread and delivers both listeners back on the
        // main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body exactly equal to "error" counts as failure. Any other body,
                        // including an empty one, leads to the success dialog.
                        if (response.equals("error")){
                            goError();
                        }else{
                            goToMenu();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError, whether a timeout, an unreachable host or an HTTP error status,
                // is shown as a no-network message.
                noInternet();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body and form-encodes the map.
                Map<String, String> params = new HashMap<String, String>();
                // lat and lon are captured from updateInfo's parameters and sent as decimal text,
                // e.g. "55.75".
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lon));
                params.put("id",user_id);
                params.put("secretkey",user_secret_key);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Shown when the server rejects the update. Tapping it clears the stored flag and opens
     * Splash.
     */
    public void goError(){
        AestheticDialog.Builder b = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.WARNING);
        b.setTitle("Ошибка...");
        b.setMessage("Войдите в приложение снова");
        b.setAnimation(DialogAnimation.FADE);

        // With cancelling turned off, tapping the dialog is the only way to close it, so the view
        // reset in the listener always runs.
        b.setCancelable(false);
        b.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);

                SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // After this, a fresh start of this screen reads false and takes the local-save
                // path.
                editor.putBoolean("registration", false);
                editor.apply();

                Intent mainIntent = new Intent(Registration_3.this, Splash.class);
                Registration_3.this.startActivity(mainIntent);
            }
        });
        b.show();
    }
    /**
     * Shown after a successful update. Tapping it restores the views and opens MainActivity on top
     * of this screen.
     */
    public void goToMenu() {
        AestheticDialog.Builder b = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
        b.setTitle("Все супер!");
        b.setMessage("Данные успешно обновлены");
        b.setAnimation(DialogAnimation.FADE);

        b.setCancelable(false);
        b.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);

                Intent mainIntent = new Intent(Registration_3.this, MainActivity.class);
                Registration_3.this.startActivity(mainIntent);

            }
        });
        b.show();
    }

    /**
     * Leaves the user on this screen with the button shown again, so tapping it calls gps() and
     * retries the whole fix-and-send sequence.
     */
    public void noInternet() {
        AestheticDialog.Builder b = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.INFO);
        b.setTitle("Нет сети...");
        b.setMessage("Проверь, что ты подключен к интернету!");
        b.setAnimation(DialogAnimation.FADE);

        b.setCancelable(false);
        b.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
            }
        });
        b.show();

    }

    // НАЗАД
    public void back(View v) {

        // The same flag that next uses decides whether back leads to Update or to the previous
        // registration step.
        if (registration){
            Intent intent = new Intent(Registration_3.this, Update.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(Registration_3.this, Registration_2.class);
            startActivity(intent);
        }
    }


    // анимация подсказки в GPS
    private void animate_gps_help() {
        // The hint starts 800 px to the right and slides to its laid-out position while fading to
        // full opacity over 800 ms.
        gps_help.setTranslationX(800);
        gps_help.animate().translationX(0).alpha(1).setDuration(800).setStartDelay(0).start();
    }

    // кнопка для локации
    public void gps_btn(View view) {
        // Click handler for the button. It only forwards to gps().
        gps();
    }

    // получение локации пользователя
    public void gps() {

        // Если всё разрешили, то работаем
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // подсказка появится через 5 секунд
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // задержка подсказки составляет 5 секунд, если не ответил, то появится подсказка и анимируем
                    gps_help.setVisibility(View.VISIBLE);
                    animate_gps_help();
                }
            }, 5000);


            // прячем кнопку, показываем индикатор загрузки
            btn.setVisibility(View.GONE);
            // The label and the progress bar stay visible until next or one of the dialogs hides
            // them again.
            progressBar.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);


            // установки
            LocationRequest locationRequest = new LocationRequest();
            // Updates are asked for every 10000 ms and accepted as often as every 3000 ms. Because
            // the callback removes itself, only the first delivery is used.
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // The new callback is stored in locationCallback during this call, before any result
            // can arrive.
            LocationServices.getFusedLocationProviderClient(Registration_3.this)
                    .requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(@NonNull LocationResult locationResult) {
                            super.onLocationResult(locationResult);

                            // Unregistering first means this callback handles at most one result
                            // per request.
                            LocationServices.getFusedLocationProviderClient(Registration_3.this)
                                    .removeLocationUpdates(this);

                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                // The last entry in the list is the newest fix, so a batch of
                                // three uses index 2.
                                int index = locationResult.getLocations().size() - 1;
                                double latitude = locationResult.getLocations().get(index).getLatitude();
                                double longitude = locationResult.getLocations().get(index).getLongitude();
                                next(latitude, longitude);

                            }
                        }
                    }, Looper.getMainLooper());

        } else {
            // gps() requires both FINE and COARSE, so both are requested; on grant gps() runs again
            // and re-checks both.
            askPermission();
        }
    }

    // запрос разрешения
    private void askPermission() {
        // Both permissions go in a single request, so there is one system prompt and one callback
        // carrying REQUEST_CODE.
        ActivityCompat.requestPermissions(Registration_3.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other code are left to the superclass call above.
        if (requestCode == REQUEST_CODE) {
            // The first result is FINE's, which gps() needs. An empty array, from a dismissed
            // prompt, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gps();
            } else {
                getPermission();
            }
        }
    }

    // сообщение если пользователь не дал разрешение на локацию
    public void getPermission() {
        // Only closes itself. The user has to press the button again to trigger a new permission
        // request.
        AestheticDialog.Builder b = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
        b.setTitle("Пожалуйста!");
        b.setMessage("Предоставь приложению необходимые разрешения");
        b.setAnimation(DialogAnimation.FADE);

        b.setCancelable(false);
        b.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();
            }
        });
        b.show();
    }

    // GPS
    public void goGPS(View v) {
        // Opens Registration_GPS on top of this screen.
        Intent intent = new Intent(Registration_3.this, Registration_GPS.class);
        startActivity(intent);
    }
}
