/*
 * Streams MJPEG video to a client. Producers hand in the latest frame through setBitmap, which
 * records the bitmap and the time it arrived under the object lock. write hands this object and
 * the client stream to a StreamThread and blocks until that thread finishes. writeHeaders emits
 * the multipart response headers.
 */
package app.stream;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

public final class MjpegStream implements StreamWriter {
    /**
     * Carriage return and line feed, the HTTP line terminator; HtmlStreamPage uses it too.
     */
    public static final byte[] CRLF = new byte[]{13, 10};
    public Bitmap bitmap = null;
    /**
     * A one-element array, so the final field can still hold a changing time: setBitmap writes
     * milliseconds into index 0.
     */
    public final long[] frameTimes = {0};

    /**
     * Each header ends in CRLF, but no blank line follows, so the caller must end the header
     * block.
     */
    public static void writeHeaders(PrintStream printStream) throws IOException {
        printStream.print("Connection: Close");
        printStream.write(CRLF);
        printStream.print("Server: Test");
        printStream.write(CRLF);
        printStream.print("Cache-Control: no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
        printStream.write(CRLF);
        printStream.print("Pragma: no-cache");
        printStream.write(CRLF);
        // The date is formatted once, so Date and Last Modified carry the same value.
        String date = new Date().toString();
        printStream.print("Date: " + date);
        printStream.write(CRLF);
        printStream.print("Last Modified: " + date);
        printStream.write(CRLF);
        printStream.print("Content-type: multipart/x-mixed-replace;boundary=7b3cc56e5f51db803f790dad720ed50a");
        printStream.write(CRLF);
    }

    @Override
    public final boolean write(OutputStream outputStream) {
        Thread streamThread = new StreamThread(this, outputStream, this);
        streamThread.start();
        try {
            // Blocks until streaming ends; an interrupt returns false.
            streamThread.join();
            return true;
        } catch (InterruptedException e) {
            Log.e("Test", "failed to wait for thread completion", e);
            return false;
        }
    }

    public final synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.frameTimes[0] = System.currentTimeMillis();
    }
}
