/*
 * Turns navigation requests into page jumps in two ways. A static entry takes an external scheme
 * URL, checks that it parses, and hands the current activity to the push/schema dispatcher. A
 * fluent builder opens a fragment by class name inside a common host activity through ARouter. The
 * builder keeps the fragment name and arguments in one JumpBulder per instance, so setFragment and
 * setArgument must be called before go.
 */
package com.dalverix.android.common.jumper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccessJumper {

    public static final String EXTRA_INNER_JUMP_STR = "innerJumpStr";
    private JumpBulder builder;
    private static AccessJumper instance;

    /**
     * Lazily creates one shared instance on first call; the constructor is also public, so other
     * instances with their own builders can exist.
     */
    public static AccessJumper getInstance(){

        if(instance == null){
            instance = new AccessJumper();
        }

        return instance;
    }

    /**
     * 通过外部跳转的地址在当前app中进行页面的跳转
     * @param schemaUrl
     */
    public static void innerJumpBySchema(Activity currentActivity,String schemaUrl){
        // A null caller activity falls back to the app manager's current activity; if that is also
        // null the jump is dropped.
        if(currentActivity == null){
            currentActivity = com.dalverix.android.common.base.AppManager.getInstance().currentActivity();
        }
        if(currentActivity == null){
            return;
        }
        // Parsing only gates the jump: empty text or a URL without the scheme prefix returns
        // early, and the parsed model itself is not passed on.
        URLInfoModel urlInfoModel = PushURLDataParser.getInstance().parserURLData(schemaUrl);
        if(urlInfoModel == null){
            return;
        }
        // The raw URL, not the model, goes on a fresh intent that replaces the activity's own
        // intent before dispatch.
        Intent intent =new Intent();
        intent.putExtra(EXTRA_INNER_JUMP_STR,schemaUrl);
        currentActivity.setIntent(intent);

        AccessPushOrSchemaJumpDispatcher.dispatchAction(currentActivity);

    }

    public AccessJumper setFragment(Class<? extends BaseFragment> obj ){
        builder.objName = obj.getName();
        return this;
    }

    public AccessJumper setArgument(Bundle bundle){
        builder.bundle = bundle;
        return this;
    }

    public void go(){
        ARouter.getInstance().build("/common/CommonActivity")
                .withString("class_name",builder.objName)
                .withBundle("class_bundle",builder.bundle)
                .navigation();
        // Only the bundle is cleared; the fragment name stays, so a later go without setFragment
        // reopens the same fragment.
        builder.bundle = null;
    }


    public AccessJumper(){
        builder = new JumpBulder();
    }

    public static class JumpBulder{
        public String objName;
        public Bundle bundle;
    }
}
