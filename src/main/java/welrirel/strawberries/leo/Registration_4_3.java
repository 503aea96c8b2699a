/*
 * Runs one single-choice step of a registration flow in which eleven text views act as options and
 * the chosen one is held as a letter in razdel_3. onCreate binds the views, restores any letter
 * saved under "razdel_3" in the "MyUserPrefs" preferences and highlights the matching view. Each
 * go_txt_3_* click handler clears all highlights through go_forTxt, highlights its own view and
 * records its letter. next saves that letter and opens Registration_4_4; back opens
 * Registration_4_2 without saving anything.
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

public class Registration_4_3 extends AppCompatActivity {

    /**
     * Letter code of the current choice, "a" for the first view onward; "z" marks "nothing
     * chosen", is the default read in onCreate and is refused by next.
     */
    String razdel_3;
    TextView txt_3_1, txt_3_2, txt_3_3, txt_3_4, txt_3_5, txt_3_6, txt_3_7, txt_3_8, txt_3_9, txt_3_10, txt_3_11;
    /**
     * Option views in on-screen order; position k holds the view whose code is alphabet[k], so a
     * saved letter maps back to its view by index.
     */
    TextView[] txtArray;
    /**
     * Letter codes by position, matched to txtArray index for index.
     */
    String[] alphabet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_3);

        // Must run before txtArray is built, or the array would capture null references and both
        // the highlight below and go_forTxt would fail.
        init();

        txtArray = new TextView[]{txt_3_1, txt_3_2, txt_3_3, txt_3_4, txt_3_5, txt_3_6, txt_3_7, txt_3_8, txt_3_9, txt_3_10, txt_3_11};
        alphabet = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

        SharedPreferences sharedPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        // When the key is absent the default "z" is returned; it is not in alphabet, so indexOf
        // gives -1 and no view is highlighted.
        razdel_3 = sharedPref.getString("razdel_3", "z");
        // Example: a saved "c" gives index 2, so txt_3_3 gets the highlighted drawable and white
        // text.
        int index = Arrays.asList(alphabet).indexOf(razdel_3);
        if(index != -1) {
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    private void init() {
        txt_3_1 = findViewById(R.id.txt_3_1);
        txt_3_2 = findViewById(R.id.txt_3_2);
        txt_3_3 = findViewById(R.id.txt_3_3);
        txt_3_4 = findViewById(R.id.txt_3_4);
        txt_3_5 = findViewById(R.id.txt_3_5);
        txt_3_6 = findViewById(R.id.txt_3_6);
        txt_3_7 = findViewById(R.id.txt_3_7);
        txt_3_8 = findViewById(R.id.txt_3_8);
        txt_3_9 = findViewById(R.id.txt_3_9);
        txt_3_10 = findViewById(R.id.txt_3_10);
        txt_3_11= findViewById(R.id.txt_3_11);
    }

    /**
     * Opens the previous step; the choice made on this screen is not written to preferences here,
     * only in next.
     */
    public void back(View view) {
        Intent intent = new Intent(this, Registration_4_2.class);
        startActivity(intent);
    }

    /**
     * Goes on only when a letter is set, whether restored in onCreate or chosen by a click
     * handler. The letter is stored with apply, which writes in the background, before the next
     * step starts. Otherwise a short toast asks the user to pick something and the screen stays.
     */
    public void next(View view) {
        if (razdel_3 != null && !razdel_3.equals("z")) {
            Log.d("fff", razdel_3);
            SharedPreferences.Editor editor = getSharedPreferences("MyUserPrefs", MODE_PRIVATE).edit();
            editor.putString("razdel_3", razdel_3); //сохранить переменную в SharedPreferences
            editor.apply();
            Intent intent = new Intent(this, Registration_4_4.class);
            startActivity(intent);
        } else Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts every option back to the plain drawable and black text, so calling it before
     * highlighting one view leaves exactly one view highlighted.
     */
    public void go_forTxt() {
        for (TextView textView : txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }
    /**
     * Each handler below clears all options, highlights its own view and stores the letter for its
     * position: txt_3_1 gives "a", and so on through txt_3_11.
     */
    public void go_txt_3_1(View view) {
        go_forTxt();
        txt_3_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_1.setTextColor(Color.WHITE);
        razdel_3 = "a";
    }
    public void go_txt_3_2(View view) {
        go_forTxt();
        txt_3_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_2.setTextColor(Color.WHITE);
        razdel_3 = "b";
    }
    public void go_txt_3_3(View view) {
        go_forTxt();
        txt_3_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_3.setTextColor(Color.WHITE);
        razdel_3 = "c";
    }
    public void go_txt_3_4(View view) {
        go_forTxt();
        txt_3_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_4.setTextColor(Color.WHITE);
        razdel_3 = "d";
    }
    public void go_txt_3_5(View view) {
        go_forTxt();
        txt_3_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_5.setTextColor(Color.WHITE);
        razdel_3 = "e";
    }
    public void go_txt_3_6(View view) {
        go_forTxt();
        txt_3_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_6.setTextColor(Color.WHITE);
        razdel_3 = "f";
    }
    public void go_txt_3_7(View view) {
        go_forTxt();
        txt_3_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_7.setTextColor(Color.WHITE);
        razdel_3 = "g";
    }
    public void go_txt_3_8(View view) {
        go_forTxt();
        txt_3_8.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_8.setTextColor(Color.WHITE);
        razdel_3 = "h";
    }
    public void go_txt_3_9(View view) {
        go_forTxt();
        txt_3_9.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_9.setTextColor(Color.WHITE);
        razdel_3 = "i";
    }
    public void go_txt_3_10(View view) {
        go_forTxt();
        txt_3_10.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_10.setTextColor(Color.WHITE);
        razdel_3 = "j";
    }
    /**
     * Last option, index 10 in txtArray, hence letter "k".
     */
    public void go_txt_3_11(View view) {
        go_forTxt();
        txt_3_11.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_3_11.setTextColor(Color.WHITE);
        razdel_3 = "k";
    }
}
