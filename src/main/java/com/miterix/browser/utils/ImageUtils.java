/*
 * Loads images into ImageView targets through Glide and converts between Drawable, Bitmap and PNG
 * bytes. Each load method builds one Glide request from the view's context (or from a given
 * context), sets a placeholder, an animation choice and sometimes transformations, then starts the
 * request with into(iv). The short overloads fill in defaults and forward to the fullest one, and
 * the String overloads of loadUrl parse to a Uri and forward to loadUri. The three nested
 * BitmapTransformation classes reshape the decoded bitmap into a rounded rectangle, a blur or a
 * center-cropped circle. Their getId values become part of Glide's cache keys, so transformed
 * results are cached per shape and parameter.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {


    /**
     * 清除任务
     */
    public static void clear(View view) {
        // Cancels any pending Glide load for the view and releases what it holds, so a reused view
        // does not later receive an older request's image.
        Glide.clear(view);
    }


    /**
     * Renders the drawable into a new bitmap of exactly width by height pixels. Returns null,
     * after logging, when either size is zero or negative.
     */
    public static Bitmap drawable2Bitmap(Drawable d, int width, int height) {
        if (width <= 0) {
            Log.e("drawableToBitMap", "Drawable width must > 0");
            return null;
        }
        if (height <= 0) {
            Log.e("drawableToBitMap", "Drawable height must > 0");
            return null;
        }

        // Opaque drawables get RGB_565, which has no alpha and uses 2 bytes per pixel; anything
        // else gets ARGB_8888 at 4 bytes, so a 100 by 50 drawable costs 10,000 or 20,000 bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height,
                d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // draw() paints into the drawable's bounds, so setting them to the whole bitmap first
        // makes the drawable fill it rather than use whatever bounds it had before.
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bmp;
    }

    /**
     * Returns the bitmap encoded as PNG bytes, or null for a null bitmap.
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value 70 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
            return bos.toByteArray();
        }
        return null;
    }

    /**
     * Decodes a file from the app's assets. Returns null when the asset cannot be opened or
     * BitmapFactory cannot decode its contents.
     */
    public static Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = AppUtils.INSTANCE.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }


    /**
     * Load image bytes
     */
    public static void loadBytes(final ImageView iv, final byte[] picUrl) {
        // Defaults are placeholder 0 and the fade-in animation.
        loadBytes(iv, picUrl, 0, true);
    }

    /**
     * Load image bytes
     *
     * @param resourceId placeholder
     */
    public static void loadBytes(final ImageView iv, final byte[] picUrl, int resourceId) {
        loadBytes(iv, picUrl, resourceId, true);
    }

    /**
     * Load image bytes
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadBytes(final ImageView iv, final byte[] picUrl, int resourceId, boolean animator) {
        // Both branches build the same request and differ only in the call made before into(iv):
        // a fade-in animation when animator is set, dontAnimate() otherwise.
        com.bumptech.glide.BitmapRequestBuilder request;
        if (animator) {
            // The builder calls are not chained; each one configures the request that into(iv)
            // starts at the end.
            request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
            request.skipMemoryCache(false);
            // The signature is the MD5 hex of the bytes, so the cache key follows the image
            // content: equal byte contents share cached results and changed bytes get a new key. A
            // null array skips hashing.
            request.signature(new StringSignature(picUrl != null ? AppUtils.INSTANCE.md5Hex(picUrl) : ""));
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
        } else {
            request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
            request.skipMemoryCache(false);
            request.signature(new StringSignature(picUrl != null ? AppUtils.INSTANCE.md5Hex(picUrl) : ""));
            request.placeholder(resourceId);
            request.dontAnimate();
        }
        request.into(iv);
    }


    /**
     * Load image bytes as a circle
     *
     * @param resourceId placeholder
     */
    public static void loadBytesByCircle(final ImageView iv, final byte[] fullUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request;
        request = Glide.with(iv.getContext()).load(fullUrl).asBitmap();
        request.signature(new StringSignature(fullUrl == null ? "" : AppUtils.INSTANCE.md5Hex(fullUrl)));
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        // GlideCircleTransform crops to a centered square and masks it to a circle, so a 300 by
        // 200 image shows as a 200 pixel disk.
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }


    /**
     * Load image bytes with rounded corners
     *
     * @param resourceId placeholder
     * @param radius     px
     */
    public static void loadBytesByRadius(final ImageView iv, final byte[] picUrl, int resourceId, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request;
        request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.signature(new StringSignature(picUrl == null ? "" : AppUtils.INSTANCE.md5Hex(picUrl)));
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        // The radius reaches drawRoundRect unchanged, so it is in pixels.
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load a file
     */
    public static void loadFile(final ImageView iv, File picUrl) {
        loadFile(iv, picUrl, 0, true);
    }

    /**
     * Load a file
     *
     * @param resourceId placeholder
     */
    public static void loadFile(final ImageView iv, File picUrl, int resourceId) {
        loadFile(iv, picUrl, resourceId, true);
    }

    /**
     * Load a file
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadFile(final ImageView iv, File picUrl, int resourceId, boolean animator) {
        com.bumptech.glide.BitmapRequestBuilder request;
        if (animator) {
            // The File loads set no custom signature, unlike the byte loads, so Glide's default
            // cache key for the File applies.
            request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
        } else {
            request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
        }
        request.into(iv);
    }

    /**
     * Load a file as a circle
     *
     * @param resourceId placeholder
     */
    public static void loadFileByCircle(final ImageView iv, File fullUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request;
        request = Glide.with(iv.getContext()).load(fullUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load a file with rounded corners
     *
     * @param resourceId placeholder
     * @param radius     px
     */
    public static void loadFileByRadius(final ImageView iv, File picUrl, int resourceId, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        // No CenterCrop runs first, so the corners are rounded on the decoded bitmap at its own
        // size, not on a crop fitted to the view.
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load a path with rounded corners
     *
     * @param radius px
     */
    public static void loadFileByRadius(final ImageView iv, String picUrl, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        // This overload sets no placeholder and no animation choice.
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load local res
     */
    public static void loadResource(final ImageView iv, int resId) {
        // Defaults are placeholder 0 and the fade-in animation.
        loadResource(iv, resId, 0, true);
    }


    /**
     * Load local res
     *
     * @param resourceId placeholder
     */
    public static void loadResource(final ImageView iv, int resId, int resourceId) {
        loadResource(iv, resId, resourceId, true);
    }


    /**
     * Load local res
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadResource(final ImageView iv, int resId, int resourceId, boolean animator) {
        com.bumptech.glide.BitmapRequestBuilder request;
        if (animator) {
            request = Glide.with(iv.getContext()).load(resId).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
        } else {
            request = Glide.with(iv.getContext()).load(resId).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
        }
        request.into(iv);
    }

    /**
     * Load local res as a circle
     *
     * @param resourceId placeholder
     */
    public static void loadResourceByCircle(final ImageView iv, int resId, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(resId).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load local res with rounded corners
     *
     * @param resourceId placeholder
     * @param radius     px
     */
    public static void loadResourceByRadius(final ImageView iv, int resId, int resourceId, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(resId).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load short cut icon
     */
    public static void loadShortCutIcon(final ImageView iv, String picUrl,
            com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener) {
        // Stays a drawable request instead of calling asBitmap(), which is what allows
        // crossFade(). The listener is typed to a String model and a GlideDrawable resource to
        // match.
        DrawableRequestBuilder request = Glide.with(iv.getContext()).load(picUrl);
        request.crossFade();
        request.listener(listener);
        request.placeholder(R.color.home_news_default_color);
        request.into(iv);
    }

    /**
     * Load Uri
     */
    public static void loadUri(final ImageView iv, Uri uri) {
        // Only this overload uses the default color placeholder with no animation; the
        // three-argument overload animates.
        loadUri(iv, uri, R.color.home_news_default_color, false);
    }

    /**
     * Load Uri
     *
     * @param resourceId placeholder
     */
    public static void loadUri(final ImageView iv, Uri uri, int resourceId) {
        loadUri(iv, uri, resourceId, true);
    }

    /**
     * Load Uri
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadUri(final ImageView iv, Uri uri, int resourceId, boolean animator) {
        com.bumptech.glide.BitmapRequestBuilder request;
        if (animator) {
            request = Glide.with(iv.getContext()).load(uri).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
        } else {
            request = Glide.with(iv.getContext()).load(uri).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
        }
        request.into(iv);
    }


    /**
     * Load Uri as Gif
     */
    public static void loadUriAsGif(final ImageView iv, Uri uri, int resourceId, boolean animator) {
        // Both branches keep DiskCacheStrategy.SOURCE and differ only in the last call before
        // into(iv): crossFade() or dontAnimate().
        GifTypeRequest request;
        if (animator) {
            request = Glide.with(iv.getContext()).load(uri).asGif();
            request.placeholder(resourceId);
            // SOURCE caches the original downloaded data on disk rather than decoded results, so
            // the GIF is decoded again from the cached source.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.crossFade();
        } else {
            request = Glide.with(iv.getContext()).load(uri).asGif();
            request.placeholder(resourceId);
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.dontAnimate();
        }
        request.into(iv);
    }

    /**
     * Load Url as Gif
     */
    public static void loadUriAsGif(final ImageView iv, String uriStr, int resourceId, boolean animator) {
        Uri uri = null;
        try {
            // Any exception from parsing leaves uri null, and the load still runs with that null
            // model.
            uri = Uri.parse(uriStr);
        } catch (Exception ignored) {

        }
        loadUriAsGif(iv, uri, resourceId, animator);
    }


    /**
     * Load Uri as a circle
     *
     * @param resourceId placeholder
     */
    public static void loadUriByCircle(final ImageView iv, Uri picUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load Uri with rounded corners
     *
     * @param resourceId placeholder
     * @param radius     px
     */
    public static void loadUriByRadius(final ImageView iv, Uri picUrl, int resourceId, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load Uri with rounded corners and the default placeholder
     *
     * @param radius px
     */
    public static void loadUriByRadius(final ImageView iv, Uri picUrl, int radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(R.color.home_news_default_color);
        // Transformations run in array order: CenterCrop first fits the bitmap to the view's size,
        // then the corners are rounded on that crop. The int radius widens to float for
        // GlideRoundTransform.
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }


    /**
     * Load Url
     */
    public static void loadUrl(final ImageView iv, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ignored) {

        }
        // Forwards to the two-argument loadUri, so this path gets the default color placeholder
        // and no animation.
        loadUri(iv, uri);
    }

    /**
     * Load Url
     *
     * @param resourceId placeholder
     */
    public static void loadUrl(final ImageView iv, String url, int resourceId) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ignored) {

        }
        // The three-argument loadUri always animates.
        loadUri(iv, uri, resourceId);
    }


    /**
     * Load Url
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadUrl(final ImageView iv, String url, int resourceId, boolean animator) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ignored) {

        }
        loadUri(iv, uri, resourceId, animator);
    }


    /**
     * Load Url with a request listener
     *
     * @param resourceId placeholder
     * @param animator   whether to animate
     */
    public static void loadUrl(final ImageView iv, String url, int resourceId, boolean animator, com.bumptech.glide.request.RequestListener requestListener) {
        com.bumptech.glide.BitmapRequestBuilder request;
        if (animator) {
            // Loads the String directly instead of parsing it to a Uri, so the listener receives a
            // String model.
            request = Glide.with(iv.getContext()).load(url).asBitmap();
            request.listener(requestListener);
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
        } else {
            request = Glide.with(iv.getContext()).load(url).asBitmap();
            request.listener(requestListener);
            request.placeholder(resourceId);
            request.dontAnimate();
        }
        request.into(iv);
    }

    /**
     * Load Url blurred
     *
     * @param resourceId placeholder
     */
    public static void loadUrlByBlur(final ImageView iv, String picUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        // CenterCrop runs before the blur, so the blur works on a bitmap already fitted to the
        // view.
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideBlurTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load Url blurred with a request listener
     *
     * @param resourceId placeholder
     */
    public static void loadUrlByBlur(final ImageView iv, String url, int resourceId, com.bumptech.glide.request.RequestListener requestListener) {
        com.bumptech.glide.BitmapRequestBuilder request;
        request = Glide.with(iv.getContext()).load(url).asBitmap();
        request.placeholder(resourceId);
        request.listener(requestListener);
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideBlurTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load image bytes blurred
     *
     * @param resourceId placeholder
     */
    public static void loadUrlByBlur(final ImageView iv, byte[] picUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideBlurTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load Url as a circle
     *
     * @param resourceId placeholder
     */
    public static void loadUrlByCircle(final ImageView iv, String picUrl, int resourceId) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(BrowserApp.getAppContext())});
        request.into(iv);
    }

    /**
     * Load Url with rounded corners
     *
     * @param resourceId placeholder
     * @param radius     px
     */
    public static void loadUrlByRadius(final ImageView iv, String picUrl, int resourceId, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load Url with rounded corners
     *
     * @param drawable placeholder
     * @param radius   px
     */
    public static void loadUrlByRadius(final ImageView iv, String picUrl, Drawable drawable, float radius) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(iv.getContext()).load(picUrl).asBitmap();
        // Takes a Drawable placeholder instead of a resource id.
        request.placeholder(drawable);
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }

    /**
     * Load Url with rounded corners using the given context
     *
     * @param drawable placeholder
     * @param radius   px
     */
    public static void loadUrlByRadius(final Context context, final ImageView iv, String picUrl, Drawable drawable, float radius) {
        // Glide.with(context) ties the request's lifecycle to this context instead of the view's
        // own, while the transformations still take the application context.
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(context).load(picUrl).asBitmap();
        request.placeholder(drawable);
        request.transform(new BitmapTransformation[]{new CenterCrop(BrowserApp.getAppContext()), new GlideRoundTransform(BrowserApp.getAppContext(), radius)});
        request.into(iv);
    }



    public static class GlideRoundTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels, used as both x and y radius by drawRoundRect; the constructor's
         * dp value is stored without conversion.
         */
        private float cornerRadius;

        public GlideRoundTransform(Context context) {
            // Default radius is 4 pixels.
            this(context, 4.f);
        }

        public GlideRoundTransform(Context context, float dp) {
            super(context);
            this.cornerRadius = dp;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used, so the output keeps the source's size.
            return roundBitmap(pool, toTransform);
        }

        private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            // pool.get can return null when no bitmap of this size and config is pooled; a new
            // bitmap is created in that case.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader supplies the source's own pixels, so only the area inside the rounded
            // rectangle is painted. CLAMP matters only at the edges, because the rectangle matches
            // the source size.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is rounded into the id, so 3.6 and 4.4 both get the suffix 4 and share
            // cached results.
            return GlideRoundTransform.class.getName() + Math.round(cornerRadius);
        }
    }


    public static class GlideBlurTransform extends BitmapTransformation {

        /**
         * Static, so every instance and getId use the same radius, 5.
         */
        private static float blurRadius = 5;

        public GlideBlurTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return blur(pool, toTransform);
        }


        /**
         * Returns null for a null source. Otherwise the returned bitmap is the one blur
         * produces.
         */
        private static Bitmap blur(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Gaussianblur gsblur = new Gaussianblur();
            return gsblur.blur(source, blurRadius);
        }

        @Override
        public String getId() {
            // With the fixed radius of 5, every instance yields the same id.
            return GlideBlurTransform.class.getName() + Math.round(blurRadius);
        }
    }

    public static class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private static Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }

            // For a 301 by 200 source: size is 200, x = 101 / 2 = 50 by integer division, and y =
            // 0, so the square covers columns 50 to 249.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // Copies the centered square out of the source, so the circle is drawn from it and not
            // from the full bitmap.
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For size 200, r is 100; a circle centered at (r, r) touches all four edges of the
            // square.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The class has no parameters, so the fixed class name identifies every instance.
            return GlideCircleTransform.class.getName();
        }

    }

}
