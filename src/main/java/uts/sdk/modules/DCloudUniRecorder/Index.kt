/*
 * Holds the module-wide recording limits, the shared recorder instance that each
 * RecorderManagerImpl replaces when constructed, and the helper that builds a cache file path for
 * each new recording.
 */
package uts.sdk.modules.DCloudUniRecorder

import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.times
import io.dcloud.uts.toLocaleLowerCase
import io.dcloud.uts.toString
import java.io.File

val DEFAULT_DURATION: Number = 60 * 1000
/**
 * Ten times the default duration, which is 600000 ms.
 */
val MAX_DURATION: Number = DEFAULT_DURATION * 10
val DEFAULT_FORMAT: String = "aac"
var RECORDER_MANAGER: AudioRecorderMgr? = null
val getRecorderManager: () -> RecorderManager = fun(): RecorderManager {
	return RecorderManagerImpl()
}

fun setRecordStateCallback(state: String, cb: Function<*>) {
	RECORDER_MANAGER?.stateCallbacks?.set(state, cb)
}

/**
 * 创建文件
 */
fun createFile(format: String): String {
    val cacheDir = File(UTSAndroid.getAppCachePath(), "uni-recorder/")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    // The name is the current millisecond time followed by the lower-cased format, so two calls in
    // the same millisecond return the same path.
    val tmpFile = "" + Date.now().toString(10) + '.' + format.toLocaleLowerCase()
    return cacheDir.path + "/" + tmpFile
}
