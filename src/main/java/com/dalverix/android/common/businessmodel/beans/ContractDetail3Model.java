package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * The data state type of its screen's view model (ContractDetail3): the screen builds its rows from the
 * trade feeds and reads no field of it.
 */
public class ContractDetail3Model implements Serializable {
}
