/*
 * Wraps the Google Play Games Services v2 client for sign-in, achievements, events, leaderboards
 * and saved-game snapshots, and reports results through AbstractProviderLoginListener or
 * DataCallBack. The singleton's init block initializes PlayGamesSdk with the SDK context and sets
 * `initialized`. Most entry points check that flag and otherwise return quietly, fail the
 * listener, or return a failed Task. Each call gets a fresh client from PlayGames for the given
 * activity and chains listeners on the Task it returns. Sign-in runs signIn, then
 * forwardSignInCheck, then optionally the interactive prompt and forwardSignInResult, and ends in
 * loadCurrentPlayer; snapshot conflicts loop through resolveSnapshotConflict and
 * onConflictResolved.
 */
package com.account.login

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.AnnotatedData
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.event.EventBuffer
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.listener.DataCallBack
import java.io.IOException

object PlayGamesManager {
  /**
   * Set only in the init block, which runs once per process, so a failed initialization leaves
   * every guarded call disabled for the life of the process.
   */
  private var initialized = false
  /**
   * Passed to startActivityForResult, so the host activity sees these codes in its activity-result
   * handling.
   */
  private const val REQUEST_CODE_ACHIEVEMENTS = 9003
  private const val REQUEST_CODE_LEADERBOARD = 9004

  /**
   * Runs on first access to the object; Class.forName throws ClassNotFoundException when the games
   * library is absent, and that lands in the catch below.
   */
  init {
    try {
      Class.forName("com.google.android.gms.games.PlayGamesSdk")
      PlayGamesSdk.initialize(SDKImpl.getInstance().getContext())
      initialized = true
      Log.w("GSPlayGameV2Manager", "init finish")
    } catch (e: Exception) {
      Log.w("GSPlayGameV2Manager", "init ex ${e.message}")
    }
  }

  /**
   * Every failure path of the sign-in flow passes "17" as the first argument to onLoginFailed, and
   * a success passes it as the last argument to onLoginSuccess.
   */
  fun signIn(activity: Activity, listener: AbstractProviderLoginListener?) {
    if (!initialized) {
      listener?.onLoginFailed("17", "not init")
      return
    }
    val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
    gamesSignInClient.isAuthenticated.addOnCompleteListener { isAuthenticatedTask ->
      forwardSignInCheck(activity, gamesSignInClient, listener, isAuthenticatedTask)
    }
  }

  /** The isAuthenticated check of [signIn]. */
  @JvmStatic
  fun forwardSignInCheck(activity: Activity, gamesSignInClient: GamesSignInClient, listener: AbstractProviderLoginListener?, isAuthenticatedTask: Task<AuthenticationResult>) {
    // A failed status check counts as not authenticated, so it leads to the interactive prompt
    // instead of a failure.
    var isAuthenticated = false
    if (isAuthenticatedTask.isSuccessful) {
      isAuthenticated = isAuthenticatedTask.result.isAuthenticated
    }
    if (isAuthenticated) {
      // Continue with Play Games Services
      loadCurrentPlayer(activity, gamesSignInClient, listener)
    } else {
      // Not authenticated yet: ask the player to sign in.
      gamesSignInClient.signIn().addOnCompleteListener { task ->
        forwardSignInResult(activity, gamesSignInClient, listener, task)
      }
    }
  }

  /** The result of the interactive sign-in of [signIn]. */
  @JvmStatic
  fun forwardSignInResult(activity: Activity, gamesSignInClient: GamesSignInClient, listener: AbstractProviderLoginListener?, task: Task<AuthenticationResult>) {
    // A successful task whose result reports not authenticated, with no exception, falls through
    // to the "Unknown error" branch.
    if (task.isSuccessful && task.result.isAuthenticated) {
      // Continue with Play Games Services
      loadCurrentPlayer(activity, gamesSignInClient, listener)
    } else if (task.exception != null) {
      Log.e("GSPlayGameV2Manager", "Sign-in failed: ${task.exception?.message}")
      listener?.onLoginFailed("17", task.exception?.message)
    } else {
      Log.e("GSPlayGameV2Manager", "Sign-in failed: Unknown error")
      listener?.onLoginFailed("17", "failed: Unknown error")
    }
  }

  private fun loadCurrentPlayer(activity: Activity, client: GamesSignInClient, listener: AbstractProviderLoginListener?) {
    // Success passes the player id, display name, the literal string "null", an empty string and
    // "17", in that order.
    PlayGames.getPlayersClient(activity).currentPlayer.addOnCompleteListener { playerTask ->
      if (!playerTask.isSuccessful) {
        Log.e("GSPlayGameV2Manager", "load player failed: ${playerTask.exception?.message}")
        listener?.onLoginFailed("17", playerTask.exception?.message)
        return@addOnCompleteListener
      }
      Log.d("GSPlayGameV2Manager", "login success ${playerTask.result.playerId}")
      val result = playerTask.result
      listener?.onLoginSuccess(result.playerId, result.displayName, "null", "", "17")
    }
  }

  fun checkAuthenticated(
    activity: Activity,
    listener: AbstractProviderLoginListener?
  ) {
    val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
    // Unlike signIn, a not-authenticated or failed check fails the listener instead of prompting;
    // only an authenticated result reaches signIn, which checks the status a second time.
    gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
      // Already authenticated: run the sign-in flow to fetch the player.
      if (task.isSuccessful && task.result?.isAuthenticated == true) {
        signIn(activity, listener)
      } else {
        listener?.onLoginFailed("17", "login not authenticated")
      }
    }
  }


  fun showAchievements(activity: Activity) {
    if (!initialized) {
      return
    }
    // Only the success path is handled; if the intent cannot be obtained, nothing is reported to
    // the caller.
    PlayGames.getAchievementsClient(activity).achievementsIntent
      .addOnSuccessListener { intent -> activity.startActivityForResult(intent, REQUEST_CODE_ACHIEVEMENTS) }
  }

  fun updateAchievement(
    activity: Activity, increment: Boolean, achievementsID: String, steps: Int
  ) {
    if (!initialized) {
      return
    }
    // When increment is false, steps is ignored and the achievement is unlocked outright.
    if (increment) {
      PlayGames.getAchievementsClient(activity).increment(achievementsID, steps)
    } else {
      PlayGames.getAchievementsClient(activity).unlock(achievementsID)
    }
  }


  fun loadSnapshotBytes(
    activity: Activity,
    fileName: String,
    conflictPolicy: Int,
    callback: DataCallBack<Any>
  ) {
    // Returns without ever calling callback.
    if (!initialized) {
      return
    }
    // The continuation runs even after an open failure; reading result from the failed task then
    // throws, so LoadBytesListener receives the failure. With createIfNotFound true, a missing
    // file opens as a new snapshot, and the reader closes it again.
    val snapshotsClient = PlayGames.getSnapshotsClient(activity)
    // OpenFailureListener only logs; the callback's outcome comes solely from LoadBytesListener at
    // the end of the chain.
    snapshotsClient.open(fileName, true, conflictPolicy)
      .addOnFailureListener(OpenFailureListener()).continueWith(SnapshotReader(snapshotsClient))
      .addOnCompleteListener(LoadBytesListener(callback))

  }


  fun loadEvents(activity: Activity, callback: DataCallBack<Any>?) {
    if (!initialized) {
      return
    }
    // forceReload true asks the service for fresh data rather than cached values.
    PlayGames.getEventsClient(activity).load(  /* forceReload= */true)
      .addOnCompleteListener { task -> forwardEventsLoaded(callback, task) }
  }

  /** The result of [loadEvents]. */
  @JvmStatic
  fun forwardEventsLoaded(callback: DataCallBack<Any>?, task: Task<AnnotatedData<EventBuffer>>) {
    // With a null callback, success does nothing and failure is only logged.
    if (task.isSuccessful) {
      if (callback != null) {
        val buffer = task.result?.get()
        // The !! throws inside the listener if the AnnotatedData holds no buffer.
        callback.onSuccess(buffer!!)
      }
    } else {
      // Defaults to 10 when the exception is not an ApiException; for example, a plain IOException
      // produces "Error loading events 10".
      var statusCode = 10
      if (task.exception is ApiException) {
        statusCode = (task.exception as ApiException).statusCode
      }
      callback?.onFailure("Error loading events ${statusCode}")
      Log.d("GSPlayGameV2Manager", "Error loading events ${statusCode}")
    }
  }

  fun loadEventsByIds(activity: Activity, eventIds: Array<String?>, callback: DataCallBack<Any>?) {
    if (!initialized) {
      return
    }
    // The spread operator passes the array as the varargs list, null elements included.
    PlayGames.getEventsClient(activity).loadByIds( /* forceReload= */true, *eventIds)
      .addOnCompleteListener { task -> forwardEventsResult(callback, task) }
  }

  /** The result of [loadEventsByIds]; handled like [forwardEventsLoaded]. */
  @JvmStatic
  fun forwardEventsResult(callback: DataCallBack<Any>?, task: Task<AnnotatedData<EventBuffer>>) = forwardEventsLoaded(callback, task)

  fun incrementEvent(activity: Activity, eventId: String, amount: Int) {
    if (!initialized) {
      return
    }
    // The increment Task is not observed, so failures are not reported.
    PlayGames.getEventsClient(activity).increment(eventId, amount)

  }

  fun showLeaderboard(activity: Activity, leaderboardId: String) {
    if (!initialized) {
      return
    }

    PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId)
      .addOnSuccessListener { intent -> activity.startActivityForResult(intent, REQUEST_CODE_LEADERBOARD) }
  }

  fun submitScore(activity: Activity, leaderBoardID: String, score: Long) {
    if (!initialized) {
      return
    }
    PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardID, score)
  }

  fun showSnapshotPicker(
    activity: Activity,
    title: String,
    allowAddButton: Boolean,
    allowDelete: Boolean,
    maxSnapshots: Int
  ) {
    if (!initialized) {
      return
    }

    // Uses the literal request code 9009 rather than one of the constants above.
    PlayGames.getSnapshotsClient(activity).getSelectSnapshotIntent(title, allowAddButton, allowDelete, maxSnapshots)
      .addOnSuccessListener { intent -> activity.startActivityForResult(intent, 9009) }
  }

  fun writeSnapshot(
    activity: Activity, fileName: String, bytes: ByteArray?, coverImage: Bitmap, desc: String
  ): Task<*> {
    if (!initialized) {
      // Callers get a Task that has already failed with "not init" instead of an exception thrown
      // at the call site.
      return Tasks.forException<Any>(Exception("not init"))
    }
    val snapshotsClient = PlayGames.getSnapshotsClient(activity)
    return snapshotsClient
      .open(fileName, true)
      .continueWithTask { task : Task<SnapshotsClient.DataOrConflict<Snapshot>> ->

        commitSnapshot(bytes, coverImage, desc, snapshotsClient, task)
      }
      .addOnFailureListener { e -> logSnapshotOpenError(e) }
  }

  private fun commitSnapshot(
    bytes: ByteArray?,
    bitmap: Bitmap,
    description: String,
    client: SnapshotsClient,
    task: Task<SnapshotsClient.DataOrConflict<Snapshot>>
  ): Task<SnapshotMetadata> {
    // getResult throws if the open failed, and that failure becomes the failure of the chained
    // Task; the elvis branch covers a successful open with a null result.
    val dataOrConflict = task.result
      ?: return Tasks.forException(Exception("snapshotsClient open result is null"))
    // data is null when the open produced a conflict; this method does not resolve it and returns
    // the "result data is null" failure instead.
    val data = dataOrConflict.data
    if (data != null) {
      // With null bytes, the existing contents are kept but the cover image and description are
      // still committed.
      bytes?.let {
        data.snapshotContents.writeBytes(it)
      }
      val metadataChange = SnapshotMetadataChange.Builder().setCoverImage(bitmap)
        .setDescription(description).build()
      val commitTask: Task<SnapshotMetadata>? = client.commitAndClose(
        data,
        metadataChange
      )
      if (commitTask != null) {
        return commitTask
      }
    }
    return Tasks.forException(Exception("result data is null"))
  }


  private fun logSnapshotOpenError(e: Exception) {
    e.printStackTrace()
    Log.e("GSPlayGameV2Manager", "Error while writeSnapshot opening Snapshot.", e)
  }

  fun loadSnapshot(
    activity: Activity,
    fileName: String,
    conflictPolicy: Int,
    callback: DataCallBack<Any>
  ) {
    if (!initialized) {
      return
    }
    // The DataOrConflict given to the callback may hold a conflict instead of data;
    // resolveSnapshot takes this same kind of value.
    PlayGames.getSnapshotsClient(activity)
      .open(fileName, true, conflictPolicy)
      .addOnSuccessListener { dataOrConflict -> forwardSnapshotOpened(callback, dataOrConflict) }
      .addOnFailureListener { exception -> forwardSnapshotFailure(callback, exception) }
  }

  /** The opened snapshot of [loadSnapshot]. */
  @JvmStatic
  fun forwardSnapshotOpened(callback: DataCallBack<Any>, dataOrConflict: SnapshotsClient.DataOrConflict<*>?): Any {
    // The !! throws if the success value is null; the returned Unit is not used by the success
    // listener.
    callback.onSuccess(dataOrConflict!!)
    return Unit
  }

  /** The open failure of [loadSnapshot]. */
  @JvmStatic
  fun forwardSnapshotFailure(callback: DataCallBack<Any>, exception: Exception) {
    Log.e("GSPlayGameV2Manager", "Error while loadSnapshot opening Snapshot.", exception)
    // A null message arrives as the string "null".
    callback.onFailure(exception.message.toString())
  }

  fun resolveSnapshot(
    activity: Activity,
    result: SnapshotsClient.DataOrConflict<Snapshot?>,
    callBack: DataCallBack<Any>
  ) {
    if (!initialized) return

    // Starts the retry count at 0.
    resolveSnapshotConflict(activity, result, 0, callBack)
  }

  private fun resolveSnapshotConflict(
    activity: Activity,
    snapshot: SnapshotsClient.DataOrConflict<Snapshot?>,
    retryCount: Int,
    callback: DataCallBack<Any>
  ) {
    if (!initialized) {
      return
    }
    // Wrapping in a TaskCompletionSource gives a Task that is already complete, so reading its
    // result cannot block; the !! throws when the snapshot data is null.
    if (!snapshot.isConflict) {
      // There was no conflict, so hand the snapshot to the callback.
      val source = TaskCompletionSource<Any?>()
      source.setResult(snapshot.data)
      callback.onSuccess(source.task.result!!)
      return
    }
    val conflict = snapshot.conflict!!
    val mSnapshot = conflict.snapshot
    val mConflictSnapshot = conflict.conflictingSnapshot

    // Resolve between conflicts by selecting the newest of the conflicting snapshots.
    var resolvedSnapshot: Snapshot = mSnapshot
    // Keeps the newer snapshot: timestamps 1000 and 2000 select the conflicting snapshot, while
    // equal timestamps keep conflict.snapshot.
    if (mSnapshot.metadata.lastModifiedTimestamp <
      mConflictSnapshot.metadata.lastModifiedTimestamp
    ) {
      resolvedSnapshot = mConflictSnapshot
    }

     // The Task returned by continueWith is not kept; all outcomes reach the caller through
     // callback.
     PlayGames.getSnapshotsClient(activity).resolveConflict(conflict.conflictId, resolvedSnapshot)
      .continueWith { task ->
        task.onConflictResolved(retryCount, activity, callback)
      }

  }

  private fun Task<SnapshotsClient.DataOrConflict<Snapshot?>>.onConflictResolved(
    retryCount: Int,
    activity: Activity,
    callback: DataCallBack<Any>
  ) {
    // Each resolution can bring a new conflict. retryCount starts at 0, so up to 11
    // resolveConflict calls run before the callback gets a failure.
    if (!isSuccessful) {
      callback.onFailure(exception?.message.toString())
    } else if (retryCount < 10) {
      // result is read only on success; if the resolution produced no further conflict, the next
      // call delivers the data to the callback.
      val next = result
      resolveSnapshotConflict(activity, next, retryCount + 1, callback)
    } else {
      Log.d("GSPlayGameV2Manager", "Could not resolve snapshot conflicts")
      callback.onFailure("Could not resolve snapshot conflicts")
    }
  }

  /**
   * Returns null for a conflict, where data is null, or for a read IOException, rather than
   * failing the task. The opened snapshot is discarded and closed once read.
   */
  class SnapshotReader(private val client: SnapshotsClient) : Continuation<SnapshotsClient.DataOrConflict<Snapshot>, ByteArray?> {
    /**
     * A failed open throws at task.result before the try, so there is nothing to close; when bytes
     * are read, the finally block discards and closes the snapshot before they are returned.
     */
    override fun then(task: Task<SnapshotsClient.DataOrConflict<Snapshot>>): ByteArray? {
      val snapshot = task.result?.data
      try {
        snapshot?.snapshotContents?.readFully()?.let { return it }
      } catch (e: IOException) {
        Log.e("GSPlayGameV2Manager", "Error while reading Snapshot.", e)
      } finally {
        snapshot?.let { client.discardAndClose(it) }
      }
      return null
    }
  }
  class OpenFailureListener: OnFailureListener{
    /**
     * Only logs; adding it does not change the Task that continueWith receives.
     */
    override fun onFailure(e: Exception) {
      Log.e("GSPlayGameV2Manager", "Error while loadSnapshotByteArray opening Snapshot.", e)
    }
  }
  /**
   * A null result, from a conflict or a read error, counts as a failure even though the task
   * succeeded.
   */
  class LoadBytesListener( private val callback: DataCallBack<Any>) :
    OnCompleteListener<ByteArray?> {
    override fun onComplete(
      task: Task<ByteArray?>
    ) {
      Log.d("GSPlayGameV2Manager", "loadSnapshotByteArray onComplete")
      if (task.isSuccessful && task.result != null) {
        callback.onSuccess(task.result!!)
      } else {
        Log.e("GSPlayGameV2Manager", "loadSnapshotByteArray onComplete ${task.exception?.message}")
        // The concatenation turns a missing exception into the string "null"; for example, a
        // conflict yields onFailure("null").
        callback.onFailure("" + task.exception?.message)
      }
    }

  }
}
