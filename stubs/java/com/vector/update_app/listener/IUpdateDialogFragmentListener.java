package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

/**
 * Stand-in for the update_app library's dialog listener: told when the user declines an update.
 */
public interface IUpdateDialogFragmentListener {

    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
