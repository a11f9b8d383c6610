/*
 * Foreground service that mirrors the screen. MediaProjection renders into a VirtualDisplay backed
 * by an ImageReader. Frames arrive on the capture thread, are capped at 30 per second and
 * converted to Bitmaps. On a Roku they go to a MediaServer on port 8085. Otherwise an MjpegStream
 * served by a StreamServer sends them. onCreate must run first: it posts the notification, starts
 * the capture thread and makes the handler that onStartCommand passes to the projection, reader
 * and display. onDestroy tears down whichever server path was set up. The capture size sits in
 * static fields that other classes can read.
 */
package com.gartavio.universal.remote.control.ai.services;

import app.cast.CastDeviceHelper;
import app.cast.MediaServer;

import helpers.StreamServer;

import app.stream.MjpegStream;
import app.stream.HtmlStreamPage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.utils.Utils;

import java.io.IOException;
import java.security.SecureRandom;

import androidx.core.app.NotificationCompat;

import mirroring.DisplayCallback;
import mirroring.OrientationWatcher;
import mirroring.ProjectionCallback;
import mirroring.StreamTask;

public class StreamingService extends Service implements ImageReader.OnImageAvailableListener {

    public final String channelId = "com.gartavio.universal.remote.control.ai.services.StreamingServiceChannel";

    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public int screenDensity, frameIndex = 0, frameNumber = 0;
    /**
     * Static, so the latest capture size is shared by every instance and by other classes.
     */
    public static int screenWidth, screenHeight;

    public HandlerThread captureThread;
    public Handler captureHandler;
    /**
     * Reused buffer for frames whose rows have padding, so only the first padded frame allocates
     * it.
     */
    public Bitmap lastBitmap;
    public ImageReader imageReader;
    public MediaServer httpServer;

    public String randomKey, ipAddress;

    public OrientationWatcher orientationListener;

    public StreamServer socketServer;
    public MjpegStream frameSender;
    public CountDownTimer stopTimer;
    /**
     * Time of the last frame actually processed, in milliseconds. Zero lets the first frame
     * through.
     */
    public Long lastFrameTime = 0L;
    public final int maxFps = 30;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Created here but started only after startForeground. getLooper needs the thread to be
        // running.
        captureThread = new HandlerThread("BitmapCapture", Process.THREAD_PRIORITY_BACKGROUND);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Any existing channel with this id is deleted and recreated. Once a channel
                // exists its settings can't be changed by the app, so this makes the settings
                // below take effect.
                for (NotificationChannel channel : manager.getNotificationChannels()) {
                    if (channel.getId().equals(channelId)) {
                        manager.deleteNotificationChannel(channelId);
                    }
                }
            } catch (Exception ignored) {}

            NotificationChannel serviceChannel = new NotificationChannel(channelId, "Screen Mirroring", NotificationManager.IMPORTANCE_MIN);

            serviceChannel.enableLights(false);
            serviceChannel.setVibrationPattern(new long[]{0});
            serviceChannel.enableVibration(false);
            serviceChannel.setSound(null, null);
            serviceChannel.setShowBadge(false);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(serviceChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state whether it is mutable or immutable.
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setOngoing(true);
        builder.setContentText("Screen Mirroring is Active");
        builder.setContentTitle("Universal Remote Control");
        builder.setVibrate(null);
        builder.setSmallIcon(R.drawable.ic_stat_av_play_over_video);

        // Minimum priority
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        builder.setCategory(Notification.CATEGORY_SERVICE);

        builder.setContentIntent(pendingIntent);

        // Promotes the service to the foreground with notification id 100.
        startForeground(100, builder.build());
        captureThread.start();
        // All projection, reader and display callbacks run on this handler, off the main thread.
        captureHandler = new Handler(captureThread.getLooper());

        orientationListener = new OrientationWatcher(this, this);
        // The watcher is only enabled when the device can report orientation.
        if (orientationListener.canDetectOrientation())
            orientationListener.enable();

        //Change status
        CastDeviceHelper.getInstance(this).launching = true;
    }

    /**
     * Scales the display so its longer side becomes 1920 px and keeps the aspect ratio. 1080x2400
     * gives a scale of 1.25 and 864x1920. 720x1280 gives a scale of 0.667 and is scaled up to
     * 1080x1920.
     */
    public final void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.densityDpi;

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int longSide = size.x > size.y ? size.x : size.y;

        // Scale so that the longer side becomes 1920 pixels
        float scale = (float) longSide / 1920;
        StreamingService.screenWidth = (int) (size.x / scale);
        StreamingService.screenHeight = (int) (size.y / scale);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart comes with a null intent, or one without both extras. In that case no
        // projection is set up and only the foreground notification remains.
        if (intent != null && intent.hasExtra("RESULT_CODE") && intent.hasExtra("DATA")) {
            int resultCode = intent.getIntExtra("RESULT_CODE", 0);
            Intent data = intent.getParcelableExtra("DATA");

            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            mediaProjection.registerCallback(new ProjectionCallback(this), captureHandler);

            updateScreenSize();
            // Holds at most two images; each frame is RGBA_8888 at the scaled size computed just
            // above.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(this, captureHandler);  // Set the listener with the handler
            // The virtual display draws straight into the reader's surface, so each rendered frame
            // reaches onImageAvailable on the capture thread.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "Screen Mirroring",
                    screenWidth,
                    screenHeight,
                    screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    imageReader.getSurface(),
                    new DisplayCallback(),
                    captureHandler
            );

            // Only one output exists per session. Non-Roku targets get a fresh MjpegStream; the
            // Roku path clears the old server and frame count.
            if (!CastDeviceHelper.getInstance(this).isRoku()) {
                frameSender = new MjpegStream();
                socketServer = null;
            } else {
                httpServer = null;
                frameNumber = 0;
            }

            try {
                if (CastDeviceHelper.getInstance(this).isRoku()) {
                    //Generate random key for stream
                    String validChars = "qwertyuiopasdfghjklzxcvbnm";

                    SecureRandom random = new SecureRandom();
                    StringBuilder sb = new StringBuilder(6);
                    for (int i = 0; i < 6; i++) {
                        char randomChar = validChars.charAt(random.nextInt(validChars.length()));
                        sb.append(randomChar);
                    }
                    randomKey = sb.toString();

                    httpServer = new MediaServer(8085, 1);
                    httpServer.frame = null;
                    httpServer.start();

                    ipAddress = Utils.getIPAddress(true);
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    // Two StreamTask jobs run on the main thread, at 500 ms and at 4 s after the
                    // server starts.
                    handler1.postDelayed(new StreamTask(this,0), 500);
                    Handler handler2 = new Handler(Looper.getMainLooper());
                    handler2.postDelayed(new StreamTask(this, 1), 4000);
                } else {
                    socketServer = new StreamServer(1);
                    // Requests to "stream.mjpeg" get the MJPEG frames; "viewStream" gets the HTML
                    // page.
                    socketServer.handlers.put("stream.mjpeg", frameSender);
                    HtmlStreamPage streamPage = new HtmlStreamPage();
                    streamPage.context = getApplicationContext();
                    socketServer.handlers.put("viewStream", streamPage);
                }
            } catch (Exception e) {
                // A setup failure (the port is taken) is logged and ends the service, whose
                // notification would otherwise say that mirroring is active.
                e.printStackTrace();
                stopSelf();
            }
        }

        return START_STICKY;  // This ensures the service is restarted if killed by the system

    }

    @Override
    public final void onDestroy() {
        CastDeviceHelper.getInstance(this).launching = false;
        orientationListener.disable();
        // Teardown runs only if onStartCommand got as far as creating the display. The reader is
        // closed before the display it feeds is released.
        if (virtualDisplay != null) {
            if (imageReader != null)
                imageReader.close();
            virtualDisplay.release();
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }

            if (CastDeviceHelper.getInstance(this).isRoku()) {
                if (httpServer != null) {
                    httpServer.stop();
                    httpServer = null;
                }

                // Cancels the stop timer if one was set, so it cannot fire after the service is
                // gone.
                if (stopTimer != null) {
                    stopTimer.cancel();
                    stopTimer = null;
                }
            } else {
                if (socketServer != null) {
                    if (frameSender != null) {
                        socketServer.handlers.remove("stream.mjpeg");
                    }
                    StreamServer server = socketServer;
                    try {
                        // Interrupting the accept thread and closing its socket ends the blocking
                        // accept. Each live handler thread is then interrupted and joined, so
                        // onDestroy waits for it to exit. The lock on handlerThreads keeps the
                        // list unchanged while it is being walked.
                        server.acceptThread.interrupt();
                    } catch (Exception e) {
                        Log.e("Test", "failed to stop thread", e);
                    }
                    try {
                        server.serverSocket.close();
                    } catch (IOException e) {
                        Log.e("Test", "failed to close socket", e);
                    }
                    synchronized (server.handlerThreads) {
                        for (Thread thread : server.handlerThreads) {
                            if (thread != null && thread.isAlive()) {
                                thread.interrupt();
                                try {
                                    thread.join();
                                } catch (InterruptedException e) {
                                    Log.e("Test", "failed to stop handler thread", e);
                                }
                            }
                        }
                    }
                    socketServer = null;
                }
            }
        }

        // quitSafely lets messages already queued on the capture thread finish before its looper
        // stops.
        captureThread.quitSafely();
        //Stop notifications and services
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        Image image = null;

        try {
            image = imageReader.acquireLatestImage();  // Acquire the latest image

            long currentTime = System.currentTimeMillis();
            // 1000 / 30 is 33 ms in integer division. With frames at 0, 16 and 34 ms, the 16 ms
            // frame is closed and dropped and the 34 ms frame is kept.
            if ((currentTime - lastFrameTime) < (1000 / maxFps)) {
                image.close();  // Close the image without processing
                return;  // Skip the frame if the time interval isn't met
            }

            lastFrameTime = currentTime;


            Bitmap bitmap = convertImage(image);

            // The newest frame replaces the previous one in whichever sink this session uses.
            if (CastDeviceHelper.getInstance(this).isRoku()) {
                httpServer.frame = bitmap; // Set the new bitmap for streaming
            } else {
                frameSender.setBitmap(bitmap); // Set the new bitmap for the MJPEG stream
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.close();  // Close the image to free resources
            }
        }
    }

    public final Bitmap convertImage(Image image) {
        Image.Plane plane = image.getPlanes()[0];
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // rowStride can be more than width × pixelStride when rows are padded. w is the padded row
        // width in pixels. With width 864, pixelStride 4 and rowStride 3584, w is 896. The whole
        // buffer goes into an 896-wide lastBitmap, which is then cropped to 864.
        int w = rowStride / pixelStride;

        Bitmap bitmap = null;
        if (w > image.getWidth()) {
            if (lastBitmap == null) {
                lastBitmap = Bitmap.createBitmap(w, image.getHeight(), Bitmap.Config.ARGB_8888);
            }
            if (lastBitmap != null) {
                lastBitmap.copyPixelsFromBuffer(plane.getBuffer());
                bitmap = Bitmap.createBitmap(lastBitmap, 0, 0, image.getWidth(), image.getHeight());
            }
        } else {
            // Rows with no padding are copied straight into a new bitmap of the exact size.
            bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                if (plane.getBuffer() != null) {
                    bitmap.copyPixelsFromBuffer(plane.getBuffer());
                }
            }
        }
        return bitmap;
    }
}
