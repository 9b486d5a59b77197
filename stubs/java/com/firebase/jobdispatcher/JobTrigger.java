// Stand-in for Firebase JobDispatcher's JobTrigger (com.firebase:firebase-jobdispatcher, not served
// by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * When a job may start. The stand-in knows one trigger, {@link Trigger#NOW}: start as soon as the
 * job's constraints are met.
 */
public final class JobTrigger {
    private final String name;

    JobTrigger(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
