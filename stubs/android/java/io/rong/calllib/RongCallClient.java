// Stand-in for RongCloud CallLib's io.rong.calllib.RongCallClient: knows the call under way, which is
// the one shown by the stand-in call screen (io.rong.callkit.SingleCallActivity) from its start to its
// hang-up. No call is really placed: a call is a device and a service this stand-in has not got.
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();

    private RongCallSession callSession;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** The call under way, or null when there is none. */
    public RongCallSession getCallSession() {
        return callSession;
    }

    public RongCallSession startCall(String targetId) {
        callSession = new RongCallSession(targetId);
        return callSession;
    }

    public void hangUpCall() {
        callSession = null;
    }
}
