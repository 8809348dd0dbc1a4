/*
 * Checks unmet Requirements for an audio id and session, cancels, and filters Requirements.
 */
package unnamed;

import com.google.android.exoplayer2.scheduler.Requirements;

public interface RequirementsScheduler {
    boolean checkRequirements(Requirements unmetRequirements, String audioId, String session);
    boolean cancel();
    Requirements filterRequirements(Requirements requirements);
}
