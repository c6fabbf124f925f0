package com.miterix.browser;

import android.content.Context;

import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.l.d;
import com.bumptech.glide.load.engine.m.h;
import com.bumptech.glide.m;
import com.bumptech.glide.s.a_2;
import com.belbefen.utils.FileUtils2;

import java.io.File;

public class BrowserGlideModule implements a_2 {

    @Override
    public void a(Context context, l m) {

    }

    /**
     * The memory cache and the pool both get one eighth of the maximum heap. Example: a 256 MB
     * heap gives 33,554,432 bytes each.
     */
    @Override public void a(Context context, m builder) {
        //设置缓存的大小
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.a(new h(memoryCacheSize));
        //设置缓存池的大小
        builder.a(new d(memoryCacheSize));
        //设置ARGB_8888的质量
        builder.a(DecodeFormat.PREFER_ARGB_8888);

        File cacheLocation = app.context.AppHolder.getInstance().getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so a default
        // directory is used instead.
        if (null == cacheLocation) {
            cacheLocation = FileUtils2.getDefaultDir();
        }
        // 100 MiB, i.e. 104,857,600 bytes, kept under "glide_cache" in the chosen directory.
        int diskCache = 100 * 1024 * 1024;
        //设置内存卡缓存路径
        builder.a(new com.bumptech.glide.load.engine.m.d(cacheLocation.getPath(), "glide_cache", diskCache));
    }
}
