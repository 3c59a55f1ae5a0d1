// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallSession: the call under way. A call here
// never connects (there is no call service or peer on this device), so its active time stays 0.
package io.rong.calllib;

public class RongCallSession {

    private final String targetId;

    private long activeTime;

    RongCallSession(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    /** When the call was answered (ms), 0 while it has not been. */
    public long getActiveTime() {
        return activeTime;
    }
}
