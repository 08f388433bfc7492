package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * The data state type of its screen's view model (AccountChiCang): the screen builds its rows from the
 * trade feeds and reads no field of it.
 */
public class AccountChiCangModel implements Serializable {
}
