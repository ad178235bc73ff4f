/*
 * Helpers around org.json. put() and putAll() add entries and swallow JSONException. isErrorJson()
 * decides whether an engine result string reports an error.
 */
package com.quavador;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json帮助类
 *
 */
public final class JsonUtils {

    /**
     * 赋值json内容
     * @param data JSONObject
     * @param key  key
     * @param value    value
     */
    public static void put(final JSONObject data, final String key, Object value) {
        // A JSONException, e.g. from a null key or a NaN or infinite number, is printed and the
        // entry is skipped.
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 赋值json内容
     *  @param data JSONObject
     * @param param    字典数据
     */
    public static void putAll(final JSONObject data, final Map param) {
        // A null map adds nothing.
        if (param == null) {
            return;
        }
        // Keys must be Strings; any other key type throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) param.entrySet()) {
            put(data, (String) entry.getKey(), entry.getValue());
        }
    }
    /**
     * 判断返回结果是不是错误类型
     * @param result 返回结果
     * @return 是否是错误类型
     */
    public static boolean isErrorJson(String result) {
        boolean ret = false;
        if (!TextUtils.isEmpty(result)) {
            // Lowercasing the whole text lets "errId" or "errorId" match in any letter case.
            String json = result.toLowerCase(Locale.ENGLISH);
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    // E.g. {"errId":1} and {"result":{"errorId":2}} both return true;
                    // {"result":{}} returns false.
                    if (obj.has("errid") || obj.has("error")) {
                        ret = true;
                    } else if (obj.has("result")) {
                        // 错误信息嵌套在 result 中
                        if (obj.optJSONObject("result").has("errid")
                                || obj.optJSONObject("result").has("errorid")) {
                            ret = true;
                        }
                    }
                }
            } catch (Exception e){
                // Also reached when "result" is not an object: optJSONObject returns null, the
                // call on it throws, and the method returns false.
                e.printStackTrace();
            }
        }
        return ret;
    }
}
