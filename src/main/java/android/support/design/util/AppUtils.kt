/*
 * Groups stateless Android helpers in one singleton object: resource lookups through the
 * application context held by AppHolder, argument and state checks that throw, recursive view-tree
 * walks, nested-scroll dispatch across API levels, parent-activity resolution from the manifest,
 * duration and hash formatting, and small I/O helpers. The object keeps no state of its own.
 * appContext and getResources() read AppHolder's context on every call, so helpers built on them
 * need that holder to have a context first. Several helpers call each other: getParentIntent and
 * resolveParentIntent both rely on getParentActivityName, removeElements on containsElement,
 * deepCopy on closeQuietly, and the string and category helpers on getResources.
 */
package android.support.design.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.view.NestedScrollingParent2
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.internal.firebase_remote_config.x0
import com.google.android.gms.internal.measurement.n1
import com.hub.browser.R
import com.miterix.browser.config.SettingsHelper
import com.miterix.browser.utils.CommonUtils
import com.miterix.downloader.DownloadHelpers
import com.miterix.music.model.Song
import com.belbefen.utils.FileUtils2
import com.belbefen.utils.LogUtils
import base.app.AppHolder

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.Objects

import javax.net.ssl.HttpsURLConnection

import kotlin.reflect.KClass

object AppUtils {
    /**
     * Read afresh from AppHolder on each access rather than cached. inflateLayout, getDrawable,
     * getColor, showKeyboard, hideKeyboard and the locale checks all depend on it.
     */
    val appContext: Context
        get() = AppHolder.getInstance().getContext()

    /**
     * Returns at most three lines of the bundled site list that contain the query, compared
     * case-insensitively and kept in file order. For example, the query "AB" matches a line "xab",
     * and the search stops as soon as the third match is found.
     */
    fun searchTopWebsites(text: String): List<String> {
        val contents = FileUtils2.readText("top_website.dat")
        var list: ArrayList<String>? = null
        try {
            // The file text is turned back into UTF-8 bytes and read one line at a time. list is
            // assigned before the first read, so any lines read before an exception are kept.
            BufferedReader(InputStreamReader(ByteArrayInputStream(contents.toByteArray()), "utf-8")).use { br ->
                val lines = ArrayList<String>()
                list = lines
                var line: String? = br.readLine()
                while (line != null) {
                    lines.add(line)
                    line = br.readLine()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val topWebsites = list!!
        val candidateList = ArrayList<String>()
        for (i in topWebsites.indices) {
            val domain = topWebsites[i]
            // Both sides are lowercased with the default locale, so the match ignores case. An
            // empty query matches every line, which gives the first three lines.
            if (domain.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                candidateList.add(domain)
            }
            // The check runs after each add, so the result can never hold more than three entries.
            if (candidateList.size >= 3) {
                break
            }
        }
        return candidateList
    }

    fun inflateLayout(layoutResId: Int): View {
        // With a null root, the inflated view is not attached to anything. The layout_ attributes
        // on its root element therefore have no parent to build LayoutParams from.
        return LayoutInflater.from(appContext).inflate(layoutResId, null)
    }

    fun getDrawable(id: Int): Drawable? {
        return android.support.v4.content.ContextCompat.getDrawable(appContext, id)
    }

    fun getColor(id: Int): Int {
        return android.support.v4.content.ContextCompat.getColor(appContext, id)
    }

    /**
     * Tries the platform's parentActivityIntent first. If that is null, it resolves the parent
     * name from the manifest through getParentActivityName and builds an intent for it.
     */
    fun getParentIntent(sourceActivity: Activity): Intent? {
        val parentIntent = sourceActivity.parentActivityIntent
        if (parentIntent != null) {
            return parentIntent
        }

        val parentName: String?
        try {
            // A NameNotFoundException here means the source activity itself is not in the
            // manifest. It is rethrown as IllegalArgumentException instead of being returned as
            // null.
            parentName = getParentActivityName(sourceActivity, sourceActivity.componentName)
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalArgumentException(e)
        }
        if (parentName == null) {
            return null
        }

        // The parent is resolved in the source activity's own package. resolveParentIntent instead
        // uses the package of the ComponentName it is given.
        val target = ComponentName(sourceActivity, parentName)
        return try {
            // getParentActivityName is asked a second time, now about the parent. The answer picks
            // between a launcher-style main intent and a plain explicit intent.
            if (getParentActivityName(sourceActivity, target) == null) {
                // If the target parent doesn't itself specify an operable parent, assume none
                Intent.makeMainActivity(target)
            } else {
                Intent().setComponent(target)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a manifest parent name that cannot be found as an activity ends up here. It is
            // logged and null is returned.
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
            null
        }
    }

    /**
     * Returns true only when both checks pass. First, the calling uid must hold the gms package
     * name. Second, that installed package's signature info must pass
     * GoogleSignatureVerifier.isGooglePublicSignedPackage.
     */
    fun isGmsPackageTrusted(context: Context, callingUid: Int): Boolean {
        val trustedPkg = "com.google.android.gms"

        // If the uid does not own the package name, the method returns false before any package
        // lookup or signature work.
        if (!com.google.android.gms.common.wrappers.Wrappers.packageManager(context).uidHasPackageName(callingUid, trustedPkg)) {
            return false
        }

        val pm = context.packageManager
        val pkgInfo: PackageInfo
        try {
            // We need to examine signatures on this package, so request them.
            pkgInfo = pm.getPackageInfo(trustedPkg, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            // Google Play services isn't installed, so gms can't be the right package.
            if (Log.isLoggable("UidVerifier", Log.DEBUG)) {
                Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false")
            }
            return false
        }

        return com.google.android.gms.common.GoogleSignatureVerifier.getInstance(context).isGooglePublicSignedPackage(pkgInfo)
    }

    /**
     * Throws IllegalStateException with the given message when the caller runs on the main
     * looper's thread. assertOnMainThread checks the opposite condition.
     */
    fun assertNotOnMainThread(errorMessage: String) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw IllegalStateException(errorMessage)
        }
    }

    /**
     * Compares the current thread's looper with the handler's. A thread that has no looper always
     * fails this check.
     */
    fun checkHandlerThread(handler: Handler) {
        if (Looper.myLooper() != handler.looper) {
            throw IllegalStateException("Must be called on the handler thread")
        }
    }

    fun assertOnMainThread(errorMessage: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException(errorMessage)
        }
    }

    /**
     * Uri.encode escapes '/' along with other reserved characters. So a path "a/b" becomes
     * "a%2Fb", a single segment after the base content URI. An empty path gives the base URI
     * alone.
     */
    fun buildPhenotypeUri(path: String): Uri {
        val encodedPath = java.lang.String.valueOf(Uri.encode(path))

        val uriString = if (encodedPath.length != 0) "content://com.google.android.gms.phenotype/".plus(encodedPath) else "content://com.google.android.gms.phenotype/"

        return Uri.parse(uriString)
    }

    /**
     * Returns null for a null song or when no embedded picture is available. Otherwise it decodes
     * the picture bytes into a Bitmap.
     */
    fun loadAlbumArt(song: Song?): Bitmap? {
        if (song == null) {
            return null
        }
        val file = File(song.path)
        val params = MediaMetadataRetriever()
        try {
            // A bad path is only logged. The code still goes on to read embeddedPicture from the
            // retriever.
            params.setDataSource(file.absolutePath)
        } catch (e: IllegalArgumentException) {
            Log.e("AlbumUtils", "parseAlbum: ", e)
        }

        // release() runs in finally, so the retriever is released even if reading the picture
        // throws.
        val art = try {
            params.embeddedPicture
        } finally {
            params.release()
        }

        return art?.let { BitmapFactory.decodeByteArray(art, 0, art.size) }
    }

    fun requireNonNegative(value: Int): Int {
        if (value < 0) {
            throw IllegalArgumentException()
        }
        return value
    }

    fun toAbsoluteGravity(gravity: Int, layoutDirection: Int): Int {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection)
    }

    /**
     * Calls n.a() once. If that throws SecurityException, it clears the Binder calling identity
     * and calls n.a() again. The original identity token is restored in finally, even when the
     * retry throws.
     */
    fun <V> runClearingIdentity(n: n1<V>): V {
        return try {
            n.a()
        } catch (e: SecurityException) {
            val token = Binder.clearCallingIdentity()
            try {
                n.a()
            } finally {
                Binder.restoreCallingIdentity(token)
            }
        }

    }

    /**
     * Assumes min <= max. For example, clamp(15, 0, 10) returns 10 and clamp(-3, 0, 10) returns 0.
     * If min > max, a value below min returns min.
     */
    fun clamp(value: Int, min: Int, max: Int): Int {
        return if (value < min) min else if (value > max) max else value
    }

    /**
     * Accepts any index from 0 to size inclusive, so size itself passes: checkIndex(3, 3, d)
     * returns 3. A negative index, or one above size, throws IndexOutOfBoundsException with a
     * message built by x0.a.
     */
    fun checkIndex(index: Int, size: Int, desc: String): Int {
        if (index < 0 || index > size) {
            val message: String
            if (index >= 0) {
                // A negative size is only detected when the index is non-negative but above size.
                // That case throws IllegalArgumentException instead.
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = x0.a("%s (%s) must not be greater than size (%s)", desc, index, size)
            } else {
                message = x0.a("%s (%s) must not be negative", desc, index)
            }
            throw IndexOutOfBoundsException(message)
        }
        return index
    }

    /**
     * On API 21 and later, ViewParent itself declares onNestedFling. A parent class built without
     * that method raises AbstractMethodError, which is logged and gives false. Below 21, only
     * NestedScrollingParent implementations receive the fling.
     */
    fun dispatchNestedFling(parent: ViewParent, child: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                return parent.onNestedFling(child, velocityX, velocityY, consumed)
            } catch (e: AbstractMethodError) {
                Log.e("ViewParentCompat",
                        "ViewParent " + parent + " does not implement interface " + "method onNestedFling", e)
            }

        } else if (parent is android.support.v4.view.NestedScrollingParent) {
            return parent.onNestedFling(child, velocityX, velocityY, consumed)
        }
        return false
    }

    /**
     * Returns 0 when the permission is granted and any app op for it is allowed. It returns -1
     * when the permission is denied or no package can be found for the uid, and -2 when the
     * permission is granted but its app op is not allowed.
     */
    fun checkPermissionOp(context: Context, permission: String): Int {
        val myPid = android.os.Process.myPid()
        val myUid = android.os.Process.myUid()
        val packageName = context.packageName
        val permissionAllowed = context.checkPermission(permission, myPid, myUid) != PackageManager.PERMISSION_DENIED
        return if (permissionAllowed) {
            // permissionToOp only exists from API 23. Below that, op is null and the result
            // depends on the permission check alone.
            val op = if (Build.VERSION.SDK_INT >= 23) AppOpsManager.permissionToOp(permission) else null
            if (op != null) {
                var opPackageName: String? = packageName
                // Falls back to the first package registered for this process's uid when the
                // context reports no package name.
                if (opPackageName == null) {
                    val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                    if (packagesForUid == null || packagesForUid.isEmpty()) {
                        return -1
                    }
                    opPackageName = packagesForUid[0]
                }
                val opResult = if (Build.VERSION.SDK_INT >= 23) {
                    // noteProxyOpNoThrow reports a refused op as a mode value instead of throwing.
                    // That lets the comparison below produce -2.
                    context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, opPackageName)
                } else {
                    1
                }
                // Granted permission, but the app op is not allowed
                if (opResult != AppOpsManager.MODE_ALLOWED) {
                    return -2
                }
            }
            0
        } else {
            -1
        }
    }

    fun showKeyboard(view: View) {
        val imm = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // The view is made focusable and asked for focus before showSoftInput, because the input
        // method only attaches to the focused view.
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        imm.showSoftInput(view, 1)
    }

    /**
     * Returns true for null or a zero-length array. Throws IllegalArgumentException for any
     * non-array object.
     */
    fun isEmptyArray(param: Any?): Boolean {
        if (param != null && !param.javaClass.isArray) {
            throw IllegalArgumentException("param is not an array")
        }
        // Reflective getLength handles primitive arrays too, so IntArray(0) counts as empty.
        return param == null || java.lang.reflect.Array.getLength(param) == 0
    }

    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * Only IOException from close() is swallowed. Runtime exceptions still propagate, and null is
     * ignored.
     */
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }

        }
    }

    fun getMarginEnd(lp: ViewGroup.MarginLayoutParams): Int {
        return lp.marginEnd
    }

    fun isOreoOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Uses substring tests on the language code of the app context's locale. Java's Locale reports
     * Hebrew as "iw", which is why "iw" appears in the list. isRtlLocale applies the same test to
     * a given context.
     */
    fun isRtlDefaultLocale(): Boolean {
        val currentLocale = appContext.getResources().getConfiguration().locale
        val currentLanguage = currentLocale.language
        return currentLanguage.contains("ar") ||
                currentLanguage.contains("fa") ||
                currentLanguage.contains("ur") ||
                currentLanguage.contains("iw")
    }

    /**
     * Returns null for a null activity or one without a window. Otherwise it casts the decor
     * view's root view to ViewGroup.
     */
    fun topActivity(activity: Activity?): ViewGroup? {
        return if (activity == null || activity.window == null) {
            null
        } else {
            activity.window.decorView.rootView as ViewGroup
        }
    }

    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * A substring test on the language code, so any code containing "en" counts as English.
     */
    fun isEnglishLanguage(): Boolean {
        val currentLocale = appContext.getResources().getConfiguration().locale
        val currentLanguage = currentLocale.language
        return currentLanguage.contains("en")
    }

    fun getString(id: Int): String {
        return getResources().getString(id)
    }

    fun getDimension(id: Int): Float {
        return getResources().getDimension(id)
    }

    fun getDimensionPixelOffset(id: Int): Int {
        return getResources().getDimensionPixelOffset(id)
    }

    fun getCurrentLanguage(): String {
        return AppHolder.getInstance().getContext().resources.configuration.locale.language
    }

    /**
     * Sets the bundle's class loader to the one that loaded MediaSessionCompat, so parcelables
     * from that library can be read back out of the bundle. A null bundle is ignored.
     */
    fun setBundleClassLoader(bundle: Bundle?) {
        bundle?.classLoader = MediaSessionCompat::class.java.classLoader
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes, or "" for null input or when MD5 is
     * unavailable. An empty array is still hashed.
     */
    fun md5Hex(data: ByteArray?): String {
        if (data == null) return ""
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val result = messageDigest.digest(data)
            var value = ""
            for (h in result.indices) {
                // Masking with 0xFF turns a negative byte into 0–255 before the hex conversion.
                // Single digits are padded, so the byte 0x0A becomes "0a" rather than "a".
                value += Integer.toHexString(result[h].toInt() and 0xFF).run { if (length == 1) "0$this" else this }
            }
            value
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Unlike the byte version, an empty string returns "" instead of the hash of no bytes. Text is
     * encoded with the platform default charset, so the same string can hash differently under
     * another charset.
     */
    fun md5Hex(text: String?): String {
        if (TextUtils.isEmpty(text)) return ""
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val result = messageDigest.digest(text!!.toByteArray(Charset.defaultCharset()))
            var value = ""
            for (h in result.indices) {
                value += Integer.toHexString(result[h].toInt() and 0xFF).run { if (length == 1) "0$this" else this }
            }
            value
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Base64.DEFAULT wraps output lines and ends with a newline. Null input yields null.
     */
    fun base64Encode(data: ByteArray?): String? {
        return data?.let { Base64.encodeToString(data, Base64.DEFAULT) }
    }

    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_WRAP keeps the result on one line with
     * no trailing newline.
     */
    fun base64EncodeUrlSafe(data: ByteArray?): String? {
        return data?.let { Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP) }
    }

    /**
     * Searches depth first and returns the first match in child order. The root itself is tested
     * first. Each child is tested before the search descends into it, so a matching ViewGroup is
     * returned without looking inside it. A null view or class gives null.
     */
    fun <T> findChildOfType(view: View?, clazz: Class<T>?): T? {
        if (view != null && clazz != null) {
            if (view !is ViewGroup) {
                return if (!clazz.isInstance(view)) null else view as T
            }
            if (clazz.isInstance(view)) {
                return view as T
            }
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (clazz.isInstance(child)) {
                    return child as T
                }
                if (child is ViewGroup) {
                    val found = findChildOfType(child, clazz)
                    if (found != null) {
                        return found
                    }
                }
            }
        }
        return null
    }

    fun applyGravity(gravity: Int, w: Int, h: Int, container: Rect?,
                     outRect: Rect?, layoutDirection: Int) {
        // Both rectangles are asserted non-null, so passing null for either throws before
        // Gravity.apply runs.
        Gravity.apply(gravity, w, h, container!!, outRect!!, layoutDirection)
    }

    // Adds an empty animator as long as the longest one, so the set lasts that long
    fun playTogether(animatorSet: AnimatorSet, animators: MutableList<Animator>) {
        // The list is mutated: a spacer is inserted at index 0, so callers see one more animator
        // afterwards. size is read before that insertion, so the spacer is not counted.
        val size = animators.size
        var totalDuration = 0L
        for (i in 0 until size) {
            val animator = animators[i]
            // Each animator's end is its start delay plus its duration. For example, A with delay
            // 100 and duration 300 ends at 400, and B with duration 350 ends at 350, so the spacer
            // lasts 400.
            totalDuration = Math.max(totalDuration, animator.startDelay + animator.duration)
        }
        val spacer: Animator = ValueAnimator.ofInt(0, 0)
        spacer.duration = totalDuration
        animators.add(0, spacer)
        animatorSet.playTogether(animators)
    }

    /**
     * Spreads the values into Objects.hash, so equal values in the same order give the same hash.
     * With no arguments the result is 1.
     */
    inline fun hash(vararg values: Any?): Int = Objects.hash(*values)

    /**
     * Returns defaultValue when the key is missing or maps to null. A present value of an
     * incompatible class throws IllegalStateException naming the key, the expected class and the
     * actual class.
     */
    fun <T> getBundleValue(bundle: Bundle, key: String, expectedClass: Class<T>,
                           defaultValue: T): T
    {
        val value = bundle.get(key) ?: return defaultValue

        if (!expectedClass.isAssignableFrom(value.javaClass)) {
            val format = "Invalid conditional user property field type. '%s' expected [%s] but was [%s]"
            throw IllegalStateException(String.format(format, key, expectedClass.canonicalName,
                    value.javaClass.canonicalName))
        }

        return value as T
    }

    /**
     * Returns null unless both the tint list and the mode are given. Otherwise it picks the list's
     * color for the drawable's current state, with transparent as the fallback, and builds a color
     * filter with that mode.
     */
    fun createTintFilter(tint: Drawable?, tintList: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
        if (tintList == null || tintMode == null) {
            return null
        }
        val color: Int = tintList.getColorForState(tint!!.getState(), Color.TRANSPARENT);
        return PorterDuffColorFilter(color, tintMode)
    }

    /**
     * Returns a new array without any element equal to one of elementsToRemove. For example, [a,
     * b, a, c] minus a fills b and c, leaving index at 2, and the array is trimmed to [b, c]. A
     * null input array returns null.
     */
    fun <T> removeElements(elementsArray: Array<T>?, vararg elementsToRemove: T): Array<T>? {
        if (elementsArray == null) return null
        if (elementsToRemove.isNotEmpty()) {
            // The result array is created from the component type of elementsToRemove, with room
            // for every input element.
            val result = java.lang.reflect.Array.newInstance(elementsToRemove.javaClass.componentType, elementsArray.size) as Array<T>
            var index = 0
            if (elementsToRemove.size == 1) {
                for (element in elementsArray) {
                    // Removing a single element uses a direct equality test, skipping the
                    // containsElement scan.
                    if (com.google.android.gms.common.internal.Objects.equal(elementsToRemove[0], element)) continue
                    result[index++] = element
                }
            } else {
                for (i in elementsArray.indices) {
                    val element = elementsArray[i]
                    if (containsElement(elementsToRemove, element)) continue
                    result[index++] = element
                }
            }
            return if (index != result.size) Arrays.copyOf(result, index) else result
        }
        // With nothing to remove, a copy is returned, never the input array itself.
        return elementsArray.copyOf()
    }

    /**
     * A null array has size 0, so the result is false. The loop stops at the first equal element,
     * leaving i below s.
     */
    fun <T> containsElement(arr: Array<out T>?, targetValue: T): Boolean {
        val s = arr?.size ?: 0
        var i = 0
        while (i < s) {
            if (com.google.android.gms.common.internal.Objects.equal(arr!![i], targetValue))
                break
            i++
        }
        return i < s
    }

    fun isRtlLocale(context: Context): Boolean {
        val currentLocale = context.getResources().getConfiguration().locale
        val currentLanguage = currentLocale.language
        return currentLanguage.contains("ar") ||
                currentLanguage.contains("fa") ||
                currentLanguage.contains("ur") ||
                currentLanguage.contains("iw")
    }

    fun isLayoutRtl(view: View): Boolean {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Writes the map as a flat JSON object in HashMap iteration order. For example, {k=v} gives
     * {"k":"v"} and a null value gives "k":null. Commas go before every entry except the first.
     */
    fun appendJsonMap(json: StringBuilder, map: HashMap<String, String>) {
        json.append("{")
        var shouldBeFirst = true
        for (key in map.keys) {
            if (shouldBeFirst) {
                shouldBeFirst = false
            } else {
                json.append(",")
            }
            val value = map[key]
            json.append("\"").append(key).append("\":")
            if (value == null) {
                json.append("null")
            } else {
                json.append("\"").append(value).append("\"")
            }
        }
        json.append("}")
    }

    /**
     * Doubles and Longs keep their type under the key "value". Anything else is stored as its
     * toString, so an Int 5 becomes the string "5".
     */
    fun putTypedValue(bundle: Bundle, value: Any) {
        when (value) {
            is Double -> bundle.putDouble("value", value)
            is Long -> bundle.putLong("value", value)
            else -> bundle.putString("value", value.toString())
        }
    }

    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    /**
     * The message is converted with String.valueOf, so a null message becomes the text "null".
     */
    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalArgumentException(java.lang.String.valueOf(errorMessage))
        }
    }

    /**
     * Scans pairs up to the length of the shorter array and returns the value of the first key
     * equal to the given one. It returns null when nothing matches. A null keys or values array
     * throws NullPointerException.
     */
    fun findMappedValue(key: String?, keys: Array<String>?, values: Array<String>?): String? {
        checkNotNull(keys)
        checkNotNull(values)
        val size = Math.min(keys!!.size, values!!.size)
        for (i in 0 until size) {
            val otherKey = keys[i]
            if (key == null && otherKey == null || key == otherKey) {
                return values[i]
            }
        }
        return null
    }

    /**
     * Inline and reified. It throws a NullPointerException with no message, unlike checkNotNull.
     */
    inline fun <reified T> requireNonNull(obj: T?): T {
        if (obj == null) throw NullPointerException()
        return obj
    }

    fun <T> checkNotNull(reference: T): T {
        if (reference == null) {
            throw NullPointerException("null reference")
        }
        return reference
    }

    inline fun <reified T> checkNotNull(reference: T?, errorMessage: Any?): T {
        if (reference == null) {
            throw NullPointerException(java.lang.String.valueOf(errorMessage))
        }
        return reference
    }

    // Starts looking from the grandparent of the view
    fun <T> findParentOfType(view: View?, clazz: Class<T>?): T? {
        // A null view or class returns null. The climb ends at the first null parent.
        if (view != null && clazz != null) {
            var parent: ViewParent? = view.parent
            if (parent != null) {
                while (true) {
                    parent = (parent as ViewParent).parent
                    if (parent == null) {
                        break
                    }
                    if (clazz.isInstance(parent)) {
                        return parent as T
                    }
                }
            }
        }

        return null
    }

    /**
     * NestedScrollingParent2 parents get the scroll along with its type. Other parents only
     * receive type 0, the touch type, so non-touch scrolls are dropped for them. The same API 21
     * split as dispatchNestedFling then applies.
     */
    fun dispatchNestedPreScroll(parent: ViewParent, view: View, dx: Int, dy: Int,
                                consumed: IntArray, type: Int) {
        if (parent is NestedScrollingParent2) {
            parent.onNestedPreScroll(view, dx, dy, consumed, type)
        } else if (type == 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    parent.onNestedPreScroll(view, dx, dy, consumed)
                } catch (e: AbstractMethodError) {
                    Log.e("ViewParentCompat",
                            "ViewParent " + parent + " does not implement interface " + "method onNestedPreScroll", e)
                }

            } else if (parent is android.support.v4.view.NestedScrollingParent) {
                parent.onNestedPreScroll(view, dx, dy, consumed)
            }
        }
    }

    /**
     * Same behavior as checkState without a message: throws IllegalStateException when the
     * expression is false.
     */
    fun checkStateFlag(expression: Boolean) {
        if (!expression) {
            throw IllegalStateException()
        }
    }

    /**
     * Appends the elements separated by commas, with no brackets or spaces, so [1, 2, 3] gives
     * "1,2,3". A null element throws NullPointerException.
     */
    fun <T> appendArray(builder: StringBuilder, array: Array<T>) {
        val size = array.size
        for (i in 0 until size) {
            if (i != 0) {
                builder.append(",")
            }
            builder.append(array[i]!!.toString())
        }
    }

    /**
     * The displacement-aware onPull overload exists only from API 21. Older versions get the
     * single-argument call, and the displacement is ignored.
     */
    fun edgeEffectPull(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float) {
        if (Build.VERSION.SDK_INT >= 21) {
            edgeEffect.onPull(deltaDistance, displacement)
        } else {
            edgeEffect.onPull(deltaDistance)
        }
    }

    /**
     * Maps a primitive class to its boxed wrapper. For example, Int::class.java is the primitive
     * int, so java.lang.Integer is returned. Non-primitive classes are returned unchanged.
     */
    fun <T : Any> getJavaObjectType(kClass: KClass<T>): Class<T> {
        val jClass = kClass.java
        if (!jClass.isPrimitive) return jClass

        return when (jClass.name) {
            "double" -> java.lang.Double::class.java
            "boolean" -> java.lang.Boolean::class.java
            "byte" -> java.lang.Byte::class.java
            "void" -> java.lang.Void::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "long" -> java.lang.Long::class.java
            "char" -> java.lang.Character::class.java
            "float" -> java.lang.Float::class.java
            else -> jClass
        } as Class<T>
    }

    fun checkState(expression: Boolean) {
        if (!expression) {
            throw IllegalStateException()
        }
    }

    fun checkState(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalStateException(java.lang.String.valueOf(errorMessage))
        }
    }

    fun objectsEqual(a: Any?, b: Any?): Boolean {
        return Objects.equals(a, b)
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @Throws(Throwable::class)
    fun throwOnFailure(result: Any?) {
        // Result.Failure is internal to the Kotlin standard library, and the suppressions allow
        // this file to reach it. The stored exception is rethrown. Any other value, including a
        // successful Result, returns normally.
        if (result is Result.Failure) throw result.exception
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it reports
     * the active network's isAvailable flag.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context != null) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork?.isAvailable ?: false
        }
        return false
    }

    fun isActivityAlive(context: Context?): Boolean {
        // Any non-null context is cast to Activity, so callers must pass an Activity.
        return context != null && !(context as Activity).isFinishing()
    }

    /**
     * Looks up a class by name and calls its static logCommonEvent(String) reflectively, passing
     * null as the receiver. Any lookup or invocation failure is printed and otherwise ignored.
     */
    inline fun logCommonEvent(event: String?) {
        try {
            val clazz = Class.forName("com.miterix.browser.analytics.TAnalytics")
            val method = clazz.getMethod("logCommonEvent", String::class.java)
            method.invoke(null, event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> checkNotNullWithMessage(reference: T?, errorMessage: Any?): T {
        if (reference == null) {
            throw NullPointerException(java.lang.String.valueOf(errorMessage))
        }
        return reference
    }

    fun checkNotEmpty(string: String?, errorMessage: Any?): String {
        if (TextUtils.isEmpty(string)) {
            throw IllegalArgumentException(java.lang.String.valueOf(errorMessage))
        }
        return string!!
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Both throw, and any other string is returned
     * unchanged.
     */
    fun checkNotEmpty(string: String?): String {
        if (TextUtils.isEmpty(string)) {
            throw IllegalArgumentException("Given String is empty or null")
        }
        return string!!
    }

    /**
     * String.format runs only on failure, so passing format arguments costs nothing when the check
     * passes.
     */
    fun checkStateWithFormat(expression: Boolean, errorMessageTemplate: String, vararg errorMessageArgs: Any?) {
        if (!expression) {
            throw IllegalStateException(String.format(errorMessageTemplate, *errorMessageArgs))
        }
    }

    fun hideKeyboard(view: View?) {
        if (view == null) return
        // A view that is not attached has no window token. In that case the input method has no
        // window to hide input from.
        val imm = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) reflectively. The Class
     * object is passed as the receiver, which a static method ignores. Any failure is logged and
     * the given default is returned.
     */
    fun getSystemProperty(key: String, defaultValue: String): String {
        var getString: Method
        try {
            val classType = Class.forName("android.os.SystemProperties")
            getString = classType.getMethod("get", String::class.java, String::class.java)
            getString.setAccessible(true)
            return getString.invoke(classType, key, defaultValue) as String
        } catch (e: Exception) {
            LogUtils.logError(e)
        }

        return defaultValue
    }

    fun getDefaultDisplay(context: Context): Display {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay
    }

    /**
     * Copies the stream to its end through a 4096-byte buffer and returns all bytes read. The
     * stream is not closed here, and IOException from read propagates.
     */
    @Throws(IOException::class)
    fun readStreamToBytes(ins: InputStream): ByteArray {
        val bos = ByteArrayOutputStream()
        val data = ByteArray(4096)
        var count = -1

        // read returns -1 at end of stream. Each chunk writes only the count bytes actually read,
        // not the whole buffer.
        while (ins.read(data).also { count = it } != -1) {
            bos.write(data, 0, count)
        }
        return bos.toByteArray()
    }

    /**
     * For null it appends "null". Otherwise it appends the class name, '{' and the identity hash
     * in hex, for example "Foo{1b6d3586", with no closing brace.
     */
    fun appendObjectSummary(arg: Any?, builder: StringBuilder) {
        var name: String?
        if (arg == null) {
            name = "null"
        } else {
            name = arg.javaClass.simpleName
            // Anonymous classes have an empty simpleName. The full name after its last '.' is used
            // instead, for example "Outer$1".
            if (name!!.length <= 0) {
                name = arg.javaClass.name
                val separator = name.lastIndexOf('.')
                if (separator > 0) {
                    name = name.substring(separator + 1)
                }
            }
            builder.append(name)
            builder.append('{')
            name = Integer.toHexString(System.identityHashCode(arg))
        }
        builder.append(name)
    }

    /**
     * Climbs while the parent is itself a View and returns the highest such view. The climb stops
     * at the first parent that is not a View.
     */
    fun getTopmostView(view: View?): View? {
        if (view == null) return null
        var currentView: View = view
        while (
                currentView.parent != null &&
                currentView.parent is View) {
            currentView = currentView.parent as View
        }

        return currentView
    }

    /**
     * Queries the "_data" column for the uri. When the query returns no cursor, it falls back to
     * uri.path. Any exception switches to a storage-path fallback, and null is returned if that
     * also fails.
     */
    fun getFileFromUri(activity: Activity, uri: Uri): File? {
        return try {
            val cursor: Cursor? = activity.managedQuery(uri, arrayOf("_data"), null, null, null)
            val path: String?
            if (cursor == null) {
                path = uri.path
            } else {
                val columnIndex = cursor.getColumnIndexOrThrow("_data")
                // Only the first row is read.
                cursor.moveToFirst()
                path = cursor.getString(columnIndex)
            }
            File(path)
        } catch (e: Exception) {
            try {
                val path = uri.path!!
                if (path.contains("storage")) {
                    // The path is cut to start at "storage". For example,
                    // "/x/storage/emulated/0/a.mp3" becomes "storage/emulated/0/a.mp3", which is
                    // returned only if that file exists.
                    val storagePath = path.substring(path.indexOf("storage"), path.length)
                    val file = File(storagePath)
                    if (file.exists()) {
                        return file
                    }
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            e.printStackTrace()
            null
        }
    }

    /**
     * Follows the same rules as dispatchNestedPreScroll. Parents without NestedScrollingParent2
     * receive only type 0 scrolls, and an AbstractMethodError on API 21 or later is logged.
     */
    fun dispatchNestedScroll(parent: ViewParent, child: View, dxConsumed: Int, dyConsumed: Int,
                             dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        if (parent is NestedScrollingParent2) {
            parent.onNestedScroll(child, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        } else if (type == 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    parent.onNestedScroll(child, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
                } catch (e: AbstractMethodError) {
                    Log.e("ViewParentCompat",
                            "ViewParent " + parent + " does not implement interface " + "method onNestedScroll", e)
                }

            } else if (parent is android.support.v4.view.NestedScrollingParent) {
                parent.onNestedScroll(child, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun formatDuration(duration: Int): String {
        val second = duration / 1000
        val minute = second / 60
        val hour = minute / 60

        return if (hour != 0) {
            String.format("%2d:%02d:%02d", hour, minute % 60, second % 60)
        } else {
            String.format("%02d:%02d", minute % 60, second % 60)
        }
    }

    /**
     * Formats with the default locale and no hour padding. For example, 3723000 gives "1:02:03"
     * and 65000 gives "01:05".
     */
    fun formatDurationHms(duration: Int): String {
        val seconds = duration / 1000 % 60
        val minutes = duration / 1000 / 60 % 60
        val hours = duration / 1000 / 3600
        return if (hours > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", *arrayOf(hours, minutes, seconds)) else String.format(Locale.getDefault(), "%02d:%02d", *arrayOf(minutes, seconds))
    }

    // 0 for 2xx and 4xx response codes, 1 for everything else
    fun getHttpResultType(responseCode: Int): Int {
        // For example, 304 returns 1 and 404 returns 0. Codes below 200 or above 499 fall through
        // to 1.
        if (responseCode >= 200 && responseCode <= 299) {
            return 0
        }
        if (responseCode >= 300 && responseCode <= 399) {
            return 1
        }
        if (responseCode >= 400 && responseCode <= 499) {
            return 0
        }
        return 1
    }

    fun getBackgroundColor(): Int {
        // base_background is used for the revenue build without the full version and for night
        // mode. home_header_bg_new is used only in the remaining day-mode case.
        return if (CommonUtils.isGoogleRevenueVersion() && !SettingsHelper.isFullVersion()) {
            getColor(R.color.base_background)
        } else {
            if (SettingsHelper.isNightMode()) {
                getColor(R.color.base_background)
            } else {
                getColor(R.color.home_header_bg_new)
            }
        }
    }

    /**
     * Recurses through ViewGroups, setting the text color on TextViews and a color filter on
     * ImageViews. A color of 0 leaves descendant leaves untouched. A single non-group view passed
     * directly is tinted even with 0.
     */
    fun tintViewColor(parent: View?, color: Int) {
        if (parent == null) return

        try {
            if (parent is ViewGroup) {
                for (index in 0 until parent.childCount) {
                    val child = parent.getChildAt(index)
                    if (child != null) {
                        if (child is ViewGroup) {
                            tintViewColor(child, color)
                        } else if (color != 0) {
                            if (child is TextView) {
                                child.setTextColor(color)
                            } else if (child is ImageView) {
                                child.setColorFilter(color)
                            }
                        }
                    }
                }
            } else if (parent is ImageView) {
                parent.setColorFilter(color)
            } else if (parent is TextView) {
                parent.setTextColor(color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sets the flag on the view and every descendant. Each child ViewGroup is set once in the loop
     * and again on entering its recursive call.
     */
    fun setEnabledRecursively(parent: View?, enabled: Boolean) {
        if (parent == null) {
            return
        }
        parent.isEnabled = enabled
        if (parent is ViewGroup) {
            for (index in 0 until parent.getChildCount()) {
                val child = parent.getChildAt(index) ?: continue
                child.isEnabled = enabled
                if (child is ViewGroup) {
                    setEnabledRecursively(child, enabled)
                }
            }
        }
    }

    /**
     * Returns an unconnected connection with 15-second connect and read timeouts, the WebView
     * cookies for the url, and the download user agent. Any failure, such as a malformed url or a
     * non-HTTP scheme failing the cast, returns null.
     */
    fun openConnection(url: String): HttpURLConnection? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection

            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            if (Build.VERSION.SDK_INT >= 21) {
                // Cookies are copied only on API 21 and later. An empty cookie string adds no
                // header.
                val cookie = CookieManager.getInstance().getCookie(url)
                if (cookie != null && !cookie.isEmpty()) {
                    connection.addRequestProperty("Cookie", cookie)
                }
            }
            connection.setRequestProperty("User-Agent", DownloadHelpers.getUserAgent())
            connection
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlisted codes fall to the default. For example, 1 gives "unknown status code: 1".
     */
    fun getStatusCodeString(code: Int): String {
        when (code) {
            -1 -> return "SUCCESS_CACHE"
            0 -> return "SUCCESS"
            2 -> return "SERVICE_VERSION_UPDATE_REQUIRED"
            3 -> return "SERVICE_DISABLED"
            4 -> return "SIGN_IN_REQUIRED"
            5 -> return "INVALID_ACCOUNT"
            6 -> return "RESOLUTION_REQUIRED"
            7 -> return "NETWORK_ERROR"
            8 -> return "INTERNAL_ERROR"
            10 -> return "DEVELOPER_ERROR"
            13 -> return "ERROR"
            14 -> return "INTERRUPTED"
            15 -> return "TIMEOUT"
            16 -> return "CANCELED"
            17 -> return "API_NOT_CONNECTED"
            18 -> return "DEAD_CLIENT"
            else -> return "unknown status code: $code"
        }
    }

    /**
     * Reads resources from AppHolder's context on every call. getString, getDimension,
     * getDimensionPixelOffset and getStringArray all go through it.
     */
    fun getResources(): Resources {
        return AppHolder.getInstance().getContext().resources
    }

    fun getStringArray(id: Int): Array<String> {
        return getResources().getStringArray(id)
    }

    /**
     * Follows the same steps as the tail of getParentIntent. The difference is that a missing
     * component throws NameNotFoundException to the caller instead of being logged.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun resolveParentIntent(context: Context, componentName: ComponentName): Intent? {
        val parentName = getParentActivityName(context, componentName) ?: return null
        val target = ComponentName(componentName.packageName, parentName)
        return if (getParentActivityName(context, target) == null) {
            // If the target parent doesn't itself specify an operable parent, assume none
            Intent.makeMainActivity(target)
        } else {
            Intent().setComponent(target)
        }
    }

    /**
     * Prefers the manifest parentActivityName attribute. If that is absent, it reads the
     * PARENT_ACTIVITY meta-data. It returns null when neither is present.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getParentActivityName(context: Context, componentName: ComponentName): String? {
        val info: ActivityInfo = context.packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        val parentActivityName = info.parentActivityName
        if (parentActivityName != null) {
            return parentActivityName
        }
        if (info.metaData == null) {
            return null
        }
        val parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
        // A name starting with '.' is relative to the context's package. For example, ".Main" in
        // package "pkg" becomes "pkg.Main".
        return if (parentActivity[0] == '.') context.packageName + parentActivity else parentActivity
    }

    fun toPorterDuffMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
        // Maps the integer mode values used in tint-mode attributes. Any other value returns
        // defaultMode, which may be null.
        return when (value) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            9 -> PorterDuff.Mode.SRC_ATOP
            14 -> PorterDuff.Mode.MULTIPLY
            15 -> PorterDuff.Mode.SCREEN
            16 -> PorterDuff.Mode.ADD
            else -> defaultMode
        }
    }

    /**
     * Returns a fixed label for categories 1 to 7 and "" for any other value. getHomeCategoryTitle
     * uses the same numbers with localized strings.
     */
    fun getHomeCategoryName(category: Int): String {
        var name = ""
        when (category) {
            2 -> name = "Life"
            4 -> name = "News"
            5 -> name = "Video"
            6 -> name = "Novel"
            3 -> name = "Music"
            1 -> name = "Game"
            7 -> name = "Recommend_App"
        }
        return name
    }

    /**
     * Inline, so each call site carries the whole when block. Unknown categories return "".
     */
    inline fun getHomeCategoryTitle(category: Int): String {
        var name = ""
        when (category) {
            2 -> name = getString(R.string.new_home_life)
            4 -> name = getString(R.string.new_home_news)
            5 -> name = getString(R.string.new_home_video)
            6 -> name = getString(R.string.new_home_novel)
            3 -> name = getString(R.string.new_home_music)
            1 -> name = getString(R.string.new_home_game)
            7 -> name = getString(R.string.new_home_recommend_app)
        }
        return   name
    }

    /**
     * Deep-copies by serializing the object into memory and reading it back. The whole object
     * graph must be Serializable. A NotSerializableException is an IOException, so the method then
     * returns null, as it does for a class that cannot be resolved.
     */
    fun deepCopy(`object`: Any?): Any? {
        if (`object` == null) return null
        var arrStream = ByteArrayOutputStream()
        var obs: ObjectOutputStream? = null
        var ois: ObjectInputStream? = null
        return try {
            obs = ObjectOutputStream(arrStream)
            obs.writeObject(`object`)
            obs.flush()

            // Reading starts only after flush, so the byte array holds the complete serialized
            // object.
            ois = ObjectInputStream(ByteArrayInputStream(arrStream.toByteArray()))
            val obj = ois.readObject()
            obs.close()
            ois.close()
            obj
        } catch (e: IOException) {
            // On failure, both streams are closed through closeQuietly. Either may still be null
            // here, which closeQuietly ignores.
            closeQuietly(obs)
            closeQuietly(ois)
            null
        } catch (e: ClassNotFoundException) {
            closeQuietly(obs)
            closeQuietly(ois)
            null
        }
    }
}
