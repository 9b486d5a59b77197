/*
 * Runs the "back-online" job by cataloguing pending activities. Both callbacks return false, so
 * the job counts as finished at once and a stop asks for no reschedule.
 */
package fenrelia.flower.core;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        String str = "onStartJob() called with: params = [" + params + "]";
        CatalogSync.catalogPending();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        String str = "onStopJob() called with: params = [" + params + "]";
        return false;
    }
}
