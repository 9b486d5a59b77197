// Stand-in for Firebase JobDispatcher's Job and Job.Builder (com.firebase:firebase-jobdispatcher, not
// served by any package registry). Written from the project's callers; not the library's code.
package com.firebase.jobdispatcher;

/**
 * An immutable description of work: which {@link JobService} runs it, under which tag, and when.
 */
public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;
    final int[] constraints;

    Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.recurring = builder.recurring;
        this.lifetime = builder.lifetime;
        this.trigger = builder.trigger;
        this.replaceCurrent = builder.replaceCurrent;
        this.retryStrategy = builder.retryStrategy;
        this.constraints = builder.constraints.clone();
    }

    boolean hasConstraint(int constraint) {
        for (int c : constraints) {
            if (c == constraint) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Job{tag=" + tag + ", service=" + (service == null ? null : service.getName()) + "}";
    }

    /**
     * Collects a job's settings; {@link #build()} needs at least the service and the tag.
     */
    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring = false;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger trigger = Trigger.NOW;
        private boolean replaceCurrent = false;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] constraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints == null ? new int[0] : constraints.clone();
            return this;
        }

        /**
         * A missing service or tag throws IllegalStateException in this stub, unlike the library,
         * whose builder runs its validator and throws ValidationException.
         */
        public Job build() {
            if (service == null) {
                throw new IllegalStateException("A job needs a service");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a tag");
            }
            return new Job(this);
        }
    }
}
