// Stand-in for an outside start-up check, com.static_.laucher, which no package registry serves.
// Its caller shows no effect of the check, so this stand-in checks nothing and lets the start go
// on. Written from its caller; not that check's code.
package com.static_;

import android.app.Activity;

/**
 * Start-up check of the launcher Activity. The stand-in checks nothing: {@link #check(Activity)}
 * returns at once and the Activity starts as usual.
 */
public final class laucher {
    private laucher() {
    }

    /**
     * Checks nothing; the start goes on.
     */
    public static void check(Activity activity) {
    }
}
