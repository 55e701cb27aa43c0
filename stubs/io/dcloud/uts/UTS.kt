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

private val handler = Handler(Looper.getMainLooper())
private var timers = 0

fun setTimeout(callback: () -> Unit, ms: Number): Number {
	val id: Number = ++timers
	handler.postDelayed(callback, id, ms.toLong())
	return id
}

fun clearTimeout(id: Number?) {
	handler.removeCallbacksAndMessages(id ?: return)
}

/**
 * Both operands are cut to Long before multiplying, so 1.5 times 2 gives 2 in this stub, unlike
 * UTS number arithmetic, which keeps fractions.
 */
operator fun Number.times(other: Number): Number = toLong() * other.toLong()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

fun Number.toString(radix: Int): String = java.lang.Long.toString(toLong(), radix)

fun String.toLocaleLowerCase(): String = lowercase()
