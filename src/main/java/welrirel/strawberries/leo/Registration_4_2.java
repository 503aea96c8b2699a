/*
 * Second single-choice picker, working like Registration_4_1 but with three boxes. It keeps its
 * choice under "razdel_2", again as a letter from "a" to "c", with "z" meaning none. onCreate
 * restores and highlights an earlier choice by the letter's index in alphabet. Each tap clears all
 * boxes and then marks one. next saves the choice and opens Registration_4_3. back always returns
 * to Registration_4_1.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class Registration_4_2 extends AppCompatActivity {

    TextView txt_2_1, txt_2_2, txt_2_3;

    TextView[] txtArray;

    String[] alphabet;

    String razdel_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_2);
        init();

        // Array order must follow the letters. For example, "b" gives index 1, which selects
        // txt_2_2.
        txtArray = new TextView[] {txt_2_1, txt_2_2, txt_2_3};
        alphabet = new String[] {"a","b","c","d","e","f","g","h","i","j","k","l","m"};

        SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
        // With no saved value, "z" is returned, it is not found in alphabet, and no box is marked.
        razdel_2 = sp.getString("razdel_2", "z");

        int index = Arrays.asList(alphabet).indexOf(razdel_2);
        if (index != -1){
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }


    }

    private void init() {

        txt_2_1 = findViewById(R.id.txt_2_1);
        txt_2_2 = findViewById(R.id.txt_2_2);
        txt_2_3 = findViewById(R.id.txt_2_3);
    }

    /**
     * Unlike the previous screen, this one ignores the registration flag.
     */
    public void back(View v) {
        Intent intent = new Intent(Registration_4_2.this, Registration_4_1.class);
        startActivity(intent);
    }

    public void next(View v) {
        // A choice made by tapping, or one restored from preferences, lets the user continue. "z"
        // only shows the toast.
        if (razdel_2 != null && !razdel_2.equals("z")) {
            Log.d("fff", razdel_2);

            SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("razdel_2", razdel_2);
            editor.apply();

            Intent mainIntent = new Intent(Registration_4_2.this, Registration_4_3.class);
            Registration_4_2.this.startActivity(mainIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
        }
    }

    // дизайн
    public void go_forTxt(){

        // Clears all three boxes before a tap handler marks its own.
        for (TextView textView: txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }

    public void go_txt_2_1(View v) {
        go_forTxt();
        txt_2_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_2_1.setTextColor(Color.WHITE);

        razdel_2 = "a";

    }

    public void go_txt_2_2(View v) {
        go_forTxt();
        txt_2_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_2_2.setTextColor(Color.WHITE);
        razdel_2 = "b";
    }

    public void go_txt_2_3(View v) {
        go_forTxt();
        txt_2_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_2_3.setTextColor(Color.WHITE);

        // The letter stored for the third box.
        razdel_2 = "c";
    }
}
