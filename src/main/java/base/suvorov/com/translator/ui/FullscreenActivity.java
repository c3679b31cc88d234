package base.suvorov.com.translator.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.suvorov.de_en.R;

import app.helpers.AppPreferences;
import app.helpers.ConsentManager;

/**
 * Shows the translation given in the extra "text" large. The size buttons change it by two and the
 * size is kept for the next opening.
 */
public class FullscreenActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        textView = findViewById(R.id.tvFullScreen);
        textView.setText(getIntent().getStringExtra("text"));
        // The saved size is applied on every opening. setTextSize(float) takes sp units.
        textView.setTextSize(AppPreferences.getInstance(this).getTextSizeFullScreen());

        findViewById(R.id.btnBigger).setOnClickListener(this);
        findViewById(R.id.btnSmaller).setOnClickListener(this);

        AdView adView = findViewById(R.id.adView);
        // The banner starts hidden, and FullscreenAdListener gets the load result.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new FullscreenAdListener(this, adView));
        adView.loadAd(ConsentManager.adRequest);
    }

    @Override
    public void onClick(View v) {
        AppPreferences pref = AppPreferences.getInstance(this);
        // Any click that is not btnBigger counts as smaller. Example: 3 - 2 gives 1, which is then
        // raised to 2.
        int size = pref.getTextSizeFullScreen() + (v.getId() == R.id.btnBigger ? 2 : -2);
        // The text never gets smaller than two points.
        size = Math.max(2, size);
        // The size is saved before it is shown, so the next opening starts from it.
        pref.setTextSizeFullScreen(size);
        textView.setTextSize(size);
    }
}
