package fenrelia.flower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.Toast;

import fenrelia.compat.DialogBuilder;
import fenrelia.flower.preferences.PrefMain;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Runs the actions bound to gestures and shows the picker that assigns them. Each binding is
 * stored in preferences as an intent URI under its gesture key.
 */
public class GestureActions {
    /**The array containing all the keys used as gesture actions.**/
    public static final String[] gestureKeys ={
            "backLongPress",
            "homeDoubleTap",
            "doubleTap",
            "swypeLeft",
            "swypeUp",
            "swypeRight",
            "swypeDown",
            "swypeLeft2",
            "swypeUp2",
            "swypeRight2",
            "swypeDown2"};

    static float[] touchStart = new float[2];
    static float[] touchEnd = new float[2];


    /**
     * Runs a gesture action.
     * @param activity calling activity
     * @param key key of the action (one among {@link #gestureKeys})
     * @param i action that will be performed
     */
    public static void runGestureAction(final HomeScreen activity, final String key, final Intent i) {
        int titleRid;
        final boolean api24 = GeneralTools.isApi24;

        // slAction selects the built-in action. A missing extra gives -1, which, like any unlisted
        // value, does nothing.
        switch (i.getIntExtra("slAction", -1)) {
            case 8: //Show Recent Apps
                titleRid=R.string.showrecentapps;
                try {
                    //here's the hacky part :P
                    Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                    Method getService = serviceManagerClass.getMethod("getService", String.class);
                    IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
                    Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
                    // Relies on the first member class of the interface being the one that
                    // declares asInterface.
                    Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", android.os.IBinder.class)
                            .invoke(null, new Object[] { retbinder });
                    Method clearAll = statusBarClass.getMethod("toggleRecentApps");
                    clearAll.setAccessible(true);
                    clearAll.invoke(statusBarObject);
                } catch(Exception e) {
                    showServiceRequired(activity, titleRid);
                    e.printStackTrace();
                }
                return;
            case 6:
                // Full screen is dropped first so the status bar is visible when the panel opens.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                titleRid=R.string.shownotpanel;
                try{
                    final Object statusBarService = activity.getSystemService("statusbar");
                    final Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

                    Method expand;
                    // The method is expandNotificationsPanel from API 17 (JELLY_BEAN_MR1) and
                    // expand before that.
                    if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        expand = statusBarManager.getMethod("expandNotificationsPanel");
                    } else {
                        expand = statusBarManager.getMethod("expand");
                    }

                    expand.invoke(statusBarService);
                } catch(Exception e) {
                    showServiceRequired(activity, titleRid);
                    e.printStackTrace();
                }
                return;

            case 7:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                titleRid = R.string.showtogpanel;
                try{
                    final Object statusBarService = activity.getSystemService("statusbar");
                    final Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

                    Method expand = null;

                    // From Lollipop the settings panel is reached in two steps. Errors here are
                    // only logged, never shown through showServiceRequired, and the method returns
                    // before the outer invoke.
                    if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                        try {
                            expand = statusBarManager.getMethod("expandNotificationsPanel");
                            expand.invoke(statusBarService);

                            // once the notification panel is open, expand the settings panel too
                            new Handler().postDelayed(new ExpandPanelRunnable(activity, statusBarManager, statusBarService), 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        // On API 17 to 20 the settings panel opens directly.
                        expand = statusBarManager.getMethod("expandSettingsPanel");
                    } else {
                        expand = statusBarManager.getMethod("expand");
                    }

                    if (expand != null)
                        expand.invoke(statusBarService);
                } catch(Exception e) {
                    showServiceRequired(activity, titleRid);
                    e.printStackTrace();
                }
                return;

            // Case 3 enters full screen and case 2 leaves it.
            case 3:
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;

            case 2:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;

            // Opens the drawer; case 11 also opens search in it.
            case 0:
                activity.openDrawer(true);
                return;

            case 11:
                activity.openDrawer(true);
                activity.openSearch();
                return;

            // Starts the picked intent itself.
            case 9:
                WindowHelper.startIntentChecked(activity, i, -1);
                return;

            case 13:
                try {
                    // Runs through su, so it works only where su exists. The command is not
                    // waited for, so a pending root prompt does not block the main thread, and
                    // failures are only logged.
                    Runtime.getRuntime().exec(new String[]{"su", "-c", "input keyevent 26"});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;

            case 10: //Open preferences
                activity.startActivity(new Intent(activity, PrefMain.class));
                return;

            case 14:
                // Launch google now
                Intent intent = new Intent().setClassName("com.google.android.googlequicksearchbox",
                        "com.google.android.googlequicksearchbox.SearchActivity");
                intent.setAction("android.intent.action.MAIN");
                WindowHelper.startIntentChecked(activity, intent, -1);

                // Only this case and third-party intents in triggerGesture get the swipe
                // animation.
                final int animRid=getSwipeAnimation(key);
                if(animRid!=0)
                    activity.overridePendingTransition(animRid, R.anim.nothing); // start animation;
                return;
        }
    }

    /**
     * Shows the list of action kinds the user can assign to the given gesture preference.
     * @param ctx the context used to build the dialog
     * @param pref the gesture preference the action applies to
     */
    public static void showActionPicker(final Context ctx, final Preference pref) {
        // enableGestures is the on/off switch, not a gesture, so it gets no picker.
        if(pref.getKey().equals("enableGestures")) {
            return;
        }

        AlertDialog.Builder builder = GeneralTools.createDialogBuilder(ctx);
        // The item order fixes the index the click listener receives for each choice.
        final String[] modes=new String[] {
                ctx.getString(R.string.none),
                ctx.getString(R.string.SLactions),
                ctx.getString(R.string.act_other),
                ctx.getString(R.string.act_shortcut)};

        builder.setItems(modes, new PreferenceActionClickListener(ctx, pref, modes));
        builder.create().show();
    }

    /**
     * Show a Dialog informing the user he has to enable our service to run
     * the requested action, or a Toast if the action is not supported.
     * @param activity the context used to show the message
     * @param titleRid string resource of the requested action
     */
    static void showServiceRequired(final Context activity, int titleRid) {
        // Only the three status bar actions get the dialog with the enable button. Any other title
        // gets a not-supported toast.
        final boolean shouldShowActionDialog =
                titleRid == R.string.showtogpanel ||
                        titleRid == R.string.shownotpanel ||
                        titleRid == R.string.showrecentapps;

        if (shouldShowActionDialog) {
            final DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitleRes(R.string.actionRequired);
            // The action label is quoted and filled into the format placeholder.
            builder.setMessage(String.format(activity.getString(R.string.featureRequiresService),
                    "\"" + activity.getString(titleRid) + "\""));
            builder.setPositiveButton(activity.getString(R.string.enable), new AccessibilityClickListener(builder));
            builder.showCancelButton();
            builder.show();
        } else {
            Toast.makeText(activity,
                    String.format(activity.getString(R.string.notsupportedbyphone),
                            "\"" + activity.getString(titleRid) + "\""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the enter animation matching the direction of the given swipe key, or 0 if none.
     */
    static int getSwipeAnimation(String key) {
        // Checked in this order. The animation enters from the side opposite the swipe, so
        // swypeLeft2 gives right_to_center. Keys without a direction, such as doubleTap, give 0.
        if (key.contains("Left"))
            return R.anim.activity_right_to_center;
        if (key.contains("Up"))
            return R.anim.activity_bottom_to_center;
        if (key.contains("Right"))
            return R.anim.activity_left_to_center;
        if (key.contains("Down"))
            return R.anim.activity_top_to_center;
        return 0;
    }

    /**
     * Trigger the given swipe and draw action
     * @param ctx
     * @param key one among {@link #gestureKeys} where to gesture is defined
     */
    public static void triggerGesture(final Context ctx, final String key) {
        // While RemoteConfig.active is set, a gesture only shows a toast naming its key.
        if (RemoteConfig.active) {
            Toast.makeText(ctx, "Trigged " + key, Toast.LENGTH_SHORT).show();
            return;
        }

        // A null or empty value means no action is assigned.
        final String packedIntent = PrefsHelper.getStringPref(ctx, key, "");
        if (packedIntent == null)
            return;

        // Malformed URIs and launch failures are logged, not rethrown.
        try {
            if(!packedIntent.equals("")) {
                final Intent intent = Intent.parseUri(packedIntent, 0);
                String pkg = intent.getPackage();
                // Intents aimed at the launcher's own packages (this one, where the action picker
                // stores them, and the free and pro ones) are built-in actions. They run only
                // when ctx is a HomeScreen and are ignored otherwise.
                if (pkg != null && (pkg.equals(ctx.getPackageName()) || pkg.equals("fenrelia.flowerfree") || pkg.equals("fenrelia.flowerpro"))) {
                    if (ctx instanceof HomeScreen)
                        runGestureAction((HomeScreen) ctx, key, intent);
                } else {
                    // The cast below needs an Activity. Any other Context throws after the intent
                    // has already started, and the catch logs it.
                    WindowHelper.startIntentChecked(ctx, intent, -1);
                    final int animRid = getSwipeAnimation(key);
                    if (animRid != 0)
                        ((Activity) ctx).overridePendingTransition(animRid, R.anim.nothing);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
