/*
 * Turns verified response text into a typed result. It first rejects a non-zero top-level "error"
 * field. Otherwise it parses the whole JSON with Gson into a BaseResponseBean wrapping the
 * subclass's parse class and passes its data to onDataReturn, calling onFailure on any error.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.bean.BaseResponseBean;
import com.bralefen.utils.GsonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseHttpDataListener extends AbsCameraHttpListener {
    @Override
    public void onResponse(String response) {
        int realcode = 0;
        Type t = null;
        try {
            JSONObject obj = new JSONObject(response);
            // optInt gives 0 when the field is missing or not numeric, so such responses go on to
            // full parsing.
            realcode = obj.optInt("error");
            if (realcode != 0) {
                onFailure(new HttpError("数据错误",realcode));
            } else {
                Class clazz = getParseClass();
                if(clazz == null){
                    clazz = Object.class;
                }
                t = type(BaseResponseBean.class,clazz);
                BaseResponseBean rbean = GsonUtils.fromJson(response, t);
                if (rbean == null || rbean.error != 0) {
                    // realcode is 0 on this branch, so a null bean reports code 0.
                    onFailure(new HttpError("数据错误",rbean!=null?rbean.error:realcode));
                } else {
                    onDataReturn(rbean.data, response);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailure(new HttpError("数据解析错误"));
        }


    }
}
