package fenrelia.flower.webApp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the URL field: a changed URL clears the form's title and icon, and a valid one is
 * loaded in the form's WebView, which fills them in again.
 */
final class UrlTextWatcher implements TextWatcher {
    final PickerDialogBuilder owner;

    UrlTextWatcher(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.urlEdited = true;
        owner.handler.removeCallbacks(owner.clearRunnable);
        owner.handler.post(owner.clearRunnable);
        if (owner.urlInput.getValidator().isValid(s)) {
            owner.pageUrl = owner.protocolButton.getText() + s.toString();
            owner.webView.stopLoading();
            owner.webView.loadUrl(owner.pageUrl);
        }
    }
}
