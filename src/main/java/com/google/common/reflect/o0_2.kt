/*
 * Bundles many unrelated callback, factory and helper roles into one type: each constructor fixes
 * kind and fills the three untyped slots handle, primary and secondary, and each method casts
 * those slots to the types its role needs. Methods shared by several roles switch on kind, for
 * example equals, hashCode and toString for kind 0, onFailure and onSuccess for kinds 7, 8, 9 and
 * the rest, and accept for kind 20 and the rest. Every other method assumes the object came from
 * the constructor that stored matching types; a mismatch fails with ClassCastException at the
 * first cast. Several roles work as builders: setters such as zzc(Context), zzb(zzbri), zzc(zzdcz)
 * and zzb(zzat) fill a slot and return this, and must run before the zza_ method that reads those
 * slots. Object identity is ordinary except for kind 0, where equality is by name and declaration.
 */
package com.google.common.reflect

import android.app.PendingIntent
import android.content.ClipDescription
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.net.Uri
import android.os.RemoteException

import androidx.appcompat.app.a1_2

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.ads.internal.overlay.zzn
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.client.zzu
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.internal.zzt
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationInterscrollerAd
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.nonagon.signalgeneration.zzat
import com.google.android.gms.ads.nonagon.signalgeneration.zzw
import com.google.android.gms.ads.nonagon.signalgeneration.zzx
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.ads.bc
import com.google.android.gms.internal.ads.cc
import com.google.android.gms.internal.ads.d30
import com.google.android.gms.internal.ads.e30
import com.google.android.gms.internal.ads.e9
import com.google.android.gms.internal.ads.gc
import com.google.android.gms.internal.ads.p6_2
import com.google.android.gms.internal.ads.rc
import com.google.android.gms.internal.ads.v20
import com.google.android.gms.internal.ads.vc
import com.google.android.gms.internal.ads.yc
import com.google.android.gms.internal.ads.zzaaq
import com.google.android.gms.internal.ads.zzaat
import com.google.android.gms.internal.ads.zzabc
import com.google.android.gms.internal.ads.zzabn
import com.google.android.gms.internal.ads.zzabo
import com.google.android.gms.internal.ads.zzabp
import com.google.android.gms.internal.ads.zzabv
import com.google.android.gms.internal.ads.zzanu
import com.google.android.gms.internal.ads.zzapk
import com.google.android.gms.internal.ads.zzbg
import com.google.android.gms.internal.ads.zzbix
import com.google.android.gms.internal.ads.zzbjg
import com.google.android.gms.internal.ads.zzbri
import com.google.android.gms.internal.ads.zzbwa
import com.google.android.gms.internal.ads.zzbwl
import com.google.android.gms.internal.ads.zzbwv
import com.google.android.gms.internal.ads.zzbxe
import com.google.android.gms.internal.ads.zzbxk
import com.google.android.gms.internal.ads.zzbxq
import com.google.android.gms.internal.ads.zzbyg
import com.google.android.gms.internal.ads.zzcgo
import com.google.android.gms.internal.ads.zzcod
import com.google.android.gms.internal.ads.zzcok
import com.google.android.gms.internal.ads.zzcpa
import com.google.android.gms.internal.ads.zzcx
import com.google.android.gms.internal.ads.zzcy
import com.google.android.gms.internal.ads.zzczr
import com.google.android.gms.internal.ads.zzdbu
import com.google.android.gms.internal.ads.zzdcz
import com.google.android.gms.internal.ads.zzdec
import com.google.android.gms.internal.ads.zzdol
import com.google.android.gms.internal.ads.zzdom
import com.google.android.gms.internal.ads.zzea
import com.google.android.gms.internal.ads.zzeaj
import com.google.android.gms.internal.ads.zzeay
import com.google.android.gms.internal.ads.zzeca
import com.google.android.gms.internal.ads.zzecb
import com.google.android.gms.internal.ads.zzeih
import com.google.android.gms.internal.ads.zzeil
import com.google.android.gms.internal.ads.zzeim
import com.google.android.gms.internal.ads.zzein
import com.google.android.gms.internal.ads.zzejh
import com.google.android.gms.internal.ads.zzejp
import com.google.android.gms.internal.ads.zzele
import com.google.android.gms.internal.ads.zzemt
import com.google.android.gms.internal.ads.zzeod
import com.google.android.gms.internal.ads.zzeoq
import com.google.android.gms.internal.ads.zzfld
import com.google.android.gms.internal.ads.zzfmd
import com.google.android.gms.internal.ads.zzfmu
import com.google.android.gms.internal.ads.zzfoy
import com.google.android.gms.internal.ads.zzfpe
import com.google.android.gms.internal.ads.zzfpi
import com.google.android.gms.internal.ads.zzguk
import com.google.android.gms.internal.ads.zzgxj
import com.google.android.gms.internal.ads.zzgxm
import com.google.android.gms.internal.ads.zzinv
import com.google.android.gms.internal.ads.zzioe
import com.google.android.gms.internal.ads.zziol
import com.google.android.gms.internal.ads.zzjj
import com.google.android.gms.internal.ads.zzqj
import com.google.android.gms.internal.consent_sdk.zzaz
import com.google.android.gms.internal.consent_sdk.zzbe
import com.google.android.gms.internal.consent_sdk.zzbf
import com.google.android.gms.internal.consent_sdk.zzbs
import com.google.android.gms.internal.consent_sdk.zzby
import com.google.android.gms.internal.consent_sdk.zzca
import com.google.android.gms.internal.consent_sdk.zzce
import com.google.android.gms.internal.consent_sdk.zztf
import com.google.android.gms.internal.consent_sdk.zztg
import com.google.android.gms.internal.consent_sdk.zzth
import com.google.android.gms.internal.consent_sdk.zzti
import com.google.android.gms.internal.consent_sdk.zztk
import com.google.android.gms.internal.location.zzba
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList

import java.lang.ref.WeakReference
import java.lang.reflect.GenericDeclaration
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocket

import coroutineintrinsics.CoroutineMarker
import coroutinelambdas.SuspendBlock
import coroutines.SuspendFrame
import flow.CombineTransform
import flow.DataCollector
import flow.DataFlow
import flow.StateDataFlow
import flowinternal.CombineFlowBlock
import flowinternal.FlowScopeCoroutine
import functions.TriFunction
import session.SessionSettings
import tasks.AdTask
import transport.EncodedTransport

/**
 * Shared implementation of many small callbacks and factories; [kind] selects
 * the behaviour of the methods that differ between uses.
 */
class o0_2 : DataFlow, androidx.core.view.inputmethod.f_2, CustomEventInterstitialListener, zzaat,
    zzanu, MediationAdLoadCallback<Any?, Any?>, zzeca, zzeih, zzw, zzfpi, zzdom, zzabp, zzaz,
    RemoteCall<Any?, Any?>, TransportFactory {

    /**
     * Role selector, fixed at construction and never changed; it decides which branch the
     * multi-role methods take and which slot types the others may cast to.
     */
    @JvmField
    val kind: Int
    /**
     * First slot; its meaning depends on kind, such as the executor for kind 22, the declaration
     * for kind 0, the cue list for kind 6 or the listener source for mediation callbacks.
     */
    @JvmField
    val handle: Any?
    @JvmField
    var primary: Any? = null
    /**
     * Like primary, this slot is reassigned by the builder-style setters and by runNextTask, so
     * methods read it at call time rather than relying on its constructor value.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Holds a single shared instance; nothing in this class assigns it, so it stays null until
     * other code sets it.
     */
    companion object {
        @JvmField
        var sharedInstance: o0_2? = null
    }

    // Queue of tasks run one after another on a single-thread executor.
    constructor() {
        this.kind = 22
        // primary is the deque of pending tasks that runNextTask polls; secondary records the task
        // most recently taken, or null once the deque is empty.
        this.primary = ArrayDeque<AdTask>()
        this.secondary = null
        val queue = LinkedBlockingQueue<Runnable>()
        // One core and one maximum thread with an unbounded queue means submitted tasks run
        // strictly one at a time in submission order.
        this.handle = ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue)
    }

    /**
     * General constructor for roles without a dedicated one, such as mediation callbacks, location
     * calls, the transport factory and the reflective method finder; the arguments land in handle,
     * primary and secondary in that order.
     */
    constructor(
        kind: Int,
        first: Any?,
        second: Any?,
        third: Any?
    ) {
        this.kind = kind
        this.handle = first
        this.primary = second
        this.secondary = third
    }

    /**
     * Kind 12: primary points at this object, so zzb() hands itself to vc, and secondary is a
     * factory built once from graph fields and later read by zza_8.
     */
    constructor(graph: gc) {
        this.kind = 12
        this.primary = this
        this.handle = graph
        val configProvider = zzejp.zzc(graph.y0)
        this.secondary = zzejh.zza(graph.h, zzfoy.zza(), cc.a, graph.x0, configProvider, graph.z0, bc.a, graph.D, graph.C)
    }

    /**
     * Leaves primary and secondary null; the setters must fill them before zza_7 or zza_4 runs,
     * and those methods check them through zzioe.zzc first.
     */
    constructor(graph: gc, kind: Int) {
        this.kind = kind
        this.handle = graph
    }

    /**
     * Kind 14 keeps the three values that zza_6 passes along together with the database it
     * receives.
     */
    constructor(database: zzele, info: zzu, name: String?) {
        this.kind = 14
        this.handle = database
        this.secondary = info
        this.primary = name
    }

    /**
     * The flag is not stored. The argument order differs from the four-argument constructor: the
     * first argument goes to secondary, not handle.
     */
    constructor(third: Any?, first: Any?, second: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.secondary = third
        this.handle = first
        this.primary = second
    }

    /**
     * Kind 6 builds a time index over the given entries, each of which must be a zzapk.
     */
    constructor(list: ArrayList<*>) {
        this.kind = 6
        // The list is copied before being wrapped, so later changes to the caller's list cannot
        // shift entries out of line with the arrays built below.
        this.handle = Collections.unmodifiableList(ArrayList(list))
        val size = list.size
        // Entry i contributes its start at index 2i and its end at 2i+1; entries spanning [0,5)
        // and [3,8) give [0,5,3,8].
        val arr = LongArray(size * 2)

        var i = 0
        while (i < list.size) {
            val obj = list[i] as zzapk
            arr[i * 2] = obj.zzb
            arr[i * 2 + 1] = obj.zzc
            i++
        }
        this.primary = arr
        // The sorted copy becomes [0,3,5,8] for that example, serving zza_3 and zzb(i) as ordered
        // event times, while primary keeps the pairs aligned with the list indices for zzc(Long).
        this.secondary = arr.copyOf()
        Arrays.sort(this.secondary as LongArray)
    }

    /**
     * Kind 17 maps each entry handed out by zza_5 to the key, so releaseEntry can find the key
     * again when the entry comes back.
     */
    constructor(store: zzjj, key: zzqj) {
        this.kind = 17
        this.secondary = store
        this.handle = HashMap<Any?, Any?>()
        this.primary = key
    }

    constructor(context: Context, locationManager: LocationManager) {
        // Kind 2 keeps the context in handle and the location manager in primary, and creates a
        // new a1_2 in secondary.
        this.kind = 2
        this.secondary = a1_2()
        this.handle = context
        this.primary = locationManager
    }

    /**
     * Kind 1 is a flow that combines source with other through transform whenever collect runs.
     */
    constructor(source: DataFlow, other: StateDataFlow, transform: TriFunction) {
        this.kind = 1
        this.handle = source
        this.primary = other
        // The transform is stored as a SuspendBlock and cast back to TriFunction inside collect,
        // so the stored object must implement both.
        this.secondary = transform as SuspendBlock
    }

    /**
     * Kind 0 implements a type variable: handle is the declaring element, primary the name, and
     * secondary the bounds.
     */
    constructor(declaration: GenericDeclaration, name: String, bounds: Array<Type>) {
        this.kind = 0
        r0_2.b(bounds, "bound for type variable")
        // A null declaration or name throws NullPointerException here rather than later in equals
        // or hashCode.
        this.handle = Preconditions.checkNotNull(declaration)
        this.primary = Preconditions.checkNotNull(name)
        // Copying into an immutable list means later changes to the caller's array cannot alter
        // equality.
        this.secondary = ImmutableList.copyOf(bounds)
    }

    /**
     * Kind 18 holds the context only weakly, so this object does not keep it alive.
     */
    constructor(owner: e30, context: Context) {
        this.kind = 18
        this.secondary = owner
        this.handle = WeakReference(context)

        // The d30 built around this object is kept in primary and also becomes the listener
        // registered below.
        val uriCollector = d30(this).also {
            primary = it
        }

        val source: zzea? = owner.s.zzd(owner.q, null)
        // A null result from zzd stops construction with NullPointerException before any listener
        // is registered.
        Objects.requireNonNull(source)

        // Registers primary as a device-id change listener together with an object built from
        // source.
        context.registerDeviceIdChangeListener(
            com.google.android.gms.internal.ads.c0(source, 1),
            uriCollector
        )
    }

    /**
     * Kind 19 wires providers: handle is the shared zztk, primary the status provider and
     * secondary a delegate provider.
     */
    constructor(component: com.google.android.gms.internal.consent_sdk.c_2, zzbs: zzbs) {
        this.kind = 19
        this.handle = zztg.zza(zzca.zza(component.b))

        val statusProvider: zzth = zzti.zza(zzbs)
        this.primary = statusProvider

        // The delegate provider is created empty first so byProvider can refer to it; its delegate
        // is only set in the zztf.zza call below, closing the cycle.
        val delegateProvider = zztf()
        this.secondary = delegateProvider

        val byProvider: zzby = zzby.zzc(
            this.handle as zztk,
            com.google.android.gms.internal.consent_sdk.f_2.a,
            zzce.zzc(
                component.b,
                this.handle as zztk,
                com.google.android.gms.internal.consent_sdk.f_2.a,
                com.google.android.gms.internal.consent_sdk.g_2.a,
                component.f,
                component.i,
                delegateProvider,
                component.c
            )
        )

        zztf.zza(
            delegateProvider,
            zztg.zza(
                zzbf.zza(
                    component.b,
                    component.d,
                    this.handle as zztk,
                    component.c,
                    statusProvider,
                    byProvider,
                    component.k
                )
            )
        )
    }

    /**
     * Returns secondary as a Uri, while d() returns handle; the two getters read different slots.
     */
    override fun a(): Uri? = secondary as Uri?

    @Suppress("UNCHECKED_CAST")
    override fun accept(client: Any?, completionSource: Any?) {
        // Kind 20 calls zzc with the cancellation token in primary; every other kind calls zza
        // with the PendingIntent in secondary. Both forward the client and completion source
        // unchanged.
        when (kind) {
            20 -> (handle as FusedLocationProviderClient).zzc(
                primary as CancellationToken?,
                secondary as zzba,
                client as com.google.android.gms.internal.location.zzaz,
                completionSource as TaskCompletionSource<Any?>
            )
            else -> (handle as FusedLocationProviderClient).zza(
                primary as zzba,
                secondary as PendingIntent,
                client as com.google.android.gms.internal.location.zzaz,
                completionSource as TaskCompletionSource<Any?>
            )
        }
    }

    override fun b(): Any? = null

    override fun collect(collector: DataCollector, frame: SuspendFrame): Any? {
        // Both inputs go into one array, so the combine block sees source first and other second.
        val flows = arrayOf(handle as DataFlow, primary as StateDataFlow)
        val transform = CombineTransform((secondary as SuspendBlock) as TriFunction, null)
        val block = CombineFlowBlock(flows, transform, collector, null)
        val coroutine = FlowScopeCoroutine(frame, frame.context)
        // The combine block starts undispatched in a scope coroutine tied to the caller's frame,
        // so it runs on the current thread until its first suspension.
        var result: Any? = SessionSettings.startUndispatched(coroutine, coroutine, block)
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        // The result collapses to either the suspension marker, telling the caller collection is
        // still pending, or Unit once collection has finished.
        if (result != suspended) {
            result = Unit
        }
        if (result == suspended) {
            return result
        }
        return Unit
    }

    override fun d(): Uri? = handle as Uri?

    override fun e() {}

    override fun equals(other: Any?): Boolean {
        when (kind) {
            // Only kind 0 has value equality; every other kind falls back to identity.
            0 -> {
                val declaration = handle as GenericDeclaration
                val name = primary as String

                // Proxied type variables carry their implementation in the invocation handler.
                if (l0_2.a) {
                    // In proxy mode the other object counts as equal only if it is a proxy whose
                    // handler is a p0_2 and whose wrapped object has the same name, declaration
                    // and bounds.
                    if (other != null && Proxy.isProxyClass(other.javaClass)
                        && Proxy.getInvocationHandler(other) is p0_2
                    ) {
                        val impl = (Proxy.getInvocationHandler(other) as p0_2).a
                        if (name == impl.primary as String
                            && declaration == impl.handle as GenericDeclaration
                            && (secondary as ImmutableList<*>) == impl.secondary as ImmutableList<*>
                        ) {
                            return true
                        }
                    }
                } else if (other is TypeVariable<*>) {
                    // Against a plain TypeVariable only the name and declaration are compared;
                    // bounds play no part.
                    if (name == other.name && declaration == other.genericDeclaration) {
                        return true
                    }
                }
                return false
            }
            else -> return super.equals(other)
        }
    }

    override fun f() {}

    /**
     * Starts the next queued task on the single-thread executor; when the deque is empty, poll
     * gives null, secondary becomes null and nothing is started.
     */
    fun runNextTask() {
        val task = (primary as ArrayDeque<*>).poll() as AdTask?
        this.secondary = task
        task?.executeOnExecutor(handle as ThreadPoolExecutor)
    }

    override fun getDescription(): ClipDescription? = primary as ClipDescription?

    override fun <T> getTransport(name: String, payloadType: Class<T>, transformer: Transformer<T, ByteArray>): Transport<T> {
        // Defaults to the proto encoding and delegates to the four-argument overload, which
        // rejects it if handle does not list it.
        return getTransport(name, payloadType, Encoding.of("proto"), transformer)
    }

    /**
     * Returns the public method with the stored name and parameter types, or null
     * if it is missing or its return type does not fit the expected one.
     */
    @Suppress("UNCHECKED_CAST")
    fun findMethod(cls: Class<*>): Method? {
        // getMethod finds only public methods, including inherited ones, using the name in primary
        // and the parameter types in secondary.
        return try {
            val method = cls.getMethod(
                primary as String,
                *(secondary as Array<Class<*>>)
            )
            // Bit 1 is the public flag of java.lang.reflect.Modifier. A null handle accepts any
            // return type; otherwise, for example, handle CharSequence accepts a method returning
            // String.
            if ((method.modifiers and 1) != 0 &&
                (handle == null || (handle as Class<*>).isAssignableFrom(method.returnType))) {
                method
            } else null
        } catch (e: NoSuchMethodException) {
            null
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            // Equal kind-0 objects share a declaration and name, so XOR-ing their hashes keeps
            // hashCode consistent with the non-proxy equals branch.
            0 -> (handle as GenericDeclaration).hashCode() xor (primary as String).hashCode()
            else -> super.hashCode()
        }
    }

    fun invokeMethod(socket: SSLSocket, vararg args: Any?): Any? {
        // A missing or unsuitable method is reported as an AssertionError naming the method and
        // socket.
        val method = findMethod(socket.javaClass)
            ?: throw AssertionError("Method $primary not supported for object $socket")
        try {
            // An InvocationTargetException from the call is not caught here and reaches the caller
            // unchanged.
            return method.invoke(socket, *args)
        } catch (e: IllegalAccessException) {
            val error = AssertionError("Unexpectedly could not call: $method")
            error.initCause(e)
            throw error
        }
    }

    fun invokeMethodQuietly(socket: SSLSocket, vararg args: Any?) {
        try {
            // A missing method makes this a silent no-op, unlike invokeMethod.
            val method = findMethod(socket.javaClass) ?: return
            try {
                method.invoke(socket, *args)
            } catch (e: IllegalAccessException) {
                // Ignore
            }
        } catch (e: InvocationTargetException) {
            // Unchecked exceptions thrown by the invoked method pass through unchanged; checked
            // ones are wrapped in an AssertionError with the original cause.
            val cause = e.targetException
            if (cause is RuntimeException) throw cause
            val error = AssertionError("Unexpected exception")
            error.initCause(cause)
            throw error
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun releaseEntry(zzabn: zzabn) {
        // The entry must still be in the map, as zza_5 left it; removing it makes a second release
        // of the same entry fail at this cast.
        val key = (handle as HashMap<Any?, Any?>).remove(zzabn) as zzqj
        val v20 = (secondary as zzjj).zzl().get(key) as v20?
        v20?.let {
            synchronized(it) {
                // The decrement runs while holding the lock on the v20, pairing with the v20.a()
                // call made when zza_5 handed out the entry.
                it.d--
            }
        }
    }

    override fun onAdClicked() {
        // Each listener callback logs the event and then forwards it to the listener in primary,
        // passing the adapter held in handle.
        zzo.zzd("Custom event adapter called onAdClicked.")
        (primary as MediationInterstitialListener).onAdClicked(handle as CustomEventAdapter)
    }

    override fun onAdClosed() {
        zzo.zzd("Custom event adapter called onAdClosed.")
        (primary as MediationInterstitialListener).onAdClosed(handle as CustomEventAdapter)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        zzo.zzd("Custom event adapter called onFailedToReceiveAd.")
        (primary as MediationInterstitialListener).onAdFailedToLoad(
            handle as CustomEventAdapter,
            errorCode
        )
    }

    override fun onAdLeftApplication() {
        zzo.zzd("Custom event adapter called onAdLeftApplication.")
        (primary as MediationInterstitialListener).onAdLeftApplication(handle as CustomEventAdapter)
    }

    override fun onAdLoaded() {
        // Unlike the other callbacks, this one passes the adapter held in secondary.
        zzo.zzd("Custom event adapter called onReceivedAd.")
        (primary as MediationInterstitialListener).onAdLoaded(secondary as CustomEventAdapter)
    }

    override fun onAdOpened() {
        zzo.zzd("Custom event adapter called onAdOpened.")
        (primary as MediationInterstitialListener).onAdOpened(handle as CustomEventAdapter)
    }

    override fun onFailure(adError: AdError) {
        when (kind) {
            // Kind 7 logs the adapter name and error details, then reports the error to handle
            // three times: the error object, then code and message, then the code alone.
            7 -> {
                try {
                    val adapterName = (primary as Adapter).javaClass.canonicalName
                    val message = "$adapterName" +
                        "failed to load mediation ad: ErrorCode = ${adError.code}" +
                        ". ErrorMessage = ${adError.message}" +
                        ". ErrorDomain = ${adError.domain}"
                    zzo.zzd(message)

                    (handle as zzbwa).apply {
                        zzx(adError.zza())
                        zzw(adError.code, adError.message)
                        zzg(adError.code)
                    }
                } catch (e: RemoteException) {
                    // Remote failures are logged and swallowed, so a dead remote peer never
                    // propagates out of this callback.
                    zzo.zzg("", e)
                }
            }
            8 -> {
                try {
                    (handle as zzbxk).zzg(adError.zza())
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
            }
            9 -> {
                try {
                    (handle as zzbxe).zzg(adError.zza())
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
            }
            else -> {
                try {
                    (handle as zzbxq).zzg(adError.zza())
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
            }
        }
    }

    override fun onSuccess(mediationAd: Any?): Any? {
        return when (kind) {
            // Kind 7 has no null check: the ad goes to the zzbwv in secondary, handle is notified,
            // and a zzbwl wrapping handle is returned.
            7 -> {
                val zzbwa = handle as zzbwa
                val ad = mediationAd as MediationInterscrollerAd?
                try {
                    (secondary as zzbwv).zzS(ad)
                    zzbwa.zzj()
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
                zzbwl(zzbwa)
            }
            8 -> {
                val zzbxk = handle as zzbxk
                val ad = mediationAd as MediationInterstitialAd?
                if (ad == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.")
                    try {
                        zzbxk.zzf("Adapter returned null.")
                    } catch (e: RemoteException) {
                        zzo.zzg("", e)
                    }
                    return null
                }
                try {
                    (secondary as zzbyg).zzb(ad)
                    zzbxk.zze()
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
                // On success, the ad is passed to secondary, handle is told the load finished, and
                // the returned callback wraps the zzbwa in primary.
                e9(primary as zzbwa)
            }
            9 -> {
                val zzbxe = handle as zzbxe
                val ad = mediationAd as MediationAppOpenAd?
                if (ad == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.")
                    try {
                        zzbxe.zzf("Adapter returned null.")
                    } catch (e: RemoteException) {
                        zzo.zzg("", e)
                    }
                    return null
                }
                try {
                    (secondary as zzbyg).zzd(ad)
                    zzbxe.zze()
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
                e9(primary as zzbwa)
            }
            else -> {
                val zzbxq = handle as zzbxq
                val ad = mediationAd as MediationRewardedAd?
                if (ad == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.")
                    try {
                        zzbxq.zzf("Adapter returned null.")
                    } catch (e: RemoteException) {
                        zzo.zzg("", e)
                    }
                    return null
                }
                try {
                    (secondary as zzbyg).zzc(ad)
                    zzbxq.zze()
                } catch (e: RemoteException) {
                    zzo.zzg("", e)
                }
                e9(primary as zzbwa)
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // For kind 0 the string form is just the variable's name.
            0 -> primary as String
            else -> super.toString()
        }
    }

    /**
     * Counts event times, which is twice the number of entries; for the two-entry example this
     * gives 4.
     */
    override fun zza_3(): Int = (secondary as LongArray).size

    /**
     * For kind 12, primary is this object, so vc receives the graph together with this builder.
     */
    override fun zzb(): zzein = vc(handle as gc, primary as o0_2)

    /**
     * Builder setter: stores the source for zza_4 and returns this so calls can be chained.
     */
    override fun zzc(source: zzdcz): zzw {
        primary = source
        return this
    }

    /**
     * Synchronized on this object, like the other zzjj operations, so store calls from different
     * threads do not interleave.
     */
    @Synchronized
    override fun zzd() {
        (secondary as zzjj).zzk().zzd()
    }

    override fun <T> getTransport(
        name: String,
        payloadType: Class<T>,
        encoding: Encoding,
        transformer: Transformer<T, ByteArray>
    ): Transport<T> {
        // handle must be the set of supported encodings; any other encoding throws
        // IllegalArgumentException listing that set.
        val encodings = handle as Set<*>
        if (!encodings.contains(encoding)) {
            throw IllegalArgumentException(
                String.format(
                    "%s is not supported byt this factory. Supported encodings are: %s.",
                    encoding, encodings
                )
            )
        }
        // The returned transport combines the context in primary and the runtime in secondary with
        // the caller's name, encoding and transformer.
        return EncodedTransport(
            primary as TransportContext,
            name,
            encoding,
            transformer,
            secondary as TransportRuntime
        )
    }

    override fun zza_4(): zzx {
        // Both setters, zzc(zzdcz) and zzb(zzat), must have run first; zzioe.zzc checks each slot
        // before the build.
        zzioe.zzc(primary as zzdcz?, zzdcz::class.java)
        zzioe.zzc(secondary as zzat?, zzat::class.java)
        val signals = secondary as zzat
        zzczr()
        val zzdbu1 = zzdbu()
        val zzeay1 = zzeay()
        val source = primary as zzdcz
        val graph = handle as gc
        return yc(
            graph,
            signals,
            zzdbu1,
            zzeay1,
            source
        )
    }

    override fun zzb_3(): zzfld = when (kind) {
        15 -> primary as zzfld
        else -> primary as zzfld
    }

    /**
     * Returns the cues whose interval includes time l. Intervals are half-open: with pairs
     * [0,5,3,8], l=4 selects both entries, while l=5 selects only the second.
     */
    override fun zzc(l: Long): List<Any?> {
        val list = ArrayList<Any?>()
        val list2 = ArrayList<zzapk>()
        var i = 0
        var j = 0

        while (j < (handle as List<*>).size) {
            val i2 = j * 2
            if ((primary as LongArray)[i2] <= l && l < (primary as LongArray)[i2 + 1]) {
                val entry = (handle as List<*>)[j] as zzapk
                val cue: zzcy = entry.zza
                // Cues without an explicit line position are ordered and placed afterwards.
                if (cue.zze == -3.4028235E38f) {
                    list2.add(entry)
                } else {
                    list.add(cue)
                }
            }
            j++
        }

        // Only the set-aside entries are sorted, using the p6_2.p comparator; entries that go
        // straight into the result keep their list order.
        Collections.sort(list2, p6_2.p)

        while (i < list2.size) {
            val builder: zzcx = list2[i].zza.zza()
            // Each set-aside cue is rebuilt with a negative value counting down from -1 in sorted
            // order, so the first gets -1 and the second -2, and it is appended after the others.
            builder.zzf(-1 - i, 1)
            list.add(builder.zzr())
            i++
        }
        return list
    }

    override fun onAdFailedToLoad(errorCode: AdError) {
        // Same forwarding as the integer overload, but with a full AdError.
        zzo.zzd("Custom event adapter called onFailedToReceiveAd.")
        (primary as MediationInterstitialListener).onAdFailedToLoad(
            handle as CustomEventAdapter,
            errorCode
        )
    }

    override fun zzb(i: Int): Long {
        // Both bounds are checked, so i must lie in 0 until zza_3(); with sorted times [0,3,5,8],
        // i=2 returns 5.
        zzguk.zza(i >= 0)
        val times = secondary as LongArray
        zzguk.zza(i < times.size)
        return times[i]
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    override fun zza_5(): zzabn {
        val store = secondary as zzjj
        val source: zzabv = store.zzk()
        val entries = handle as HashMap<Any?, Any?>
        val entry = source.zza_5()
        val key = primary as zzqj
        entries[entry] = key
        val v20 = store.zzl().get(key) as v20?
        v20?.a()
        return entry
    }

    /**
     * Builder setter: stores the signals for zza_4 and returns this.
     */
    override fun zzb(zzat: zzat): zzw {
        secondary = zzat
        return this
    }

    @Synchronized
    override fun zzb(zzabn: zzabn) {
        (secondary as zzjj).zzk().zzb(zzabn)
        releaseEntry(zzabn)
    }

    override fun zza_7(): zzecb {
        // The context and the zzbri must both have been set through the setters before this build.
        zzioe.zzc(primary as Context?, Context::class.java)
        zzioe.zzc(secondary as zzbri?, zzbri::class.java)
        return rc(
            handle as gc,
            primary as Context,
            secondary as zzbri
        )
    }

    /**
     * Builder setter: stores the zzbri for zza_7 and returns this.
     */
    override fun zzb(zzbri: zzbri): zzeca {
        secondary = zzbri
        return this
    }

    /**
     * Builds from the kind-12 graph and the factory made in that constructor, passing this object
     * as one of the inputs.
     */
    override fun zza_8(): zzeil {
        val graph = handle as gc
        val q: zziol = graph.q
        val base: zzcod = graph.a
        val factory = secondary as zzejh
        return zzeim.zza(
            zzcok.zzd(base),
            zzfpe.zzc(),
            zzfoy.zzc(),
            zzinv.zzc(factory),
            zzcpa.zzd(base),
            this,
            q.zzb() as zzeaj
        )
    }

    /**
     * Hands the whole chain to the store in one call, then walks it through zze, releasing each
     * node's entry; a null head releases nothing.
     */
    @Synchronized
    override fun zzc(zzabo: zzabo?) {
        var current = zzabo
        (secondary as zzjj).zzk().zzc(current)
        while (current != null) {
            releaseEntry(current.zzd())
            current = current.zze()
        }
    }

    /**
     * Reads the delegate set on the kind-19 delegate provider when the constructor ran.
     */
    override fun zza(): zzbe = (secondary as zztf).zzb() as zzbe

    /**
     * obj must be an SQLiteDatabase; the stored helper does the work and the result is always
     * null.
     */
    override fun zza_6(obj: Any?): Any? {
        (handle as zzele).zzb(obj as SQLiteDatabase, secondary as zzu, primary as String?)
        return null
    }

    override fun zzc(context: Context): zzeca {
        primary = context
        return this
    }

    /**
     * Builds an immutable list with one f_2 for each index from 0 until zzbg.zza; iArr must have
     * at least that many elements.
     */
    override fun zza(i: Int, zzbg: zzbg, iArr: IntArray): List<Any?> {
        zzabc.zzb
        zzgxm.zzd
        val builder = zzgxj<Any?>()
        var index = 0
        while (index < zzbg.zza) {
            val last = secondary as String?
            val first = primary as String?
            val source = handle as zzaaq
            builder.zzf(com.google.android.gms.internal.ads.f_2(i, zzbg, index, source, iArr[index], first, last))
            index++
        }
        return builder.zzi()
    }

    @Throws(zzdol::class)
    override fun zza(z: Boolean, context: Context, zzdec: zzdec) {
        when (kind) {
            // Kind 15 opens the overlay described by the future's parcel; any exception, including
            // one from get(), is dropped and nothing is shown.
            15 -> {
                try {
                    zzt.zzb()
                    val future = handle as zzcgo
                    // get() blocks the calling thread until the future has a value.
                    zzn.zza(context, future.get() as AdOverlayInfoParcel, true, (secondary as zzeod).zzd())
                } catch (e: Exception) {
                    // Ignore
                }
            }
            else -> {
                try {
                    val emt = handle as zzemt
                    val inner = emt.zzb as zzfmu
                    inner.zzs(z)
                    val config = secondary as zzeoq
                    val clientVersion = config.zzc().clientJarVersion
                    val zzbx: zzbix = zzbjg.zzbx
                    // A client version at or above the configured threshold shows through
                    // zze(context), and an older one uses zzd(); for example, version 5 with
                    // threshold 3 takes zze.
                    if (clientVersion >= (com.google.android.gms.ads.internal.client.zzba.zzc().zzd(zzbx) as Int)) {
                        inner.zze(context)
                    } else {
                        inner.zzd()
                    }
                } catch (e: zzfmd) {
                    zze.zza
                    zzo.zzh("Cannot show interstitial.")
                    // A zzfmd failure is logged and rethrown as zzdol carrying its cause, which is
                    // the checked failure this method declares.
                    throw zzdol(e.cause)
                }
            }
        }
    }
}
