/*
 * Builds the JSON replies sent back to script, each with code, errMsg and data keys and a code
 * taken from Status.
 */
package com.mirenor.bdtjsdk;

import com.alibaba.fastjson.JSONObject;

public class Result {
    private static JSONObject create(String code, String errMsg, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("errMsg", errMsg);
        result.put("data", data);
        return result;
    }

    public static JSONObject success(Object data) {
        return Result.create(Status.SUCCESS, "ok", data);
    }

    /**
     * A fail result always carries null data.
     */
    public static JSONObject fail(String errMsg) {
        return Result.create(Status.FAIL, errMsg, null);
    }
}
