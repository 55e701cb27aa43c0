package uts.sdk.modules.DCloudUniRecorder

import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.setTimeout
import uts.sdk.modules.DCloudUniRecorder.recorder.RecordOption

open class RecorderManagerImpl : RecorderManager {

	constructor() {
		// Each new instance replaces the shared recorder, so listeners set through an earlier
		// instance no longer apply.
		RECORDER_MANAGER = AudioRecorderMgr()
	}

	override fun start(reassignedOptions : RecorderManagerStartOptions) {
		var options = reassignedOptions
		console.log("start");
		if (options.format == null) {
			options.format = DEFAULT_FORMAT;
		}
		if (options.duration == null) {
			options.duration = DEFAULT_DURATION;
		}
		// Durations above MAX_DURATION are clamped, e.g. 900000 becomes 600000 ms.
		if (options.duration!! > MAX_DURATION) {
			options.duration = MAX_DURATION
		}
		// Defaults must be filled in first, because the file name and the timer both read format
		// and duration.
		val recordOption = RecordOption(options, createFile((options.format!!)));
		console.log(recordOption.mFormat)
		RECORDER_MANAGER!!.startRecorder(recordOption);

		// Recording stops on its own after the requested duration; pause and stop do not cancel
		// this timer.
		setTimeout({
			this.stop();
		}, options.duration!!);
	}

	override fun pause() {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.pause();
		}
	}

	override fun resume() {
		if (RECORDER_MANAGER != null) {
			RECORDER_MANAGER!!.resume();
		}
	}

	override fun stop() {
		if (RECORDER_MANAGER != null) {
			try {
				RECORDER_MANAGER!!.stopRecorder();
			} catch (error : Throwable) {
				// A failed stop drops the shared recorder, after which the other calls here do
				// nothing.
				RECORDER_MANAGER = null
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
