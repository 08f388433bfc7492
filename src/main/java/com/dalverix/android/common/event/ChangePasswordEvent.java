/*
 * Carries one int type for a password change, set at construction; the field is public, so it can
 * also be written directly.
 */
package com.dalverix.android.common.event;

public class ChangePasswordEvent {
    public int updatePasswordType = 0;

    public ChangePasswordEvent(int updatePasswordType) {
        this.updatePasswordType = updatePasswordType;
    }

    public int getUpdatePasswordType() {
        return updatePasswordType;
    }

    public void setUpdatePasswordType(int updatePasswordType) {
        this.updatePasswordType = updatePasswordType;
    }
}
