/*
 * Single-choice picker over six text boxes. The choice is held as a letter in razdel_1, from "a"
 * for the first box to "f" for the sixth, and "z" means nothing is chosen. onCreate restores an
 * earlier choice from "MyUserPrefs" by finding the letter's position in alphabet and highlighting
 * the box at that position. Each go_txt handler clears every box through go_forTxt before
 * highlighting its own. next saves the choice and opens Registration_4_2 only when a letter has
 * been chosen. back returns to Update or Registration_3, depending on the stored registration
 * flag.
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

public class Registration_4_1 extends AppCompatActivity {

    TextView txt_1_1, txt_1_2, txt_1_3, txt_1_4, txt_1_5, txt_1_6;

    TextView[] txtArray;

    String[] alphabet;

    Boolean registration;
    String razdel_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_1);
        init();

        // The order of the boxes must follow the letters, because a letter's index picks its box.
        // For example, "c" gives index 2, which is txt_1_3.
        txtArray = new TextView[] {txt_1_1, txt_1_2, txt_1_3, txt_1_4, txt_1_5, txt_1_6};
        alphabet = new String[] {"a","b","c","d","e","f","g","h","i","j","k","l","m"};

        SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);

        registration = sp.getBoolean("registration", false);
        // The default "z" is not in alphabet, so indexOf returns -1 and no box is highlighted.
        razdel_1 = sp.getString("razdel_1", "z");

        int index = Arrays.asList(alphabet).indexOf(razdel_1);
        if (index != -1){
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    private void init() {
        txt_1_1 = findViewById(R.id.txt_1_1);
        txt_1_2 = findViewById(R.id.txt_1_2);
        txt_1_3 = findViewById(R.id.txt_1_3);
        txt_1_4 = findViewById(R.id.txt_1_4);
        txt_1_5 = findViewById(R.id.txt_1_5);
        txt_1_6 = findViewById(R.id.txt_1_6);
    }
    public void back(View v) {
        if (registration){
            Intent intent = new Intent(Registration_4_1.this, Update.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(Registration_4_1.this, Registration_3.class);
            startActivity(intent);
        }
    }

    public void next(View v) {
        // "z" is the none-chosen marker. Without a choice, only a toast is shown and the screen
        // stays.
        if (razdel_1 != null && !razdel_1.equals("z")) {
            Log.d("fff", razdel_1);

            SharedPreferences sp = getSharedPreferences("MyUserPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The choice is written only here, so leaving by back discards a pick that was not
            // confirmed.
            editor.putString("razdel_1", razdel_1);
            editor.apply();

            Intent mainIntent = new Intent(Registration_4_1.this, Registration_4_2.class);
            Registration_4_1.this.startActivity(mainIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
        }
    }

    // дизайн
    public void go_forTxt(){

        // Resets every box to the unselected background and black text, so that exactly one box
        // stays highlighted after each tap.
        for (TextView textView: txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }

    }

    public void go_txt_1_1(View v) {
        go_forTxt();
        txt_1_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_1.setTextColor(Color.WHITE);


        // The letter must match this box's position in txtArray for onCreate to restore the
        // highlight correctly.
        razdel_1 = "a";

    }

    public void go_txt_1_2(View v) {
        go_forTxt();
        txt_1_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_2.setTextColor(Color.WHITE);

        razdel_1 = "b";
    }

    public void go_txt_1_3(View v) {
        go_forTxt();
        txt_1_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_3.setTextColor(Color.WHITE);

        razdel_1 = "c";
    }

    public void go_txt_1_4(View v) {
        go_forTxt();
        txt_1_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_4.setTextColor(Color.WHITE);

        razdel_1 = "d";
    }

    public void go_txt_1_5(View v) {
        go_forTxt();
        txt_1_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_5.setTextColor(Color.WHITE);

        razdel_1 = "e";
    }

    public void go_txt_1_6(View v) {
        go_forTxt();
        txt_1_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_1_6.setTextColor(Color.WHITE);

        razdel_1 = "f";
    }
}
