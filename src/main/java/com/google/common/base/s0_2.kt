/*
 * Holds one class that implements many unrelated callback interfaces, so one object can be passed
 * wherever any of them is needed. Only localToGlobal, b and zza_3 look at the code a; every other
 * method ignores it. The companion object keeps shared instances for codes 11 to 20 and finds the
 * base class path entry used to load Finalizer. b picks one of three ways to load Finalizer: an
 * isolated URLClassLoader built from d() for code 0, a direct reference for code 24, or the system
 * class loader for any other code. c checks a token by rebuilding one from the package's signature
 * digests, which a collects.
 */
package com.google.common.base

import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.IBinder
import androidx.collection.SparseArrayCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.FocusStrategy.BoundsAdapter
import androidx.customview.widget.FocusStrategy.CollectionAdapter
import androidx.recyclerview.widget.StableIdStorage.StableIdLookup
import blocks.Block
import com.google.android.gms.ads.internal.client.zzbr
import com.google.android.gms.ads.internal.client.zzbv
import com.google.android.gms.ads.internal.client.zzci
import com.google.android.gms.ads.internal.client.zzcz
import com.google.android.gms.ads.internal.client.zzdu
import com.google.android.gms.ads.internal.util.client.zzq
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.zas
import com.google.android.gms.internal.ads.zzbnb
import com.google.android.gms.internal.ads.zzbrn
import com.google.android.gms.internal.ads.zzbzo
import com.google.android.gms.internal.ads.zzbzv
import com.google.android.gms.internal.ads.zzcfg
import com.google.android.gms.internal.common.zzd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.base.internal.Finalizer
import signing.SignatureDigests
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URL
import java.net.URLClassLoader
import java.util.logging.Level

// The value of a selects which of the shared implementations an instance provides.
open class s0_2(@JvmField val a: Int) : t0_2, androidx.browser.trusted.d_2, BoundsAdapter<Any?>,
    CollectionAdapter<Any?, Any?>, androidx.fragment.app.i2, StableIdLookup,
    androidx.arch.core.util.Function<Any?, Any?>, zzq, Continuation<Any?, Any?>, zas, zzd, RewardItem {

    /**
     * An instance built from a Block always gets code 10. Its zza_3 therefore takes the
     * IAdManagerCreator branch, and its b uses the system class loader; the block itself is not
     * kept.
     */
    constructor(block: Block) : this(10)

    companion object {
        // Codes 11 to 19 in b through j each select their own branch of zza_3, while k (20) falls
        // through to its else branch.
        @JvmField
        val b: s0_2 = s0_2(11)

        @JvmField
        val c: s0_2 = s0_2(12)

        @JvmField
        val d: s0_2 = s0_2(13)

        @JvmField
        val e: s0_2 = s0_2(14)

        @JvmField
        val f: s0_2 = s0_2(15)

        @JvmField
        val g: s0_2 = s0_2(16)

        @JvmField
        val h: s0_2 = s0_2(17)

        @JvmField
        val i: s0_2 = s0_2(18)

        @JvmField
        val j: s0_2 = s0_2(19)

        @JvmField
        val k: s0_2 = s0_2(20)

        private const val FINALIZER_CLASS_NAME = "com.google.common.base.internal.Finalizer"

        // Base URL of the class path entry that holds the Finalizer class file.
        @JvmStatic
        fun d(): URL {
            // The dotted class name becomes a resource name,
            // "com/google/common/base/internal/Finalizer.class".
            val finalizerPath = FINALIZER_CLASS_NAME.replace('.', '/') + ".class"
            // A missing resource becomes a FileNotFoundException, so b() with code 0 logs it and
            // returns null instead of crashing.
            val resource = s0_2::class.java.classLoader.getResource(finalizerPath)
                ?: throw FileNotFoundException(finalizerPath)
            val urlString = resource.toString()
            // Only a URL that ends with the resource name can be trimmed to a base, for example
            // "jar:file:/x.jar!/com/google/common/base/internal/Finalizer.class" becomes
            // "jar:file:/x.jar!/".
            if (!urlString.endsWith(finalizerPath)) {
                throw IOException("Unsupported path style: $urlString")
            }
            val basePath = urlString.substring(0, urlString.length - finalizerPath.length)
            return URL(resource, basePath)
        }
    }

    /**
     * A true task result ends the continuation with null, and false becomes an ApiException with
     * status code 13; getResult rethrows if the task failed.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.getResult()
        if (!(result as Boolean)) throw ApiException(Status(13, "listener already unregistered"))
        return null
    }

    /**
     * Index i is a position from 0 to size-1 in the SparseArrayCompat, not a key, which matches
     * the way the focus strategy walks the collection.
     */
    override fun get(obj: Any?, i: Int): Any? {
        return (obj as SparseArrayCompat<*>).valueAt(i) as AccessibilityNodeInfoCompat?
    }

    override fun size(obj: Any?): Int {
        return (obj as SparseArrayCompat<*>).size()
    }

    override fun getAmount(): Int {
        return 1
    }

    /**
     * Code 7 maps every local id to -1; any other code passes the id through unchanged.
     */
    override fun localToGlobal(localId: Long): Long {
        return when (a) {
            7 -> -1L
            else -> localId
        }
    }

    /**
     * A null input becomes 0L, and an input that is not a Long throws ClassCastException.
     */
    override fun apply(obj: Any?): Any {
        val l = obj as Long?
        return l ?: 0L
    }

    /**
     * A null input or plain text returns false; only PrecomputedTextCompat counts.
     */
    fun e(charSequence: CharSequence?): Boolean {
        return charSequence is PrecomputedTextCompat
    }

    /**
     * The bounds relative to the parent are written into the caller's rect, not into a new one.
     */
    override fun obtainBounds(obj: Any?, rect: Rect) {
        (obj as AccessibilityNodeInfoCompat).getBoundsInParent(rect)
    }

    override fun getType(): String {
        return ""
    }

    override fun c(packageName: String, packageManager: PackageManager, token: androidx.browser.trusted.f_2): Boolean {
        // token.b() runs before the field b is read, and a null field throws
        // IllegalStateException.
        token.b()
        val tokenPackage = token.b ?: throw IllegalStateException()
        // The result is true only when the package names match, every signature digest could be
        // computed, and the token equals one rebuilt from that package and those digests.
        if (packageName == tokenPackage) {
            val signatures = a(packageManager, packageName)
            if (signatures != null) {
                return token == androidx.browser.trusted.f_2.a(packageName, signatures)
            }
        }
        return false
    }

    override fun a(packageManager: PackageManager, packageName: String): ArrayList<ByteArray>? {
        // Flag 64 is PackageManager.GET_SIGNATURES; an unknown package throws
        // NameNotFoundException.
        val packageInfo = packageManager.getPackageInfo(packageName, 64)
        val arrayList = ArrayList<ByteArray>(packageInfo.signatures.size)
        for (signature in packageInfo.signatures) {
            // If any one digest fails, the whole result is null, so c() returns false instead of
            // comparing a partial list.
            val digest = SignatureDigests.digestOf(signature) ?: return null
            arrayList.add(digest)
        }
        return arrayList
    }

    override fun b(): Class<*>? {
        when (a) {
            0 -> {
                return try {
                    // With a null parent, the loader sees only the base URL and the bootstrap
                    // classes, which lets Finalizer's loader be collected apart from the app's
                    // loader.
                    val classLoader = URLClassLoader(arrayOf(d()), null)
                    classLoader.loadClass(FINALIZER_CLASS_NAME)
                } catch (e: Exception) {
                    FinalizableReferenceQueue.logger.log(
                        Level.WARNING,
                        "Could not load Finalizer in its own class loader. Loading Finalizer in the current class loader instead. As a result, you will not be able to garbage collect this class loader. To support reclaiming this class loader, either resolve the underlying issue, or move Guava to your system class path.",
                        e
                    )
                    null
                }
            }

            24 -> {
                return try {
                    // Reading a static field makes sure Finalizer is initialized before its class is returned.
                    Finalizer.a
                    Finalizer::class.java
                } catch (e: ClassNotFoundException) {
                    // Finalizer is linked directly here, so a ClassNotFoundException is treated as
                    // impossible and wrapped in an AssertionError.
                    throw AssertionError(e)
                }
            }

            else -> {
                // Both a SecurityException and a null system loader make b() return null.
                val systemClassLoader = try {
                    ClassLoader.getSystemClassLoader()
                } catch (e: SecurityException) {
                    FinalizableReferenceQueue.logger.info("Not allowed to access system class loader.")
                    return null
                } ?: return null
                return try {
                    systemClassLoader.loadClass(FINALIZER_CLASS_NAME)
                } catch (e: ClassNotFoundException) {
                    // If the system loader cannot find Finalizer, b() returns null rather than an
                    // error.
                    null
                }
            }
        }
    }

    override fun zza_3(o: Any?): Any? {
        // A null binder gives null, either in the inline branches or from whatever the static
        // helpers return for it.
        val iBinder = o as IBinder?
        return when (a) {
            11 -> zzbzv.zza(iBinder)
            12 -> if (iBinder == null) {
                null
            } else {
                // queryLocalInterface returns the local object when the binder lives in the same
                // process; otherwise a proxy wraps the binder.
                val queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator")
                if (queryLocalInterface is zzdu) {
                    queryLocalInterface
                } else {
                    com.google.android.gms.ads.internal.client.zzdu(iBinder)
                }
            }
            13 -> zzcfg.zza(iBinder)
            14 -> zzbzo.zza(iBinder)
            15 -> zzbrn.zza(iBinder)
            16 -> if (iBinder == null) {
                null
            } else {
                val queryLocalInterface2 = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator")
                if (queryLocalInterface2 is zzbr) {
                    queryLocalInterface2
                } else {
                    com.google.android.gms.ads.internal.client.zzbr(iBinder)
                }
            }
            17 -> if (iBinder == null) {
                null
            } else {
                val queryLocalInterface3 = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdPreloaderCreator")
                if (queryLocalInterface3 is zzci) {
                    queryLocalInterface3
                } else {
                    com.google.android.gms.ads.internal.client.zzci(iBinder)
                }
            }
            18 -> if (iBinder == null) {
                null
            } else {
                val queryLocalInterface4 = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator")
                if (queryLocalInterface4 is zzcz) {
                    queryLocalInterface4
                } else {
                    com.google.android.gms.ads.internal.client.zzcz(iBinder)
                }
            }
            19 -> zzbnb.zza(iBinder)
            else -> if (iBinder == null) {
                null
            } else {
                val queryLocalInterface5 = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator")
                if (queryLocalInterface5 is zzbv) {
                    queryLocalInterface5
                } else {
                    com.google.android.gms.ads.internal.client.zzbv(iBinder)
                }
            }
        }
    }
}
