package welrirel.strawberries.leo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by WhoLikesMe after a card that brings no ad: opens WhoLikesMe again for the next like.
 */
public class NoReklamaWhoLikesMe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(NoReklamaWhoLikesMe.this, WhoLikesMe.class));
        finish();
    }
}
