package welrirel.strawberries.leo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How the app works, shown once: Registration_5 opens it after a successful sign-up.
 */
public class Education_1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_1);
    }

    public void next(View v) {
        startActivity(new Intent(Education_1.this, MainActivity.class));
    }
}
