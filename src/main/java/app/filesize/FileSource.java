/*
 * Wraps a java.io.File and reports its size through File.length(), which gives 0 for a missing
 * file.
 */
package app.filesize;

import java.io.File;

public final class FileSource extends FileSizeSource {
    public final File file;

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public final long length() {
        return this.file.length();
    }
}
