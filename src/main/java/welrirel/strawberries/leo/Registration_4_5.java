/*
 * Runs a further single-choice step of the registration flow, offering twelve text views and
 * keeping the pick as a letter in razdel_5. On creation it binds the views, reads the letter saved
 * under "razdel_5" in "MyUserPrefs" and highlights the view at that letter's position. Every
 * go_txt_5_* handler first resets all views through go_forTxt, then highlights its own and sets
 * its letter. next persists the letter and starts Registration_4_6 only when something is picked;
 * back starts Registration_4_4 and saves nothing.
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

public class Registration_4_5 extends AppCompatActivity {

    /**
     * Chosen letter, "a" to "l" by view position; "z" means unchosen and is what onCreate falls
     * back to.
     */
    String razdel_5;
    TextView txt_5_1, txt_5_2, txt_5_3, txt_5_4, txt_5_5, txt_5_6, txt_5_7, txt_5_8, txt_5_9, txt_5_10, txt_5_11, txt_5_12;
    /**
     * The twelve option views in order, so txtArray[k] is the view coded by alphabet[k].
     */
    TextView[] txtArray;
    /**
     * Position-to-letter table shared by the restore lookup and, implicitly, by the letters the
     * click handlers assign.
     */
    String[] alphabet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_5);

        // The view fields must be filled before the array on the next line copies them; built
        // earlier, it would hold nulls and the highlight and reset code would throw.
        init();

        txtArray = new TextView[]{txt_5_1, txt_5_2, txt_5_3, txt_5_4, txt_5_5, txt_5_6, txt_5_7, txt_5_8, txt_5_9, txt_5_10, txt_5_11, txt_5_12};
        alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

        SharedPreferences sharedPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        // With nothing saved yet the result is "z", which indexOf cannot find, leaving every view
        // in its plain look.
        razdel_5 = sharedPref.getString("razdel_5", "z");
        // Example: a saved "l" is at index 11, so the last view, txt_5_12, is highlighted.
        int index = Arrays.asList(alphabet).indexOf(razdel_5);
        if(index != -1) {
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    private void init() {
        txt_5_1 = findViewById(R.id.txt_5_1);
        txt_5_2 = findViewById(R.id.txt_5_2);
        txt_5_3 = findViewById(R.id.txt_5_3);
        txt_5_4 = findViewById(R.id.txt_5_4);
        txt_5_5 = findViewById(R.id.txt_5_5);
        txt_5_6 = findViewById(R.id.txt_5_6);
        txt_5_7 = findViewById(R.id.txt_5_7);
        txt_5_8 = findViewById(R.id.txt_5_8);
        txt_5_9 = findViewById(R.id.txt_5_9);
        txt_5_10 = findViewById(R.id.txt_5_10);
        txt_5_11 = findViewById(R.id.txt_5_11);
        txt_5_12 = findViewById(R.id.txt_5_12);
    }

    /**
     * Goes back one step; this screen's current pick is not persisted on that path.
     */
    public void back(View view) {
        Intent intent = new Intent(this, Registration_4_4.class);
        startActivity(intent);
    }

    /**
     * Allows moving on only once a letter other than "z" is set. The letter is saved under the
     * same key it was restored from, so returning to this screen later shows it highlighted again;
     * without a pick a short toast asks the user to choose.
     */
    public void next(View view) {
        if (razdel_5 != null && !razdel_5.equals("z")) {
            Log.d("fff", razdel_5);
            SharedPreferences.Editor editor = getSharedPreferences("MyUserPrefs", MODE_PRIVATE).edit();
            editor.putString("razdel_5", razdel_5); //сохранить переменную в SharedPreferences
            editor.apply();
            Intent intent = new Intent(this, Registration_4_6.class);
            startActivity(intent);
        } else Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives all twelve views the plain drawable and black text, clearing whichever one was
     * highlighted before.
     */
    public void go_forTxt() {
        for (TextView textView : txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }
    /**
     * The handlers below each reset all options, highlight their own view and store the letter for
     * its index, "a" for txt_5_1 up to "l" for txt_5_12.
     */
    public void go_txt_5_1(View view) {
        go_forTxt();
        txt_5_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_1.setTextColor(Color.WHITE);
        razdel_5 = "a";
    }
    public void go_txt_5_2(View view) {
        go_forTxt();
        txt_5_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_2.setTextColor(Color.WHITE);
        razdel_5 = "b";
    }
    public void go_txt_5_3(View view) {
        go_forTxt();
        txt_5_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_3.setTextColor(Color.WHITE);
        razdel_5 = "c";
    }
    public void go_txt_5_4(View view) {
        go_forTxt();
        txt_5_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_4.setTextColor(Color.WHITE);
        razdel_5 = "d";
    }
    public void go_txt_5_5(View view) {
        go_forTxt();
        txt_5_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_5.setTextColor(Color.WHITE);
        razdel_5 = "e";
    }
    public void go_txt_5_6(View view) {
        go_forTxt();
        txt_5_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_6.setTextColor(Color.WHITE);
        razdel_5 = "f";
    }
    public void go_txt_5_7(View view) {
        go_forTxt();
        txt_5_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_7.setTextColor(Color.WHITE);
        razdel_5 = "g";
    }
    public void go_txt_5_8(View view) {
        go_forTxt();
        txt_5_8.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_8.setTextColor(Color.WHITE);
        razdel_5 = "h";
    }
    public void go_txt_5_9(View view) {
        go_forTxt();
        txt_5_9.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_9.setTextColor(Color.WHITE);
        razdel_5 = "i";
    }
    public void go_txt_5_10(View view) {
        go_forTxt();
        txt_5_10.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_10.setTextColor(Color.WHITE);
        razdel_5 = "j";
    }
    public void go_txt_5_11(View view) {
        go_forTxt();
        txt_5_11.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_11.setTextColor(Color.WHITE);
        razdel_5 = "k";
    }
    /**
     * Twelfth and last option, index 11, so its letter is "l".
     */
    public void go_txt_5_12(View view) {
        go_forTxt();
        txt_5_12.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_5_12.setTextColor(Color.WHITE);
        razdel_5 = "l";
    }
}
