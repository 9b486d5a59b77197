/*
 * Builds the launcher activities of one package as a list and hands them out as
 * ActivityInfoWrapper objects on any API level. On Lollipop and later the constructor gathers
 * LauncherActivityInfo entries from LauncherApps for every user profile. On older releases it
 * resolves ACTION_MAIN with CATEGORY_LAUNCHER through the PackageManager into ResolveInfo entries.
 * Only one of the two backing lists is filled, and every List method checks usesLauncherApps to
 * forward to it. Users are identified by the hash code of their UserHandle: findActivity and
 * findUserHandle compare against that value, and getCurrentUserId returns it, or -1 below API 17.
 */
package fenrelia.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import fenrelia.library.GeneralTools;

public class ActivityInfoList implements List {
    /**
     * Non-null only when the constructor took the Lollipop path; usesLauncherApps relies on that.
     */
    List launcherActivities;
    /**
     * Filled only below Lollipop, with the list queryIntentActivities returns; stays null
     * otherwise.
     */
    List resolveActivities;

    public ActivityInfoList(Context ctx, String packageName) {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            LauncherApps mLauncherApps = (LauncherApps) ctx.getSystemService(
                    ctx.LAUNCHER_APPS_SERVICE);
            UserManager userManager = (UserManager) ctx.getSystemService(Context.USER_SERVICE);
            launcherActivities = new ArrayList<LauncherActivityInfo>();

            // Walks every profile of the calling user, so a package present in two profiles
            // contributes one entry per activity in each profile.
            for (UserHandle user : userManager.getUserProfiles()) {
                List<LauncherActivityInfo> activityInfos = mLauncherApps.getActivityList(packageName, user);
                launcherActivities.addAll(activityInfos);
                user.toString();
                activityInfos.size();
            }
        } else {
            // Limiting the launcher intent to packageName keeps only that package's entry-point
            // activities; flag 0 adds no extra match flags.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.setPackage(packageName);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveActivities = ctx.getPackageManager().queryIntentActivities(mainIntent, 0);
        }
    }

    /**
     * Wraps the element in a new ActivityInfoWrapper on each call, while the other accessors hand
     * out raw LauncherActivityInfo or ResolveInfo objects; an index outside 0..size()-1 throws
     * from the backing list.
     */
    @Override
    public ActivityInfoWrapper get(int i) {
        if (usesLauncherApps())
            return new ActivityInfoWrapper((LauncherActivityInfo) launcherActivities.get(i));
        else
            return new ActivityInfoWrapper((ResolveInfo) resolveActivities.get(i));
    }

    /**
     * Looks up an activity by class name in the profile whose UserHandle hash code equals userId,
     * and returns it wrapped, or null when no profile or activity matches.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ActivityInfoWrapper findActivity(Context ctx, String packageName, String activityName, int userId) {
        if (GeneralTools.isApi21) {
            LauncherApps mLauncherApps = (LauncherApps) ctx.getSystemService(
                    ctx.LAUNCHER_APPS_SERVICE);
            UserManager userManager = (UserManager) ctx.getSystemService(Context.USER_SERVICE);

            for (UserHandle user : userManager.getUserProfiles()) {
                if (userId == user.hashCode()) {
                    List<LauncherActivityInfo> activityInfos = mLauncherApps.getActivityList(packageName, user);
                    for (LauncherActivityInfo launcherActivityInfo : activityInfos) {
                        // getName is the fully qualified activity class name, so activityName must
                        // be given in that form; the first match wins.
                        if (launcherActivityInfo.getName().equals(activityName)) {
                            return new ActivityInfoWrapper(launcherActivityInfo);
                        }
                    }
                }
            }
        } else {
            // Below that level the explicit package and class intent resolves only the named
            // activity, and userId is not consulted; the first result is taken, or null when
            // nothing resolves.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.setClassName(packageName, activityName);
            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(mainIntent, 0);
            if (list.size() > 0) {
                return new ActivityInfoWrapper(list.get(0));
            }
        }

        return null;
    }

    /**
     * Returns the hash code of this process's UserHandle on API 17 and later, which matches what
     * ActivityInfoWrapper.getUserId yields for LauncherApps entries of the same user, and -1 on
     * older releases.
     */
    public static int getCurrentUserId() {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            return (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? android.os.Process.myUserHandle() : null).hashCode();
        } else
            return -1;
    }

    /**
     * The constructor leaves launcherActivities null below Lollipop, so this test alone decides
     * which backing list each method uses.
     */
    private boolean usesLauncherApps() {
        return launcherActivities != null;
    }

    /**
     * Maps an id from getCurrentUserId or ActivityInfoWrapper.getUserId back to a UserHandle. On
     * Lollipop and later it first searches the profiles by hash code. If no profile matches, -1 on
     * API 17 and later yields this process's handle, and any other id yields null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UserHandle findUserHandle(Context ctx, int userId) {
        if (GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            UserManager userManager = (UserManager) ctx.getSystemService(Context.USER_SERVICE);

            for (UserHandle user : userManager.getUserProfiles()) {
                if (user.hashCode() == userId) {
                    return user;
                }
            }
        }

        // -1 stands for the current user
        if (userId == -1 && GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            UserHandle mCurrentHandle = GeneralTools.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? android.os.Process.myUserHandle() : null;
            return mCurrentHandle;
        }

        return null;
    }

    /**
     * The cast throws ClassCastException for an element of the other backing type, so a
     * ResolveInfo cannot go into a LauncherApps-backed list.
     */
    @Override
    public void add(int i, Object object) {
        if (usesLauncherApps())
            launcherActivities.add(i, (LauncherActivityInfo) object);
        else
            resolveActivities.add(i, (ResolveInfo) object);
    }

    @Override
    public boolean add(Object object) {
        if (usesLauncherApps())
            return launcherActivities.add((LauncherActivityInfo) object) ;
        else
            return resolveActivities.add((ResolveInfo) object);
    }

    /**
     * Unlike add, no element is cast here, so every object in collection goes straight into the
     * backing list.
     */
    @Override
    public boolean addAll(int i, Collection collection) {
        if (usesLauncherApps())
            return launcherActivities.addAll(i, collection);
        else
            return resolveActivities.addAll(i, collection);
    }

    @Override
    public boolean addAll(Collection collection) {
        if (usesLauncherApps())
            return launcherActivities.addAll(collection);
        else
            return resolveActivities.addAll(collection);
    }

    @Override
    public void clear() {
        if (usesLauncherApps())
            launcherActivities.clear();
        else
            resolveActivities.clear();
    }

    @Override
    public boolean contains(Object object) {
        if (usesLauncherApps())
            return launcherActivities.contains(object);
        else
            return resolveActivities.contains(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        if (usesLauncherApps())
            return launcherActivities.containsAll(collection);
        else
            return resolveActivities.containsAll(collection);
    }


    @Override
    public int indexOf(Object object) {
        if (usesLauncherApps())
            return launcherActivities.indexOf(object);
        else
            return resolveActivities.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        if (usesLauncherApps())
            return launcherActivities.isEmpty();
        else
            return resolveActivities.isEmpty();
    }

    /**
     * Yields raw LauncherActivityInfo or ResolveInfo objects, not wrappers; use get for the common
     * interface.
     */
    @Override
    public Iterator iterator() {
        if (usesLauncherApps())
            return launcherActivities.iterator();
        else
            return resolveActivities.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        if (usesLauncherApps())
            return launcherActivities.lastIndexOf(object);
        else
            return resolveActivities.lastIndexOf(object);
    }

    @Override
    public ListIterator listIterator() {
        if (usesLauncherApps())
            return launcherActivities.listIterator();
        else
            return resolveActivities.listIterator();
    }

    @Override
    public ListIterator listIterator(int i) {
        if (usesLauncherApps())
            return launcherActivities.listIterator(i);
        else
            return resolveActivities.listIterator(i);
    }

    /**
     * Returns the removed raw element rather than a wrapper.
     */
    @Override
    public Object remove(int i) {
        if (usesLauncherApps())
            return launcherActivities.remove(i);
        else
            return resolveActivities.remove(i);
    }

    @Override
    public boolean remove(Object object) {
        if (usesLauncherApps())
            return launcherActivities.remove(object);
        else
            return resolveActivities.remove(object);
    }

    @Override
    public boolean removeAll(Collection collection) {
        if (usesLauncherApps())
            return launcherActivities.removeAll(collection);
        else
            return resolveActivities.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        if (usesLauncherApps())
            return launcherActivities.retainAll(collection);
        else
            return resolveActivities.retainAll(collection);
    }

    /**
     * Casts like add, and returns the raw element that was replaced.
     */
    @Override
    public Object set(int i, Object object) {
        if (usesLauncherApps())
            return launcherActivities.set(i, (LauncherActivityInfo) object);
        else
            return resolveActivities.set(i, (ResolveInfo) object);
    }

    @Override
    public int size() {
        if (usesLauncherApps())
            return launcherActivities.size();
        else
            return resolveActivities.size();
    }

    /**
     * A view of the backing list, so changes made through it change this list too.
     */
    @Override
    public List subList(int i, int i1) {
        if (usesLauncherApps())
            return launcherActivities.subList(i, i1);
        else
            return resolveActivities.subList(i, i1);
    }

    /**
     * The array holds raw LauncherActivityInfo or ResolveInfo objects.
     */
    @Override
    public Object[] toArray() {
        if (usesLauncherApps())
            return launcherActivities.toArray();
        else
            return resolveActivities.toArray();
    }

    @Override
    public Object[] toArray(Object[] array) {
        if (usesLauncherApps())
            return launcherActivities.toArray(array);
        else
            return resolveActivities.toArray(array);
    }
}
