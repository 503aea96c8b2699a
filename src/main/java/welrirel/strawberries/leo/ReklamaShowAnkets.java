package welrirel.strawberries.leo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

/**
 * Opened by ShowAnkets after its last card: shows the interstitial when one is loaded, then opens
 * ShowAnkets again for a new batch of profiles.
 */
public class ReklamaShowAnkets extends AppCompatActivity {

    private static final String AdUnitId = "YOUR_AD_UNIT_ID";
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        startActivity(new Intent(ReklamaShowAnkets.this, next()));
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
    }

    /**
     * The screen that comes after the ad.
     */
    protected Class<?> next() {
        return ShowAnkets.class;
    }
}
