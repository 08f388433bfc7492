package com.dalverix.android.common.base.dialog;

import java.util.List;

/**
 * Supplies the dialog chain in place of AccessDialogJob's built-in list (AccessDialogJob.setProxy).
 */
public interface IDialogTaskList {
    /** The tasks in display order; null or empty keeps the built-in list. */
    List<AccessDialogTask> getAllDialogTask();
}
