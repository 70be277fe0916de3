/*
 * Shows the payment page at the static link in a WebView and, after each page load, polls the page
 * text every two seconds until it contains Successful. It then opens AutoPaymentSuccess once and
 * finishes. The caller sets the static fields before starting this activity, and they are copied
 * onto AutoPaymentSuccess before the page loads.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenor.ncmoney4333.R;

public class PaymentWeb extends AppCompatActivity {
WebView webView;
    public static String amount,link,currency,intensive,total,bdTk;
    /**
     * Set on the first match; it stops the polling chain and keeps the success screen from opening
     * twice when several callbacks are pending.
     */
    private boolean isSuccessTriggered = false;
    private Handler handler = new Handler();
    private Runnable checkRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); // Enable storage
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Check if success text is present repeatedly
                if (isSuccessTriggered) return;
                // A new page load replaces the pending check instead of starting a second polling
                // chain beside it.
                handler.removeCallbacks(checkRunnable); // Stop any existing check
                checkRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccessTriggered) return; // Stop if already triggered
                        webView.evaluateJavascript(
                                "(function() { " +
                                        "  var text = document.body.innerText; " +
                                        " return text.includes('Successful') ? 'YES' : 'NO';" +
                                        "})();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        // evaluateJavascript delivers the result JSON-encoded,
                                        // with surrounding quotes, so contains is used rather than
                                        // equals.
                                        if (value != null && value.contains("YES") && !isSuccessTriggered) {
                                            isSuccessTriggered = true;
                                            handler.removeCallbacks(checkRunnable); // Stop futher checks
                                            Toast.makeText(PaymentWeb.this, "Payment Successful", Toast.LENGTH_SHORT).show();
                                            // Navigate to success activity
                                            Intent intent = new Intent(PaymentWeb.this, AutoPaymentSuccess.class);
                                            startActivity(intent);
                                            finish();
                                        } else if (!isSuccessTriggered) {
                                            // Schedule another check after 2 seconds
                                            handler.postDelayed(checkRunnable, 2000);
                                        }
                                    }
                                });
                    }
                };
                // Start the first check after 2 seconds
                handler.postDelayed(checkRunnable, 2000);

            }
        });
        // Send data information to activity

        AutoPaymentSuccess.amount = amount;
        AutoPaymentSuccess.link = link;
        AutoPaymentSuccess.currency = currency;
        AutoPaymentSuccess.intensive = intensive;
        AutoPaymentSuccess.total = total;
        AutoPaymentSuccess.bdTk = bdTk;
        // Loading starts only after the client is attached, so onPageFinished fires for this first
        // page and starts the polling.
        webView.loadUrl(link);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up the handler when the activity is destroyed to avoid memory leaks
        if (handler != null && checkRunnable != null) {
            // Drops a pending check so the runnable no longer runs against the destroyed
            // activity's WebView.
            handler.removeCallbacks(checkRunnable);
        }
    }
}
