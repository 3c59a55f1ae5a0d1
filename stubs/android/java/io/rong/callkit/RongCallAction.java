// Stand-in for RongCloud CallKit's io.rong.callkit.RongCallAction: what the call screen is opened for
// (extra "callAction").
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL;

    public String getName() {
        return name();
    }
}
