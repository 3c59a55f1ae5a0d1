// Stand-in for RongCloud CallKit's io.rong.callkit.SingleCallActivity, the one-to-one call screen
// opened by the action "io.rong.intent.action.voip.SINGLEVIDEO" (extras conversationType, targetId,
// callAction). A video call needs a camera and a call service, devices this stand-in has not got: the
// screen shows "视频通话" and the callee, holds the call session while open, and 挂断 ends it.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.rong.calllib.RongCallClient;

public class SingleCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_single_call);
        String targetId = getIntent().getStringExtra("targetId");
        ((TextView) findViewById(R.id.rc_voip_target)).setText(targetId);
        RongCallClient.getInstance().startCall(targetId);
        findViewById(R.id.rc_voip_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        RongCallClient.getInstance().hangUpCall();
        super.onDestroy();
    }
}
