/*
 * Runs the tool end to end over one channel per mode, then checks each output APK's zip comment
 * and entry names.
 */
package com.oh.gameSdkTool

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.util.zip.ZipFile

class CommandArgsTest {
    @Test
    fun buildsEveryMode() {
        val sdk = "src/test/resources/sdk.apk"
        // Channel name equals mode, and sdkApks lists the same SDK twice.
        val items = listOf("simple", "simple_fast", "merge", "merge_reverse", "merge_list", "skip").joinToString(",") {
            """{"channelName":"$it","mode":"$it","sdkApk":"$sdk","sdkApks":["$sdk","$sdk"]}"""
        }
        File("target/channels.json").writeText("""{"buildDir":"target/build","outDir":"target/out","items":[$items]}""")
        main(arrayOf("src/test/resources/base.apk", "target/channels.json"))
        // Each output becomes its zip comment joined with its entry-name list.
        val out = File("target/out").listFiles()!!.sorted().map { ZipFile(it).use { z -> z.comment + z.entries().toList().map { e -> e.name } } }
        // Five outputs expected: skip produces none, and the simple modes contain only
        // classes.dex.
        assertEquals(listOf("merge[classes.dex, classes2.dex, sdk]", "merge_list[classes.dex, classes2.dex, sdk, classes3.dex]",
            "merge_reverse[classes.dex, sdk, classes2.dex]", "simple[classes.dex]", "simple_fast[classes.dex]"), out)
    }
}
