/*
 * Follows the same flow as the single-object listener but uses BaseListResponseBean. It parses the
 * JSON with Gson using the subclass's parse class, or Object when none is given, then calls
 * onDataReturn or onFailure.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.bean.BaseListResponseBean;
import com.bralefen.utils.GsonUtils;

import java.lang.reflect.Type;

public abstract class BaseHttpListDataListener extends AbsCameraHttpListener {

    @Override
    public void onResponse(String response) {
        Type t = null;
        try {
            Class clazz = getParseClass();
            if(clazz == null){
                clazz = Object.class;
            }
            t = type(BaseListResponseBean.class,clazz);
            BaseListResponseBean rbean = GsonUtils.fromJson(response, t);
            if (rbean == null || rbean.error != 0) {
                // There is no pre-check of the error field here, and no error code is passed on.
                onFailure(new HttpError("数据错误"));
            } else {
                onDataReturn(rbean.data, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(new HttpError("数据解析错误"));
        }


    }
}
