/*
 * Declares only setRecycled, unlike Glide's StateVerifier, which also declares throwIfRecycled.
 */
package com.bumptech.glide.util.a;

/** Stand-in for Glide's StateVerifier as FactoryPools uses it: setRecycled marks a pooled object as released or in use. */
public abstract class StateVerifier {
    public abstract void setRecycled(boolean isRecycled);
}
