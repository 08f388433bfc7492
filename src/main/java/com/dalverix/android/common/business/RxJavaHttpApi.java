package com.dalverix.android.common.business;

import com.dalverix.android.common.business.jsonbean.BaseBean2;
import com.dalverix.android.common.businessmodel.beans.ContractDetail3Model;
import com.dalverix.android.common.businessmodel.beans.GetStopPaiModel;
import com.dalverix.android.common.businessmodel.beans.MarginStandaloneModel;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The contract-detail calls of the mobile background server (the same base URL as HttpAPI's
 * reference data, see RetrofitGenerator), as Rx Observables. Each posts its parameters as a JSON
 * object (entries with null values are left out).
 */
public interface RxJavaHttpApi {

    /** The contract detail page's data. */
    @POST("contractDetail/detail3")
    Observable<ContractDetail3Model> contractDetail3(@Body Map<String, Object> param);

    /** Whether a contract's trading is suspended: {commodityNo}. */
    @POST("contractDetail/stopPai")
    Observable<BaseBean2<GetStopPaiModel>> getStopPai(@Body Map<String, Object> param);

    /** The margin (securities lending) terms shown with a contract. */
    @POST("margin/standalone")
    Observable<MarginStandaloneModel> marginStandalone(@Body Map<String, Object> param);
}
