/*
 * Builds one APK per channel listed in a channel config file, choosing how each is assembled from
 * the item's mode string. ChannelApkBuild.build clears the build and output directories, then runs
 * the chosen strategy for each item and logs which channels succeeded or failed. Every strategy
 * except skip writes a new zip that joins the entries of one or more source APKs in a fixed order.
 */
package com.oh.gameSdkTool.channelApk

import com.oh.gameSdkTool.CommandArgs
import com.oh.gameSdkTool.bean.ChannelConfigItemBean
import com.oh.gameSdkTool.bean.getChannelConfigBean
import com.ohuang.replacePackage.FileUtils
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ChannelApkBuild {

    private fun run(
        commandArgs: CommandArgs,
        baseApk: String,
        buildPath: String,
        outPath: String,
        data: ChannelConfigItemBean
    ): Boolean {
        return getBuild(data.mode).run(commandArgs, baseApk, buildPath, outPath, data)
    }

    fun build(commandArgs: CommandArgs) {
        val channelConfigBean = getChannelConfigBean(File(commandArgs.channelConfig))
        // Both directories are cleared before any channel is built, so files from an earlier run
        // never mix with this one.
        deleteFile(channelConfigBean.buildDirFile)
        deleteFile(channelConfigBean.outDirFile)

        val baseApk = commandArgs.basePath

        var isSuccess: Boolean
        val failChannel = ArrayList<String>()
        val successChannel = ArrayList<String>()
        channelConfigBean.items.forEach { data ->
            isSuccess = false
            try {
                val buildDir = channelConfigBean.buildDirFile.absolutePath
                val outPath = channelConfigBean.outDirFile.absolutePath
                isSuccess = run(commandArgs, baseApk, buildDir, outPath, data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (!isSuccess) {
                failChannel.add(data.channelName)
            } else {
                successChannel.add(data.channelName)
            }
        }
        // All successes are printed first, then all failures, each in config order.
        successChannel.forEach {
            println("渠道 $it 生成apk完成")
        }
        failChannel.forEach {
            println("渠道: $it 生成apk失败")
        }
    }

    private fun deleteFile(file: File) {
        println("---删除 ${file.absolutePath}")
        FileUtils.delete(file)
    }

    /**
     * An unknown mode falls back to the skip strategy, whose run returns false, so that channel is
     * reported as failed.
     */
    private fun getBuild(mode: String): BaseChannelApkBuild {
        return when (mode) {
            "simple_fast" -> SimpleFastChannelApkBuild()
            "merge_list" -> MergeListChannelApkBuild()
            "skip" -> SkipChannelApkBuild()
            "simple" -> SimpleChannelApkBuild()
            "merge" -> MergeChannelApkBuild()
            "merge_reverse" -> MergeReverseChannelApkBuild()
            else -> SkipChannelApkBuild()
        }
    }
}

/**
 * The apks function gives the source archives for a channel in merge order; by default only the
 * base APK.
 */
abstract class BaseChannelApkBuild(private val apks: (String, ChannelConfigItemBean) -> List<String> = { base, _ -> listOf(base) }) {
    open fun run(commandArgs: CommandArgs, baseApk: String, buildPath: String, outPath: String, data: ChannelConfigItemBean): Boolean {
        val zips = apks(baseApk, data).map { ZipFile(it) }
        File(outPath).mkdirs()
        val names = HashSet<String>()
        // The output is named after the channel, and the channel name is also stored as the zip
        // comment.
        ZipOutputStream(File(outPath, data.channelName + ".apk").outputStream()).use { out ->
            out.setComment(data.channelName)
            for (zip in zips) zip.use {
                for (entry in zip.entries()) {
                    var name = entry.name
                    var n = 2
                    // A repeated dex name moves to the next free classesN.dex: if classes.dex and
                    // classes2.dex are taken, a second classes.dex becomes classes3.dex.
                    while (name in names && name.matches(Regex("classes\\d*\\.dex"))) name = "classes${n++}.dex"
                    // Any other repeated name is dropped, so the archive listed earlier wins; the
                    // reverse merge lists the SDK APK first for that reason.
                    if (names.add(name)) {
                        out.putNextEntry(ZipEntry(name))
                        zip.getInputStream(entry).copyTo(out)
                    }
                }
            }
        }
        // Success is reported whenever copying finishes without throwing.
        return true
    }
}

class SimpleChannelApkBuild : BaseChannelApkBuild()

class SimpleFastChannelApkBuild : BaseChannelApkBuild()

class MergeChannelApkBuild : BaseChannelApkBuild({ base, data -> listOf(base, data.sdkApk) })

class MergeReverseChannelApkBuild : BaseChannelApkBuild({ base, data -> listOf(data.sdkApk, base) })

class MergeListChannelApkBuild : BaseChannelApkBuild({ base, data -> listOf(base) + data.sdkApks })

class SkipChannelApkBuild : BaseChannelApkBuild() {
    override fun run(commandArgs: CommandArgs, baseApk: String, buildPath: String, outPath: String, data: ChannelConfigItemBean) = false
}
