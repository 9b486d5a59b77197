// Stand-in for Firebase JobDispatcher's RetryStrategy (com.firebase:firebase-jobdispatcher, not
// served by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * How a failed job would be retried. The stand-in keeps the choice but does not retry.
 */
public final class RetryStrategy {
    /** Exponential back-off, the default. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy("DEFAULT_EXPONENTIAL");

    private final String name;

    private RetryStrategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
