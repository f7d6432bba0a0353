/*
 * Abstract source whose only member reports a size as a long through length().
 */
package app.filesize;

public abstract class FileSizeSource {
    public abstract long length();
}
