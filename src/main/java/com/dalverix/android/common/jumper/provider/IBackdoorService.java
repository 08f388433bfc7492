package com.dalverix.android.common.jumper.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The back door's log, reached through ARouter so that the feeds need not depend on it.
 */
public interface IBackdoorService extends IProvider {
    void addMsg(String type, String msg);

    void close();
}
