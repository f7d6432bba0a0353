/*
 * Copies an input stream to an output stream in fixed-size chunks, and reads a whole stream into
 * memory on top of that copy.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {
    @JvmStatic
    fun copyStream(src: InputStream, dst: OutputStream, bufSize: Int): Long {
        val buf = ByteArray(bufSize)
        var total = 0L
        var len = src.read(buf)
        // read returns -1 at the end of the stream, so total ends as the number of bytes copied.
        while (len >= 0) {
            dst.write(buf, 0, len)
            total += len
            len = src.read(buf)
        }
        return total
    }

    @JvmStatic
    fun readAllBytes(src: InputStream): ByteArray {
        // available() is only an estimate; the buffer starts at 8192 bytes or more and grows as
        // needed.
        val initialSize = maxOf(8192, src.available())
        val baos = ByteArrayOutputStream(initialSize)
        copyStream(src, baos, 8192)
        return baos.toByteArray()
    }
}
