/*
 * Runs as a dialog-styled activity where the user types a web address and a title for a new
 * shortcut. onCreate puts the web-app form inside a generic dialog layout and creates each input,
 * button and helper object: protocol toggle, URL suggestions, validator, text watcher, OK and
 * cancel listeners. It also builds a WebView in code, attaches chrome and page clients to it, and
 * turns caching off. setFavicon and resetFields switch the icon slot between a progress spinner
 * and a favicon. The package-private fields (page title, URL, icon URL, host, description) are
 * state that those same-package helpers can read and write.
 */
package fenrelia.flower.webApp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenrelia.library.Utils;
import fenrelia.smartdrawer.R;

import java.net.MalformedURLException;
import java.net.URL;

public class PickerDialogBuilder extends Activity {
    boolean enabled;
    Bitmap favicon;
    private ImageView faviconView;
    boolean faviconSet = false;
    Handler handler;
    final Runnable clearRunnable = new ClearFormRunnable(this);
    String iconUrl;
    String pageTitle;
    String pageUrl;
    String host;
    private ProgressBar progressBar;
    int state = 0;
    boolean urlEdited;
    EditText titleInput;
    AutoCompleteTextView urlInput;
    WebView webView;
    Button protocolButton;
    String pageDescription;
    
    public static String extractDomain(final String url) {
        String substring = "";
        try {
            // The dot is escaped because split takes a regular expression.
            final String[] split = new URL(url).getHost().split("\\.");
            substring = split.length > 2 ? split[1] : split[0];
        }
        catch (MalformedURLException ex) {}
        return substring;
    }
    
    final void enablePositiveButton() {
        final TextView textView = this.findViewById(R.id.positiveButton);
        textView.setEnabled(true);
        // setAlpha exists only from Honeycomb on, so older devices just get the enabled state.
        if (Utils.hasApiLevel(Build.VERSION_CODES.HONEYCOMB)) {
            textView.setAlpha(1.0f);
        }
    }
    
    /**
     * A bitmap passed with faviconSet true always replaces the current icon. One passed with false
     * applies only while no "true" icon has been stored, so a later false call after a true one is
     * ignored.
     */
    public final void setFavicon(final Bitmap bitmap, final boolean faviconSet) {
        if (faviconSet || !this.faviconSet) {
            this.faviconSet = faviconSet;
            this.favicon = bitmap;
            this.faviconView.setImageBitmap(bitmap);
            this.faviconView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    public final void resetFields() {
        // The views are only found in onCreate, so before then this is a no-op.
        if (this.faviconView != null) {
            // Clearing faviconSet lets non-final icons be shown again for the next page.
            this.favicon = null;
            this.faviconSet = false;
            this.titleInput.setText("");
            this.faviconView.setImageBitmap(null);
            this.faviconView.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Created in onCreate, so the handler is bound to the UI thread's looper.
        handler = new Handler();
        this.setContentView(R.layout.dialog_simple_material);
        // The shortcut form is inflated into the content area of the shared dialog layout rather
        // than replacing it.
        this.getLayoutInflater().inflate(R.layout.dialog_webapp, (ViewGroup)this.findViewById(R.id.content));
        this.setTitle("Add Shortcut");
        this.protocolButton = this.findViewById(R.id.protocoll);
        this.protocolButton.setOnClickListener(new ProtocolToggleListener(this));
        this.urlInput = this.findViewById(R.id.urlInput);
        this.titleInput = this.findViewById(R.id.titleInput);
        this.faviconView = this.findViewById(R.id.favicon);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.urlInput.setText("www.");
        this.urlInput.setSelection(this.urlInput.getText().length());
        // Addresses longer than 50 characters are cut off at input.
        this.urlInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        final UrlSuggestionAdapter adapter = new UrlSuggestionAdapter(this.getBaseContext());
        this.urlInput.setAdapter(adapter);
        this.urlInput.setValidator(new UrlValidator(this));
        this.urlInput.addTextChangedListener(new UrlTextWatcher(this));
        final String string = this.getString(android.R.string.ok);
        final AddShortcutListener addShortcutListener = new AddShortcutListener(this);
        final TextView textView = this.findViewById(R.id.positiveButton);
        textView.setText(string);
        textView.setOnClickListener(addShortcutListener);
        textView.setVisibility(View.VISIBLE);
        this.findViewById(R.id.buttonbar).setVisibility(View.VISIBLE);
        final String string2 = this.getString(android.R.string.cancel);
        final CancelListener cancelListener = new CancelListener(this);
        final TextView textView2 = this.findViewById(R.id.negativeButton);
        textView2.setVisibility(View.VISIBLE);
        textView2.setText(string2);
        textView2.setOnClickListener(cancelListener);
        // This WebView is built in code and is not placed into the layout here.
        this.webView = new WebView(this);
        this.webView.setWebChromeClient(new PickerChromeClient(this));
        this.webView.setWebViewClient(new PickerWebViewClient(this));
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setAppCacheEnabled(false);
        // With no app cache and LOAD_NO_CACHE, each page load is fetched from the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    protected void onDestroy() {
        super.onDestroy();
        // History, form data and cache are wiped before destroy, because the view cannot be used
        // after destroy.
        this.webView.clearHistory();
        this.webView.clearFormData();
        this.webView.clearCache(true);
        this.webView.destroy();
    }
}
