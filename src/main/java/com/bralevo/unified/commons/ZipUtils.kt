/*
 * Extracts a zip archive into a directory, either synchronously or as an RxJava Observable. The
 * File overload opens a stream and hands it to the InputStream overload, which walks the entries,
 * writes each file and reports it to an optional Observer. The Observable wrapper runs that same
 * call on the io scheduler and delivers its result on the Android main thread. IO and security
 * failures are caught and become a false return.
 */
package com.bralevo.unified.commons

import com.bralevo.unified.utils.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipUtils {

    /**
     * Emits destDir once and then completes, or errors with an IOException. An unzipObserver
     * passed in gets its per-file calls on the io worker thread, because observeOn only affects
     * this Observable's downstream.
     */
    @JvmOverloads
    fun unpackZipObservable(zipFile: File, destDir: File,
                            unzipObserver: Observer<File>? = null): Observable<File> =
            Observable.create<File> { emitter ->
                if (unpackZip(zipFile, destDir, unzipObserver)) {
                    emitter.onNext(destDir)
                    emitter.onComplete()
                } else {
                    emitter.onError(IOException("Unable to unpack $zipFile"))
                }
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    @JvmOverloads
    fun unpackZip(zipFile: File?, destDir: File, unzipObserver: Observer<File>? = null): Boolean {
        try {
            return unpackZip(FileInputStream(zipFile), destDir, unzipObserver)
        } catch (e: FileNotFoundException) {
            // A missing file is only logged here, so the observer receives no onError in this
            // case.
            Logger.e(e)
        }

        return false
    }

    @JvmOverloads
    fun unpackZip(zipFile: InputStream?, destDir: File, unzipObserver: Observer<File>? = null): Boolean {
        val buffer = ByteArray(1024)
        try {
            if (!destDir.exists()) {
                destDir.mkdir()
            }
            val zis = ZipInputStream(zipFile)
            var ze: ZipEntry? = zis.nextEntry

            while (ze != null) {
                val fileName = ze.name
                val newFile = File(destDir, fileName)
                val destinationPath = newFile.canonicalPath
                val zipEntryFilePath = destDir.canonicalPath

                // Both paths are canonical, so ".." and links are resolved first. With destDir
                // /d/out, the entry "../x" becomes /d/x and is rejected. The added separator stops
                // /d/out2/x from passing as a prefix match.
                if (destinationPath != zipEntryFilePath
                        && !destinationPath.startsWith(zipEntryFilePath + File.separator)) {
                    throw SecurityException("Found Zip Path Traversal Vulnerability with:"
                            + "destinationPath: " + destDir.canonicalPath
                            + "zipEntryFilePath: " + destinationPath)
                }
                Logger.i("Zip", "file unzip : " + newFile.absoluteFile)

                if (ze.isDirectory) {
                    newFile.mkdirs()
                    ze = zis.nextEntry
                    continue
                }
                // create all non exists folders
                // else you will hit FileNotFoundException for compressed folder
                newFile.parentFile.mkdirs()

                val fos = FileOutputStream(newFile)

                // read returns -1 once the current entry is exhausted, which ends the 1024-byte
                // copy loop.
                var len: Int = zis.read(buffer)
                while (len > 0) {
                    fos.write(buffer, 0, len)
                    len = zis.read(buffer)
                }

                fos.close()
                unzipObserver?.onNext(newFile)
                ze = zis.nextEntry
            }
            zis.closeEntry()
            zis.close()
            unzipObserver?.onComplete()
            return true
        } catch (e: IOException) {
            unzipObserver?.onError(e)
            e.printStackTrace()
        } catch (e: SecurityException) {
            unzipObserver?.onError(e)
            e.printStackTrace()
        }

        return false
    }
}
