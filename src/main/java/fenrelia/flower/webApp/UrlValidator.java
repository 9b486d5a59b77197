package fenrelia.flower.webApp;

import android.util.Patterns;
import android.widget.AutoCompleteTextView;

/**
 * Says whether the text typed after the protocol is a web address (a host with a top-level
 * domain, an optional path); fixText drops spaces and a typed protocol.
 */
final class UrlValidator implements AutoCompleteTextView.Validator {
    final PickerDialogBuilder owner;

    UrlValidator(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public boolean isValid(CharSequence text) {
        final String address = text.toString();
        return !address.contains("://") && !address.contains(" ")
                && Patterns.WEB_URL.matcher(owner.protocolButton.getText() + address).matches();
    }

    @Override
    public CharSequence fixText(CharSequence invalidText) {
        final String address = invalidText.toString().replace(" ", "");
        final int scheme = address.indexOf("://");
        return scheme >= 0 ? address.substring(scheme + 3) : address;
    }
}
