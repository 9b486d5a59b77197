package fenrelia.onboarding.pages;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import fenrelia.smartdrawer.R;

/**
 * Welcome page: it's the first page the user sees in the onboarding process.
 * The header text shows the number of launchable apps, rounded down to a multiple of ten.
 */

public class AppCountPage extends VideoPage {

    @Override
    public void setupContent() {
        this.titleView = this.rootView.findViewById(R.id.cardTitle);
        this.titleView.setText("Smart Drawer");
        this.textView = this.rootView.findViewById(R.id.cardText);
        final Context context = this.getContext();
        final Intent mainIntent = new Intent();
        mainIntent.setAction("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        // Counts launcher activities and rounds down to a multiple of ten. For example, 47 gives
        // 40 and 9 gives 0, so the text can read "more than 0 apps".
        final int appNo = context.getPackageManager().queryIntentActivities(mainIntent, 0).size() / 10 * 10;
        this.textView.setText(String.format(Locale.getDefault(), "At the moment, you have more than %s apps all in the same menu! Start saving time and efforts with a more organized set-up.\nSmart Drawer can do it automagically.", appNo));
    }
}
