/*
 * Offers one buy button whose click asks Billing.purchase about PRODUCT_ID and writes the answer
 * into the status text. The screen itself keeps no purchase state.
 */
package base.suvorov.com.translator.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.suvorov.de_en.R;

import billing.Billing;

/**
 * Purchase screen for using the app without ads. It says whether the store answered paid.
 */
public class IAPActivity extends AppCompatActivity {

    /**
     * Package-private, so other classes in this package can name the same product.
     */
    static final String PRODUCT_ID = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap);

        final TextView status = findViewById(R.id.tvPurchaseStatus);
        findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click asks again on the UI thread, so the status always shows the latest
                // answer.
                boolean paid = Billing.purchase(PRODUCT_ID);
                status.setText(paid ? R.string.purchase_done : R.string.purchase_unpaid);
            }
        });
    }
}
