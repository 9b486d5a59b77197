/*
 * Compiles a real resource package on disk and registers it as an installed app, so code under
 * test can load that package's resources by name. The install method writes a manifest and the
 * caller's files into a temporary directory and runs aapt to compile them into an apk. It then
 * records the package, one activity and the caller's intent filter in the shadow package manager.
 * Last, it opens the apk in a fresh AssetManager and stores the resulting Resources in the
 * shadow's static per-package map. If aapt or the framework resources apk is missing, the process
 * start or the compile throws before anything is registered.
 */
package fenrelia.flower;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puts theme and icon-pack packages on the device for the theme chooser and icon picker tests: aapt builds each package
 * from the resource and asset files the test gives (as a theme's own build would), and
 * Robolectric's package manager hands that package's Resources out to getResourcesForApplication.
 */
public final class InstalledThemes {
    private InstalledThemes() {
    }

    /**
     * Installs packageName with one activity (packageName + ".Theme") answering filter, built from
     * files given as path/text pairs, e.g. "res/values/theme.xml", "&lt;resources&gt;...",
     * "res/xml/appfilter.xml", "...", "assets/licenses.xml", "...".
     */
    public static void install(String packageName, String label, IntentFilter filter, String... files) throws Exception {
        // A new directory per call, so packages built in the same run never share or overwrite
        // files.
        File dir = Files.createTempDirectory("theme").toFile();
        // The manifest carries only the package name, which aapt needs to name the package and its
        // generated resource ids.
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\"/>");
        new File(dir, "res").mkdirs();
        new File(dir, "assets").mkdirs();
        // Arguments come as path/text pairs, so i steps by two: with four strings the pairs are
        // (0,1) and (2,3); an odd count makes files[i + 1] run past the end and throw.
        for (int i = 0; i < files.length; i += 2) {
            write(new File(dir, files[i]), files[i + 1]);
        }
        File apk = new File(dir, "theme.apk");
        // Runs inside dir so the relative paths resolve there. -I links against the framework
        // resources so android: attributes and parents resolve, and -f overwrites any existing
        // apk.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res", "-A", "assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getName())
                .directory(dir).redirectErrorStream(true).start();
        // Error output is merged into standard output and read to the end before waitFor, so a
        // verbose aapt cannot stall on a full pipe, and the text is kept for the exception.
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit stops the install with aapt's output, before any package record exists.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt: " + out);
        }

        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        app.flags = ApplicationInfo.FLAG_INSTALLED;
        // Both source paths point at the built apk, so anything opening the package's files by
        // path finds real content.
        app.sourceDir = apk.getPath();
        app.publicSourceDir = apk.getPath();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Theme";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        activity.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        // The caller's filter decides which queries, such as a theme or icon-pack action, return
        // this activity.
        pm.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);

        // Neither this constructor nor addAssetPath is public API, so both go through reflection;
        // the new manager reads only the built apk.
        AssetManager assets = AssetManager.class.newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        // Display metrics and configuration are taken from the app's own Resources, so the
        // package's resources resolve for the same screen and locale.
        Resources own = context.getResources();
        // Keyed by package name; installing the same name again replaces the earlier entry.
        ShadowPackageManager.resources.put(packageName, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    private static void write(File file, String text) throws Exception {
        // Creates folders such as res/values or res/xml that a given path names, since only res
        // and assets exist beforehand.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
