/*
 * Wraps one target object behind many callback, stream, encoder and buffer interfaces, with an
 * integer kind recording which role the instance plays. Each secondary constructor fixes the kind
 * and sometimes prepares the target, for example making a Field accessible or switching a
 * ByteBuffer to big-endian. Most methods cast target to the one type they need, so calling a
 * method outside the instance's role fails with ClassCastException; only toString, collect,
 * onSuccess and accept branch on kind. No state is kept beyond target and kind, so ordering rules
 * come from the wrapped object, such as a latch released once or a buffer whose position moves
 * with each read.
 */
package ads.dispatch

import stream.RelayCollector
import stream.SharedStream
import stream.StateStream
import stream.Stream
import stream.StreamCollector
import stream.StreamFeature
import stream.TakeCollector
import stream.ValueStream

import streamcore.AbortCollectException
import streamcore.CheckedCollector

import adload.AdLoadListener
import adload.AdRequest2
import adloader.InterstitialAdLoader
import adloader.RewardedCallback
import jsonencoding.JsonEncodingContext
import menuhover.SubmenuHoverAction

import android.content.ClipData
import android.content.Context
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.JsonWriter
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.MenuItem

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.core.app.s1_2
import androidx.core.view.ContentInfoCompat
import androidx.core.view.f_2
import androidx.core.view.h
import androidx.core.view.q
import androidx.emoji2.text.u_2

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.internal.client.zzeu
import com.google.android.gms.ads.internal.util.client.zzf
import com.google.android.gms.ads.internal.util.client.zzl
import com.google.android.gms.ads.internal.zzk
import com.google.android.gms.ads.nonagon.signalgeneration.zzbc
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.common.internal.zaj
import com.google.android.gms.common.util.Base64Utils
import com.google.android.gms.internal.ads.zzatw
import com.google.android.gms.internal.ads.zzaub
import com.google.android.gms.internal.ads.zzcgo
import com.google.android.gms.internal.ads.zzdml
import com.google.android.gms.internal.ads.zzfzg
import com.google.android.gms.internal.ads.zzhcv
import com.google.android.gms.internal.location.zzaz
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.k_2
import com.google.android.gms.location.m_2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.base.Preconditions
import com.google.common.base.Splitter
import com.google.common.base.d1
import com.google.common.base.f2
import com.google.common.base.h2
import com.google.common.util.concurrent.x_2
import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder

import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.regex.Matcher

import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.d0_2

// 合并的适配器：kind 决定 target 的类型和行为
class MultiAdapter(
    val target: Any,
    val kind: Int
) : AdLoadListener, Stream, StreamFeature, ValueStream,
    MenuItemHoverListener,
    f_2,
    h,
    q,
    u_2,
    DataEncoder,
    OnUserEarnedRewardListener,
    InitializationStatus,
    com.google.android.gms.ads.internal.util.client.c_2,
    zzatw,
    zzfzg<Any?>,
    zzhcv,
    zaj,
    RemoteCall<Any?, Any?>,
    OnSuccessListener<Any?>,
    com.google.android.gms.tasks.b_2,
    h2,
    x_2 {

    /**
     * A fresh latch with count 1 under kind 25: the first countDown from onSuccess, onFailure or
     * onCanceled releases its waiters, and later calls change nothing.
     */
    constructor() : this(CountDownLatch(1), 25)

    /**
     * A null matcher fails here with NullPointerException instead of later; f wraps each new
     * Matcher through this constructor.
     */
    constructor(matcher: Matcher) : this(Preconditions.checkNotNull(matcher) as Any, 26)

    /**
     * Access checks are turned off once here so setFieldValue can write non-public fields without
     * repeating it.
     */
    constructor(field: Field) : this(field as Any, 28) {
        field.isAccessible = true
    }

    /**
     * Kind 6 is not matched by any branch of collect, so the block runs through its else branch.
     */
    constructor(block: suspend StreamCollector.() -> Unit) : this(block as Any, 6)

    /**
     * The reads in n, e and readUnsignedShort depend on this order: for bytes 00 00 01 02, e
     * returns 258.
     */
    constructor(buffer: ByteBuffer) : this(buffer as Any, 11) {
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    /**
     * Kind 9 instances back the read-side accessors and the ContentInfoCompat form of toString.
     */
    constructor(contentInfo: ContentInfo) : this(
        androidx.core.util.Preconditions.checkNotNull(contentInfo) as Any,
        9
    )

    constructor(
        context: Context,
        listener: GestureDetector.OnGestureListener,
        handler: Handler?
    ) : this(GestureDetector(context, listener, handler) as Any, 10)

    /**
     * Kind 8 instances serve the builder-side methods b, d, g, k, setExtras and build, which all
     * cast target to ContentInfo.Builder.
     */
    constructor(clipData: ClipData, i: Int) : this(
        s1_2.i(clipData, i) as Any,
        8
    )

    /**
     * Only the value of s1_2.j becomes target; s1_2.o() runs first and its result is dropped.
     */
    constructor(contentInfo: ContentInfoCompat) : this(
        run {
            s1_2.o()
            s1_2.j(contentInfo.toContentInfo())
        } as Any,
        8
    )

    override fun a(): Uri? = (target as ContentInfo).getLinkUri()

    override fun b(i: Int) {
        s1_2.v(target as ContentInfo.Builder, i)
    }

    override fun d(uri: Uri?) {
        s1_2.x(target as ContentInfo.Builder, uri)
    }

    override fun g(contentClip: ClipData) {
        s1_2.w(target as ContentInfo.Builder, contentClip)
    }

    override fun getExtras(): Bundle? = (target as ContentInfo).getExtras()

    /**
     * Returns the wrapped platform object itself rather than building a new one.
     */
    override fun h(): ContentInfo? = target as ContentInfo

    override fun i(): Int = (target as ContentInfo).getSource()

    override fun j(): ClipData = (target as ContentInfo).getClip()

    override fun k(i: Int) {
        s1_2.D(target as ContentInfo.Builder, i)
    }

    override fun o(): Int = (target as ContentInfo).getFlags()

    override fun setExtras(extras: Bundle?) {
        s1_2.y(target as ContentInfo.Builder, extras)
    }

    /**
     * Only kind 9 wraps the ContentInfo's own string form; every other kind falls back to Object's
     * default text.
     */
    override fun toString(): String = when (kind) {
        9 -> "ContentInfoCompat{" + target as ContentInfo + "}"
        else -> super.toString()
    }

    /**
     * The built object is wrapped through the kind-9 constructor, so the returned compat's
     * accessors read from it.
     */
    override fun build(): ContentInfoCompat {
        return ContentInfoCompat(
            MultiAdapter((target as ContentInfo.Builder).build())
        )
    }

    override fun zza(payload: zzaub?) {
        (target as zzcgo).zzd(payload)
    }

    /**
     * Stores the second element as an InterstitialAdLoader in the first element's loaders, under
     * the key of the third element's AdRequest2.
     */
    override fun onAdLoaded() {
        (target as TaskRunnable).run {
            (first as ScarAdsAdapter).loaders[(third as AdRequest2).key] = second as InterstitialAdLoader
        }
    }

    /**
     * Only the message is passed on, and it may be null for exceptions built without one.
     */
    override fun zza(e: Throwable) {
        (target as zzdml).zzb(e.message)
    }

    override fun zzb(result: Any?) {
        (target as zzdml).zza(result as zzbc)
    }

    /**
     * The map always holds exactly one entry, under the MobileAds class name; target is only cast
     * and null-checked, never read.
     */
    override fun getAdapterStatusMap(): Map<String, AdapterStatus> {
        val hashMap = HashMap<String, AdapterStatus>()
        Objects.requireNonNull(target as zzeu)
        hashMap["com.google.android.gms.ads.MobileAds"] =
            com.google.android.gms.ads.internal.client.q()
        return hashMap
    }

    // 延迟 200ms 处理下一级菜单的悬停
    override fun onItemHoverEnter(
        menuBuilder: MenuBuilder,
        menuItem: MenuItem
    ) {
        val popup = target as androidx.appcompat.view.menu.f_2
        val handler = popup.g
        // A null token clears every pending callback on the popup's handler, dropping any earlier
        // hover action before a new one is scheduled.
        handler.removeCallbacksAndMessages(null)
        val showing = popup.i
        val size = showing.size
        var index = 0
        // Linear search by identity for the showing entry whose b is the hovered menu; the index
        // becomes -1 when none matches.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menuBuilder === (showing[index] as androidx.appcompat.view.menu.e_2).b) {
                break
            }
            index++
        }
        // Hovering a menu that is not in the showing list schedules nothing.
        if (index == -1) {
            return
        }
        // Picks the entry after the match: with three entries and a match at 1, next is
        // showing[2]; a match at 2 gives null.
        index++
        val next = if (index < showing.size) showing[index] as androidx.appcompat.view.menu.e_2 else null
        // The menu is the token, so onItemHoverExit can cancel just this menu's pending action;
        // the uptime clock is used because the handler's postAtTime measures time on it.
        handler.postAtTime(
            SubmenuHoverAction(this, next, menuItem, menuBuilder),
            menuBuilder,
            SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Cancels only callbacks posted with this menu as token; a null menu clears all of them.
     */
    override fun onItemHoverExit(
        menuBuilder: MenuBuilder?,
        menuItem: MenuItem?
    ) = (target as androidx.appcompat.view.menu.f_2).g.removeCallbacksAndMessages(menuBuilder)

    /**
     * Elapsed time is wall-clock now minus the start: start 1000 and now 1250 record 250 ms.
     */
    override fun zza(i: Int, startTime: Long) {
        (target as zzk).zzo().zzb(i, System.currentTimeMillis() - startTime)
    }

    override fun zzb(ordinal: Int, currentTimeMillis: Long, str: String?) {
        (target as zzk).zzo().zzf(
            ordinal,
            System.currentTimeMillis() - currentTimeMillis,
            str
        )
    }

    /**
     * Reads four bytes and masks off sign extension, so bytes FF FF FF FF give 4294967295 rather
     * than -1.
     */
    override fun n(): Long = (target as ByteBuffer).getInt().toLong() and 4294967295L
    override fun e(): Int = (target as ByteBuffer).getInt()
    override fun m(writer: JsonWriter) {
        val ignored = zzl.zza
        writer.name("params").beginObject()
        val body = target as ByteArray
        val length = body.size
        val encode: String = Base64Utils.encode(body)
        // The limit applies to the raw byte count, not the encoded text: 9999 bytes are written
        // inline, 10000 go through zzf.zzg; if that returns null, only bodylength is written.
        if (length < 10000) {
            writer.name("body").value(encode)
        } else {
            val digest: String? = zzf.zzg(encode)
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong()).endObject()
    }
    override fun getPosition(): Long {
        return (target as ByteBuffer).position().toLong()
    }
    /**
     * Moves relative to the current position; a negative i moves back, and a target outside the
     * limit makes ByteBuffer throw IllegalArgumentException.
     */
    override fun l(i: Int) {
        val buffer = target as ByteBuffer
        buffer.position(buffer.position() + i)
    }

    override suspend fun collect(collector: StreamCollector) {
        when (kind) {
            2 -> {
                // 收到一个值后用 owner 标记的异常中止上游
                val owner = Any()
                val counter = d0_2(0)
                try {
                    (target as MultiAdapter).collect(TakeCollector(counter, collector, owner, 1))
                } catch (e: AbortCollectException) {
                    // Only the abort raised for this call's own owner is swallowed; one from
                    // another owner, as in a nested take, is rethrown so it reaches its own
                    // catcher.
                    if (e.owner !== owner) {
                        throw e
                    }
                }
            }
            // Kind 3 relays the target's values through a RelayCollector built with 0.
            3 -> (target as Stream).collect(RelayCollector(collector, 0))
            4 -> (target as SharedStream).collect(collector)
            5 -> (target as StateStream).collect(collector)
            else -> {
                // 在校验收集器中运行挂起块，结束后释放
                val checked = CheckedCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (target as suspend StreamCollector.() -> Unit).invoke(checked)
                } finally {
                    checked.releaseIntercepted()
                }
            }
        }
    }

    /**
     * Only meaningful for StateStream targets (kind 5); any other target fails the cast.
     */
    override val value: Any?
        get() = (target as StateStream).value

    override fun isConnected(): Boolean = (target as zabe).isConnected()

    /**
     * An IOException is swallowed, so the result holds whatever was written before the failure.
     */
    override fun encode(value: Any?): String {
        val stringWriter: StringWriter = StringWriter()
        try {
            encode(value, stringWriter)
        } catch (e: IOException) {

        }
        return stringWriter.toString()
    }

    override fun encode(
        value: Any?,
        writer: Writer
    ) {
        // The builder's encoders and null setting are read on every call, so changes to the
        // builder show up in later encodings.
        val js: JsonDataEncoderBuilder = target as JsonDataEncoderBuilder
        val context = JsonEncodingContext(
            writer,
            js.objectEncoders,
            js.valueEncoders,
            js.fallbackEncoder,
            js.ignoreNullValues
        )
        context.add(value, false)
        // Closing the context and flushing its writer is needed for buffered output to reach the
        // caller's writer.
        context.close()
        context.jsonWriter.flush()
    }

    override fun f(
        splitter: Splitter?,
        charSequence: CharSequence?
    ): Iterator<String> {
        // A new Matcher per call gives each returned iterator its own matching state.
        val matcher: Matcher = (target as d1).a.matcher(charSequence)
        val multiAdapter = MultiAdapter(matcher)
        return f2(splitter, charSequence, multiAdapter)
    }

    /**
     * Failure counts down just like success, so a waiter on the latch cannot tell the outcomes
     * apart.
     */
    override fun onFailure(e: Exception) = (target as CountDownLatch).countDown()

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 24 turns a success into a cancel notification on the wrapped listener.
            24 -> (target as OnTokenCanceledListener).onCanceled()
            else -> (target as CountDownLatch).countDown()
        }
    }

    /**
     * Passing false lets a task that is already running finish without interruption.
     */
    override fun cancel() {
        (target as Future<*>).cancel(false)
    }

    override fun isCancelled(): Boolean = (target as Future<*>).isCancelled

    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun accept(client: Any?, source: TaskCompletionSource<Any?>) {
        when (kind) {
            // Kind 20 completes the source with null right after handing the location to the
            // client, without waiting for any later callback.
            20 -> {
                (client as zzaz).zzJ(target as Location?)
                source.setResult(null)
            }
            // Kinds 21 and 22 give the source to the client wrapped in k_2 or m_2 instead of
            // completing it here.
            21 -> (client as zzaz).zzy(
                target as MutableList<String>,
                k_2(source)
            )
            22 -> (client as zzaz).zzL(target as LocationSettingsRequest,
                m_2(source), null)
            else -> (target as FusedLocationProviderClient).zzd(
                client as zzaz,
                source
            )
        }
    }

    /**
     * The RewardItem is ignored; the listener is told only that a reward was earned.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedCallback).listener.onUserEarnedReward()
    }

    /**
     * IllegalAccessException becomes an unchecked AssertionError; other failures, such as a value
     * of the wrong type, propagate unchanged.
     */
    fun setFieldValue(serializable: Serializable?, value: Any?) {
        try {
            (target as Field).set(serializable, value)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    /**
     * Reads two bytes and masks them to an unsigned value, so bytes FF FF give 65535.
     */
    override fun readUnsignedShort(): Int {
        return (target as ByteBuffer).getShort().toInt() and 0xffff
    }

}
