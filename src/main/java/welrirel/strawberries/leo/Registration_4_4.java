/*
 * Runs the next single-choice step of the registration flow, with ten text views as options and
 * the choice kept as a letter in razdel_4. onCreate finds the views, reads any letter stored under
 * "razdel_4" in "MyUserPrefs" and marks the matching view. A click on an option unmarks all views
 * through go_forTxt, then marks the clicked one and sets its letter. next stores the letter and
 * moves on to Registration_4_5, and back returns to Registration_4_3 without storing.
 */
package welrirel.strawberries.leo;

import android.content.Context;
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

public class Registration_4_4 extends AppCompatActivity {

    /**
     * Current choice as a letter from "a" to "j"; "z" stands for no choice and blocks next.
     */
    String razdel_4;
    TextView txt_4_1, txt_4_2, txt_4_3, txt_4_4, txt_4_5, txt_4_6, txt_4_7, txt_4_8, txt_4_9, txt_4_10;
    /**
     * Views in display order; index k pairs with letter alphabet[k].
     */
    TextView[] txtArray;
    String[] alphabet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_4);

        // Fills the view fields that txtArray is built from on the following line; swapping the
        // two steps would put nulls in the array.
        init();

        txtArray = new TextView[]{txt_4_1, txt_4_2, txt_4_3, txt_4_4, txt_4_5, txt_4_6, txt_4_7, txt_4_8, txt_4_9, txt_4_10};
        alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

        SharedPreferences sharedPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        // A user who never finished this step gets "z", which matches no letter, so the lookup
        // below returns -1 and nothing is marked.
        razdel_4 = sharedPref.getString("razdel_4", "z");
        // Example: a stored "e" sits at index 4, so txt_4_5 is shown as chosen.
        int index = Arrays.asList(alphabet).indexOf(razdel_4);
        if(index != -1) {
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    private void init() {
        txt_4_1 = findViewById(R.id.txt_4_1);
        txt_4_2 = findViewById(R.id.txt_4_2);
        txt_4_3 = findViewById(R.id.txt_4_3);
        txt_4_4 = findViewById(R.id.txt_4_4);
        txt_4_5 = findViewById(R.id.txt_4_5);
        txt_4_6 = findViewById(R.id.txt_4_6);
        txt_4_7 = findViewById(R.id.txt_4_7);
        txt_4_8 = findViewById(R.id.txt_4_8);
        txt_4_9 = findViewById(R.id.txt_4_9);
        txt_4_10 = findViewById(R.id.txt_4_10);

    }

    /**
     * Returns to the earlier step and leaves the stored choice for this step unchanged, since only
     * next writes it.
     */
    public void back(View view) {
        Intent intent = new Intent(this, Registration_4_3.class);
        startActivity(intent);
    }

    /**
     * Requires a letter other than "z", so a choice restored from preferences is enough to pass
     * even without a new click. It saves with apply before opening the following screen; otherwise
     * it only shows a short toast.
     */
    public void next(View view) {
        if (razdel_4 != null && !razdel_4.equals("z")) {
            Log.d("fff", razdel_4);
            SharedPreferences.Editor editor = getSharedPreferences("MyUserPrefs", MODE_PRIVATE).edit();
            editor.putString("razdel_4", razdel_4); //сохранить переменную в SharedPreferences
            editor.apply();
            Intent intent = new Intent(this, Registration_4_5.class);
            startActivity(intent);
        } else Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the selected look from all ten views so that the handler calling it can mark a single
     * one.
     */
    public void go_forTxt() {
        for (TextView textView : txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }
    /**
     * Each handler below follows one pattern: clear all, mark its own view, record the letter for
     * its position, from txt_4_1 as "a" to txt_4_10 as "j".
     */
    public void go_txt_4_1(View view) {
        go_forTxt();
        txt_4_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_1.setTextColor(Color.WHITE);
        razdel_4 = "a";
    }
    public void go_txt_4_2(View view) {
        go_forTxt();
        txt_4_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_2.setTextColor(Color.WHITE);
        razdel_4 = "b";
    }
    public void go_txt_4_3(View view) {
        go_forTxt();
        txt_4_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_3.setTextColor(Color.WHITE);
        razdel_4 = "c";
    }
    public void go_txt_4_4(View view) {
        go_forTxt();
        txt_4_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_4.setTextColor(Color.WHITE);
        razdel_4 = "d";
    }
    public void go_txt_4_5(View view) {
        go_forTxt();
        txt_4_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_5.setTextColor(Color.WHITE);
        razdel_4 = "e";
    }
    public void go_txt_4_6(View view) {
        go_forTxt();
        txt_4_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_6.setTextColor(Color.WHITE);
        razdel_4 = "f";
    }
    public void go_txt_4_7(View view) {
        go_forTxt();
        txt_4_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_7.setTextColor(Color.WHITE);
        razdel_4 = "g";
    }
    public void go_txt_4_8(View view) {
        go_forTxt();
        txt_4_8.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_8.setTextColor(Color.WHITE);
        razdel_4 = "h";
    }
    public void go_txt_4_9(View view) {
        go_forTxt();
        txt_4_9.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_9.setTextColor(Color.WHITE);
        razdel_4 = "i";
    }
    /**
     * Tenth option, index 9, so its letter is "j".
     */
    public void go_txt_4_10(View view) {
        go_forTxt();
        txt_4_10.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_4_10.setTextColor(Color.WHITE);
        razdel_4 = "j";
    }
}
