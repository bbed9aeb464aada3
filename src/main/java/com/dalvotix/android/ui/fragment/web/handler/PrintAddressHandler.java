/*
 * Reports the configured name and address of one of two printers as a JSON object, chosen by the
 * request's type field.
 */
package com.dalvotix.android.ui.fragment.web.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.company.basesdk.log.Logger;
import com.dalvotix.commonsdk.utils.PrintInfoUtils;

/**
 * 获取打印地址
 */
public class PrintAddressHandler extends BaseJsHandler {
    @Override
    public String handle(String requestData) {
        JSONObject req = JSON.parseObject(requestData);
        // getIntValue yields 0 when type is absent. Any value other than 1 or 2 skips the switch,
        // and the page receives the empty object {}.
        int type = req.getIntValue("type");
        String address = "";
        String name = "";
        JSONObject result = new JSONObject();
        switch (type){
            case 1://价格打印机
                address = PrintInfoUtils.getPriceAddr(getContext(),"");
                name = PrintInfoUtils.getPriceName(getContext(),"");
                result.put("name",name);
                result.put("address",address);
                Logger.log(result.toJSONString());
                break;
            case 2://单据打印机
                // Example: type 2 returns {"name":…,"address":…} filled from the order-printer
                // settings.
                address = PrintInfoUtils.getOrderAddr(getContext(),"");
                name = PrintInfoUtils.getOrderName(getContext(), "");
                result.put("name",name);
                result.put("address",address);
                Logger.log(result.toJSONString());
                break;
        }
        return result.toJSONString();
    }
}
