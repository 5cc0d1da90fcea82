/*
 * Sets Glide's memory cache and bitmap pool from the sizes MemorySizeCalculator computes for this
 * context. registerComponents adds nothing.
 */
package com.gartetor.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

/**
 * Shrinks Glide's default memory cache and bitmap pool to 80% of their calculated sizes.
 */
public class SimpleGlideModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
	    MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
		int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
		int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
	    // The int cast truncates; for example, a default of 10,000,001 bytes becomes 8,000,000.
	    int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.8);
	    int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.8);
	    // These instances replace the cache and pool the builder would otherwise create by
	    // default.
	    builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
	    builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
	}

}
