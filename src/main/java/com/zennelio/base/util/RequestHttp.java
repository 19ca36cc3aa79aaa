/*
 * Sends a JSON string as the raw body of an asynchronous AQuery POST. The reply is forwarded to a
 * Handler as obj, with the caller's sign as msg.what, so one Handler can tell several requests
 * apart.
 */
package com.zennelio.base.util;

import android.os.Handler;
import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHttp {
    public static void async_post_entity(final Handler handler, AQuery aq, String jsonString, String url,
                                         final int sign) throws UnsupportedEncodingException, JSONException {
        StringEntity entity = new StringEntity(jsonString, "UTF-8");

        Map<String, Object> params = new HashMap<String, Object>();
        // AQuery sends a "%entity" value as the request body instead of form fields.
        params.put("%entity", entity);
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // This runs on failures too, when json can be null, and that null is forwarded
                // unchanged as obj.
                Message m = handler.obtainMessage(sign, json);
                handler.sendMessage(m);
            }
        });
    }
}
