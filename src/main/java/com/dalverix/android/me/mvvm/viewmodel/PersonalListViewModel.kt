/*
 * Loads a list of PersonalListItemModel from the bundled asset personal_center.json on a
 * background job and publishes it through a lazily created LiveData. inflateTabList reads the raw
 * text in the job. The job's second lambda parses it with Gson and passes it to
 * refreshTabModelListLiveData. That method needs the LiveData getter to have been read first.
 */
package com.dalverix.android.me.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalverix.android.common.base.AccessJobManager
import com.dalverix.android.common.base.AccessSingleJob
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.me.mvvm.model.PersonalListItemModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class PersonalListViewModel : ViewModel() {

    private var tabModelList: MutableLiveData<List<PersonalListItemModel>>? = null

    /**
     * Creates the LiveData on first read and starts it at null, so observers see null until the
     * asset has been parsed.
     */
    val tabModelListLiveData: MutableLiveData<List<PersonalListItemModel>>
        get() {
            if (tabModelList == null) {
                tabModelList = MutableLiveData()
                tabModelList!!.value = null
            }
            return tabModelList!!
        }

    private val gson: Gson = Gson()

    fun refreshTabModelListLiveData(modelList: List<PersonalListItemModel>?) {
        // Throws if tabModelListLiveData was never read, because only that getter creates
        // tabModelList.
        tabModelList!!.value = modelList
    }

    fun inflateTabList() {
        AccessJobManager.executeJob(object : AccessSingleJob() {
            override fun call(): Any {
                val stringBuilder = StringBuilder()
                var inputStream: InputStream? = null
                var bufferReader: BufferedReader? = null
                try {
                    inputStream = GlobalBaseApp.getInstance().assets.open("personal_center.json")
                    bufferReader = BufferedReader(InputStreamReader(inputStream))
                    var line: String?
                    while (true) {
                        // readLine drops line breaks, so the lines are joined with nothing between
                        // them.
                        line = bufferReader.readLine() ?: break
                        stringBuilder.append(line)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    inputStream?.close()
                    bufferReader?.close()
                }
                // If the asset cannot be opened or read, the IOException is printed and the text
                // read so far, possibly empty, is returned.
                return stringBuilder.toString()
            }
        }, { o ->
            val type = object : TypeToken<List<PersonalListItemModel>>() {}.type
            // Gson returns null for empty text, so an unreadable asset ends up as a null list in
            // the LiveData.
            refreshTabModelListLiveData(gson.fromJson<List<PersonalListItemModel>>(o as String?, type))
        })
    }
}
