/*
 * Robolectric tests drive the manager from getRecorderManager, whose listeners append one tag per
 * event to events, while onStart also saves the reported path. Each test calls start, pause,
 * resume and stop and compares the collected tags.
 */
package uts.sdk.modules.DCloudUniRecorder

import android.media.AudioManager
import android.os.Looper.getMainLooper
import io.dcloud.uts.UTSAndroid
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecorderManagerTest {
	private val events = mutableListOf<String>()
	private var path = ""

	/**
	 * Advances the paused main looper by ms, running tasks due by then, including timers from the
	 * stub setTimeout.
	 */
	private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

	private fun manager() = getRecorderManager().apply {
		onStart { path = it as String; events += "start" }
		onPause { events += "pause" }
		onResume { events += "resume" }
		onStop { events += "stop " + it.tempFilePath }
		onError { events += "error $it" }
		onInterruptionBegin { events += "begin" }
		onInterruptionEnd { events += "end" }
	}

	@Test
	fun controlsOneRecording() = manager().run {
		start(RecorderManagerStartOptions(format = "AAC"))
		pause()
		resume()
		stop()
		// The expected file name is 13 digits plus ".aac" under the cache folder "uni-recorder".
		assert(path.matches(Regex(UTSAndroid.getAppCachePath() + "/uni-recorder/\\d{13}\\.aac")))
		assertEquals(listOf("start", "pause", "resume", "stop $path"), events)
	}

	@Test
	fun stopsItselfAfterClampedDuration() = manager().run {
		start(RecorderManagerStartOptions())
		stop()
		// Expects 900000 ms clamped to 600000 with paused time not counted: 60000 before pause
		// plus 539999 after resume is 599999, so nothing yet; one more millisecond stops it.
		start(RecorderManagerStartOptions(duration = 900000))
		idle(60000)
		pause()
		idle(600000)
		resume()
		idle(539999)
		// drop(2) skips the first recording's "start" and "stop" tags.
		assertEquals(listOf("start", "pause", "resume"), events.drop(2))
		idle(1)
		assertEquals("stop $path", events.last())
	}

	@Test
	fun unsupportedFormatReachesOnErrorAfterAnIdleStop() = manager().run {
		// stop with no recording emits nothing, and "mp3" is rejected before any recorder is
		// created.
		stop()
		start(RecorderManagerStartOptions(format = "mp3"))
		assertEquals(listOf("error unsupported format: mp3"), events)
	}

	@Test
	fun focusChangesReachInterruptionListeners() {
		manager().start(RecorderManagerStartOptions())
		// The shadow remembers the last focus request, whose listener is the manager's focus
		// listener.
		val listener = shadowOf(UTSAndroid.getAppContext().getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
		assertEquals(listOf("start", "begin", "end"), events)
	}

	@Test
	fun stopHandsTheFileToFrameRecorded() = manager().run {
		onFrameRecorded { events += String(it as ByteArray) }
		start(RecorderManagerStartOptions())
		// Nothing was written to the file here, so reading it fails and is reported through
		// onError instead of a stop.
		stop()
		start(RecorderManagerStartOptions())
		File(path).writeText("frame")
		stop()
		// substringBefore(':') cuts the exception message off the error tag.
		assertEquals(listOf("start", "error java.io.FileNotFoundException", "start", "frame", "stop $path"), events.map { it.substringBefore(':') })
	}
}
