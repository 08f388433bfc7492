/*
 * Copies intent extras into the routed fields of StockMarketRankListActivity: stockType, from,
 * listType and plateName as strings, and plateId as an int. Each field keeps its current value
 * when its key is missing, so the activity's initial values act as defaults.
 */
package com.drateren.newmtrader.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StockMarketRankListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StockMarketRankListActivity substitute = (StockMarketRankListActivity)target;
    // String fields are read only when an extras bundle exists; with no bundle or no matching key,
    // the field stays as it was, which is null unless the activity set it.
    substitute.stockType = substitute.getIntent().getExtras() == null ? substitute.stockType : substitute.getIntent().getExtras().getString("stockType", substitute.stockType);
    substitute.from = substitute.getIntent().getExtras() == null ? substitute.from : substitute.getIntent().getExtras().getString("from", substitute.from);
    substitute.listType = substitute.getIntent().getExtras() == null ? substitute.listType : substitute.getIntent().getExtras().getString("listType", substitute.listType);
    substitute.plateName = substitute.getIntent().getExtras() == null ? substitute.plateName : substitute.getIntent().getExtras().getString("plateName", substitute.plateName);
    // getIntExtra handles a missing bundle by itself; an absent key leaves plateId at its current
    // value, which is 0 by default.
    substitute.plateId = substitute.getIntent().getIntExtra("plateId", substitute.plateId);
  }
}
