/*
 * Asks the user to allow online sorting on the second onboarding page. setupContent swaps the
 * included view for the permission_body layout and fills in the title, the text and clickable
 * terms links. It also attaches CoverToggleListener to the switch. When next is pressed, onNext
 * stores canAccessAppList as true in the app's private preferences if the switch is on, and logs
 * the switch state as an analytics event.
 */
package fenrelia.onboarding.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fenrelia.smartdrawer.R;

public class OnlineSortingPage extends VideoPage {
    Switch availabilityToggle;

    @Override
    public void setupContent() {

		/*
		 * Replace the included view with the 'permission_body' layout
		 */

        final View includingView = this.rootView.findViewById(R.id.include);
        final ViewGroup nextTemplate = (ViewGroup)includingView.getParent();
        // The layout inflated next is attached to the same parent. It is added at the end of that
        // parent, not where the removed view was.
        nextTemplate.removeView(includingView);

        this.getLayoutInflater().inflate(R.layout.permission_body, nextTemplate, true);

        (this.titleView = this.rootView.findViewById(R.id.cardTitle)).setVisibility(View.VISIBLE);
        this.titleView.setText("Enable Online Sorting");
        (this.textView = this.rootView.findViewById(R.id.cardText)).setText("This will require to anonymously transmit your app list to our server to get the most updated info.");

        final TextView bodyText = this.rootView.findViewById(R.id.termsAndConditions);
        bodyText.setText(Html.fromHtml("By continuing, you agree to Smart Drawer's <a href=\"http://www.vendor.example/terms\">Terms of Service</a> and <a href=\"http://www.vendor.example/privacy\">Privacy Policy</a>."));
        // LinkMovementMethod makes the anchor links in the HTML clickable.
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());

        (this.availabilityToggle = (Switch) nextTemplate.findViewById(R.id.onlineSortingSwitch)).setOnCheckedChangeListener(new CoverToggleListener(this));
    }

    @Override
    public void onNext() {
        // A switch left off leaves any earlier true value in place, because the key is never
        // written as false here.
        if (this.availabilityToggle.isChecked()) {
            SharedPreferences settings = this.getContext().getSharedPreferences(this.getContext().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor  = settings.edit();
            editor.putBoolean("canAccessAppList", true);
            editor.apply();
        }
        // The event name ends in true or false, for example onlineSorting_true.
        FirebaseAnalytics.getInstance(this.getContext()).logEvent("onlineSorting_" + this.availabilityToggle.isChecked(),null);

    }

}
