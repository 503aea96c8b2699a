/*
 * Signs the user in with a Telegram nickname and a code. sendData posts both to telega-auth and
 * branches on the text reply: "error" shows the wrong nickname-or-code dialog, a reply starting
 * with 'r' stores the Telegram id and opens Registration_1, and any other reply is split into a
 * user id and secret key. getMyAnketa then posts that pair as JSON to get-user-id and copies the
 * returned profile and default search filters into "MyUserPrefs". It opens MainActivity, or clears
 * the registration flag and returns to Splash when no profile comes back.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelegaEnter extends AppCompatActivity {

    EditText name, code;
    MaterialButton btn;
    private ProgressBar progressBar;
    /**
     * One queue carries both requests; it is created in init and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telega_enter);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with the screen; a request already sent still gets its answer.
        requestQueue.stop();
    }

    private void init() {
        name = findViewById(R.id.name);
        code = findViewById(R.id.code);
        requestQueue = Volley.newRequestQueue(this);
        btn = findViewById(R.id.enter_btn);
        progressBar = findViewById(R.id.enter_progressBar);
    }

    public void next(View v) {
        // The nickname is trimmed before the check and before sending, the code is not, so a
        // nickname of only spaces counts as empty.
        if (!name.getText().toString().trim().equals("") && !code.getText().toString().equals("")){
            sendData(name.getText().toString().trim(), code.getText().toString());
        } else {
            Toast.makeText(getApplicationContext(), "Заполни данные", Toast.LENGTH_SHORT).show();
        }
    }

    // ################  интеракция с сервером  ######################
    public void sendData(final String name, final String code){
        // The button stays hidden until a reply or error branch shows it again.
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String url = getResources().getString(R.string.server_ip) + "telega-auth";

        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("error")){

                            NameOrCode();

                        } else if (response.charAt(0) == 'r'){
                            String tgId = response.substring(1, response.length());

                            SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user_tg", name);
                            editor.putString("user_tgID", tgId);
                            editor.apply();

                            btn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            Intent i = new Intent(TelegaEnter.this, Registration_1.class);
                            startActivity(i);
                        } else {

                            // Splits at the first 'z': "42zabc" gives user id "42" and secret key
                            // "abc", and any later 'z' stays in the key.
                            int split = response.indexOf("z");
                            String userId = response.substring(0, split);
                            Log.d("fff", userId);
                            String userSecret = response.substring(split+1);

                            SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user_id", userId);
                            editor.putString("user_secret_key", userSecret);
                            // With the flag set, Splash's next takes the check-user path on later
                            // launches.
                            editor.putBoolean("registration", true);
                            editor.apply();

                            try {
                                // getMyAnketa reads the id and key back from preferences; apply
                                // above has already updated the in-memory values, so the new pair
                                // is sent.
                                getMyAnketa();
                            } catch (JSONException e) {

                                noInternet();

                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        noInternet();

                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("telega", name);
                params.put("code", code);
                return params;
            }

        };
        requestQueue.add(request);
    }

    // ################  интеракция с сервером  ######################
    public void getMyAnketa() throws JSONException {
        String url = getResources().getString(R.string.server_ip) + "get-user-id";

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);

        // создаем JSON
        JSONObject JSONParams = new JSONObject();
        // Sent as a JSON body, unlike the form parameters of sendData and checkUser; "-1" is sent
        // if a value is missing.
        JSONParams.put("id", prefs.getString("user_id", "-1"));
        JSONParams.put("secretkey", prefs.getString("user_secret_key", "-1"));

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                JSONParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A reply without a "data" array throws JSONException and ends in the
                            // network dialog below.
                            JSONArray jsonArray = response.getJSONArray("data");

                            // Each element writes the same keys, so when several entries come back
                            // the last one's values remain.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("user_name", jsonObject.getString("name"));
                                editor.putString("user_age", jsonObject.getString("age"));
                                editor.putString("user_gender", jsonObject.getString("gender"));

                                // gender_find is set to the opposite value: "м" gives "ж", and any
                                // other gender gives "м".
                                if (jsonObject.getString("gender").equals("м")){
                                    editor.putString("gender_find", "ж");
                                } else {
                                    editor.putString("gender_find", "м");
                                }

                                // Search filters reset to the same defaults ShowAnketsParams falls
                                // back to when these keys are missing.
                                editor.putString("ageMin_find", "18");
                                editor.putString("ageMax_find", "26");
                                editor.putString("distance_find", "type4");

                                editor.putString("user_tg", jsonObject.getString("tg"));
                                editor.putString("user_tgShow", jsonObject.getString("tgshow"));
                                editor.putString("user_interests", jsonObject.getString("interests"));
                                editor.putString("user_latitude", jsonObject.getString("latitude"));
                                editor.putString("user_longitude", jsonObject.getString("longitude"));

                                editor.apply();
                            }

                            // An empty array means the server returned no profile for this id and
                            // key: the flag is cleared so Splash sends the user back to sign in.
                            if (jsonArray.length() == 0){

                                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("registration", false);
                                editor.apply();

                                Intent i = new Intent(TelegaEnter.this, Splash.class);
                                startActivity(i);

                            } else {
                                btn.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                Intent i = new Intent(TelegaEnter.this, MainActivity.class);
                                startActivity(i);
                            }

                        } catch (JSONException e) {

                            // A malformed profile reply is shown with the same dialog as a network
                            // failure.
                            noInternet();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        noInternet();

                    }
                });
        requestQueue.add(request);
    }

    // ++++++++++ ВЫЗОВ АЛЕРТА
    public void noInternet(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(TelegaEnter.this, DialogStyle.FLASH, DialogType.INFO);
        alert.setTitle("Нет сети...");
        alert.setMessage("Проверь, что ты подключен к интернету!");
        alert.setAnimation(DialogAnimation.FADE);
        // Not cancelable; the click listener dismisses the dialog and restores the button so the
        // user can resubmit.
        alert.setCancelable(false);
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

    // ++++++++++ ВЫЗОВ АЛЕРТА
    public void NameOrCode(){
        // Uses the TOASTER style, unlike the FLASH dialogs elsewhere; closing it restores the
        // button for another try.
        AestheticDialog.Builder alert = new AestheticDialog.Builder(TelegaEnter.this, DialogStyle.TOASTER, DialogType.ERROR);
        alert.setTitle("Неверный ник или код!");
        alert.setMessage("Повтори попытку или запроси новый код у Telegram бота");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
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

    public void telega(View view) {
        Uri webpage = Uri.parse("https://t.me/example_bot");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * This method and agreement open their documents in an external viewer through ACTION_VIEW
     * intents.
     */
    public void policy(View view) {
        String url = "https://app-docs.example/leo_policy.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void agreement(View view) {
        String url = "https://app-docs.example/leo_agreement.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
