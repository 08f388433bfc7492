/*
 * Tests LadderPointOrderProxyView.ladderStep. It takes a contract, a price as text, a direction
 * (true steps up) and a decimal count, and returns the next ladder price formatted to that many
 * decimals.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import static org.junit.Assert.assertEquals;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

import org.junit.Test;

/** The price ladder's step rule: one contract tick per row, at the tick that applies at that price. */
public class LadderStepTest {

    /**
     * Sets only the contract type and the three tick fields that these cases vary.
     */
    private static ContractInfo contract(String type, double tick, double tickPrice, double tick2) {
        ContractInfo ci = new ContractInfo(0);
        ci.setContractType(type);
        ci.setFUpperTick(tick);
        ci.setFTickPrice(tickPrice);
        ci.setFUpperTick2(tick2);
        return ci;
    }

    @Test
    public void oneTickUpAndDown() {
        // A future with no tick price and no second tick steps by its single tick: 5200.00 ± 0.25.
        ContractInfo es = contract("F", 0.25, 0, 0);
        assertEquals("5200.25", LadderPointOrderProxyView.ladderStep(es, "5200.00", true, 2, 25, 0.25));
        assertEquals("5199.75", LadderPointOrderProxyView.ladderStep(es, "5200.00", false, 2, 25, 0.25));
        assertEquals("5199.50", LadderPointOrderProxyView.ladderStep(es, "5199.75", false, 2, 25, 0.25));
    }

    @Test
    public void optionsUseTheSmallTickBelowTheTickPrice() {
        // Below 3.0 the option steps by 0.01, and from 3.0 up it steps by 0.05.
        ContractInfo option = contract("O", 0.05, 3.0, 0.01);
        // From 2.99, which is below 3.0, it steps by 0.01 and lands on 3.00.
        assertEquals("3.00", LadderPointOrderProxyView.ladderStep(option, "2.99", true, 2, 0, 1));
        assertEquals("3.05", LadderPointOrderProxyView.ladderStep(option, "3.00", true, 2, 0, 1));
        // the tick is the one at the price stepped from
        assertEquals("2.95", LadderPointOrderProxyView.ladderStep(option, "3.00", false, 2, 0, 1));
        // From 2.95 the small tick applies: 2.95 − 0.01 = 2.94.
        assertEquals("2.94", LadderPointOrderProxyView.ladderStep(option, "2.95", false, 2, 0, 1));
    }

    @Test
    public void noContractStepsByTheDefaultTick() {
        // With a null contract and four decimals, the step is one unit in the fourth place: 10 +
        // 0.0001.
        assertEquals("10.0001", LadderPointOrderProxyView.ladderStep(null, "10", true, 4, 0, 1));
    }
}
