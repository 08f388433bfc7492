package com.dalverix.android.common.business.password

import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean
import java.util.concurrent.ConcurrentHashMap

/**
 * Trade passwords remembered for a short while, so switching between logged-in accounts does not ask
 * for the password again (MainTradeLoginDialog.autoLogin). A trade feed stores the account with an
 * empty password when it connects, fills the password in once the login succeeds (keeping the
 * first login time), and the entry is removed on logout. The password counts only while
 * now - loginTime <= keepaliveTime (the server's "max keep time", set at start up).
 * Types: "F" global futures, "S" stock, "M" unified account.
 * Held in memory only: nothing is written to storage, so a restart forgets every password.
 */
object RemeberPasswordUtils {

    /** How long a remembered password may be used, in ms; 0 until the server's setting arrives. */
    @Volatile
    var keepaliveTime: Long = 0L

    private val passwords = ConcurrentHashMap<String, RemeberPasswordBean>()

    private fun key(type: String?, account: String?): String = "${type ?: ""}|${account ?: ""}"

    fun setRemeberPassword(type: String?, account: String?, password: String?, loginTime: Long) {
        if (account.isNullOrEmpty()) return
        val bean = RemeberPasswordBean()
        bean.type = type
        bean.account = account
        bean.password = password ?: ""
        bean.loginTime = loginTime
        passwords[key(type, account)] = bean
    }

    /** The remembered entry of the account, or null; the caller checks its age against keepaliveTime. */
    fun getRemeberPassword(type: String?, account: String?): RemeberPasswordBean? {
        if (account.isNullOrEmpty()) return null
        return passwords[key(type, account)]
    }

    fun removeRemeberPassword(type: String?, account: String?) {
        if (account.isNullOrEmpty()) return
        passwords.remove(key(type, account))
    }

    /** Whether the entry's password may still be used at time now. */
    fun isAlive(bean: RemeberPasswordBean?, now: Long): Boolean =
        bean != null && !bean.password.isNullOrEmpty() && now - bean.loginTime <= keepaliveTime
}
