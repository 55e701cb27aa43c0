/*
 * Drives the shared AudioRecorderMgr in RECORDER_MANAGER and stops recording automatically once
 * the requested recorded time runs out. Construction replaces the shared recorder, so callbacks
 * must be registered afterwards. Pause deducts elapsed time from the remaining budget, and resume
 * re-arms the timer with what is left.
 */
package uts.sdk.modules.DCloudUniRecorder

import android.os.SystemClock
import io.dcloud.uts.clearTimeout
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.setTimeout
import uts.sdk.modules.DCloudUniRecorder.recorder.RecordOption

open class RecorderManagerImpl : RecorderManager {
	private var timer: Number? = null
	/**
	 * Milliseconds of recording still allowed; resumedAt is the uptime when the current timed
	 * stretch began.
	 */
	private var timeLeft = 0L
	private var resumedAt = 0L

	constructor() {
		RECORDER_MANAGER = AudioRecorderMgr()
	}

	override fun start(options : RecorderManagerStartOptions) {
		console.log("start");
		if (options.format == null) {
			options.format = DEFAULT_FORMAT;
		}
		if (options.duration == null) {
			options.duration = DEFAULT_DURATION;
		}
		// A request of 900000 ms is cut to 600000.
		if (options.duration!! > MAX_DURATION) {
			options.duration = MAX_DURATION
		}
		val recordOption = RecordOption(options, createFile(options.format!!));
		console.log(recordOption.mFormat)
		RECORDER_MANAGER!!.startRecorder(recordOption);

		// Recording stops on its own after the requested duration of recorded time.
		clearTimeout(timer)
		timeLeft = options.duration!!.toLong()
		resumedAt = SystemClock.uptimeMillis()
		timer = setTimeout({
			this.stop();
		}, options.duration!!);
	}

	override fun pause() {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.pause();
			// Deducts only while a timer is running, so a second pause does not subtract twice.
			// For example, with 60000 left, pausing 15000 ms after resumedAt leaves 45000.
			if (timer != null) timeLeft -= SystemClock.uptimeMillis() - resumedAt
			clearTimeout(timer)
			timer = null
		}
	}

	override fun resume() {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.resume();
			// Stop zeroes timeLeft, so a resume after stop arms no timer.
			if (timer == null && timeLeft > 0) {
				resumedAt = SystemClock.uptimeMillis()
				timer = setTimeout({ this.stop(); }, timeLeft)
			}
		}
	}

	override fun stop() {
		clearTimeout(timer)
		timer = null
		timeLeft = 0
		if (RECORDER_MANAGER != null) {
			try {
				RECORDER_MANAGER!!.stopRecorder();
			} catch (error : Throwable) {
				// A failure while stopping is reported as an error event instead of being thrown
				// to the caller.
				RECORDER_MANAGER!!.emit("error", error.toString())
			}
		}
	}

	override fun onStart(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setStartCB(options);
		}
	}

	override fun onPause(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setPauseCB(options);
		}
	}

	override fun onStop(options : (res : RecorderManagerOnStopResult) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setStopCB(options);
		}
	}

	override fun onFrameRecorded(options : (res : Any) -> Unit) {
		// Frame callbacks go into the shared state-callback map rather than through a dedicated
		// setter.
		setRecordStateCallback("frameRecorded", options);
	}

	override fun onError(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setErrorCB(options);
		}

	}

	override fun onResume(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setResumeCB(options);
		}
	}

	override fun onInterruptionBegin(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setOnInterruptionBegin(options);
		}
	}

	override fun onInterruptionEnd(options : (res : Any) -> Unit) {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.setOnInterruptionEnd(options);
		}
	}
}
