/*
 * Runs the launch screen: the logo, animation and two texts slide in, and after two seconds the
 * continue button slides in as well. Tapping it calls next, which opens TelegaEnter for an
 * unregistered user or sends the stored user id to the server's check-user endpoint. A reply of
 * "ok" opens MainActivity, "error" clears the registration flag and, after a dialog, leads to
 * TelegaEnter, and a network failure shows a dialog that restores the button. The three link
 * methods open external pages through ACTION_VIEW intents.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.my.tracker.MyTracker;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;

import java.util.HashMap;
import java.util.Map;

public class Splash extends AppCompatActivity {

    MaterialButton btn;
    ImageView img;
    LottieAnimationView anim;
    RequestQueue requestQueue;
    String user_id;
    /**
     * Boxed Boolean filled from the "registration" preference in next; it decides between the
     * server check and the sign-in screen.
     */
    Boolean registration;
    TextView txt1, txt2;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", getApplication());
        MyTracker.trackLaunchManually(this);

        init();
        animate();

        // Bound to the main looper so the runnable may touch views. The other views start moving
        // at 500 ms and settle at 2500 ms, so the button starts at 2000 ms while they still move
        // and settles at 2800 ms.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn.setVisibility(View.VISIBLE);
                animate_btn();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An answer that comes after the screen is gone is dropped, and the queue's threads end.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    private void init() {
        img = findViewById(R.id.splash_img);
        anim = findViewById(R.id.splash_anim);
        requestQueue = Volley.newRequestQueue(this);
        btn = findViewById(R.id.splash_btn);
        progressBar = findViewById(R.id.splash_progressBar);
        txt1 = findViewById(R.id.splash_txt_1);
        txt2 = findViewById(R.id.splash_txt_2);
    }

    private void animate_btn() {
        // Places the button 800 px right of its spot, then slides it back over 800 ms while alpha
        // rises to 1.
        btn.setTranslationX(800);
        btn.animate().translationX(0).alpha(1).setDuration(800).setStartDelay(0).start();
    }

    private void animate() {
        // Each view starts 800 px off in its own direction, and all share a 500 ms delay and a
        // 2000 ms duration, so they arrive together.
        img.setTranslationY(-800);
        img.animate().translationY(0).alpha(1).setDuration(2000).setStartDelay(500).start();

        anim.setTranslationX(-800);
        anim.animate().translationX(0).alpha(1).setDuration(2000).setStartDelay(500).start();

        txt1.setTranslationX(-800);
        txt1.animate().translationX(0).alpha(1).setDuration(2000).setStartDelay(500).start();

        txt2.setTranslationX(800);
        txt2.animate().translationX(0).alpha(1).setDuration(2000).setStartDelay(500).start();
    }

    // ################  проверка пользователя  ######################
    public void checkUser(){
        // Hiding the button while the request runs keeps it from being tapped again; every dialog
        // path and the "ok" path show it again.
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The path is appended straight to the server_ip string resource, so that resource has to
        // supply any trailing slash.
        String url = getResources().getString(R.string.server_ip) + "check-user";

        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing the flag first means a later tap on the button skips the server
                        // check and goes straight to TelegaEnter.
                        if (response.equals("error")){
                            SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("registration", false);
                            editor.apply();

                            accountDeleted();

                        } else if (response.equals("ok")){
                            btn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley routes timeouts, connection failures and HTTP error statuses here
                        // alike, so all of them show the same dialog.
                        noInternet();

                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", user_id);
                return params;
            }

        };
        requestQueue.add(request);
    }

    // ++++++++++ ВЫЗОВ АЛЕРТА
    public void accountDeleted() {
        AestheticDialog.Builder alert = new AestheticDialog.Builder(Splash.this, DialogStyle.FLASH, DialogType.ERROR);
        alert.setTitle("Твоя анкета удалена");
        alert.setMessage("Ты можешь зарегистрироваться заново!");
        alert.setAnimation(DialogAnimation.FADE);
        // Not cancelable, so the only way out of this dialog is the click listener that opens
        // TelegaEnter.
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder alertDialog) {

                alertDialog.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                Intent i = new Intent(getApplicationContext(), TelegaEnter.class);
                startActivity(i);

            }
        });
        alert.show();
    }
    // ++++++++++ ВЫЗОВ АЛЕРТА

    // ++++++++++ ВЫЗОВ АЛЕРТА
    public void noInternet(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(Splash.this, DialogStyle.FLASH, DialogType.INFO);
        alert.setTitle("Нет сети...");
        alert.setMessage("Проверь, что ты подключен к интернету!");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        // Dismissing brings the button back so the user can tap it again to retry the check.
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder alertDialog) {

                alertDialog.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        });
        alert.show();
    }
    // ++++++++++ ВЫЗОВ АЛЕРТА

    public void next(View v){
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // A missing flag counts as not registered and sends the user to TelegaEnter.
        registration = prefs.getBoolean("registration", false);
        if (registration == true){
            // Falls back to "-1" when the flag is set but no id was stored.
            user_id = prefs.getString("user_id", "-1");
            checkUser();
        } else {
            Intent i = new Intent(Splash.this, TelegaEnter.class);
            startActivity(i);
        }
    }

    public void goTelega(View v){
        Uri webpage = Uri.parse("https://t.me/example_author");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    public void goVideo(View view) {
        Uri webpage = Uri.parse("https://www.youtube.com/watch?v=EXAMPLE_VIDEO");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    public void go_telega(View view){
        Uri webpage = Uri.parse("https://t.me/example_channel");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }
}
