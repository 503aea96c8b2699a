/*
 * Final registration step: the user picks a profile photo from the gallery, its JPEG size is
 * checked, and it is sent to the server as Base64 text. The "registration" flag in the
 * "MyUserPrefs" preferences chooses the path. When the flag is false, create posts the photo as
 * JSON together with the profile fields saved by earlier steps, then stores the id and secret key
 * the server returns. When it is true, create posts only the photo, with the stored id and key, as
 * form fields to the update endpoint. The picker callback sets or clears the shared bitmap field,
 * and create will not send without it; each server outcome ends in a dialog whose button restores
 * the button and progress bar.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration_5 extends AppCompatActivity {
    /**
     * Picked photo; null until an image passes the size check, and set back to null when one fails
     * it, so create then shows a toast instead of sending.
     */
    Bitmap bitmap;
    RoundedImageView imageView;
    LottieAnimationView animation;
    RequestQueue requestQueue;
    private ProgressBar progressBar;
    MaterialButton btn;

    /**
     * Profile fields copied from preferences by getUserData and sent as they are by registrate; a
     * key missing from storage yields its "error_" default string.
     */
    String user_name;
    String user_age;
    String user_gender;
    String user_tg;
    String user_tgShow;
    String user_latitude;
    String user_longitude;
    String user_tgID;
    String user_interests;
    String user_id;
    String user_secret_key;
    /**
     * Read once in onCreate; true means an existing account whose photo is being changed, false
     * means a new registration in progress.
     */
    Boolean registration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration5);

        takeFoto();

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        registration = prefs.getBoolean("registration", false);

        // init must run before the click listener below is attached, because it is what assigns
        // imageView.
        getUserData();
        init();
        // The Activity Result API requires this registration during onCreate, before the activity
        // is started, so it cannot be moved into the click handler.
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if(result.getResultCode() == RESULT_OK){
                            // For a gallery pick the returned intent carries the content URI of
                            // the chosen image.
                            Uri uri = result.getData().getData();
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                // The size is measured on the image re-encoded as JPEG at quality
                                // 100, not on the original file, so a compact original can still
                                // exceed the limit after decoding and re-encoding.
                                int sizeInBytes = byteArrayOutputStream.toByteArray().length;

                                // Example: an encoding of 5,000,001 bytes is rejected, while
                                // 4,999,999 bytes is shown and kept for sending.
                                if (sizeInBytes > 5000000){
                                    // Clearing the bitmap brings back the placeholder animation
                                    // and makes create refuse to send until a smaller image is
                                    // picked.
                                    bitmap = null;
                                    animation.resumeAnimation();
                                    animation.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(R.color.transparent);
                                    showAlert();
                                }
                                else {
                                    imageView.setImageBitmap(bitmap);
                                    animation.cancelAnimation();
                                    animation.setVisibility(View.GONE);
                                }
                            } catch (IOException e) {
                                // The assignment above never completes in this case, so any
                                // previously accepted bitmap and its preview stay in place.
                                showAlert();
                            }
                        }
                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images URI opens the gallery; the choice arrives in
                // the callback registered above.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activityResultLauncher.launch(intent);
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
        imageView = findViewById(R.id.sendImage);
        animation = findViewById(R.id.reg_5_animation);
        btn = findViewById(R.id.reg_5_btn);
        progressBar = findViewById(R.id.reg_5_progressBar);
    }

    private void getUserData(){
        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        user_name = prefs.getString("user_name","error_name");
        user_age = prefs.getString("user_age","error_age");
        user_gender = prefs.getString("user_gender","error_gender");
        user_tg = prefs.getString("user_tg","error_tg");
        user_tgShow = prefs.getString("user_tgShow","error_tgShow");
        user_latitude = prefs.getString("user_latitude","error_latitude");
        user_longitude = prefs.getString("user_longitude","error_longitude");
        user_tgID = prefs.getString("user_tgID","error_tgID");
        user_interests = prefs.getString("user_interests","error_interests");
    }

    /**
     * Starts the previous screen without finishing this one; the flag decides between the account
     * update screen and the preceding registration step.
     */
    public void back(View view) {
        if (registration)
            startActivity(new Intent(this, Update.class));
        else
            startActivity(new Intent(this, Registration_4_7.class));
    }

    /**
     * Click handler; it re-encodes with the same JPEG quality the size check used, so the sent
     * bytes match what was measured before Base64 enlarges them by about a third.
     */
    public void create(View view) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if(bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] image = stream.toByteArray();
            // Base64.DEFAULT breaks the output into lines of 76 characters. The server receives
            // the text with those line breaks.
            String encoded = Base64.encodeToString(image, Base64.DEFAULT);
            if (registration) {
                updateInfo(encoded);
            }
            else{
                // registrate throws JSONException only while building its JSON body; that failure
                // is shown through goError.
                try {
                    registrate(encoded);
                } catch (JSONException e) {
                    goError();
                }
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "Сначала загрузите фото", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the button so the photo cannot be sent twice; every dialog reached from the response
     * restores it.
     */
    public void updateInfo(String imgcode){
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // The "-1" defaults are sent as they are if no id or key has been stored.
        user_id = prefs.getString("user_id","-1");
        user_secret_key = prefs.getString("user_secret_key","-1");
        String server_url = getResources().getString(R.string.server_ip) + "update-img";

        StringRequest request = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response){
                // Only the literal reply "error" counts as a rejection; any other body, including
                // an empty one, is treated as success.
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
                params.put("image", imgcode);
                params.put("id", user_id);
                params.put("secretkey", user_secret_key);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Rejection path: clearing the registration flag and starting Splash makes the app treat the
     * user as not registered on its next route.
     */
    public void goError(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.WARNING);
        alert.setTitle("Ошибка...");
        alert.setMessage("Переустановите приложение");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
                // The button and progress bar are restored before leaving, so this screen is
                // usable if the user navigates back to it.
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // ДЕЛАЕМ РАЗРЕГИСТРАЦИЮ
                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("registration", false);
                editor.apply();

                Intent intent = new Intent(Registration_5.this, Splash.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Only dismisses; the picker callback has already reset the preview, and the button was never
     * hidden on this path.
     */
    public void showAlert(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.WARNING);
        alert.setTitle("Внимание");
        alert.setMessage("Фотография не должна превышать 3 Мегабайта");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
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
                Intent intent = new Intent(Registration_5.this, MainActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Does not navigate; the bitmap is kept, so pressing the button again resends the same photo.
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
     * Shown after the new id and key are saved; the button continues to the next screen of the
     * flow.
     */
    public void goodRegistration(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.FLASH, DialogType.SUCCESS);
        alert.setTitle("Все супер!");
        alert.setMessage("Вы успешно зарегистрировались!");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
                btn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(Registration_5.this, Education_1.class);
                startActivity(intent);
            }
        }).show();
    }

    public void registrate(String imgcode) throws JSONException { // отправка запроса, уведомление пользователя
        btn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String server_url = getResources().getString(R.string.server_ip) + "registration";

        // The server expects these exact keys; note that the stored user_tgID goes out under
        // "telegaID".
        JSONObject params = new JSONObject();
        params.put("image", imgcode);
        params.put("name", user_name);
        params.put("gender", user_gender);
        params.put("age", user_age);
        params.put("latitude", user_latitude);
        params.put("longitude", user_longitude);
        params.put("tg", user_tg);
        params.put("tgShow", user_tgShow);
        params.put("telegaID", user_tgID);
        params.put("interests", user_interests);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                server_url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must be an object holding a "data" array; if "data" is
                            // missing, getJSONArray throws and the catch below shows goError.
                            JSONArray result = response.getJSONArray("data");
                            if (result.length() == 0) {
                                goError();
                            } else {
                                // Each element is handled on its own; with several elements, each
                                // one writes the preferences and opens a dialog, and the last
                                // write wins.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jo = result.getJSONObject(i);

                                    // Only the pair id "-1" with secretkey "error" counts as a
                                    // rejection; an element with just one of them is stored as
                                    // valid credentials.
                                    if (jo.getString("id").equals("-1") && jo.getString("secretkey").equals("error")) {
                                        goError();
                                    } else {
                                        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("user_id", jo.getString("id"));
                                        editor.putString("user_secret_key", jo.getString("secretkey"));
                                        // After this, this screen and any other that reads the
                                        // flag take the update path instead of registration.
                                        editor.putBoolean("registration", true);
                                        editor.apply();

                                        goodRegistration();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            goError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        noInternet();
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Cancelable hint shown on every onCreate, before the user picks a photo.
     */
    public void takeFoto(){
        AestheticDialog.Builder alert = new AestheticDialog.Builder(this, DialogStyle.TOASTER, DialogType.SUCCESS);
        alert.setTitle("Выбери свое настоящее фото");
        alert.setMessage("Иначе твой аккаунт может быть удален");
        alert.setAnimation(DialogAnimation.FADE);
        alert.setCancelable(true);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(@NotNull AestheticDialog.Builder builder) {
                builder.dismiss();
            }
        }).show();
    }
}
