// Stand-in for the host runtime that loads this module: only the members the module calls.
package io.dcloud.uts

import android.app.ActivityThread
import android.content.Context
import android.os.Handler
import android.os.Looper

object Date {
	fun now(): Number = System.currentTimeMillis()
}

object UTSAndroid {
	fun getAppContext(): Context = ActivityThread.currentApplication()

	fun getAppCachePath(): String = getAppContext().cacheDir.path
}

object console {
	fun log(vararg args: Any?) = println(args.joinToString(" "))
}

fun setTimeout(callback: () -> Unit, ms: Number) {
	Handler(Looper.getMainLooper()).postDelayed(callback, ms.toLong())
}

operator fun Number.times(other: Number): Number = toLong() * other.toLong()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

fun Number.toString(radix: Int): String = java.lang.Long.toString(toLong(), radix)

fun String.toLocaleLowerCase(): String = lowercase()
