package uts.sdk.modules.DCloudUniRecorder

import android.os.Looper.getMainLooper
import io.dcloud.uts.console
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecorderExample {
	@Test
	fun record() = getRecorderManager().run {
		onStart { console.log("onStart", it) }
		onPause { console.log("onPause", it) }
		onResume { console.log("onResume", it) }
		onStop { console.log("onStop", it.tempFilePath) }
		onError { console.log("onError", it) }
		start(RecorderManagerStartOptions(format = "wav"))
		start(RecorderManagerStartOptions(duration = 3000))
		pause()
		resume()
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
	}
}
