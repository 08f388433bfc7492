package com.dalverix.android.common.business.logininfoverify;

/**
 * The verification dialog as the presenter drives it, plus the dialog's own states: a request in
 * progress (verifyStart, cleared by verifyFail or dismiss) and whether question verification is
 * offered at all.
 */
public interface LoginVerifyView extends VerifyUtils.View {
    void verifyStart();

    void canShowQA(boolean canShow);
}
