/*
 * Route option that adds the string extra "from" = "OptionalDialog" to each postcard it receives.
 */
package com.drateren.newmtrader.module.accounttab.fragment

import com.alibaba.android.arouter.facade.Postcard

internal object OptionalDialogPostcard2 : Function1<Postcard, Unit> {
    override fun invoke(postcard: Postcard) {
        postcard.withString("from", "OptionalDialog")
    }

}
