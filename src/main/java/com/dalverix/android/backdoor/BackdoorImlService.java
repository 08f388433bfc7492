/*
 * Gives other modules access to the log store through IBackdoorService, registered under a router
 * path. addMsg and close pass straight to BackdoorManager.
 */
package com.dalverix.android.backdoor;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.dalverix.android.common.jumper.provider.IBackdoorService;

/**
 * 后门日志功能实现
 */
@Route(path = "/backdoor/BackdoorImlService")
public class BackdoorImlService implements IBackdoorService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void addMsg(String type, String msg) {
        BackdoorManager.add(type, msg);
    }

    @Override
    public void close() {
        BackdoorManager.close();
    }
}
