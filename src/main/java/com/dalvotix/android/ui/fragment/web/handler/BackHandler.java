package com.dalvotix.android.ui.fragment.web.handler;

import com.company.basesdk.log.Logger;
import com.dalvotix.android.ui.fragment.web.UrlWebFragment;

/**
 * 页面返回
 */
public class BackHandler extends BaseJsHandler {
    @Override
    public String handle(String args) {
        // Only a UrlWebFragment closes its page. Any other fragment makes this call a no-op.
        if (getWebFragment() instanceof UrlWebFragment){
            Logger.log("pageback-----------");
            ((UrlWebFragment)getWebFragment()).closePage();
        }
        return null;
    }
}
