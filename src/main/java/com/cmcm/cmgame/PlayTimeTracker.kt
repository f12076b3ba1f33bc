/*
 * Turns touch events during a game into active play time and reports that time after a pause in
 * play. onNewGamePlaying sets the current game and zeroes the counters. markPlaying adds the gap
 * between DOWN or MOVE touches when it is under one minute, and once five seconds have built up it
 * reschedules a single report for 30 s after the latest touch. That report sends the seconds,
 * updates the last-played info and, if the same game is still current, resets the counters and
 * adds the seconds to sumPlayTime. The public entry points are synchronized, and the delayed
 * report runs on the main looper.
 */
package com.cmcm.cmgame

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import com.cmcm.cmgame.report.GamePlayTimeReport
import com.cmcm.cmgame.util.Md5Util
import java.util.concurrent.TimeUnit

/**
 * Game playtime tracker. Currently only supports single active game playing
 */
object PlayTimeTracker {
    /**
     * The last playing timestamp.
     */
    private var lastPlayTimestamp: Long = 0

    /**
     * current accumulated play time
     */
    private var playTotalTime: Long = 0
    /**
     * A gap of one minute or more between touches counts as idle and adds nothing.
     */
    private val THRESHOLD = TimeUnit.MINUTES.toMillis(1)
    private var gameUrl: String? = ""
    private var gameId: String? = ""

    /**
     * Seconds already reported for the current game; getPlayTime adds the unreported part to it.
     */
    private var sumPlayTime: Int = 0
    private var reportTask: Runnable? = null
    private val reportHandler = Handler(Looper.getMainLooper())

    @Synchronized
    @JvmStatic
    fun markPlaying(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> markPlayingInternal()
            else -> {
            }
        }
    }

    private fun markPlayingInternal() {
        // Touches are ignored until onNewGamePlaying supplies a non-empty url.
        if (TextUtils.isEmpty(gameUrl)) {
            Log.e("gamesdk_playstat", "missed info " + gameUrl)
            return
        }

        // record this touch timestamp to 'last' variable, and add to total time if needed
        var now = SystemClock.uptimeMillis()
        // Example: touches at 100000, 100400 and 200000 ms add 400 and then skip the 99600 gap.
        // After a reset the timestamp is 0, so the first delta is the whole uptime.
        var delta = now - lastPlayTimestamp
        if (delta < THRESHOLD) {
            playTotalTime += delta
        }

        // no matter what, always update the timestamp
        lastPlayTimestamp = now

        // ok now start the checker part...
        if (playTotalTime < 5 * 1000) {  // too few play time
            return
        }

        // clear the previous report task
        reportTask?.let { reportHandler.removeCallbacks(it) }

        // Snapshot in whole seconds, for example 12750 ms gives 12.
        val gamePlay = GamePlay(gameId, gameUrl, (playTotalTime / 1000).toInt())
        // Each qualifying touch cancels and re-posts this task, so the report fires only after 30
        // s without touches.
        reportTask = object : Runnable {
            override fun run() {
                // only reset when no new game has started
                if (TextUtils.equals(gameUrl, gamePlay.gameUrl)) {
                    lastPlayTimestamp = 0
                    playTotalTime = 0
                    reportTask = null
                }
                Log.i(
                    "gamesdk_playstat", "report[" + gamePlay.gameUrl + "] play time " +
                            gamePlay.playTime + "s"
                )
                GamePlayTimeReport()
                    .setSdkVer("20191028171230")
                    .setGameVer(Md5Util.md5(gamePlay.id))
                    .setGameName(gamePlay.gameUrl)
                    .setGameTime(gamePlay.playTime)
                    .reportNow()
                LastPlayGameUtils.updateLastPlayGameInfo(gamePlay.gameUrl, gamePlay.playTime)
                if (TextUtils.equals(gameUrl, gamePlay.gameUrl)) {
                    sumPlayTime += gamePlay.playTime
                }
            }
        }
        reportHandler.postDelayed(reportTask!!, 30 * 1000)
    }

    @Synchronized
    @JvmStatic
    fun getPlayTime(): Int {
        // Example: sumPlayTime 40 plus playTotalTime 12750 ms gives 52.
        return (sumPlayTime + playTotalTime / 1000).toInt()
    }

    @Synchronized
    @JvmStatic
    fun reportNow() {
        // Runs any pending report at once on the calling thread and does nothing when none is
        // pending.
        reportTask?.let {
            Log.i("gamesdk_playstat", "report now")
            reportHandler.removeCallbacks(it)
            it.run()
        }
    }

    @Synchronized
    @JvmStatic
    fun onNewGamePlaying(id: String?, url: String?) {
        Log.i("gamesdk_playstat", "start play " + url)
        gameId = id
        gameUrl = url
        // A pending report is not cancelled here. It still runs for the old game, and because its
        // url differs from the new one, it leaves the new counters untouched.
        lastPlayTimestamp = 0
        playTotalTime = lastPlayTimestamp
        sumPlayTime = 0
    }

    internal class GamePlay(val id: String?, val gameUrl: String?, val playTime: Int)
}
