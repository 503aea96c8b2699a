/*
 * Menu screen whose four handlers each open one screen with an explicit intent. None of them
 * finishes this activity, so pressing back on the opened screen returns here.
 */
package welrirel.strawberries.leo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu of a registered user: browse profiles, see who liked me, my profile, edit it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The View parameter gives these methods the public void signature that layout click handlers
     * need.
     */
    public void showAnkets(View v) {
        startActivity(new Intent(MainActivity.this, ShowAnkets.class));
    }

    public void whoLikesMe(View v) {
        startActivity(new Intent(MainActivity.this, WhoLikesMe.class));
    }

    public void profile(View v) {
        startActivity(new Intent(MainActivity.this, Profile.class));
    }

    public void update(View v) {
        startActivity(new Intent(MainActivity.this, Update.class));
    }
}
