/*
 * Screen where the user pastes coordinates as "latitude, longitude" text. gps parses the text into
 * two doubles and hands them to next, which picks a path by the "registration" flag read in
 * onCreate. When the flag is false, the values are saved as strings in "MyUserPrefs" and the next
 * registration step opens. When it is true, they are posted with the stored id and secret key to
 * the update-coordinates endpoint. A server reply of "error" clears the flag and returns to
 * Splash, any other reply opens the main screen, and a network failure only restores the button.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class Registration_GPS extends AppCompatActivity {
    EditText gps_coordinates;
    RequestQueue requestQueue;
    MaterialButton btn;
    /**
     * Read once in onCreate; true sends coordinates to the server, false stores them for the
     * registration still in progress.
     */
    Boolean registration;
    private ProgressBar progressBar;
    String user_id;
    String user_secret_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_gps);

        init();

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        registration = prefs.getBoolean("registration", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with the screen; a request already sent still gets its answer.
        requestQueue.stop();
    }

    private void init() {
        requestQueue = Volley.newRequestQueue(this);
        progressBar = findViewById(R.id.gps_progressBar);
        btn = findViewById(R.id.gps_btn);
        gps_coordinates = findViewById(R.id.gps_coordinates);
    }

    /**
     * Both values are parsed doubles; String.valueOf writes them in Java's decimal form, for
     * example 55.75 becomes "55.75".
     */
    public void next(Double latitude, Double longitude){
        if (registration) {
            updateInfo(latitude, longitude);
        }
        else {
            SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_latitude", String.valueOf(latitude));
            editor.putString("user_longitude", String.valueOf(longitude));
            editor.apply();

            // Back from the next step returns here, so the button comes back.
            btn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(this, Registration_4_1.class);
            startActivity(intent);
        }
    }

    /**
     * The button is already hidden by gps; every dialog this request can lead to restores it.
     */
    public void updateInfo(Double latitude, Double longitude){
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        user_id = prefs.getString("user_id","-1");
        user_secret_key = prefs.getString("user_secret_key","-1");
        String server_url = getResources().getString(R.string.server_ip) + "update-coordinates";

        StringRequest request = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response){
                // Only the exact body "error" is a rejection; any other reply is taken as a
                // successful update.
                if(response.equals("error") ) {
                    goError();
                }
                else
                    goToMenu();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        noInternet();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("id", user_id);
                params.put("secretkey", user_secret_key);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Rejection path: clears the registration flag and restarts at Splash, restoring the button
     * first in case the user navigates back here.
     */
    public void goError(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.WARNING);
        alert.setTitle("Ошибка...");
        alert.setMessage("Войдите в приложение снова");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
       alert.setOnClickListener(new OnDialogClickListener() {
           @Override
           public void onClick(@NotNull AestheticDialog.Builder builder) {
               builder.dismiss();
               btn.setVisibility(View.VISIBLE);
               progressBar.setVisibility(View.GONE);

               // ДЕЛАЕМ РАЗРЕГИСТРАЦИЮ
               SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putBoolean("registration", false);
               editor.apply();

               Intent intent = new Intent(Registration_GPS.this, Splash.class);
               startActivity(intent);
           }
       }).show();
    }

    public void goToMenu(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
        alert.setTitle("Все супер!");
        alert.setMessage("Данные успешно обновлены");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(Registration_GPS.this, MainActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Does not navigate; the typed text remains, so the user can simply press the button again.
     */
    public void noInternet(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.INFO);
        alert.setTitle("Нет сети...");
        alert.setMessage("Проверь, что ты подключен к интернету!");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }).show();
    }

    /**
     * Always goes to the earlier registration step, whatever the registration flag holds.
     */
    public void back(View view) {
        Intent intent = new Intent(this, Registration_3.class);
        startActivity(intent);
    }

    public void go_gps(View view) {
        gps();
    }

    /**
     * Example: "55.75, 37.61" has its first comma at index 5, so latitude is "55.75"; the one
     * space is skipped and longitude is "37.61". Only the first comma splits, so "1,2,3" leaves
     * "2,3" as longitude, which fails to parse.
     */
    public void gps(){
        // Only an exactly empty field is caught here; text of just spaces passes this check and is
        // then rejected for having no comma.
        if (!gps_coordinates.getText().toString().equals("")){
            btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            String gps = gps_coordinates.getText().toString();
            // Starts true so that text without any comma is rejected; it becomes false only once a
            // comma is found and both parts parse.
            boolean error = true;
            String latitude = "";
            String longitude = "";
            int start;
            Double lat = 0.0;
            Double lon = 0.0;

            // находим запятую и получаем значение широты
            for (int i = 0; i < gps.length(); i++){
                if (gps.charAt(i) == ','){
                    error = false;
                    latitude = gps.substring(0, i);
                    start = i+1;

                    // Избавляемся от лишних пробелов
                    while (start < gps.length()){
                        // Only spaces right after the comma are skipped; parseDouble itself
                        // ignores surrounding whitespace, so "55.75 ,37.61" also parses.
                        if (gps.charAt(start) == ' ')
                            start += 1;
                        else
                            break;
                    }

                    // получаем значение долготы
                    longitude = gps.substring(start, gps.length());

                    // Возможно, в широте и долготе не цифры - тогда ошибка
                    try {
                        lat = Double.parseDouble(latitude);
                        lon = Double.parseDouble(longitude);
                    }
                    catch (Exception e){
                        // Also reached when the text begins with a comma, since the empty latitude
                        // string cannot be parsed.
                        error = true;
                    }

                    break;
                }
            }

            if (error) {
                Toast.makeText(getApplicationContext(), "Ошибка при вводе данных", Toast.LENGTH_SHORT).show();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            else
                next(lat, lon);
        }
        else{
            // The button was never hidden on this path, so nothing needs restoring.
            Toast.makeText(getApplicationContext(), "Вставь координаты", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the instructional video through whatever app handles ACTION_VIEW for that address.
     */
    public void goVideo(View view) {
        Uri uri = Uri.parse("https://www.youtube.com/shorts/AL1jQqUUjoY");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
