/*
 * Wraps one Android MediaRecorder that records microphone audio as AAC to a file, and reports each
 * lifecycle step by looking up a callback under an event name in stateCallbacks; an event with no
 * callback is dropped. startRecorder stores the recorder and path only after the recorder has
 * started, then takes transient audio focus. pause, resume and stopRecorder do nothing while no
 * recorder is stored. Focus changes come back through focusListener as interruption events
 * carrying the current path.
 */
package uts.sdk.modules.DCloudUniRecorder

import android.media.AudioManager
import android.media.MediaRecorder
import io.dcloud.uts.UTSAndroid
import java.io.File
import uts.sdk.modules.DCloudUniRecorder.recorder.RecordOption

open class AudioRecorderMgr {
	private var recorder: MediaRecorder? = null
	private var filePath = ""
	/**
	 * A second callback for the same name replaces the first; "frameRecorded" has no setter here
	 * but is checked by stopRecorder.
	 */
	val stateCallbacks = mutableMapOf<String, Function<*>>()
	/**
	 * Losses are negative and gains positive, so AUDIOFOCUS_LOSS_TRANSIENT (-2) emits
	 * interruptionBegin and AUDIOFOCUS_GAIN (1) emits interruptionEnd.
	 */
	private val focusListener = AudioManager.OnAudioFocusChangeListener {
		emit(if (it < 0) "interruptionBegin" else "interruptionEnd", filePath)
	}

	/**
	 * The cast is unchecked, so res must already have the type the stored callback takes, such as
	 * RecorderManagerOnStopResult for "stop".
	 */
	@Suppress("UNCHECKED_CAST")
	fun emit(state: String, res: Any) = (stateCallbacks[state] as ((Any) -> Unit)?)?.invoke(res)

	private fun audioManager() = UTSAndroid.getAppContext().getSystemService(AudioManager::class.java)

	fun startRecorder(option: RecordOption) {
		if (option.mFormat != "aac") {
			emit("error", "unsupported format: " + option.mFormat)
			return
		}
		val r = MediaRecorder(UTSAndroid.getAppContext())
		try {
			// MediaRecorder needs this order of setters, then prepare before start, or it throws
			// IllegalStateException.
			r.setAudioSource(MediaRecorder.AudioSource.MIC)
			r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
			r.setOutputFile(option.mFilePath)
			r.prepare()
			r.start()
		} catch (error: Exception) {
			// Fields stay untouched on failure, so pause, resume and stop still see the earlier
			// state.
			r.release()
			emit("error", error.toString())
			return
		}
		recorder = r
		filePath = option.mFilePath
		audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
		emit("start", filePath)
	}

	fun pause() {
		// pause returns Unit, so the elvis returns only when no recorder is stored.
		recorder?.pause() ?: return
		emit("pause", filePath)
	}

	fun resume() {
		recorder?.resume() ?: return
		emit("resume", filePath)
	}

	fun stopRecorder() {
		val r = recorder ?: return
		// Cleared before stop so the manager is idle even if stop throws.
		recorder = null
		try {
			r.stop()
		} finally {
			r.release()
			audioManager().abandonAudioFocus(focusListener)
		}
		// Reads the whole file only when a listener exists; a missing file throws
		// FileNotFoundException and "stop" is then not emitted.
		if ("frameRecorded" in stateCallbacks) emit("frameRecorded", File(filePath).readBytes())
		emit("stop", RecorderManagerOnStopResult(filePath))
	}

	fun setStartCB(cb: (Any) -> Unit) { stateCallbacks["start"] = cb }

	fun setPauseCB(cb: (Any) -> Unit) { stateCallbacks["pause"] = cb }

	fun setResumeCB(cb: (Any) -> Unit) { stateCallbacks["resume"] = cb }

	fun setStopCB(cb: (RecorderManagerOnStopResult) -> Unit) { stateCallbacks["stop"] = cb }

	fun setErrorCB(cb: (Any) -> Unit) { stateCallbacks["error"] = cb }

	fun setOnInterruptionBegin(cb: (Any) -> Unit) { stateCallbacks["interruptionBegin"] = cb }

	fun setOnInterruptionEnd(cb: (Any) -> Unit) { stateCallbacks["interruptionEnd"] = cb }
}
