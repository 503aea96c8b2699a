/*
 * Asks whether the user's Telegram contact may be shown, holding the answer as the string "true"
 * or "false" in tgShow. Like the previous sign-up screen, onCreate prefills the choice from
 * "MyUserPrefs" when the "registration" flag is set, and the radio listener updates tgShow
 * afterwards. next requires a choice and branches on the flag: first-time users have it saved
 * locally and move on to Registration_3, while registered users go through updateInfo. Its Volley
 * reply opens one of three dialogs, and each of them brings the button back when clicked.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.HashMap;
import java.util.Map;

public class Registration_2 extends AppCompatActivity {

    RadioGroup radioGroup;
    RadioButton radioTelegaYes, radioTelegaNo;
    /**
     * tgShow stays empty until a choice is made, which next uses to reject the form.
     */
    String user_tg, user_tgShow, user_id, tgShow = "", user_secret_key;

    RequestQueue requestQueue;

    private ProgressBar progressBar;
    MaterialButton btn;
    /**
     * Copy of the stored flag read in onCreate; true means an existing profile is being edited.
     */
    Boolean registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration2);

        init();
        // takeTelega shows a hint; init must run first because the prefill below uses the views it
        // finds.
        takeTelega();

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        registration = prefs.getBoolean("registration", false);
        if(registration) {
            // Any stored value other than "true", including the "false" default for a missing key,
            // checks the No button.
            user_tgShow = prefs.getString("user_tgShow", "false");
            if(user_tgShow.equals("true")) {
                radioTelegaYes.setChecked(true);
                tgShow = "true";
            } else {
                radioTelegaNo.setChecked(true);
                tgShow = "false";
            }
        }

        // Attached after the prefill, so setChecked above does not trigger it and tgShow is set by
        // hand there.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.telega_yes) {
                    tgShow = "true";
                } else if (checkedId == R.id.telega_no){
                    tgShow = "false";
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with the screen; a request already sent still gets its answer.
        requestQueue.stop();
    }

    private void init() {
        requestQueue = Volley.newRequestQueue(this);
        radioGroup = findViewById(R.id.radioGroup_telega);
        radioTelegaYes = findViewById(R.id.telega_yes);
        radioTelegaNo = findViewById(R.id.telega_no);
        btn = findViewById(R.id.reg_2_btn);
        progressBar = findViewById(R.id.reg_2_progressBar);

    }

    public void next(View view) {
        // A selection is the only thing checked on this screen.
        if(tgShow.equals("")) {
            Toast.makeText(getApplicationContext(), "Заполни данные", Toast.LENGTH_SHORT).show();
        } else {

            if(registration) {
                updateInfo();
            } else {

                // First-time path: only this one answer is saved before going to the next sign-up
                // step.
                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("user_tgShow", tgShow);
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), Registration_3.class);
                startActivity(intent);

            }
        }
    }

    /**
     * Button is hidden and the progress bar shown until a result dialog is clicked, so the request
     * can't go out twice.
     */
    public void updateInfo() {
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // The stored Telegram value is sent back along with the new choice; any missing key is
        // sent as "-1".
        user_id = prefs.getString("user_id", "-1");
        user_tg = prefs.getString("user_tg", "-1");
        user_secret_key = prefs.getString("user_secret_key", "-1");

        String url = getResources().getString(R.string.server_ip)+"update-tg";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "error" counts as refusal; any other reply is taken as
                // success.
                if(response.equals("error")) {
                    goError();
                } else {
                    goToMenu();
                }
            }
        }, new Response.ErrorListener() {
            // Any Volley failure, including HTTP error statuses, lands in the same no-network
            // dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                noInternet();
            }
        }) {
            // Read by Volley when the body is built, so tgShow holds whatever is selected at that
            // moment.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tg", user_tg);
                params.put("tgShow", tgShow);
                params.put("id", user_id);
                params.put("secretkey", user_secret_key);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The forced click clears the registration flag and restarts at Splash.
     */
    public void goError() {
        final AestheticDialog.Builder alerter = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.WARNING);
        alerter.setTitle("Ошибка...");
        alerter.setMessage("Войдите в приложение снова");
        alerter.setAnimation(DialogAnimation.FADE);
        alerter.setCancelable(false);
        alerter.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("registration", false);
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), Splash.class);
                startActivity(intent);
            }
        });
        alerter.show();
    }

    /**
     * Saves the choice locally only after the server has accepted it, then sends the user to
     * MainActivity once the dialog is clicked.
     */
    public void goToMenu() {
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_tgShow", tgShow);
        editor.apply();

        final AestheticDialog.Builder alerter = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
        alerter.setTitle("Все супер!");
        alerter.setMessage("Данные успешно обновлены");
        alerter.setAnimation(DialogAnimation.FADE);
        alerter.setCancelable(false);
        alerter.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        alerter.show();
    }

    /**
     * Nothing is saved; the click only restores the button so the request can be retried.
     */
    public void noInternet() {
        final AestheticDialog.Builder alerter = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.INFO);
        alerter.setTitle("Нет сети...");
        alerter.setMessage("Проверь, что ты подключен к интернету!");
        alerter.setAnimation(DialogAnimation.FADE);
        alerter.setCancelable(false);
        alerter.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        alerter.show();
    }

    /**
     * Registered users return to Update, others to the first sign-up screen; this screen is not
     * finished.
     */
    public void back(View view) {
        if(registration) {
            Intent intent = new Intent(this, Update.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), Registration_1.class);
            startActivity(intent);
        }
    }

    /**
     * Cancelable hint about using the Telegram icon, shown each time onCreate runs.
     */
    public void takeTelega() {
        final AestheticDialog.Builder alerter = new AestheticDialog.Builder(this, DialogStyle.TOASTER, DialogType.SUCCESS);
        alerter.setTitle("Общение через Telegram");
        alerter.setMessage("Увидишь значок Telegram под анкетой - жми на него");
        alerter.setAnimation(DialogAnimation.FADE);
        alerter.setCancelable(true);
        alerter.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder dialog) {
                dialog.dismiss();
            }
        });
        alerter.show();
    }
}
