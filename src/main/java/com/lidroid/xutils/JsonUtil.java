/*
 * Maps JSON replies onto plain Java objects and checks a reply's status field, showing toasts
 * through the app's UI helpers. isSuccess parses a reply, treats a "ret" value of "0" as success,
 * and shows either a success tip or the server's "err" text. jsonToObject creates an instance and
 * fills only the fields marked with JsonInject. It tries each field's keys in order and recurses
 * into nested objects and lists of objects. jsonArrayToObjectList applies jsonToObject to every
 * element of an array.
 */
package com.lidroid.xutils;

import android.content.Context;

import com.android.util.LogUtil;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.R;
import com.lidroid.xutils.view.annotation.JsonInject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Delegates to the five-argument form with the resource success tip and both flags passed as
     * true.
     */
    public static boolean isSuccess(Context ctx, String response,
            boolean isZero) {
        return isSuccess(ctx, response,
                ctx.getResources().getString(R.string.pub_success_hand), true,
                true);
    }

    /**
     * Success means "ret" reads as the string "0", so a numeric 0 also matches once optString
     * converts it; a non-JSON reply shows the parse-failure toast and returns false.
     */
    public static boolean isSuccess(Context ctx, String response, String tips,
            boolean isZero, boolean isShowErr) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optString("ret").equals("0")) {
                if (StringUtil.isNotNullOrEmpty(tips)) {
                    UIUtil.showToast(ctx, tips);
                }
                return true;
            } else if (isShowErr && StringUtil.isNotNullOrEmpty(obj.optString("err"))) {
                UIUtil.showToast(ctx, obj.optString("err"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.showToast(ctx, ctx.getString(R.string.pub_fail_parse));
        }

        return false;
    }

    /**
     * userClass needs a no-argument constructor that newInstance can call, and only its own
     * declared fields are read, not inherited ones; any throwable along the way turns the whole
     * result into null.
     */
    public static Object jsonToObject(JSONObject obj, Class userClass) {
        try {
            Object result = userClass.newInstance();

            Field[] fields = userClass.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                Object value = null;
                for (Field field : fields) {
                    value = null;
                    JsonInject ji = field.getAnnotation(JsonInject.class);
                    if (ji != null) {
                        String[] keys = ji.value();
                        JSONObject childObj = null;
                        if (keys != null && keys.length > 0) {

                            field.setAccessible(true);

                            // Keys are tried in order until one is present, e.g. keys
                            // {"name","title"} on {"title":"A"} first set "" for the missing
                            // "name", then "A", then stop.
                            if (field.getType().isPrimitive()
                                    || field.getType().isAssignableFrom(String.class)) {
                                for (int i = 0, len = keys.length; i < len; i++) {
                                    // A primitive field takes the raw opt value, which field.set
                                    // must be able to unbox, e.g. a JSON integer into an int
                                    // field.
                                    if (field.getType().isPrimitive()) {
                                        value = obj.opt(keys[i]);
                                    } else {
                                        value = obj.optString(keys[i]);
                                    }
                                    LogUtil.i(String.format("key:%s,value:%s", keys[i], value));
                                    field.set(result, value);
                                    if (obj.has(keys[i])) {
                                        break;
                                    }
                                }
                            } else if (field.getType().isAssignableFrom(ArrayList.class)
                                    || field.getType().isAssignableFrom(List.class)) {
                                for (int i = 0, len = keys.length; i < len; i++) {
                                    if (obj.has(keys[i])) {

                                        JSONArray array = obj.getJSONArray(keys[i]);
                                        ArrayList list = new ArrayList();
                                        Type fc = field.getGenericType();
                                        if (fc != null) {
                                            // The list field must be declared with a class as its
                                            // type argument, and every array element must be a
                                            // JSON object, or the exception nulls the whole
                                            // result.
                                            ParameterizedType pt = (ParameterizedType) fc;
                                            Class genericClazz = (Class) pt.getActualTypeArguments()[0];
                                            int size = array.length();
                                            for (int j = 0; j < size; j++) {
                                                childObj = array.getJSONObject(j);
                                                value = jsonToObject(childObj, genericClazz);
                                                list.add(value);
                                            }

                                            field.set(result, list);
                                            // An empty array leaves the field set to an empty list
                                            // but still tries the next key.
                                            if (list.size() > 0) {
                                                break;
                                            }
                                        }

                                    }
                                }
                            } else {
                                for (int i = 0, len = keys.length; i < len; i++) {
                                    if (obj.has(keys[i])) {

                                        // A field of any other type is read as a nested JSON
                                        // object and filled recursively with the field's declared
                                        // class.
                                        childObj = obj.getJSONObject(keys[i]);
                                        value = jsonToObject(childObj, field.getType());

                                        field.set(result, value);
                                        // A null child, e.g. one whose class has no declared
                                        // fields, lets the next key be tried.
                                        if (value != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                return result;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A class without declared fields yields null as well
        return null;
    }

    public static List<?> jsonArrayToObjectList(JSONArray array, Class userClass) {
        ArrayList list = new ArrayList();
        // A failing element stops the loop, so the list keeps the elements parsed before it, and
        // individual entries may be null.
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                list.add(jsonToObject(array.getJSONObject(i), userClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
