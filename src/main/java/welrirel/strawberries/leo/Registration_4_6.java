/*
 * Lets the user pick one of ten options in section six of a multi-step form and stores the choice
 * as a single letter under the key razdel_6 in the MyUserPrefs preferences. At creation it
 * highlights a previously saved letter again. Each option tap clears every highlight through
 * go_forTxt, highlights the tapped view and records its letter in razdel_6. next saves the letter
 * and moves to the following step only when a letter has been chosen; back opens the previous
 * step.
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

public class Registration_4_6 extends AppCompatActivity {

    TextView txt_6_1, txt_6_2, txt_6_3, txt_6_4, txt_6_5, txt_6_6,
            txt_6_7, txt_6_8, txt_6_9, txt_6_10;

    TextView [] txtArray;

    /**
     * The currently chosen letter. "z" means nothing is chosen, because "z" is not in alphabet.
     */
    String razdel_6;

    /**
     * Maps a letter back to a view position: the letter at index i belongs to txtArray[i], so "a"
     * is txt_6_1 and "j" is txt_6_10.
     */
    String [] alphabet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration4_6);

        // init must run before txtArray is built, because the array copies the field values when
        // it is created. Built first, it would hold only nulls.
        init();

        txtArray = new TextView[] {txt_6_1, txt_6_2, txt_6_3, txt_6_4, txt_6_5, txt_6_6,
                txt_6_7, txt_6_8, txt_6_9, txt_6_10};

        alphabet = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"};

        SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
        // With no saved value the default "z" is used, which next treats as no selection.
        razdel_6 = sPref.getString("razdel_6", "z");

        // For example, a saved "c" gives index 2 and highlights txt_6_3; "z" gives -1 and leaves
        // every view unselected.
        int index = Arrays.asList(alphabet).indexOf(razdel_6);

        if (index != -1) {
            txtArray[index].setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
            txtArray[index].setTextColor(Color.WHITE);
        }

    }

    private void init() {
        txt_6_1 = findViewById(R.id.txt_6_1);
        txt_6_2 = findViewById(R.id.txt_6_2);
        txt_6_3 = findViewById(R.id.txt_6_3);
        txt_6_4 = findViewById(R.id.txt_6_4);
        txt_6_5 = findViewById(R.id.txt_6_5);
        txt_6_6 = findViewById(R.id.txt_6_6);
        txt_6_7 = findViewById(R.id.txt_6_7);
        txt_6_8 = findViewById(R.id.txt_6_8);
        txt_6_9 = findViewById(R.id.txt_6_9);
        txt_6_10 = findViewById(R.id.txt_6_10);
    }

    /**
     * Opens the previous step as a new activity. This screen is not finished, and the current
     * choice is not saved.
     */
    public void back(View view) {
        startActivity(new Intent(Registration_4_6.this, Registration_4_5.class));
    }

    public void next(View view) {
        // A null or "z" value means no option was picked, so the user gets a short toast asking
        // them to choose instead of moving on.
        if (razdel_6 != null && !razdel_6.equals("z")) {
            Log.d("fff", razdel_6);
            SharedPreferences sPref = getSharedPreferences("MyUserPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("razdel_6", razdel_6);
            // apply writes the choice to the in-memory preferences at once, so the next step can
            // read it straight away.
            ed.apply();

            startActivity(new Intent(Registration_4_6.this, Registration_4_7.class));
        } else {
            Toast.makeText(getApplicationContext(), "Выбери что-нибудь", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts every option back to the unselected look (plain drawable, black text), so only one view
     * stays highlighted after a tap.
     */
    public void go_forTxt() {
        for (TextView textView: txtArray) {
            textView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini));
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Click handler for the first option; the View parameter fits the signature Android uses for
     * click handlers declared in a layout. The other nine handlers repeat this pattern with the
     * next view and letter, up to txt_6_10 and "j".
     */
    public void go_txt_6_1(View view) {
        go_forTxt();

        txt_6_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_1.setTextColor(Color.WHITE);

        razdel_6 = "a";
    }

    public void go_txt_6_2(View view) {
        go_forTxt();

        txt_6_2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_2.setTextColor(Color.WHITE);

        razdel_6 = "b";
    }

    public void go_txt_6_3(View view) {
        go_forTxt();

        txt_6_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_3.setTextColor(Color.WHITE);

        razdel_6 = "c";
    }

    public void go_txt_6_4(View view) {
        go_forTxt();

        txt_6_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_4.setTextColor(Color.WHITE);

        razdel_6 = "d";
    }

    public void go_txt_6_5(View view) {
        go_forTxt();

        txt_6_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_5.setTextColor(Color.WHITE);

        razdel_6 = "e";
    }

    public void go_txt_6_6(View view) {
        go_forTxt();

        txt_6_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_6.setTextColor(Color.WHITE);

        razdel_6 = "f";
    }

    public void go_txt_6_7(View view) {
        go_forTxt();

        txt_6_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_7.setTextColor(Color.WHITE);

        razdel_6 = "g";
    }

    public void go_txt_6_8(View view) {
        go_forTxt();

        txt_6_8.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_8.setTextColor(Color.WHITE);

        razdel_6 = "h";
    }

    public void go_txt_6_9(View view) {
        go_forTxt();

        txt_6_9.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_9.setTextColor(Color.WHITE);

        razdel_6 = "i";
    }

    public void go_txt_6_10(View view) {
        go_forTxt();

        txt_6_10.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_text_mini_color));
        txt_6_10.setTextColor(Color.WHITE);

        razdel_6 = "j";
    }

}
