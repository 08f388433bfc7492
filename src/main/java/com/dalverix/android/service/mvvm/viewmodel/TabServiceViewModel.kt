/*
 * Supplies the service home screen with two lists: tab configuration read from the bundled asset
 * tab_service.json, and banners fetched over HTTP. Each list has its own LiveData, created lazily
 * by its getter with a null value. inflateTab reads the asset on a background job and parses it
 * with Gson in the job's second lambda. getBannerList enqueues a Retrofit call and sets the banner
 * LiveData on success and on failure. Both paths go through the refresh methods, which expect the
 * matching getter to have been called first.
 */
package com.dalverix.android.service.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.http.jsonbean.BannerBean
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean
import com.dalverix.android.common.http.BaseCallback
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.http.HttpAPI
import com.dalverix.android.common.http.RetrofitGenerator
import com.dalverix.android.common.jumper.model.TabServiceConfigModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * description : 服务首页入口界面模型
 */
class TabServiceViewModel : ViewModel() {

    private var tabServiceTabLiveData: MutableLiveData<List<TabServiceConfigModel>>? = null
    private var bannerBeanLiveData: MutableLiveData<List<BannerBean>>? = null

    /**
     * Creates the LiveData on first call and starts it at null until inflateTab delivers a list.
     */
    fun getTabServiceTabLiveData(): MutableLiveData<List<TabServiceConfigModel>> {
        if (tabServiceTabLiveData == null) {
            tabServiceTabLiveData = MutableLiveData()
            tabServiceTabLiveData!!.value = null
        }
        return tabServiceTabLiveData!!
    }

    fun getBannerBeanLiveData(): MutableLiveData<List<BannerBean>> {
        if (bannerBeanLiveData == null) {
            bannerBeanLiveData = MutableLiveData()
            bannerBeanLiveData!!.value = null
        }
        return bannerBeanLiveData!!
    }

    private val gson: Gson = Gson()

    /**
     * Throws if getTabServiceTabLiveData was never called, because only that getter creates the
     * LiveData. refreshBannerLiveData depends on getBannerBeanLiveData in the same way.
     */
    fun refreshTabServiceLiveData(configModelList: List<TabServiceConfigModel>?) {
        tabServiceTabLiveData!!.value = configModelList
    }
    fun refreshBannerLiveData(bannerBeanList: List<BannerBean>?){
        bannerBeanLiveData!!.value = bannerBeanList
    }

    fun inflateTab() {
        AccessJobManager.executeJob(object : AccessSingleJob() {
            override fun call(): Any {
                val stringBuilder = StringBuilder()
                var inputStream: InputStream? = null
                var bufferReader: BufferedReader? = null
                try {
                    inputStream = GlobalBaseApp.getInstance().assets.open("tab_service.json")
                    bufferReader = BufferedReader(InputStreamReader(inputStream))
                    var line: String?
                    while (true) {
                        // Lines are appended without their line breaks.
                        line = bufferReader.readLine() ?: break
                        stringBuilder.append(line)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    inputStream?.close()
                    bufferReader?.close()
                }
                // On an IOException the partial text, possibly empty, is returned instead of
                // failing.
                return stringBuilder.toString()
            }
        }, { o ->
            val type = object : TypeToken<List<TabServiceConfigModel>>() {}.type
            // Gson yields null for empty text, so an unreadable asset publishes a null tab list.
            refreshTabServiceLiveData(gson.fromJson<List<TabServiceConfigModel>>(o as String?, type))
        })
    }

    
    fun getBannerList(): Unit? {
        // The request URL is the live host followed by the banner path.
        RetrofitGenerator.generator(HttpAPI::class.java)
            .getBannerList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.BANNER_LIST)
            .enqueue(object : BaseCallback<BaseBean<List<BannerBean>>>() {

                // Either the response or its data field may be null; in both cases the LiveData
                // receives null.
                override fun onSuccess(data: BaseBean<List<BannerBean>>?) {
                    refreshBannerLiveData(data?.data)
                }

                // Failure also publishes null, so from the value alone observers cannot tell a
                // failed request from a success with no data.
                override fun onFail(message: String) {
                    refreshBannerLiveData(null)
                }
            })
        // Always returns Unit; the request's result arrives only through the banner LiveData.
        return Unit
    }
}
