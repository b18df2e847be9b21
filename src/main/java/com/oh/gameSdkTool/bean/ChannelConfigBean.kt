/*
 * Reads a channel config JSON file with Gson into build and output directories plus per-channel
 * items, each naming a mode and SDK APKs.
 */
package com.oh.gameSdkTool.bean

import com.google.gson.Gson
import java.io.File

class ChannelConfigBean(val buildDir: String, val outDir: String, val items: List<ChannelConfigItemBean>) {
    /**
     * Each access builds a new File from the stored path.
     */
    val buildDirFile get() = File(buildDir)
    val outDirFile get() = File(outDir)
}

class ChannelConfigItemBean(val channelName: String, val mode: String, val sdkApk: String, val sdkApks: List<String>)

fun getChannelConfigBean(file: File) = Gson().fromJson(file.readText(), ChannelConfigBean::class.java)
