/*
 * Shows the bundled privacy policy HTML asset in a WebView.
 */
package color.dev.com.pink;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Privacidad extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        myWebView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
