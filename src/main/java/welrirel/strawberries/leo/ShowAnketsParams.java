/*
 * Lets the user set the filters for browsing profiles: an age range and one of four distance
 * types. onCreate reads the saved values from the "MyUserPrefs" preferences, falling back to 18,
 * 26 and "type4", and shows them. The radio group listener keeps distance_type in step with the
 * checked button. find writes all three values back and opens ShowAnkets only when both ages lie
 * in 18..45 and the minimum is not above the maximum. init must run before any view field is
 * touched.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;

public class ShowAnketsParams extends AppCompatActivity {

    EditText ageMin, ageMax;
    RadioGroup radioGroup;
    RadioButton rb1, rb2, rb3, rb4;
    String ageMin_find, ageMax_find, user_gender;
    TextView txt;

    /**
     * Holds one of "type1".."type4". It starts as the saved value and changes only through the
     * radio listener, so find saves whichever button was last checked.
     */
    String distance_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ankets_params);

        // Runs before the preferences are read because every step below writes into the views it
        // looks up.
        init();

        SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);

        distance_type = prefs.getString("distance_find", "type4");
        ageMin_find = prefs.getString("ageMin_find", "18");
        ageMax_find = prefs.getString("ageMax_find", "26");
        // Only the exact value "м" selects the first label; any other stored value falls to the
        // else branch.
        user_gender = prefs.getString("user_gender", "м");//м: ищет ж

        if (user_gender.equals("м")){
            txt.setText("Искать девушку");
        } else {
            txt.setText("Искать парня");
        }

        // A saved value outside type1..type4 checks no button, and distance_type keeps that value
        // until the user picks one.
        if (distance_type.equals("type1")) {
            rb1.setChecked(true);
        } else if (distance_type.equals("type2")) {
            rb2.setChecked(true);
        } else if (distance_type.equals("type3")) {
            rb3.setChecked(true);
        } else if (distance_type.equals("type4")) {
            rb4.setChecked(true);
        }
        ageMin.setText(ageMin_find);
        ageMax.setText(ageMax_find);

        // Registered after the restoring setChecked calls above, so restoring the saved button
        // does not run this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.distanceType_1) {
                    distance_type = "type1";
                } else if (checkedId == R.id.distanceType_2) {
                    distance_type = "type2";
                } else if (checkedId == R.id.distanceType_3) {
                    distance_type = "type3";
                } else if (checkedId == R.id.distanceType_4) {
                    distance_type = "type4";
                }
            }
        });
    }

    private void init() {
        ageMin = findViewById(R.id.ageMin);
        ageMax = findViewById(R.id.ageMax);
        radioGroup = findViewById(R.id.radioGroup_distance);
        rb1 = findViewById(R.id.distanceType_1);
        rb2 = findViewById(R.id.distanceType_2);
        rb3 = findViewById(R.id.distanceType_3);
        rb4 = findViewById(R.id.distanceType_4);
        txt = findViewById(R.id.params_txt);
    }

    public void find(View v){
        // The empty-field check comes first so parseInt never sees an empty string. For example,
        // 20 and 30 pass the range test below, 30 and 20 fail min <= max, and 17 fails the lower
        // bound of 18.
        if (!ageMin.getText().toString().equals("") && !ageMax.getText().toString().equals("")){
            if (Integer.parseInt(ageMin.getText().toString()) <= Integer.parseInt(ageMax.getText().toString())
                    && Integer.parseInt(ageMin.getText().toString()) >= 18
                    && Integer.parseInt(ageMax.getText().toString()) >= 18
                    && Integer.parseInt(ageMin.getText().toString()) <= 45
                    && Integer.parseInt(ageMax.getText().toString()) <= 45){

                SharedPreferences prefs = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ageMin_find", ageMin.getText().toString());
                editor.putString("ageMax_find", ageMax.getText().toString());
                editor.putString("distance_find", distance_type);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process already see the new filters.
                editor.apply();

                Intent i = new Intent(ShowAnketsParams.this, ShowAnkets.class);
                startActivity(i);
            } else {
                // Shown for any filled pair that breaks the 18..45 range or has the minimum above
                // the maximum.
                errorData();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Заполни данные", Toast.LENGTH_SHORT).show();
        }
    }

    // ++++++++++ ВЫЗОВ АЛЕРТА
    public void errorData() {
        AestheticDialog.Builder alert = new AestheticDialog.Builder(ShowAnketsParams.this, DialogStyle.FLASH, DialogType.WARNING);
        alert.setTitle("Ошибка...");
        alert.setMessage(" Возраст от 18 и до 45 лет");
        alert.setAnimation(DialogAnimation.FADE);
        // Not cancelable, so the dialog closes only through its click listener.
        alert.setCancelable(false);
        alert.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onClick(AestheticDialog.Builder alertDialog) {

                alertDialog.dismiss();

            }
        });
        alert.show();
    }
    // ++++++++++ ВЫЗОВ АЛЕРТА

    public void back(View v){
        // Leaves without saving, so edits made on this screen are dropped.
        Intent i = new Intent(ShowAnketsParams.this, ShowAnkets.class);
        startActivity(i);
    }
}
