/*
 * Serves an HTML page that embeds the live video stream. It loads the stream.html asset, swaps its
 * {STREAM} placeholder for this device's MJPEG address on port 8084, then writes header lines and
 * the page to the client. It reuses the line terminator from MjpegStream.
 */
package app.stream;

import android.content.Context;

import com.gartavio.universal.remote.control.ai.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

public final class HtmlStreamPage implements StreamWriter {
    public Context context;

    @Override
    public final boolean write(OutputStream outputStream) throws IOException {
        InputStream asset;
        String page;
        String html = "";
        try {
            // If the asset cannot be read, html stays empty and a page with Content-Length 0 is
            // still sent.
            asset = context.getAssets().open("stream.html");

            // The buffer is sized by available(), and one read fills it.
            byte[] bytes = new byte[asset.available()];
            asset.read(bytes);
            asset.close();
            html = new String(bytes);
        } catch (IOException unused) {

        }
        // Every {STREAM} occurrence is replaced, giving an address ending in ":8084/stream.mjpeg".
        page = html.replace("{STREAM}", "http://" + Utils.getIPAddress(true) + ":8084/stream.mjpeg");
        // Content-Length counts encoded bytes, not characters: "é" adds two.
        byte[] pageBytes = page.getBytes("UTF-8");
        PrintStream printStream = new PrintStream(outputStream);
        printStream.print("Server: Test");
        byte[] crlf = MjpegStream.CRLF;
        printStream.write(crlf);
        printStream.print("Date: " + new Date().toString());
        printStream.write(crlf);
        printStream.print("Content-Type: text/html");
        printStream.write(crlf);
        printStream.print("Content-Length: " + pageBytes.length);
        printStream.write(crlf);
        // The second CRLF leaves a blank line, which ends the headers before the body.
        printStream.write(crlf);
        printStream.print(page);
        printStream.flush();
        return true;
    }
}
