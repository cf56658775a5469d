/*
 * Collects the target, method name, parameter types and values for MethodHolder.create and hands
 * them to MethodHolderFactory in build; each setter returns this, so calls can be chained.
 */
package com.oblavel.operation.maintenance.login;

public class MethodHolderBuilder{
    private Object instance;
    private String mMethodName;
    private Class<?>[]  methodTypes;
    private Object[] methodValues;

    public MethodHolderBuilder setMethod(String methodName){
        this.mMethodName = methodName;
        return this;
    }

    public MethodHolderBuilder setObject(Object obj){
        // Throws at once on a null target; the method name is not checked here, and a null name
        // throws later in the factory when its hashCode is taken.
        if (obj == null){
            throw new NullPointerException("this object must not be null.");
        }
        this.instance = obj;
        return this;
    }

    /**
     * A null array is ignored and any types set earlier are kept; a second call replaces the types
     * instead of adding to them.
     */
    public MethodHolderBuilder addParamType(Class<?>... methodTypes){
        if (methodTypes != null){
            this.methodTypes = methodTypes;
        }
        return this;
    }

    public MethodHolderBuilder addParamValue(Object... values){
        if (values != null){
            this.methodValues = values;
        }
        return this;
    }

    public MethodHolder build(){
        return MethodHolderFactory.create(mMethodName,instance,methodTypes,methodValues);
    }

}
