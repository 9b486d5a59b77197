/*
 * Shows a single web shortcut, given as a "url" extra on an intent with the
 * "fenrelia.flower.webApp" action. For that action, onCreate sets up an in-app WebView with its
 * clients and JavaScript, and records whether the URL parses and which host it has. It also posts
 * a delayed runnable 500 ms later. onStart binds to a Custom Tabs service from Jelly Bean on.
 * openUrl then sends the address to a Custom Tab and finishes if both the bound and connected
 * flags are set, and otherwise loads it in the WebView. applyTaskColor tints the recents entry
 * with the icon's average colour.
 */
package fenrelia.flower.webApp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import fenrelia.library.Utils;
import fenrelia.smartdrawer.R;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class WebAppActivity extends Activity {
	String taskLabel;
	Bitmap icon;
    WebView webView;
    String url;
    String pageTitle;
    String host;
    boolean urlValid;
    /**
     * Opaque grey is the task colour until applyTaskColor replaces it.
     */
    int taskColor = 0xff555555;
    android.support.customtabs.CustomTabsClient customTabsClient;
    boolean customTabsConnected = false;
    private boolean customTabsBound;
    android.support.customtabs.CustomTabsServiceConnection customTabsConnection = new CustomTabsConnection(this);
    
    public static String extractDomain(String url) {
        String b = "";
        try {
            url = new URL(url).getHost();
            final String[] split = url.split("\\.");
            if (split.length > 2) {
                return split[1];
            }
            b = split[0];
        }
        catch (MalformedURLException ex) {}
        return b;
    }
    
    // The task colour is the average colour of the icon
    public final void applyTaskColor(final Bitmap icon) {
    	this.icon = icon;
    	// The sums are longs so large icons cannot overflow them. A 100x100 icon at full red
    	// already sums to 2,550,000 per channel.
    	long pixelCount = 0L;
        long blueSum = 0L;
        long greenSum = 0L;
        long redSum = 0L;
        for (int i = 0; i < icon.getHeight(); ++i) {
            for (int j = 0; j < icon.getWidth(); ++j) {
                final int pixel = icon.getPixel(j, i);
                redSum += Color.red(pixel);
                greenSum += Color.green(pixel);
                blueSum += Color.blue(pixel);
                ++pixelCount;
            }
        }
        // Integer division rounds each channel down. For example, a 2x1 icon with one pure red and
        // one pure blue pixel gives rgb(127, 0, 127).
        this.taskColor = Color.rgb((int)(redSum / pixelCount), (int)(greenSum / pixelCount), (int)(blueSum / pixelCount));
        // TaskDescription exists only from Lollipop on, so older devices just store the colour and
        // icon.
        if (Utils.hasApiLevel(Build.VERSION_CODES.LOLLIPOP)) {
        	setTaskDescription(new ActivityManager.TaskDescription(taskLabel, this.icon, taskColor));
        }
    }
    
    public final void openUrl(final String url) {
        if (this.customTabsBound && this.customTabsConnected) {
            final android.support.customtabs.CustomTabsIntent.Builder intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder(customTabsClient.newSession(new CustomTabsSessionCallback(this)));
            intentBuilder.addDefaultShareMenuItem().enableUrlBarHiding();
            intentBuilder.setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out);
            final android.support.customtabs.CustomTabsIntent customTabsIntent = intentBuilder.build();
            // The new-task flag is added because the tab is opened and this activity finishes
            // right after.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Uri data = Uri.parse(url);
            customTabsIntent.intent.setData(data);
            android.support.v4.content.ContextCompat.startActivity(this, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
            this.finish();
            return;
        }
        webView.loadUrl(url);
    }
    
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        this.finish();
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        String action = null;
        try {
            // A missing extras bundle throws here and is swallowed, leaving action or url null.
            action = this.getIntent().getAction();
            url = this.getIntent().getExtras().getString("url");
        }
        catch (Exception ex) {}
        // A null action has nothing to show, so the activity closes at once.
        if (action == null) {
            Log.e("WebViewActivity", "action is null, finishing activity");
            this.finish();
            return;
        }
        switch (action) {
            default: break;
            case "fenrelia.flower.webApp": {
                if (!customTabsBound) {
                	this.setContentView(R.layout.activity_web_app);
                    this.webView = this.findViewById(R.id.web_app_web_view);
                    this.webView.setWebChromeClient(new WebAppChromeClient(this));
                    try {
                        final URI uri = new URI(url);
                        // urlValid and host are kept for the view client, which may compare page
                        // hosts against them.
                        urlValid = true;
                        host = uri.getHost();
                    }
                    catch (URISyntaxException ex2) {
                        ex2.printStackTrace();
                        urlValid = false;
                    }
                    this.webView.setWebViewClient(new WebAppViewClient(this));
                    this.webView.getSettings().setJavaScriptEnabled(true);
                    this.webView.getSettings().setDomStorageEnabled(true);
                    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                }
                // Posting to the decor view runs the colour step after the window is laid out,
                // half a second later.
                this.getWindow().getDecorView().postDelayed(new DelayedColorRunnable(this), 500L);
            }
        }
    }
    
    @Override
	protected void onStart() {
        super.onStart();
        if (Utils.hasApiLevel(Build.VERSION_CODES.JELLY_BEAN)) {
            // Binding happens in onStart, so openUrl can use Custom Tabs only after this and once
            // the connection reports back.
            CustomTabsHelper.bind(this);
            this.customTabsBound = true;
            return;
        }
        this.customTabsBound = false;
    }
    
    protected void onStop() {
        super.onStop();
        // The service is unbound only when the connected flag is set.
        if (this.customTabsConnected) {
            this.unbindService(this.customTabsConnection);
        }
    }
}
