/*
 * Downloads stock option contracts page by page into the local database, starting from the newest
 * update time already stored, while a loading dialog is shown. reqStockOption resets paging and
 * reads that time from StockOptionContractDao, then requestStockOptionContractNet enqueues one
 * page. On success the page is kept in a field and a Runnable is posted to the Handler. The
 * Runnable saves a non-empty page, moves to the next page and requests again. A null or empty page
 * ends the loop: rows are removed with deleteByDelflag, the dialog is dismissed, and a new
 * StockOptionReqHttp(true) is posted on EventBus. A failed request does the same cleanup but posts
 * false.
 */
package com.dalverix.android.common.business.requestbean;

import android.content.Context;
import android.os.Handler;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.http.entity.StockOptionEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockOptionContractBean;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.LoadingDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class StockOptionReqHttp {
    private final String TAG = this.getClass().getSimpleName();
    //网络请求层
    private Call<List<GetStockOptionContractBean.ScStockOptionContractBean>> stockOptionContractCall;
    private List<GetStockOptionContractBean.ScStockOptionContractBean> stockOptionContractDataList;

    private HttpAPI httpAPI;
    private Handler handler;
    private Runnable stockOptionContractRunnable;
    private Context context;
    /**
     * Page size is sent as a string, as StockOptionEntity.setSize takes it.
     */
    private String pageSize = "1000";
    /**
     * Page numbers start at 1 and are reset to 1 by every reqStockOption call.
     */
    private int pageNo = 1;
    private String exchangeNo;
    private String stockNo;
    /**
     * Newest stored update time for the current exchange and underlying. It is read once per
     * reqStockOption, so every page of one run sends the same dateTime.
     */
    private String MaxUpdate;
    //合约加载对话框
    private LoadingDialogUtils waitDialog;
    private boolean isSuccess;//是否请求成功
    /**
     * Only used to build the EventBus event. In these instances only isSuccess is set; context,
     * handler and dialog stay null.
     */
    private StockOptionReqHttp(boolean isSuccess){
        this.isSuccess = isSuccess;
    }
    public StockOptionReqHttp(Context context){
        this.context = context;
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // new Handler() binds to the Looper of the thread running this constructor, so the object
        // must be created on a thread that has one, such as the main thread.
        handler = new Handler();
        waitDialog = new LoadingDialogUtils(context);
        stockOptionContractRunnable = new Runnable() {
            @Override
            public void run() {
                // Stop condition: a null or empty page means no more data. For example, if page 3
                // returns an empty list, pageNo stays at 3 and the finish branch runs.
                if (stockOptionContractDataList != null && stockOptionContractDataList.size() > 0) {
                    AccessDbManager.create(StockOptionContractDao.class).add(stockOptionContractDataList);
                    // pageNo must be raised before the next request, or the same page would be
                    // fetched again forever.
                    pageNo++;
                    requestStockOptionContractNet();
                }else{
                    LogUtils.i("合约请求，个股期权合约，请求完成。。。"+System.currentTimeMillis()+ "   Thread:"+Thread.currentThread().getName());
                    // Runs only after all pages are stored, so rows with the delete flag set are
                    // cleared once per download.
                    AccessDbManager.create(StockOptionContractDao.class).deleteByDelflag();
                    waitDialog.disMissDialog();
                    EventBus.getDefault().post(new StockOptionReqHttp(true));
                }
            }
        };
    }

    /**
     * 请求个股期权合约（增量，从本地最大更新时间开始分页请求）
     * @param  exNo 交易所代号
     * @param stockNo 标的代号
     * */
    public void reqStockOption(String exNo,String stockNo){
        this.exchangeNo = exNo;
        this.stockNo = stockNo;
        this.pageNo = 1;
        StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
        MaxUpdate = stockOptionContractDao.getMaxUpDate(this.exchangeNo, this.stockNo);
        requestStockOptionContractNet();
    }

    /**
     * 请求网络数据，期权个股合约
     */
    private void requestStockOptionContractNet() {
        // Called for every page; the dialog stays up until paging ends or a request fails.
        waitDialog.showLoadingDialog(null,context.getString(R.string.stockoption_download));
        StockOptionEntity alterEntity =new StockOptionEntity();
        alterEntity.setSize(pageSize);
        // With no stored time the date is sent as an empty string, which asks for a full download
        // instead of an increment.
        alterEntity.setDateTime(CommonUtils.isEmpty(MaxUpdate) ? "" : MaxUpdate);//日期时间,首次为空,增量的时候增量前的最大日期
        alterEntity.setPageNo(pageNo+"");
        alterEntity.setExchangeNo(exchangeNo);
        alterEntity.setStrikeCommodityNo(stockNo);
        stockOptionContractCall = httpAPI.getScStockOptionContract(alterEntity);
        stockOptionContractCall.enqueue(new BaseCallback<List<GetStockOptionContractBean.ScStockOptionContractBean>>() {
            @Override
            public void onSuccess(List<GetStockOptionContractBean.ScStockOptionContractBean> resultBean) {
                // The page is handed to the Runnable through this field, so the field must be set
                // before the post.
                stockOptionContractDataList = resultBean;
                // Posting to the Handler moves the database write and the next request onto the
                // Handler's thread.
                handler.post(stockOptionContractRunnable);
            }

            @Override
            public void onFail(String data) {
                LogUtils.i(TAG,"合约请求，个股期权合约onFail::"+data);
                // The cleanup here is the same as when paging ends. The event carries isSuccess
                // false so that subscribers can tell a failed download from a finished one.
                AccessDbManager.create(StockOptionContractDao.class).deleteByDelflag();
                waitDialog.disMissDialog();
                EventBus.getDefault().post(new StockOptionReqHttp(false));
            }
        });
    }

    /**
     * 请求是否成功
     */
    public boolean isSuccess() {
        // Meaningful only on event instances made by the private constructor; on the working
        // instance it stays false.
        return isSuccess;
    }

    //取消对话框
    public void dismiss(){
        // Lets a caller close the dialog early; the request chain itself is not cancelled here.
        if (waitDialog!=null){
            waitDialog.disMissDialog();
        }
    }
}
