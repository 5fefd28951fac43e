/*
 * Loads one bundled HTML page from the app's assets into the layout's WebView when created, and
 * does nothing else.
 */
package wellenex.musicalpitchgameguitar;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy that ships with the app as an asset.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
    }
}
