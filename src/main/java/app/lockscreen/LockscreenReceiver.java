/*
 * Reloads its owner's preferences when the change broadcast arrives. It skips the delivery that
 * follows the owner's own save and clears the skip flag on every delivery.
 */
package app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockscreenReceiver extends BroadcastReceiver {
	final CryptoPreferences owner;

	LockscreenReceiver(CryptoPreferences owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!owner.ignoreBroadcast)
			owner.reloadAndNotify();
		owner.ignoreBroadcast = false;
	}
}
