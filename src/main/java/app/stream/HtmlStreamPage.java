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
        InputStream open;
        String replace;
        Context context = this.context;
        String str = "";
        try {
            // If the asset cannot be read, str stays empty and a page with Content-Length 0 is
            // still sent.
            open = context.getAssets().open("stream.html");

            byte[] bytes = new byte[open.available()];
            open.read(bytes);
            open.close();
            str = new String(bytes);
        } catch (IOException unused) {

        }
        // Puts the stream address, on port 8084, wherever {STREAM} appears in the page.
        replace = str.replace("{STREAM}", "http://" + Utils.getIPAddress(true) + ":8084/stream.mjpeg");
        // Content-Length must count encoded bytes, not characters. For example, "é" is 1 character
        // but 2 UTF-8 bytes.
        byte[] bytes2 = replace.getBytes("UTF-8");
        PrintStream printStream = new PrintStream(outputStream);
        printStream.print("Server: Test");
        byte[] crlf = MjpegStream.CRLF;
        printStream.write(crlf);
        printStream.print("Date: " + new Date().toString());
        printStream.write(crlf);
        printStream.print("Content-Type: text/html");
        printStream.write(crlf);
        printStream.print("Content-Length: " + bytes2.length);
        printStream.write(crlf);
        // This blank line ends the headers, so the body must come after it.
        printStream.write(crlf);
        printStream.print(replace);
        printStream.flush();
        return true;
    }
}
