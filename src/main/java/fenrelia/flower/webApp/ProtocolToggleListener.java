package fenrelia.flower.webApp;

import android.view.View;

/**
 * The protocol button of the shortcut form: switches the URL between http:// and https://.
 */
final class ProtocolToggleListener implements View.OnClickListener {
    final PickerDialogBuilder owner;

    ProtocolToggleListener(PickerDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final boolean secure = "https://".contentEquals(owner.protocolButton.getText());
        owner.protocolButton.setText(secure ? "http://" : "https://");
    }
}
