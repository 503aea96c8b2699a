/*
 * Final step of the interest form: the user picks one of thirteen options for section seven,
 * stored as a letter under razdel_7 in MyUserPrefs, and next then joins the seven saved section
 * letters into one interests string. What happens next depends on the saved registration flag.
 * When it is false, the string is stored locally as user_interests and the flow continues to
 * Registration_5. When it is true, updateInfo posts the string to the server through the Volley
 * queue, and the response picks one of three dialogs (goError, goToMenu or noInternet), each of
 * which shows the button again that was hidden during the request.
 */
package welrirel.strawberries.leo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Registration_4_7 extends AppCompatActivity {

    TextView txt_7_1, txt_7_2, txt_7_3, txt_7_4, txt_7_5, txt_7_6,
            txt_7_7, txt_7_8, txt_7_9, txt_7_10, txt_7_11, txt_7_12, txt_7_13;

    TextView [] txtArray;

    /**
     * Section letters, filled from preferences only inside next.
     */
    String razdel_1, razdel_2, razdel_3, razdel_4, razdel_5, razdel_6, razdel_7;

    /**
     * Seven letters, one per section in order. next replaces this value before updateInfo uses it.
     */
    String interests = "aaaaaaa";

    /**
     * True when the user is already registered. next uses it to choose between a server update and
     * continuing registration locally.
     */
    Boolean registration;

    String [] alphabet;

    MaterialButton btn;

    RequestQueue requestQueue;

    /**
     * Credentials read in updateInfo and sent with the request. Each is "-1" when nothing is
     * stored.
     */
    String user_id, user_secret_key;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_7);

        SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        // Read once at creation, so a change made elsewhere while this screen is alive is not seen
        // here.
        registration = sPref.getBoolean("registration", false);

        // init creates the request queue and finds the views. It must run before txtArray is
        // built, since the array copies the field values at that moment.
        init();

        txtArray = new TextView[] {txt_7_1, txt_7_2, txt_7_3, txt_7_4, txt_7_5, txt_7_6,
                txt_7_7, txt_7_8, txt_7_9, txt_7_10, txt_7_11, txt_7_12, txt_7_13};

        // Thirteen letters for thirteen views, so any index found here is a valid txtArray
        // position; for example "m" gives 12, which is txt_7_13.
        alphabet = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

        // The default "z" is not in alphabet, which gives index -1 below, so no view is
        // highlighted and next refuses to go on.
        razdel_7 = sPref.getString("razdel_7", "z");

        int index = Arrays.asList(alphabet).indexOf(razdel_7);

        if (index != -1) {
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with the screen; a request already sent still gets its answer.
        requestQueue.stop();
    }

    private void init() {

        // Created here and stopped in onDestroy, so the queue lives as long as this activity.
        requestQueue = Volley.newRequestQueue(this);

        txt_7_1 = findViewById(R.id.txt_7_1);
        txt_7_2 = findViewById(R.id.txt_7_2);
        txt_7_3 = findViewById(R.id.txt_7_3);
        txt_7_4 = findViewById(R.id.txt_7_4);
        txt_7_5 = findViewById(R.id.txt_7_5);
        txt_7_6 = findViewById(R.id.txt_7_6);
        txt_7_7 = findViewById(R.id.txt_7_7);
        txt_7_8 = findViewById(R.id.txt_7_8);
        txt_7_9 = findViewById(R.id.txt_7_9);
        txt_7_10 = findViewById(R.id.txt_7_10);
        txt_7_11 = findViewById(R.id.txt_7_11);
        txt_7_12 = findViewById(R.id.txt_7_12);
        txt_7_13 = findViewById(R.id.txt_7_13);

        btn = findViewById(R.id.reg_4_7_btn);

        progressBar = findViewById(R.id.reg_4_7_progressBar);

    }

    /**
     * Needs a letter picked on this screen or loaded at creation. Without one it only shows a
     * toast asking the user to choose.
     */
    public void next(View view) {
        if (razdel_7 != null && !razdel_7.equals("z")) {
            Log.d("fff", razdel_7);

            SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("razdel_7", razdel_7);
            // apply updates the in-memory preferences at once, so the read of razdel_7 a few lines
            // below returns the value just stored.
            ed.apply();

            // Sections never saved fall back to "a", so the result is always seven letters long.
            razdel_1 = sPref.getString("razdel_1", "a");
            razdel_2 = sPref.getString("razdel_2", "a");
            razdel_3 = sPref.getString("razdel_3", "a");
            razdel_4 = sPref.getString("razdel_4", "a");
            razdel_5 = sPref.getString("razdel_5", "a");
            razdel_6 = sPref.getString("razdel_6", "a");
            razdel_7 = sPref.getString("razdel_7", "a");

            // For example, sections answered a, c, b, d, e, f, f give "acbdeff"; the position of
            // each letter tells which section it answers.
            interests = razdel_1 + razdel_2 + razdel_3 + razdel_4 + razdel_5 + razdel_6 + razdel_7;

            // Users already registered change their interests on the server; everyone else carries
            // the interests forward to the next registration step.
            if (registration) {

                updateInfo();

            } else{

                // Reuses the same editor after the apply above; this second apply adds
                // user_interests to what was already written.
                ed.putString("user_interests", interests);
                ed.apply();

                startActivity(new Intent(Registration_4_7.this, Registration_5.class));
            }
        } else {
            Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the button while a request runs so it cannot be sent twice. Every dialog handler below
     * shows it again.
     */
    public void updateInfo() {
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        user_id = sPref.getString("user_id", "-1");
        user_secret_key = sPref.getString("user_secret_key", "-1");

        // The endpoint is the server_ip string resource with "update-interests" appended directly,
        // with no separator added.
        String url = getResources().getString(R.string.server_ip) + "update-interests";

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Only a body that is exactly "error" counts as a failure. Any other body,
                        // including an empty one, is treated as success.
                        if (response.equals("error")) {
                            goError();
                        } else {
                            goToMenu();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for any Volley failure, such as a timeout, no connection or a
                        // non-2xx status, not only a missing network.
                        noInternet();
                    }
                })
        {
            // Volley calls this when it builds the form-encoded POST body, so the field values at
            // send time are what gets posted.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("interests", interests);
                params.put("id", user_id);
                params.put("secretkey", user_secret_key);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Shown when the server answers "error". The dialog cannot be cancelled, so its button is the
     * only way out.
     */
    public void goError() {
        AestheticDialog.Builder builder = new AestheticDialog.Builder(Registration_4_7.this, DialogStyle.FLASH, DialogType.WARNING);
        builder.setTitle("Ошибка...");
        builder.setMessage("Войдите в приложение снова");
        builder.setAnimation(DialogAnimation.FADE);
        builder.setCancelable(false);

        builder.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();

                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                // Clearing the flag makes later visits to this screen take the local registration
                // path instead of the server update.
                ed.putBoolean("registration", false);
                ed.apply();

                Intent intent = new Intent(Registration_4_7.this, Splash.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Shown after a successful update; closing it opens MainActivity.
     */
    public void goToMenu() {
        AestheticDialog.Builder builder = new AestheticDialog.Builder(Registration_4_7.this, DialogStyle.FLASH, DialogType.SUCCESS);
        builder.setTitle("Все супер!");
        builder.setMessage("Данные успешно обновлены");
        builder.setAnimation(DialogAnimation.FADE);
        builder.setCancelable(false);

        builder.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();

                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                Intent intent = new Intent(Registration_4_7.this, MainActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Leaves the user on this screen with the button shown again, so next can be tapped again to
     * retry.
     */
    public void noInternet() {
        AestheticDialog.Builder builder = new AestheticDialog.Builder(Registration_4_7.this, DialogStyle.FLASH, DialogType.INFO);
        builder.setTitle("Нет сети...");
        builder.setMessage("Проверь, что ты подключен к интернету!");
        builder.setAnimation(DialogAnimation.FADE);
        builder.setCancelable(false);

        builder.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder builder) {
                builder.dismiss();

                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    /**
     * Opens section six as a new activity without saving the current choice here.
     */
    public void back(View view) {
        startActivity(new Intent(Registration_4_7.this, Registration_4_6.class));
    }

    /**
     * Resets all thirteen views to the unselected look, so only the tapped option stays
     * highlighted.
     */
    public void go_forTxt() {
        for (TextView textView: txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Each handler clears all highlights, highlights its own view and stores its letter. txt_7_1
     * maps to "a" and so on up to txt_7_13 and "m", matching the alphabet order used at creation.
     */
    public void go_txt_7_1(View view) {
        go_forTxt();

        txt_7_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_1.setTextColor(Color.WHITE);

        razdel_7 = "a";
    }

    public void go_txt_7_2(View view) {
        go_forTxt();

        txt_7_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_2.setTextColor(Color.WHITE);

        razdel_7 = "b";
    }

    public void go_txt_7_3(View view) {
        go_forTxt();

        txt_7_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_3.setTextColor(Color.WHITE);

        razdel_7 = "c";
    }

    public void go_txt_7_4(View view) {
        go_forTxt();

        txt_7_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_4.setTextColor(Color.WHITE);

        razdel_7 = "d";
    }

    public void go_txt_7_5(View view) {
        go_forTxt();

        txt_7_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_5.setTextColor(Color.WHITE);

        razdel_7 = "e";
    }

    public void go_txt_7_6(View view) {
        go_forTxt();

        txt_7_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_6.setTextColor(Color.WHITE);

        razdel_7 = "f";
    }

    public void go_txt_7_7(View view) {
        go_forTxt();

        txt_7_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_7.setTextColor(Color.WHITE);

        razdel_7 = "g";
    }

    public void go_txt_7_8(View view) {
        go_forTxt();

        txt_7_8.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_8.setTextColor(Color.WHITE);

        razdel_7 = "h";
    }

    public void go_txt_7_9(View view) {
        go_forTxt();

        txt_7_9.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_9.setTextColor(Color.WHITE);

        razdel_7 = "i";
    }

    public void go_txt_7_10(View view) {
        go_forTxt();

        txt_7_10.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_10.setTextColor(Color.WHITE);

        razdel_7 = "j";
    }

    public void go_txt_7_11(View view) {
        go_forTxt();

        txt_7_11.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_11.setTextColor(Color.WHITE);

        razdel_7 = "k";
    }

    public void go_txt_7_12(View view) {
        go_forTxt();

        txt_7_12.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_12.setTextColor(Color.WHITE);

        razdel_7 = "l";
    }

    public void go_txt_7_13(View view) {
        go_forTxt();

        txt_7_13.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_7_13.setTextColor(Color.WHITE);

        razdel_7 = "m";
    }

}
