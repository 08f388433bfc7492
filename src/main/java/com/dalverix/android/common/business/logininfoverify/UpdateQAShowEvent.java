package com.dalverix.android.common.business.logininfoverify;

/**
 * Posted on EventBus when the security questions were set or changed, so open verify screens
 * show the question option again.
 */
public class UpdateQAShowEvent {
}
