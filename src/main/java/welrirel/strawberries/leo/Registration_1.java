/*
 * Collects a name, age and gender and either saves them locally before the next sign-up screen or,
 * for an already registered user, posts them to the server. onCreate reads the "registration" flag
 * from the "MyUserPrefs" preferences and prefills the form when it is set, and the radio listener
 * keeps the gender field in step with the choice. next checks and clamps the input, then branches
 * on that flag: first-time users have their answers and default search settings written and go on
 * to Registration_2, while registered users go through updateInfo. Its Volley reply leads to
 * goError, goToMenu or noInternet, whose dialogs each bring the button back when clicked.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class Registration_1 extends AppCompatActivity {

    EditText name, age;
    RadioGroup radioGroup;
    RadioButton radioMale, radioFemale;
    /**
     * gender starts empty so next can tell that no choice was made; afterwards it holds "м" or
     * "ж".
     */
    String user_name, user_gender, user_age, gender = "";
    String user_id, user_secret_key;

    /**
     * Created in init and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    private ProgressBar progressBar;
    MaterialButton btn;
    /**
     * Copy of the stored flag read in onCreate; true means an existing profile is being edited
     * rather than created.
     */
    Boolean registration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration1);

        // init has to run before the prefill below, because it looks up the views that prefill
        // writes into.
        init();
        takeAge();

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        registration = prefs.getBoolean("registration", false);

        // Stored values are only loaded for a registered user; a missing key falls back to the
        // default given.
        if(registration) {
            user_name = prefs.getString("user_name", "Иван");
            user_age = prefs.getString("user_age", "19");
            user_gender = prefs.getString("user_gender", "м");

            name.setText(user_name);
            age.setText(user_age);

            // Any stored gender other than "м" selects the female button.
            if(user_gender.equals("м")) {
                radioMale.setChecked(true);
                gender = "м";
            } else {
                radioFemale.setChecked(true);
                gender = "ж";
            }
        }

        // The listener is attached after the prefill, so setChecked above does not trigger it;
        // that is why gender is set by hand there.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.gender_male) {
                    gender = "м";
                } else if(checkedId == R.id.gender_female) {
                    gender = "ж";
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
        name = findViewById(R.id.name);
        age = findViewById(R.id.age);
        radioGroup = findViewById(R.id.radioGroup_gender);
        radioMale = findViewById(R.id.gender_male);
        radioFemale = findViewById(R.id.gender_female);
        btn = findViewById(R.id.reg_1_btn);
        progressBar = findViewById(R.id.reg_1_progressBar);
    }

    public void next(View view) {

        // Empty text or no gender choice stops here with a toast; the text is not trimmed, so a
        // field of spaces passes.
        if(name.getText().toString().equals("") || age.getText().toString().equals("") || gender.equals("")) {
            Toast.makeText(getApplicationContext(), "Заполни данные", Toast.LENGTH_SHORT).show();
        } else {
            // Age is clamped to 18..45 by rewriting the field, e.g. 16 becomes 18 and 50 becomes
            // 45; the rewritten text is what later gets stored or sent.
            if(Integer.parseInt(age.getText().toString()) < 18) {
                age.setText("18");
            }

            if(Integer.parseInt(age.getText().toString()) > 45) {
                age.setText("45");
            }

            if(registration) {
                updateInfo();
            } else {
                // First-time path: the answers are kept only on the device and the next screen
                // carries on the sign-up.
                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("user_name", name.getText().toString());
                editor.putString("user_age", age.getText().toString());
                editor.putString("user_gender", gender);

                // The search gender is set to the opposite of the user's own, e.g. "м" stores "ж".
                if(gender.equals("м")) {
                    editor.putString("gender_find", "ж");
                } else {
                    editor.putString("gender_find", "м");
                }

                // Default search range 18 to 28, distance "type4", and a likes_reklama counter
                // starting at 0.
                editor.putString("ageMin_find", "18");
                editor.putString("ageMax_find", "28");
                editor.putString("distance_find", "type4");

                editor.putInt("likes_reklama", 0);

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen already sees these values.
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), Registration_2.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Hiding the button while the progress bar shows keeps a second request from being sent; each
     * of the three result dialogs restores them.
     */
    public void updateInfo() {
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // "-1" is sent when no id or key has been stored.
        user_id = prefs.getString("user_id", "-1");
        user_secret_key = prefs.getString("user_secret_key", "-1");

        String url = getResources().getString(R.string.server_ip)+"update-name-age-gender";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "error" counts as a failure; any other reply is treated as
                // success.
                if(response.equals("error")) {
                    goError();
                } else {
                    goToMenu();
                }
            }
        }, new Response.ErrorListener() {
            // Every Volley failure, whether timeout, no connection or an HTTP error status, ends
            // up in the same no-network dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                noInternet();
            }
        }) {
            // Volley calls this when it builds the request body, so the field values are read at
            // that moment and sent form-encoded.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("name", name.getText().toString());
                params.put("gender", gender);
                params.put("age", age.getText().toString());
                params.put("id", user_id);
                params.put("secretkey", user_secret_key);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Server refusal: the non-cancelable dialog forces a click, which clears the registration flag
     * and restarts from Splash.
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
     * The new values are saved locally only after the server has accepted them.
     */
    public void goToMenu() {
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_name", name.getText().toString());
        editor.putString("user_age", age.getText().toString());
        editor.putString("user_gender", gender);

        if(gender.equals("м")) {
            editor.putString("gender_find", "ж");
        } else {
            editor.putString("gender_find", "м");
        }

        // Unlike first sign-up, this path resets the search range to 18 to 26 and leaves
        // likes_reklama untouched.
        editor.putString("ageMin_find", "18");
        editor.putString("ageMax_find", "26");
        editor.putString("distance_find", "type4");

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
     * Nothing is stored here; the click just brings the button back so the user can try again.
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
     * Registered users go to Update, others to TelegaEnter; this screen is not finished, so it
     * stays on the back stack.
     */
    public void back(View view) {
        if(registration) {
            Intent intent = new Intent(this, Update.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), TelegaEnter.class);
            startActivity(intent);
        }

    }

    /**
     * Cancelable hint with the allowed age range, shown each time onCreate runs.
     */
    public void takeAge() {
        final AestheticDialog.Builder alerter = new AestheticDialog.Builder(this, DialogStyle.TOASTER, DialogType.SUCCESS);
        alerter.setTitle("Внимание!");
        alerter.setMessage("Возраст от 18 и до 45 лет");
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
