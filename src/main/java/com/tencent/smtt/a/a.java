/*
 * Reflection helpers that look up methods by name and invoke them, returning null when the lookup
 * or call fails. Void methods and methods that return null give the same null result.
 */
package com.tencent.smtt.a;

import java.lang.reflect.Method;

public class a {

    /**
     * getMethod finds only public methods, inherited ones included; the null receiver means the
     * target must be static, and failures are printed.
     */
    public static Object a(Class clazz, String methodName, Class[] parameterTypes,
            Object... params) {
        Object result = null;
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(null, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Object a(Object obj, String methodName) {
        // A null parameter-type array makes getMethod look for the no-argument overload.
        return a(obj, methodName, null, new Object[0]);
    }

    public static Object a(Object obj, String methodName,
            Class[] parameterTypes, Object... args) {
        Object result = null;
        if (obj != null) {
            try {
                Method method = obj.getClass().getMethod(methodName, parameterTypes);
                method.setAccessible(true);
                // An empty argument array is passed as null, which invoke treats as a call with no
                // arguments.
                result = method.invoke(obj, (args.length == 0) ? null : args);
            } catch (Throwable ignored) {
            }
        }
        return result;

    }

    /**
     * Loads the class by name and calls its public static no-argument method, silently returning
     * null on any failure.
     */
    public static Object a(String className, String methodName) {
        Object result = null;
        try {
            Class class1 = Class.forName(className);
            Method method = class1.getMethod(methodName);
            result = method.invoke(null);
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Walks up from the object's class, stopping before Object, and returns the first declared
     * method of any access that matches; the result is null if none matches.
     */
    public static Method a(Object object, String methodName,
            Class... parameterTypes) {
        Class clazz = object.getClass();
        Method method = null;
        while (clazz != Object.class) {
            try {
                method = null == clazz ? null : clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                // not declared here, continue with the superclass
            }

            clazz = clazz.getSuperclass();
        }
        return method;

    }
}
