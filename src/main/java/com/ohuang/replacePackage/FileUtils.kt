/*
 * Recursively deletes a file or a directory with everything inside it.
 */
package com.ohuang.replacePackage

import java.io.File

object FileUtils {
    fun delete(file: File) {
        file.deleteRecursively()
    }
}
