package welrirel.strawberries.leo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edit menu. The form screens opened here see the "registration" flag set, so they send their
 * update to the server and come back here with their back button.
 */
public class Update extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
    }

    public void name(View v) {
        startActivity(new Intent(Update.this, Registration_1.class));
    }

    public void telegram(View v) {
        startActivity(new Intent(Update.this, Registration_2.class));
    }

    public void location(View v) {
        startActivity(new Intent(Update.this, Registration_3.class));
    }

    public void interests(View v) {
        startActivity(new Intent(Update.this, Registration_4_1.class));
    }

    public void photo(View v) {
        startActivity(new Intent(Update.this, Registration_5.class));
    }

    public void back(View v) {
        startActivity(new Intent(Update.this, MainActivity.class));
    }
}
