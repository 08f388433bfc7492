package com.dalverix.android.common.business.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;

import org.junit.Test;

/**
 * A trade feed remembers the account when it connects, the password once the login succeeds (the
 * first login time stays), and forgets it at logout; the password counts within the keepalive time.
 */
public class RemeberPasswordUtilsTest {

    @Test
    public void passwordIsKeptFromTheFirstLoginUntilLogout() {
        RemeberPasswordUtils.INSTANCE.setKeepaliveTime(15 * 60 * 1000);
        RemeberPasswordUtils.INSTANCE.setRemeberPassword("F", "acc1", "", 1000L);
        RemeberPasswordBean connected = RemeberPasswordUtils.INSTANCE.getRemeberPassword("F", "acc1");
        assertFalse(RemeberPasswordUtils.INSTANCE.isAlive(connected, 2000L));

        RemeberPasswordUtils.INSTANCE.setRemeberPassword("F", "acc1", "pw", connected.getLoginTime());
        RemeberPasswordBean bean = RemeberPasswordUtils.INSTANCE.getRemeberPassword("F", "acc1");
        assertEquals("pw", bean.getPassword());
        assertEquals(1000L, bean.getLoginTime());
        assertTrue(RemeberPasswordUtils.INSTANCE.isAlive(bean, 1000L + 15 * 60 * 1000));
        assertFalse(RemeberPasswordUtils.INSTANCE.isAlive(bean, 1001L + 15 * 60 * 1000));
        // another type of the same account is another entry
        assertNull(RemeberPasswordUtils.INSTANCE.getRemeberPassword("S", "acc1"));

        RemeberPasswordUtils.INSTANCE.removeRemeberPassword("F", "acc1");
        assertNull(RemeberPasswordUtils.INSTANCE.getRemeberPassword("F", "acc1"));
    }
}
