/*
 * Opens a fixed web link from the main preferences screen. The VIEW intent is started through
 * WindowHelper with PrefMain as the host.
 */
package fenrelia.flower.preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import fenrelia.flower.WindowHelper;

class YoutubeLinkClickListener implements View.OnClickListener {
    final PrefMain main;

    YoutubeLinkClickListener(PrefMain prefMain) {
        this.main = prefMain;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=700gYRkhkLM"));
        WindowHelper.startIntentChecked(this.main, intent, -1);
    }
}
