/*
 * Builds object pools that put a factory and a resetter around a fixed-size SynchronizedPool.
 * FactoryPool.acquire takes an object from the inner pool, or creates one when the pool is empty,
 * and clears the recycled flag on Poolable objects. Release sets that flag, runs the resetter,
 * then offers the object to the inner pool, whose boolean answer is returned. The Poolable create
 * overload supplies a no-op resetter, while list pools clear each list when it is released.
 */
package com.bumptech.glide.util.a;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池工厂
 *
 */
public final class FactoryPools {

    private static final String TAG = "FactoryPools";

    /**
     * One instance serves every element type, because reset ignores its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * Factory 工厂类
     *
     * @param <T> 需要进行创建的对象
     */
    public interface Factory<T> {
        /**
         * Called only when the inner pool has nothing to hand out.
         */
        T create();
    }

    /**
     * Resetter 重置接口方法
     *
     * @param <T> 对象
     */
    public interface Resetter<T> {

        /**
         * Runs on each release before the object goes back into the pool.
         */
        void reset(@NonNull T object);
    }

    /**
     * Poolable 可池化对象，提供状态校验器
     */
    public interface Poolable {
        /**
         * acquire and release toggle the recycled flag of this verifier.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * 传递泛型 : T object 对象
     * 创建方法 : Factory<T> factory
     *
     * @param size    池大小
     * @param factory 工厂类
     * @param <T>     对象
     * @return 对象池
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> create(int size, @NonNull Factory<T> factory) {
        // 调用 create 方法；参数 1：new Pools.SynchronizedPool(size) 池
        return create(new Pools.SynchronizedPool<T>(size), factory);
    }
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> create(@NonNull Pools.Pool<T> pool,
                                                             @NonNull Factory<T> factory) {
        // Poolable objects need no reset here, because their state is tracked by the verifier
        // flag.
        return create(pool, factory, FactoryPools.<T>emptyResetter());
    }
    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        // The unchecked cast cannot fail at use, because the shared resetter never touches the
        // object.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * 创建FactoryPool池对象；最终调用会到此方法
     */
    @NonNull
    private static <T> Pools.Pool<T> create(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                            @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }
    /**
     * 列表池 : 创建列表池
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        // The default capacity is 20 lists.
        return createListPool(20);
    }
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // 创建池
        return FactoryPools.create(
                // 创建池
                new Pools.SynchronizedPool<List<T>>(size),
                // 创建泛型集合；这里是多态的思想
                (FactoryPools.Factory<List<T>>) new FactoryPools.Factory() {
                    @SuppressWarnings("unchecked")
                    @Override
                    @NonNull
                    public Object create() {
                        // Each call returns a new empty ArrayList, and newList does the work.
                        return newList();
                    }
                    @NonNull
                    public List<T> newList() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means every list taken from the pool starts empty.
                        object.clear();
                    }
                });
    }

    /**
     * 出入池管理
     * @param <T>
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        // 使用简单的锁池
        private final Pools.Pool<T> pool;
        // 通过工厂创建对象
        private final Factory<T> factory;
        // 重置
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            // 提供一个锁池
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }
        /**
         * 获取对象，池为空时通过工厂创建
         */
        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // The inner pool returns null when it holds no object.
            T result = pool.acquire();
            if (result == null) {
                // 如果里面没有 result（则自动 create 创建一个）
                result = factory.create();
                // log.v 打印的日志是 Created new () 的字符串
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // This logs only when verbose logging is enabled for the tag, so a miss costs
                    // no string building otherwise.
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // 如果是 Poolable 接口，标记为未回收
            if (result instanceof FactoryPools.Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
            }
            // The object is handed out with its recycled flag cleared when it is Poolable.
            return result;
        }
        /**
         * 将一个对象放回池中
         * @param releasedInstance The instance that may have previously been acquired from the pool.
         * @return 是否放回成功
         */
        @Override
        public boolean release(@NonNull T releasedInstance) {
            // 如果是 Poolable 接口，标记为已回收
            if (releasedInstance instanceof Poolable) {
                ((Poolable) releasedInstance).getStateVerifier().setRecycled(true /*isRecycled*/);
            }
            // 重置对象状态
            resetter.reset(releasedInstance);
            // 放回池中；releasedInstance 是这个泛型的对象
            return pool.release(releasedInstance);
        }
    }

}
