/*
 * Configures Glide's caches when Glide loads this module: the memory cache and the bitmap pool
 * each get an eighth of the heap limit, decoding prefers full ARGB_8888 colour, and images are
 * cached on disk in a glide_cache folder capped at 100 MB.
 */
package com.miterix.browser;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.belbefen.utils.FileUtils2;

import java.io.File;

public class BrowserGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide m) {

    }

    @Override public void applyOptions(Context context, GlideBuilder builder) {
        //设置缓存的大小
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        // The size is an eighth of the heap limit, e.g. a 256 MB limit gives 33,554,432 bytes (32
        // MB) for this cache and the same again for the bitmap pool.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        //设置缓存池的大小
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        //设置ARGB_8888的质量
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        File cacheLocation = base.app.AppHolder.getInstance().getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so a default
        // directory is used instead.
        if (null == cacheLocation) {
            cacheLocation = FileUtils2.getDefaultDir();
        }
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        int diskCache = 100 * 1024 * 1024;
        //设置内存卡缓存路径
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(cacheLocation.getPath(), "glide_cache", diskCache));
    }
}
