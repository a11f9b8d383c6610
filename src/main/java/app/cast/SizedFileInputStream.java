/*
 * File stream whose available() reports the length given at construction, cast to int, rather than
 * the number of bytes still unread.
 */
package app.cast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class SizedFileInputStream extends FileInputStream
{
    public final long length;

    public SizedFileInputStream(File file, long length) throws FileNotFoundException
    {
        super(file);
        this.length = length;
    }

    @Override
    public final int available()
    {
        return (int) length;
    }
}
