/*
 * Runs as one thread per client. It reads the MjpegStream's bitmap and frameTimes[0] under a lock
 * it shares with whatever writes the frames, and polls every 10 ms between writes.
 */
package app.stream;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes an MjpegStream to one client: the headers, then each new frame as a JPEG part of the
 * multipart body. The latest frame is sent again after a second without a new one, which also
 * finds out when the client has gone; the thread ends then.
 */
public final class StreamThread extends Thread {
    public final MjpegStream stream;
    public final OutputStream outputStream;
    public final Object lock;

    public StreamThread(MjpegStream stream, OutputStream outputStream, Object lock) {
        this.stream = stream;
        this.outputStream = outputStream;
        this.lock = lock;
    }

    @Override
    public final void run() {
        PrintStream printStream = new PrintStream(outputStream);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        long sentTime = 0, sentAt = 0;
        try {
            MjpegStream.writeHeaders(printStream);
            printStream.write(MjpegStream.CRLF);
            printStream.flush();
            // PrintStream swallows IOExceptions and only sets an error flag, so checkError is how
            // a dropped client ends the loop.
            while (!isInterrupted() && !printStream.checkError()) {
                Bitmap bitmap;
                long frameTime;
                synchronized (lock) {
                    bitmap = stream.bitmap;
                    // Both values are read together under the lock, so the bitmap and its time
                    // come from the same update, as long as the writer also holds lock.
                    frameTime = stream.frameTimes[0];
                }
                // Example: frame time T was sent at 0 ms. At 400 ms with T unchanged the thread
                // sleeps; at 1000 ms it sends T again.
                if (bitmap == null || (frameTime == sentTime && System.currentTimeMillis() - sentAt < 1000)) {
                    Thread.sleep(10);
                    continue;
                }
                sentTime = frameTime;
                sentAt = System.currentTimeMillis();
                // The buffer is reused across frames; reset drops the last JPEG but keeps the
                // capacity.
                jpeg.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                // Each part is the boundary line, then its type and byte length, a blank line, the
                // JPEG bytes and a closing CRLF.
                printStream.print("--7b3cc56e5f51db803f790dad720ed50a");
                printStream.write(MjpegStream.CRLF);
                printStream.print("Content-type: image/jpeg");
                printStream.write(MjpegStream.CRLF);
                printStream.print("Content-Length: " + jpeg.size());
                printStream.write(MjpegStream.CRLF);
                printStream.write(MjpegStream.CRLF);
                jpeg.writeTo(printStream);
                printStream.write(MjpegStream.CRLF);
                printStream.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client is gone or the server stops
        }
    }
}
