package com.oblavel.operation.maintenance.login;

import com.oblavel.operation.maintenance.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class MethodHolderFactory {
    private static final String TAG = "MethodHolderFactory";
    // Holders cached by the hash code of the method name.
    private static Map<Integer, MethodHolder> methodCaches = new HashMap<>();

    /**
     * Keyed only by methodName.hashCode(). A later call with the same name reuses the first
     * holder and replaces its target object, parameter types and values. A null methodName
     * throws at hashCode().
     */
    public static MethodHolder create(String methodName, Object obj, Class<?>[] paramTypes, Object[] paramValues) {
        Logger.debug(TAG, "MethodHolderFactory create method:" + methodName);
        if (obj == null) {
            throw new NullPointerException("instance must not be null.");
        }
        MethodHolder methodHolder = getMethod(methodName.hashCode());
        if (methodHolder != null) {
            // The holder is shared, so this also changes the target and values that any earlier
            // returned holder with this name will invoke with.
            methodHolder.methodObject = obj;
            methodHolder.parameterTypes = paramTypes;
            methodHolder.parameterValue = paramValues;
        } else {
            methodHolder = new MethodHolder(obj, paramValues, methodName, paramTypes);
            putMethod(methodHolder, methodName.hashCode());
        }

        return methodHolder;
    }


    private static MethodHolder getMethod(int key) {
        MethodHolder holder = methodCaches.get(key);
        Logger.debug(TAG, "getMethod cache:" + key + "-holder:" + holder);
        return holder;
    }

    private static void putMethod(MethodHolder holder, int key) {
        // The first holder stored for a key is kept.
        if (methodCaches.containsKey(key)) {
            return;
        }
        Logger.debug(TAG, "putMethod cache:" + key);
        methodCaches.put(key, holder);
    }

    /**
     * After this call, every create builds and caches a new holder.
     */
    public static void onDestroy() {
        if (methodCaches.size() > 0) {
            methodCaches.clear();
        }
    }
}
