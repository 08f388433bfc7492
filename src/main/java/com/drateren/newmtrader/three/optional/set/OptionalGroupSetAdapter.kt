/*
 * Renders each row of the optional-group settings list and routes the row's actions back to the
 * host through UpdateListener. The title is either the raw group name or WordUtils.ziXuanEn of it,
 * depending on the app language settings. Row 0 shows only a sync control; every other row shows
 * delete and rename controls. A delete asks for confirmation, then removes the group locally,
 * tells the host, broadcasts a refresh event and requests remote deletion. The listener is
 * optional, so without one the clicks still do their own work but the host is never told.
 */
package com.drateren.newmtrader.three.optional.set

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dalverix.android.common.business.mychoose.OptionalHttpAll
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean
import com.dalverix.android.common.db.beandao.OptionalGroupDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.utils.WordUtils
import com.dalverix.android.common.view.dialog.ViewDialog
import com.dalverix.android.common.view.rvadapter.CommonAdapter
import com.dalverix.android.common.view.rvadapter.base.ViewHolder
import com.dalverix.android.me.mvvm.view.activity.AppLoginActivity
import com.drateren.newmtrader.R

import org.greenrobot.eventbus.EventBus

import java.util.Locale

class OptionalGroupSetAdapter(context: Context, data: MutableList<OptionalGroupBean>) :
        CommonAdapter<OptionalGroupBean>(context, R.layout.item_group_set, data) {

    /**
     * Every callback is invoked with ?., so a missing listener silently skips syncLocalData and
     * notifyData.
     */
    var listener: UpdateListener? = null

    fun setUpdateListener(listener: UpdateListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder?, bean: OptionalGroupBean?, position: Int, payloads: MutableList<Any>?) {
        // The title goes through WordUtils.ziXuanEn only when the language is set explicitly, not
        // auto, and equals Locale.US; auto mode and every other explicit language show groupName
        // unchanged.
        val language = LanguagesManager.getAppLanguage(mContext)
        val isAuto = LanguagesManager.isAuto(mContext)
        if (isAuto) {
            holder?.setText(com.dalverix.android.me.R.id.tv_title, bean?.groupName)
        } else {
            if (LanguagesManager.equalsLanguage(language, Locale.US)) {
                holder?.setText(com.dalverix.android.me.R.id.tv_title, WordUtils.ziXuanEn(bean?.groupName))
            } else {
                holder?.setText(com.dalverix.android.me.R.id.tv_title, bean?.groupName)
            }
        }

        val tvSynch = holder?.getView<TextView>(R.id.tv_synch)
        val ivDelete = holder?.getView<ImageView>(R.id.iv_delete)
        val flUpdate = holder?.getView<FrameLayout>(R.id.fl_update)

        // Visibility is set in both branches on every bind because ViewHolders are recycled;
        // otherwise a holder reused at position 0 could keep its delete and rename controls
        // visible.
        if (position == 0) {
            tvSynch?.visibility = View.VISIBLE
            ivDelete?.visibility = View.GONE
            flUpdate?.visibility = View.GONE
        } else {
            tvSynch?.visibility = View.GONE
            ivDelete?.visibility = View.VISIBLE
            flUpdate?.visibility = View.VISIBLE
        }

        // Click listeners are reassigned on each bind so they capture this row's bean and position
        // rather than those of a previous bind.
        tvSynch?.setOnClickListener {
            if (WordUtils.isAppToken(mContext)) {
                listener?.syncLocalData()
            } else {
                // Without an app token the sync click opens login instead, tagged with
                // isLogin=true and from="groupSet".
                val i = Intent(mContext, AppLoginActivity::class.java)
                i.putExtra("isLogin", true)
                i.putExtra("from", "groupSet")
                mContext.startActivity(i)
            }
        }

        holder?.setOnClickListener(com.dalverix.android.me.R.id.fl_delete) {
            // Repeats the position check from the visibility rules, so the first row can never be
            // deleted through this handler.
            if (position != 0) {
                ViewDialog.newHint(mContext, mContext.getString(R.string.option_group_will)) {
                    // Runs only after the user confirms: the local row is deleted by ogId (0 if
                    // bean is null) before the host and other screens are refreshed, so they read
                    // the updated table.
                    AccessDbManager.create<OptionalGroupDao>(OptionalGroupDao::class.java)
                            .deleteById(bean?.ogId ?: 0)
                    listener?.notifyData()

                    EventBus.getDefault().post(EventBusUtil.MY_OPTION_REFRESH_GROUP)
                    // The remote deletion is started last and its outcome is not awaited here.
                    OptionalHttpAll.deleteGroupCommodity(mContext, bean?.sGroupId.toString())
                }
            }
        }

        flUpdate?.setOnClickListener {
            // Rename only opens when the user is logged in; otherwise the click does nothing.
            if (WordUtils.isAppLogin(mContext)) {
                ViewDialog.updateGroupName(mContext, bean, bean?.groupName) {
                    listener?.notifyData()
                }
            }
        }
    }

    /**
     * Implemented by the host: syncLocalData runs the sync for a logged-in user, and notifyData is
     * called after a delete or a rename.
     */
    interface UpdateListener {
        fun syncLocalData()
        fun notifyData()
    }
}
