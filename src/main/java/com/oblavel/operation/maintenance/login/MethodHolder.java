/*
 * Stores a target object, a method name, parameter types and argument values so a call can be
 * replayed later through reflection, as AutoLoginHandler does for requests queued during auto
 * login. The static create overloads fill a MethodHolderBuilder, whose build goes through
 * MethodHolderFactory. That factory keeps one holder per method name, so create can return an
 * existing holder with its target, types and values overwritten. invoke looks up the public method
 * by name and types, then calls it unless an argument is null.
 */
package com.oblavel.operation.maintenance.login;

import android.content.Context;

import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.e.model.DeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodHolder {
    private static final String TAG = "MethodHolder";
    private String methodName;
    /**
     * Package-private so MethodHolderFactory can replace it on a cached holder; null means a
     * method with no arguments.
     */
    Class<?>[] parameterTypes;
    /**
     * Public and mutable so the factory can overwrite them; getMethod and invoke read them at call
     * time, so a later create with the same method name changes what this holder calls.
     */
    public Object methodObject;
    public Object[] parameterValue;

    /**
     * Only stores and logs the values; the method lookup waits until invoke, so an unknown method
     * name is not caught here.
     */
    public MethodHolder(Object methodObj, Object[] params, String method, Class<?>... paramsType) {
        Logger.debug(TAG, "methodObject:" + methodObj);
        Logger.debug(TAG, "params:" + (params == null ? 0 : params.length));
        Logger.debug(TAG, "methodName:" + method);
        Logger.debug(TAG, "parameterTypes:" + (paramsType == null ? 0 : paramsType.length));
        this.methodObject = methodObj;
        this.methodName = method;
        this.parameterTypes = paramsType;
        this.parameterValue = params;
    }


    public String getMethodName() {
        return methodName;
    }

    public Object[] getParams() {
        return parameterValue;
    }

    /**
     * Class.getMethod finds only public methods, inherited ones included, and matches the exact
     * parameter types. For example, types {Context, int, ResultCallback} match load(Context, int,
     * ResultCallback) but not load(Context, Integer, ResultCallback). A missing method is logged
     * and null is returned.
     */
    private Method getMethod() {
        Method m = null;
        Class cls = methodObject.getClass();
        try {
            if (parameterTypes == null) {
                m = cls.getMethod(methodName);
            } else {
                m = cls.getMethod(methodName, parameterTypes);
            }
            // setAccessible(true) lets reflection call a public method that is declared in a class
            // which is not public itself, such as an anonymous or private nested class.
            m.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, "get method:" + e.getMessage());
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Looks the method up on every call, so it follows any replaced target or types. An exception
     * thrown by the target arrives as InvocationTargetException and is only printed, so the caller
     * of invoke never sees it.
     */
    public void invoke() {
        Method method = getMethod();
        if (method == null) {
            Logger.debug(TAG, "can not find method:" + methodName);
            return;
        }
        try {
            // A null array means no arguments. A non-null array with any null element skips the
            // call entirely, and only a log line records it.
            if (parameterValue == null) {
                method.invoke(methodObject);
            } else if (checkParam(parameterValue)) {
                method.invoke(methodObject, parameterValue);
            } else {
                Logger.debug(TAG, "while re-exetute request, param is null, no execute");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // Returns false if any parameter value is null.
    private boolean checkParam(Object[] values) {
        for (Object obj : values) {
            if (obj == null) return false;
        }
        return true;
    }

    /**
     * Each overload fixes the parameter types of one method signature and passes the arguments in
     * the same order, with Context first and ResultCallback last.
     */
    public static MethodHolder create(Object methodObject, String methodName, Context context, DeviceInfo deviceInfo, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, DeviceInfo.class, ResultCallback.class)
                .addParamValue(context, deviceInfo, callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, ResultCallback.class)
                .addParamValue(context, callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, String gateway, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, String.class, ResultCallback.class)
                .addParamValue(context, gateway, callback);
        return builder.build();
    }

    /**
     * The Object varargs box int arguments to Integer, and the int.class entry in the types lets
     * Method.invoke unbox them: a number of 7 is stored as Integer 7 and passed back as int 7. A
     * boxed int is never null, so checkParam cannot reject it.
     */
    public static MethodHolder create(Object methodObject, String methodName, Context context, String gateway, int number,ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, String.class, int.class, ResultCallback.class)
                .addParamValue(context, gateway, number,callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, String gateway, int seqve,int number,ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, String.class, int.class, int.class, ResultCallback.class)
                .addParamValue(context, gateway, seqve, number,callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, int seqve, int item, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, int.class, int.class, ResultCallback.class)
                .addParamValue(context, seqve, item, callback);
        return builder.build();
    }


    /**
     * The factory caches by method name alone, so calling this overload and another with the same
     * methodName returns the same holder with its types and values replaced.
     */
    public static MethodHolder create(Object methodObject, String methodName, Context context, int areaId, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, int.class, ResultCallback.class)
                .addParamValue(context, areaId, callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, String gateway, String eqid, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, String.class, String.class, ResultCallback.class)
                .addParamValue(context, gateway, eqid, callback);
        return builder.build();
    }

    public static MethodHolder create(Object methodObject, String methodName, Context context, String gateway, String eqid, String  seqve, ResultCallback callback) {
        MethodHolderBuilder builder = new MethodHolderBuilder();
        builder.setMethod(methodName)
                .setObject(methodObject)
                .addParamType(Context.class, String.class, String.class, String.class, ResultCallback.class)
                .addParamValue(context, gateway, eqid, seqve, callback);
        return builder.build();
    }
}
