/*
 * Passes the first two command-line arguments, the base path and then the channel config path, to
 * the channel build.
 */
package com.oh.gameSdkTool

import com.oh.gameSdkTool.channelApk.ChannelApkBuild

class CommandArgs(val basePath: String, val channelConfig: String)

fun main(args: Array<String>) {
    ChannelApkBuild.build(CommandArgs(args[0], args[1]))
}
