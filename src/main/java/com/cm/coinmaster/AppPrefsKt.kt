/*
 * Reads and writes entries in the private shared-preferences file "FlutterSharedPreferences", most
 * of them under keys with the "flutter." prefix that the Flutter shared_preferences plugin uses.
 * Each Context extension opens the file again on every call and keeps no state of its own. The
 * stored source value falls back to the first trimmed line of the "cn" asset when its key is
 * unset. The background item list is read back from a string that holds a fixed marker followed by
 * Base64 of a Java-serialized list.
 */
package com.cm.coinmaster

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.util.Base64
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectInputStream

/**
 * Returns the trimmed first line of the "cn" asset. If getting the AssetManager throws a
 * NullPointerException, it returns "10" instead. An IOException, such as a missing file, leaves
 * the result as the empty string.
 */
fun Context.readChannelFromAssets(): String {
    val channelFileName = "cn"
    val assets: AssetManager = try {
        this.assets
    } catch (e: NullPointerException) {
        e.printStackTrace()
        return "10"
    }
    var inputStream: InputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bufferReader: BufferedReader? = null
    var channel = ""
    try {
        inputStream = assets.open(channelFileName)
        if (inputStream != null) {
            inputStreamReader = InputStreamReader(inputStream)
            bufferReader = BufferedReader(inputStreamReader, 32)
            channel = bufferReader.readLine()
            channel = channel.trim()
        }
    } catch (e: IOException) {
        // a missing or unreadable channel file yields what was read so far
    } finally {
        // Each close is null-guarded because an exception can stop the later objects from being
        // assigned; the readers are closed from the outermost inward.
        bufferReader?.close()
        inputStreamReader?.close()
        inputStream?.close()
    }

    return channel
}


fun Context.getUtmSource(): String {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    // The asset is read on every call, even when the key exists, because its result is the default
    // argument. The Elvis operator turns a null result into the empty string.
    return sharedPrefs.getString(
            "flutter.utm_source", this.readChannelFromAssets()) ?: ""
}

fun Context.setUtmSource(utmSource: String) {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    with (sharedPrefs.edit()) {
        putString(
            "flutter.utm_source", utmSource)
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getUtmSource() right after this sees the new value.
        apply()
    }
}

fun Context.setUtmContent(utmContent: String) {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    with (sharedPrefs.edit()) {
        putString(
            "flutter.utm_content", utmContent)
        apply()
    }
}

fun Context.isInstallReferralIntentForward(): Boolean {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    // Defaults to false when the flag has never been stored.
    return sharedPrefs.getBoolean("installReferralIntentForward", false)
}

fun Context.setInstallReferralIntentForward(value: Boolean) {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    with (sharedPrefs.edit()) {
        putBoolean("installReferralIntentForward", value)
        apply()
    }
}

fun Context.getActiveReportString(): String {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    val activeReportString =
            sharedPrefs.getString("flutter.active_report_string_v180", "") ?: ""

    return activeReportString
}

fun Context.getBackgroundReportItems(): List<String> {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
    )

    var backgroundReportItems =
            sharedPrefs.getString("flutter.backgroundReportItems", "") ?: ""

    // An unset key and a value without the expected marker both return a new empty list rather
    // than throwing.
    if (backgroundReportItems.isEmpty()) {
        val emptyList = ArrayList<String>()
        return emptyList
    }

    if (!backgroundReportItems.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
        val emptyList = ArrayList<String>()
        return emptyList
    }

    backgroundReportItems =
            backgroundReportItems.substring("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".length)

    // After the marker is removed, the rest decodes to Java-serialized bytes. A malformed Base64
    // body makes decode throw IllegalArgumentException.
    val bytes = Base64.decode(backgroundReportItems, Base64.DEFAULT)
    val ois = ObjectInputStream(ByteArrayInputStream(bytes))
    try {
        // The cast is unchecked, so the elements are not verified as strings until they are used.
        @Suppress("UNCHECKED_CAST")
        return ois.readObject() as List<String>
    } catch (e: ClassNotFoundException) {
        // A missing class during deserialization is rethrown as IOException, so callers handle one
        // exception type for both read and class failures.
        throw IOException(e)
    } finally {
        ois.close()
    }
}

fun Context.getFirebaseUid(): String {
    val sharedPrefs: SharedPreferences = this.getSharedPreferences(
        "FlutterSharedPreferences",
        Context.MODE_PRIVATE
    )

    // Returns the empty string when no id is stored.
    return sharedPrefs.getString("flutter.firebaseuid", "") ?: ""
}
