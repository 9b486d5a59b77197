/*
 * Fills the third onboarding page with instructions for placing the icon. When next is pressed, it
 * stores KEY_ONBOARD_DONE as true in the app's private preferences.
 */
package fenrelia.onboarding.pages;

import android.content.Context;
import android.content.SharedPreferences;

import fenrelia.smartdrawer.R;

public class ReplaceIconPage extends VideoPage {

    @Override
    public void setupContent() {
        this.titleView = this.rootView.findViewById(R.id.cardTitle);
        this.titleView.setText("Replace your \"All apps\" icon");
        (this.textView = this.rootView.findViewById(R.id.cardText)).setText("Please move the Smart Drawer icon wherever you find it comfortable. We suggest to move it in your launcher dock space for the best experience.");
        // Asks for playback at once; if the player is not prepared yet, startPlayback retries
        // after one second.
        this.startPlayback();
    }

    @Override
    public void onNext() {
        SharedPreferences settings = this.getContext().getSharedPreferences(this.getContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = settings.edit();
        editor.putBoolean("KEY_ONBOARD_DONE", true);
        editor.apply();
    }
}
