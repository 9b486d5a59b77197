/*
 * onReceive handles three kinds of broadcast: the private action with a "key" extra, the Play
 * Store install referrer, and package added, changed or removed. The private keys post a one-time
 * discount notification and log its dismissal. The referrer is posted to a remote API through
 * Volley. Package events update the drawer manager's records for the package and release its
 * cached IconPackParser instance. The static helpers repeat the same sequence and can also be
 * called from outside onReceive.
 */
package fenrelia.flower;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import fenrelia.billing.BillingManager;
import fenrelia.billing.InAppBillingActivity;
import fenrelia.compat.ActivityInfoList;
import fenrelia.flower.core.CatalogSync;
import fenrelia.library.GeneralTools;
import fenrelia.library.IconPackParser;
import fenrelia.library.PrefsHelper;
import fenrelia.smartdrawer.R;

import java.util.LinkedList;

/**
 * Handles the launcher's private alarm keys, the install referrer and package add, change and
 * remove broadcasts. Each package handler ends by sending "fenrelia.smartlauncher.appListChanged"
 * through LocalBroadcastManager, with the package under AddedPackage, UpdatedPackage or RemovedPackage.
 */
public class IntentReceiver extends BroadcastReceiver {
    public static final int NONE = 0;

    /**
     * Deactivates the package's drawer records for the given user. If that throws, the exception
     * is only printed, so the parser release and the removed broadcast still happen.
     */
    static void removePackageRecord(String packageName, int user) {
        try {
            AppContext.getDrawerManager().deactivatePackage(packageName, user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IconPackParser.releaseInstance(packageName);

        sendRemovedBroadcast(packageName);
    }

    /**
     * Adds a newly installed package to the drawer. If the drawer manager returns false or throws,
     * the package is passed to CatalogSync as a one-item list instead. Either way, the parser is
     * released and an AddedPackage broadcast is sent.
     */
    public static void addPackage(String component) {
        boolean added = false;
        try {
            added = AppContext.getDrawerManager().addPackage(component, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!added) {
            LinkedList<String> array = new LinkedList<>();
            array.add(component);

            // Runs only when this app is the free package and the installed package is the pro
            // one. The event carries the installer's package name, or "unknown" when the package
            // manager reports none.
            if (AppContext.getInstance().getPackageName().equals("fenrelia.flowerfree") && component.equals("fenrelia.flowerpro")) {
                String installerPackage = AppContext.getInstance().getPackageManager().getInstallerPackageName(component);
                Analytics.logActionEvent("installedProVersione", installerPackage==null?"unknown":installerPackage);
            }

            CatalogSync.catalogPackages(array);
        }
        IconPackParser.releaseInstance(component);
        Intent intent = new Intent("fenrelia.smartlauncher.appListChanged").putExtra("AddedPackage", component);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }

    /**
     * Refreshes a changed package by deactivating its records and adding it again, ignoring the
     * add result. If deactivation throws, the re-add is skipped, but the parser release and the
     * UpdatedPackage broadcast still run.
     */
    static void updatePackage(String component, int user) {
        try {
            AppContext.getDrawerManager().deactivatePackage(component, user);
            AppContext.getDrawerManager().addPackage(component, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IconPackParser.releaseInstance(component);
        Intent intent = new Intent("fenrelia.smartlauncher.appListChanged").putExtra("UpdatedPackage", component);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }

    /**
     * Unlike removePackageRecord, the release and the broadcast sit inside the try. Both are
     * skipped when deactivation throws.
     */
    public static void removePackage(String component, int user) {
        try {
            AppContext.getDrawerManager().deactivatePackage(component, user);
            IconPackParser.releaseInstance(component);
            sendRemovedBroadcast(component);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendRemovedBroadcast(String component) {
        Intent intent = new Intent("fenrelia.smartlauncher.appListChanged").putExtra("RemovedPackage", component);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.toString();

        // A private broadcast without a "key" extra is logged, and the return ends onReceive.
        if (action.equals("fenrelia.smartlauncher.private")) {
            String key = intent.getStringExtra("key");
            if (key == null) {
                Log.e("IntentReceiver", "ACTION_SL_PRIVATE: key is empty");
                return;
            }

            // Discount reminder alarm. When a reminder is due and the network is up, the
            // notification is posted and the pref of the same name is set to true. With no
            // network, the reminder is rescheduled 1800 * 1000 ms, or 30 minutes, later. When no
            // reminder is due, the pref is set to true without notifying.
            if (key.equals("alarmprmnotificati2")) {
                if (BillingManager.isDiscountReminderDue()) {
                    if (GeneralTools.isNetworkConnected()) {
                        // The discount value feeds both the formatted message and the shop
                        // placement; 25 gives "promo25".
                        int discount = 25;
                        String message = String.format(context.getString(R.string.limited_promo_message), discount);
                        String title = context.getString(R.string.limited_promo);

                        Intent i = new Intent().setClass(context, InAppBillingActivity.class);
                        i.putExtra("placement", "promo" + discount);
                        i.putExtra("automode", true);
                        // A random request code makes it unlikely to match an earlier
                        // PendingIntent with the same code and an equal Intent. A match would be
                        // reused along with its old extras.
                        PendingIntent openShop = PendingIntent.getActivity(context, (int) (Math.random() * Integer.MAX_VALUE), i, 0);

                        Intent promoRemIntent = new Intent("fenrelia.smartlauncher.private");
                        promoRemIntent.putExtra("key", "promoNotificationRemoved");
                        // This becomes the notification's delete intent. When the user dismisses
                        // the notification, it returns here under the promoNotificationRemoved
                        // key, which logs an event.
                        PendingIntent promoRem = PendingIntent.getBroadcast(context,
                                (int) (Math.random() * Integer.MAX_VALUE), promoRemIntent, 0);

                        // Create notification
                        RemoteViews remoteViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_header);
                        RemoteViews remoteViewExtended = new RemoteViews(context.getPackageName(), R.layout.notification_content);

                        // The launcher icon is tinted with slcyan in MULTIPLY mode and drawn into
                        // a 16 dp square bitmap. That one bitmap then fills the icon slot of both
                        // custom layouts.
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_launcher_notification);
                        d.setColorFilter(context.getResources().getColor(R.color.slcyan), PorterDuff.Mode.MULTIPLY);
                        d.setBounds(0, 0, GeneralTools.dpToPx(16), GeneralTools.dpToPx(16));
                        Bitmap b = Bitmap.createBitmap(GeneralTools.dpToPx(16), GeneralTools.dpToPx(16), Bitmap.Config.ARGB_8888);
                        d.draw(new Canvas(b));

                        remoteViewSmall.setImageViewBitmap(R.id.icon, b);
                        remoteViewSmall.setTextViewText(R.id.notification_title, title);
                        remoteViewSmall.setTextViewText(R.id.notification_reclaim, message);
                        remoteViewExtended.setImageViewBitmap(R.id.icon, b);
                        remoteViewExtended.setTextViewText(R.id.notification_title, title);
                        remoteViewExtended.setTextViewText(R.id.notification_reclaim, message);


                        // Both the standard title and text and the two custom layouts are set.
                        // Auto-cancel removes the notification when it is tapped, which opens the
                        // shop activity in automode.
                        androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context);
                        mBuilder.setSmallIcon(R.drawable.ic_launcher_notification);
                        mBuilder.setColor(context.getResources().getColor(R.color.slcyan));
                        mBuilder.setContentTitle(title);
                        mBuilder.setContentText(message);
                        mBuilder.setContentIntent(openShop);
                        mBuilder.setCustomContentView(remoteViewSmall);
                        mBuilder.setCustomBigContentView(remoteViewExtended);
                        mBuilder.setDeleteIntent(promoRem);
                        mBuilder.setAutoCancel(true);

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Id 0 means any later notify with id 0 from this app replaces this
                        // notification.
                        notificationManager.notify(0, mBuilder.build());

                        Analytics.logEvent("promoNotificationShown");


                        PrefsHelper.putBooleanPref(AppContext.getInstance(), "alarmprmnotificati2", true);
                    } else {
                        BillingManager.scheduleDiscountReminder(1800 * 1000);
                    }
                } else {
                    PrefsHelper.putBooleanPref(AppContext.getInstance(), "alarmprmnotificati2", true);
                }
            } else if (key.equals("promoNotificationRemoved")) {
                Analytics.logEvent("promoNotificationRemoved");
            }
        }

        // Install referrer: the raw "referrer" extra is POSTed to the adv/referrer path of the API
        // URL from RemoteConfig.
        if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
            String referrer = intent.getStringExtra("referrer");

            String url = RemoteConfig.getInstance().getApiUrl("adv/referrer");
            com.android.volley.Request stringRequest = new ReferrerRequest(this,
                    com.android.volley.Request.Method.POST, url, new ReferrerResponseListener(this), new ReferrerErrorListener(this), referrer);
            // Volley tries up to 3 times in all. Each retry adds the current timeout times 1.0, so
            // the timeouts are 2500, 5000 and 10000 ms.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(2500, 2,
                    1.0f));
            // Add the request to the RequestQueue.
            AppContext.getInstance().getRequestQueue().add(stringRequest);
        }


        // The package name is the scheme-specific part of the data URI; for example,
        // "package:com.example.app" gives "com.example.app".
        if ("android.intent.action.PACKAGE_CHANGED".equals(action)
                || "android.intent.action.PACKAGE_REMOVED".equals(action)
                || "android.intent.action.PACKAGE_ADDED".equals(action)) {

            Uri packageURI = intent.getData();
            String packageActivity = packageURI.getSchemeSpecificPart();

            // This check runs before the API cut-off below. So on API 18 and up, a newly installed
            // notifier package is always sent its check-notifications action.
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                if (packageActivity.equals("fenrelia.smartlauncher.notifier")) {
                    if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                        WindowHelper.startIntentChecked(context,
                                new Intent()
                                        .setPackage("fenrelia.smartlauncher.notifier")
                                        .setAction("fenrelia.checknotifications")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                ActivityInfoList.getCurrentUserId());
                    }
                }
            }

            // From Lollipop on, onReceive stops here, so these broadcasts change no drawer
            // records. Only older versions reach the add, change and remove handling below.
            if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                return;
            }

            // EXTRA_REPLACING is set during an update, where a REMOVED broadcast is followed by an
            // ADDED broadcast for the same package.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // Empty package names and this app's own package are ignored.
            if (packageActivity == null || packageActivity.length() == 0) {
                return;
            }

            if (packageActivity.equals(context.getPackageName())) {
                return;
            }

            // Every drawer call on this path passes -1 as the user.
            if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                updatePackage(packageActivity, -1);


            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                // A removal that is part of a replace only deactivates the records. The following
                // ADDED broadcast, with replacing set, then goes to updatePackage, which adds the
                // package back. A real uninstall deletes the records instead.
                if (replacing) {
                    try {
                        AppContext.getDrawerManager().deactivatePackage(packageActivity, -1);
                        IconPackParser.releaseInstance(packageActivity);
                        sendRemovedBroadcast(packageActivity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        AppContext.getDrawerManager().deletePackage(packageActivity, -1);
                        IconPackParser.releaseInstance(packageActivity);
                        sendRemovedBroadcast(packageActivity);
                    } catch (Exception e) {
                        // If the delete, release or broadcast throws, the error is logged and the
                        // delete is tried once more. A failure of that second try is only logged.
                        Log.e("IntentReceiver", "Uninstalled", e.fillInStackTrace());

                        try {
                            AppContext.getDrawerManager().deletePackage(packageActivity, -1);
                        } catch (Exception e2) {
                            Log.e("IntentReceiver", "Uninstalled", e2.fillInStackTrace());
                        }
                    }
                }
            } else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // An update goes through updatePackage, so it gets an UpdatedPackage broadcast
                // instead of an AddedPackage one, and CatalogSync is never called.
                if (replacing) {
                    updatePackage(packageActivity, -1);
                } else {
                    addPackage(packageActivity);
                }
            }
        }
    }
}
