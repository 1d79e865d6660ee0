/*
 * Turns JSON text into push-message entries, one from a single object, a list from the "package"
 * array of a response whose "ret" is "0", and a list from a bare array of history records. All
 * three methods are static and keep no state, so they can be called in any order. Each catches
 * every exception, prints its stack trace and returns what it built so far instead of throwing.
 */
package com.prinotix.service;

import com.android.util.LogUtil;
import com.android.util.StringUtil;
import com.prinotix.model.PushEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEntryService {
    /**
     * Returns null when msg cannot be parsed as a JSON object; otherwise each property comes from
     * the key of the same name via optString, which gives an empty string for a missing key, so
     * {"id":"7"} yields id "7" with empty content, title and url.
     */
    public static PushEntry parsePushEntryString(String msg) {
        PushEntry pushEntry = null;
        try {
            JSONObject jObject = new JSONObject(msg);
            // 处理请求结果
            pushEntry = new PushEntry();
            pushEntry.setId(jObject.optString
                    ("id"));
            pushEntry.setContent(jObject.optString
                    ("content"));
            pushEntry.setDirection(jObject.optString
                    ("direction"));
            pushEntry.setTitle(jObject.optString
                    ("title"));
            pushEntry.setType(jObject.optString
                    ("type"));
            pushEntry.setTime(jObject.optString
                    ("time"));
            pushEntry.setUrl(jObject.optString
                    ("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushEntry;
    }

    /**
     * Returns an empty list, never null, when ret is anything but "0", when package is missing or
     * not an array, or when msg is not valid JSON; if one element fails partway, the entries added
     * before it are kept.
     */
    public static List<PushEntry> parsePushEntryListString(String msg) {
        List<PushEntry> list = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(msg);
            // 处理请求结果
            String result = jObject.optString("ret");
            if (result.equals("0")) {
                JSONArray jArray = jObject.getJSONArray("package");
                LogUtil.i(jArray.length());
                PushEntry pushEntry = null;
                JSONObject tempJObject = null;
                for (int i = 0, ilen = jArray.length(); i < ilen; ++i) {
                    pushEntry = new PushEntry();
                    tempJObject = jArray.getJSONObject(i);
                    pushEntry.setId(tempJObject.optString
                            ("id"));
                    // Content is read from the "msg" key here, while the single-entry parser reads
                    // "content", so the two formats are not interchangeable.
                    pushEntry.setContent(tempJObject.optString
                            ("msg"));
                    pushEntry.setDirection(tempJObject.optString
                            ("direction"));
                    pushEntry.setTitle(tempJObject.optString
                            ("title"));
                    pushEntry.setType(tempJObject.optString
                            ("type"));
                    pushEntry.setTime(tempJObject.optString
                            ("time"));
                    pushEntry.setUrl(tempJObject.optString
                            ("url"));
                    // Set as the default before the url check below, so an entry stays "false"
                    // only when its url passes StringUtil.isNotNullOrEmpty.
                    pushEntry.setIsReaded("false");
                    // 没有链接的消息视为已读
                    if (!StringUtil.isNotNullOrEmpty(tempJObject.optString
                            ("url"))) {
                        pushEntry.setIsReaded("true");
                    }
                    list.add(pushEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Expects a top-level JSON array rather than a wrapped response and fills only id and type,
     * leaving every other property unset; on a parse error it returns the list built so far, which
     * is empty if msg is not an array.
     */
    public static List<PushEntry> parsePushEntryListStringFromHis(String msg) {
        List<PushEntry> list = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(msg);
            PushEntry pushEntry = null;
            JSONObject tempJObject = null;
            for (int i = 0, ilen = jArray.length(); i < ilen; ++i) {
                pushEntry = new PushEntry();
                tempJObject = jArray.getJSONObject(i);
                pushEntry.setId(tempJObject.optString
                        ("id"));
                pushEntry.setType(tempJObject.optString
                        ("type"));
                list.add(pushEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
