/*
 * Decides whether a JSON reply reports success by reading responseHeader.errcode. The String
 * overload parses the text and then calls the JSONObject overload. A parse error or a missing
 * field is logged as a warning and counts as failure.
 */
package com.daldato.toolbox.benchmark.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseChecker {

    public static boolean isSuccess(String jsonContent) {
        boolean isSuccess = false;

        try {
            isSuccess = isSuccess(new JSONObject(jsonContent));
        } catch (JSONException e) {
            BenchmarkLog.warn("DxJsonUtils", "Bad response: " + jsonContent);
        }
        return isSuccess;
    }

    public static boolean isSuccess(JSONObject jobj) {
        boolean isSuccess = false;

        try {
            JSONObject jheader = jobj.getJSONObject("responseHeader");

            int errcode = jheader.getInt("errcode");

            // Example: {"responseHeader":{"errcode":200}} gives true, and errcode 404 gives false.
            isSuccess = (errcode == 200);

        } catch (JSONException jex) {
            BenchmarkLog.warn("DxJsonUtils", "Bad response: " + jobj);
        }

        return isSuccess;
    }
}
