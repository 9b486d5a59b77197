/*
 * Application subclass that publishes itself through a static instance set in its constructor. It
 * hands out shared objects built lazily on first use: the drawer database, the offers manager and
 * a Volley request queue. Outside the main process, whose name equals the package name, onCreate
 * only sets prefs. In the main process it records boot and start times, loads the font, opens the
 * database, starts remote config and analytics, applies the installer-based mode, migrates
 * preferences by stored version code, and registers a LauncherApps callback that onTerminate
 * removes.
 */
package fenrelia.flower;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.List;

import fenrelia.flower.drawer.AppDatabase;
import fenrelia.library.GeneralTools;
import fenrelia.library.PrefsHelper;
import fenrelia.library.StartupTimer;

/**
 * Android's Application class that can be accessed from anywhere
 */
public class AppContext extends Application {
    public static Typeface systemTypeface;
    public DrawerItemMap appState;
    public LauncherState prefs;
    public static String userAgent;
    private com.android.volley.RequestQueue requestQueue;
    private AppDatabase drawerManager;
    boolean enabled;
    /**
     * Assigned in the constructor, so the static getters work only once the platform has created
     * the Application.
     */
    private static AppContext instance;
    private LauncherApps.Callback launcherCallback;
    private long startTime;
    private final ActivityTracker activityTracker = new ActivityTracker();

    public AppContext() {
        enabled = true;
        appState = new DrawerItemMap();
        instance = this;
    }

    /**
     * Locks on the class, whereas getOffersManager and getRequestQueue lock on the instance; the
     * database is built on the first call from anywhere.
     */
    public static synchronized AppDatabase getDrawerManager() {
        if (instance.drawerManager == null) {
            instance.drawerManager = new AppDatabase(instance);
        }
        return instance.drawerManager;
    }

    public static AppContext getInstance() {
        return instance;
    }

    private fenrelia.flower.offers.OffersManager offersManager;

    /** The drawer's offers (AdsPanel), created on first use. */
    public synchronized fenrelia.flower.offers.OffersManager getOffersManager() {
        if (offersManager == null) {
            offersManager = new fenrelia.flower.offers.OffersManager(this);
        }
        return offersManager;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * Scans the running processes for this pid; if the list is null or holds no match, the package
     * name is returned, so the caller treats the process as the main one.
     */
    protected String getCurrentProcessName() {
        int mypid = android.os.Process.myPid();
        String packageName = getPackageName();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                if (mypid == processInfo.pid) {
                    packageName = processInfo.processName;
                }
            }
        }
        return packageName;
    }

    /**
     * The first call builds the queue over a disk cache in cacheDir/volley, starts it and sets the
     * static userAgent, which is null until then.
     */
    public synchronized com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            BasicNetwork stack = new BasicNetwork(new HurlStack());
            File file = new File(this.getCacheDir(), "volley");
            DiskBasedCache diskBasedCache = new DiskBasedCache(file);
            requestQueue = new com.android.volley.RequestQueue(diskBasedCache, stack);
            requestQueue.start();

            int versionCode = 0;
            try {
                versionCode = instance.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The format is package/versionCode/proFlag, with versionCode 0 if the package lookup
            // fails.
            userAgent = getPackageName() + "/" + versionCode + "/" + RemoteConfig.isProBuild();
        }
        return requestQueue;
    }

    /**
     * startTime is set only in the main process; elsewhere it stays 0 and this returns the wall
     * clock in milliseconds.
     */
    public long getUptime() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void onCreate() {
        StartupTimer.reset();
        super.onCreate();

        // Set before the process check, so secondary processes get prefs but nothing else from
        // onCreate.
        prefs = LauncherState.getInstance();

        if (!getCurrentProcessName().equals(getPackageName())) {
            return;
        }

        long boottime = System.currentTimeMillis();
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putLong("lastBootTime", boottime);
        editor.apply();

        startTime = System.currentTimeMillis();
        Log.e("AppContext", getCurrentProcessName() + "Start at " + System.currentTimeMillis() % 1000000);

        systemTypeface = GeneralTools.loadTypefaceFromFile(instance, "SystemFont");

        // Goes through the static getter so the field holds the same object that other callers
        // receive.
        drawerManager = AppContext.getDrawerManager();
        RemoteConfig.getInstance();

        Analytics.init(this);

        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        if (installer == null) {
            // A null installer becomes "unknown", so the mode lookup and the analytics event
            // always get a string.
            installer = "unknown";
        }
        WindowHelper.applyModeFromName(installer);

        int prevVer = PrefsHelper.getIntPref(this, "prevoVersion", 0);
        // A stored "prevoVersion" of 0 means no earlier start has recorded a version.
        boolean firstStart = prevVer == 0;
        boolean wizComp = PrefsHelper.getBooleanPref(instance, "WizardComplete", false);

        Log.e("versionCheck", "market " + installer + " CUST " + RemoteConfig.editionType);
        Log.e("versionCheck", "prevVer " + prevVer);

        if (firstStart) {
            Analytics.logEventParam("newinstallation", "vendor", installer);
            PrefsHelper.putBooleanPref(this, "normalizeDrawerIcons", true);
        } else {
            // Upgrades from before 282, or with the wizard done, get app-list access; upgrades
            // from before 350 with no drawer theme get normalized icons.
            if (wizComp || prevVer < 282) { // Old implementation
                PrefsHelper.putBooleanPref(this, PrefsHelper.keyCanAccessAppList, true);
            }
            if (prevVer < 350 && PrefsHelper.getStringPref(this, "DrawerTheme", "").equals("")) {
                PrefsHelper.putBooleanPref(this, "normalizeDrawerIcons", true);
            }
        }

        int newV;
        try {
            newV = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            newV = prevVer;
        }
        // The stored version only ever rises; e.g. prev 0 and new 400 stores 400, so the next
        // start is not a first start. A failed lookup keeps newV equal to prevVer, so nothing is
        // written.
        if (newV > prevVer) {
            PrefsHelper.putIntPref(this, "prevoVersion", newV);
        }

        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            LauncherApps launcherApps = (LauncherApps) instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherCallback = new PackageChangeCallback();
            launcherApps.registerCallback(launcherCallback);
        }
        StartupTimer.recordStep("end");
    }

    @Override
    public void onTerminate() {
        // launcherCallback stays null below API 21 and in secondary processes, so unregistering is
        // skipped there.
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP) && (launcherCallback != null)) {
            LauncherApps launcherApps = (LauncherApps) getInstance().getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherApps.unregisterCallback(launcherCallback);
        }
        drawerManager.close();
        super.onTerminate();
    }
}
