/*
 * Reads the online_service_addr description from the system dictionary and passes it, with the
 * current context, to BaseUrl.kefu.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;

/**
 * 在线客服
 */
public class ServiceOnlineJumppage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        // Unlike CommonFaqJumpPage, this lookup passes only the key, with no type argument; the
        // result goes to BaseUrl.kefu as it comes.
        String onlineServiceAddr = AccessDbManager
                .create(SysDictDao.class)
                .getDescriptionByType("online_service_addr");
        BaseUrl.kefu(getContext(), onlineServiceAddr);
    }
}
