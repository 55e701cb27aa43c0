/*
 * Declares the recorder contract: start, pause, resume and stop control a recording, and each on*
 * method registers a callback for one recorder event. Start takes an optional duration and format,
 * and the stop result carries the recorded file's path.
 */
package uts.sdk.modules.DCloudUniRecorder

interface RecorderManager {
	fun start(options : RecorderManagerStartOptions)

	fun pause()

	fun resume()

	fun stop()

	fun onStart(options : (res : Any) -> Unit)

	fun onPause(options : (res : Any) -> Unit)

	fun onStop(options : (res : RecorderManagerOnStopResult) -> Unit)

	fun onFrameRecorded(options : (res : Any) -> Unit)

	fun onError(options : (res : Any) -> Unit)

	fun onResume(options : (res : Any) -> Unit)

	fun onInterruptionBegin(options : (res : Any) -> Unit)

	fun onInterruptionEnd(options : (res : Any) -> Unit)
}

class RecorderManagerStartOptions(var duration: Number? = null, var format: String? = null)

class RecorderManagerOnStopResult(val tempFilePath: String)
