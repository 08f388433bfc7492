package com.dalverix.android.common.jumper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalverix.android.common.jumper.bridge.URLInfoImpl;

/**
 * Runs the in-app link that AccessJumper left in the activity's intent
 * (extra {@link AccessJumper#EXTRA_INNER_JUMP_STR}): the jump page registered for its main path
 * executes with the activity as its context.
 */
public class AccessPushOrSchemaJumpDispatcher {

    private AccessPushOrSchemaJumpDispatcher() {
    }

    /**
     * @return true when the intent held a link and it was handed to the jump pages
     */
    public static boolean dispatchAction(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String schema = intent.getStringExtra(AccessJumper.EXTRA_INNER_JUMP_STR);
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        // The link is consumed, so a later dispatch from the same activity does not repeat it.
        intent.removeExtra(AccessJumper.EXTRA_INNER_JUMP_STR);
        URLInfoImpl.activity = activity;
        PushJumpPageReader.getInstance().setJumpPageAimSchemaStr(schema);
        return true;
    }
}
