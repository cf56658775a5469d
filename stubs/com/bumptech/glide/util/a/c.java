package com.bumptech.glide.util.a;

/** Stand-in for Glide's StateVerifier under the obfuscated name FactoryPools uses; a(boolean) is setRecycled. */
public abstract class c {
    public abstract void a(boolean isRecycled);
}
