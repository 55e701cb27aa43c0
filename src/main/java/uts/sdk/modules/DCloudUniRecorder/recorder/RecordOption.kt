/*
 * Keeps the output path and the format lowercased, so "AAC" matches "aac"; a null format throws.
 */
package uts.sdk.modules.DCloudUniRecorder.recorder

import io.dcloud.uts.toLocaleLowerCase
import uts.sdk.modules.DCloudUniRecorder.RecorderManagerStartOptions

class RecordOption(options: RecorderManagerStartOptions, val mFilePath: String) {
	val mFormat: String = options.format!!.toLocaleLowerCase()
}
