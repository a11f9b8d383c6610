/*
 * Shows a web browser: a WebView with back, forward, stop, go, home and reload buttons and a URL
 * field, starting at the intent's "urlToOpen" extra or a default page. Page script talks back
 * through the "WebCastScript" bridge. actualPage reports the current page, which updates the URL
 * field and is scanned for a video ID. processWebUrl reports media addresses. Either path can open
 * a single download dialog, guarded by youtubeDialog. castVideo is a static entry point taking the
 * activity as an argument. It sends a page or media address to the connected device through the
 * cast helpers, choosing the path by device type.
 */
package com.gartavio.universal.remote.control.ai.activities;

import app.cast.CastDeviceHelper;

import com.gartavio.universal.remote.control.ai.utils.chromecast.ChromecastHelper;

import connection.ConnectionThread;

import samsung.KeySenderManager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gartavio.universal.remote.control.ai.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.listeners.BrowserClickListener;
import app.listeners.BrowserWebViewClient;
import app.listeners.DialogClickListener;
import app.listeners.DownloadClickListener;
import app.listeners.UrlEditorActionListener;

import drawable.RoundedGradientDrawable;

import display.DimenUtils;

public class BrowserActivity extends AppCompatActivity {

    /**
     * Public, so code holding the activity can reach them; the static hideKeyboard, for one, reads
     * urlField through its activity argument.
     */
    public ImageButton homeButton, reloadButton, backButton, forwardButton, stopButton, goButton;
    public EditText urlField;
    public WebView webView;

    /**
     * Last media address accepted by processWebUrl. It stays null until the first nonempty,
     * non-blob report, and repeats of it are ignored.
     */
    public String lastProcessedUrl = null;
    /**
     * Last page address accepted by actualPage; used the same way to drop repeated reports of one
     * page.
     */
    public String lastPageUrl = null;

    public AlertDialog pendingDialog;
    /**
     * showYoutubeDialog creates a dialog only while this is null, and nothing in this class sets
     * it back to null.
     */
    public AlertDialog youtubeDialog;

    @Override
    public final void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        homeButton = (ImageButton) findViewById(R.id.homeBtn);
        reloadButton = (ImageButton) findViewById(R.id.reloadBtn);
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        forwardButton = (ImageButton) findViewById(R.id.forwardBtn);
        stopButton = (ImageButton) findViewById(R.id.stopBtn);
        goButton = (ImageButton) findViewById(R.id.goBtn);
        urlField = (EditText) findViewById(R.id.urlField);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes scale with screen width in dp. On a 360 dp screen the corner radius is 360/20 = 18
        // dp and the padding is 360/21 ≈ 17.1 dp, each converted back to pixels.
        float screenWidth = DimenUtils.pxToDp(this, displayMetrics.widthPixels);
        float btnCornerRadius = DimenUtils.dpToPx(this, screenWidth / 20.0f);
        int padding = (int) DimenUtils.dpToPx(this, screenWidth / 21.0f);
        styleButton(backButton, btnCornerRadius);
        styleButton(forwardButton, btnCornerRadius);
        styleButton(goButton, btnCornerRadius);
        styleButton(stopButton, btnCornerRadius);
        // padding / 5 * 6 divides first in integer math: a padding of 47 gives 9 * 6 = 54, not
        // 56.4. Back gets the wider gap on its right and forward on its left.
        backButton.setPadding(padding, padding, padding / 5 * 6, padding);
        forwardButton.setPadding(padding / 5 * 6, padding, padding, padding);
        stopButton.setPadding(padding, padding, padding, padding);
        goButton.setPadding(padding, padding, padding, padding);
        // One listener class serves all six buttons; the integer tells it which button was
        // pressed.
        homeButton.setOnClickListener(new BrowserClickListener(this, 0));
        reloadButton.setOnClickListener(new BrowserClickListener(this, 1));
        backButton.setOnClickListener(new BrowserClickListener(this, 2));
        forwardButton.setOnClickListener(new BrowserClickListener(this, 3));
        stopButton.setOnClickListener(new BrowserClickListener(this, 4));
        goButton.setOnClickListener(new BrowserClickListener(this, 5));
        urlField.setOnEditorActionListener(new UrlEditorActionListener(this, 0));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity's @JavascriptInterface methods, actualPage and processWebUrl, to
        // page script as the WebCastScript object.
        webView.addJavascriptInterface(this, "WebCastScript");
        // Runs before any page loads, so a fresh WebView with no history leaves both buttons
        // disabled at start.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
        webView.setWebViewClient(new BrowserWebViewClient(this));

        String url1 = "https://google.com/";
        // The extra replaces the default address only when it is present and non-null.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("urlToOpen") != null) {
            url1 = getIntent().getExtras().getString("urlToOpen");
        }

        webView.loadUrl(url1);
    }

    @JavascriptInterface
    public void actualPage(String url) {
        // Page script calls in on the WebView's bridge thread; the field and the dialog belong to
        // the UI thread.
        runOnUiThread(() -> {
            // Only a new, nonempty address updates the field and triggers the video check, so
            // reloading the same page does nothing.
            if (lastPageUrl == null || !lastPageUrl.equals(url)) {
                if (url != null && url.length() > 0) {
                    lastPageUrl = url;
                    urlField.setText(lastPageUrl);
                    checkForYoutubeLink(lastPageUrl);
                }
            }
        });
    }

    public final void checkForYoutubeLink(String text) {
        // The lookbehind accepts markers such as "watch?v=", "embed/" or "/v/", plus their
        // percent-encoded forms, then takes every character up to #, &, ? or a newline. For
        // ".../watch?v=abc123&t=5" the match is "abc123".
        Pattern p = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher m = p.matcher(text);
        if (m.find()) {
            // After a successful find the group is never null, but it can be empty, as in
            // "watch?v=&x"; an empty ID still reaches the dialog.
            String videoID = m.group();
            if (videoID != null) {
                showYoutubeDialog(videoID, true);
            }
        }
    }

    /**
     * The first call wins: the dialog carries that call's link and flag, and later calls are
     * ignored while youtubeDialog is set. It cannot be cancelled, so only its two buttons close
     * it.
     */
    public final void showYoutubeDialog(String videoLink, boolean isYoutube) {
        if (youtubeDialog == null) {
            youtubeDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme)).setPositiveButton(getString(R.string.download_video), new DownloadClickListener(this, isYoutube, videoLink))
                    .setNegativeButton(getString(R.string.cancel), new DialogClickListener(this, 0)).setMessage(getString(R.string.do_you_want_download_this_video)).setCancelable(false).create();
            youtubeDialog.show();
        }
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed gets the rounded gradient,
     * and the wildcard comes last as a transparent fallback.
     */
    public static void styleButton(ImageButton btn, float cornerRadius) {
        StateListDrawable background = new StateListDrawable();
        int[] colors = {Color.parseColor("#3F4251"), Color.parseColor("#313242")};
        RoundedGradientDrawable gradientDrawable = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, cornerRadius);
        background.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        background.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(Color.TRANSPARENT));
        background.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        btn.setBackground(background);
    }

    public static void hideKeyboard(BrowserActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.urlField.getWindowToken(), 0);
        // Clearing focus takes the cursor out of the field as well as hiding the keyboard.
        activity.urlField.clearFocus();
    }

    @JavascriptInterface
    public void processWebUrl(String url) {
        runOnUiThread(() -> {
            if (lastProcessedUrl == null || !lastProcessedUrl.equals(url)) {
                // blob: addresses name objects held inside the page's own document, so they are
                // not passed on.
                if (url != null && url.length() > 0 && !url.startsWith("blob:")) {
                    lastProcessedUrl = url;
                    // Unlike checkForYoutubeLink, this passes the whole address with isYoutube
                    // false instead of an extracted ID.
                    showYoutubeDialog(lastProcessedUrl, false);
                }
            }
        });
    }

    /**
     * Picks the cast path by device type: isSamsung() opens the page in the TV's browser, and all
     * other devices play the media. pageUrl is the media's address and url its MIME type; for a
     * YouTube stream, url is the subtype and is sent as "video/" + url, so "mp4" becomes
     * "video/mp4".
     */
    public static void castVideo(BrowserActivity activity, String pageUrl, boolean isYoutube, String url) {
        // A device for which isSamsung() is true gets the page address; every other device gets
        // the media address.
        if (CastDeviceHelper.getInstance(activity).isSamsung()) {
            CastDeviceHelper helper = CastDeviceHelper.getInstance(activity);
            // Asks the TV to open its built-in browser with the given page
            String launchMessage = "{\"method\":\"ms.channel.emit\",\"params\":{\"event\": \"ed.apps.launch\", \"to\":\"host\", \"data\":{\"appId\":\"org.tizen.browser\",\"action_type\":\"NATIVE_LAUNCH\",\"metaTag\":\""
                    + pageUrl + "\"}}}";
            // The launch message is not sent here. It is stored on the shared sender with
            // hasPendingMessage set, after a new ConnectionThread for the device is started.
            KeySenderManager sender = KeySenderManager.getInstance();
            Context context = CastDeviceHelper.appContext;
            String deviceId = helper.device.getId();
            // The chained assignment stores the IP on the shared sender and also keeps it locally
            // for the thread.
            String ipAddress = sender.ipAddress = helper.device.getIpAddress();
            sender.context = context;
            sender.deviceId = deviceId;
            new ConnectionThread(sender, context, deviceId, ipAddress).start();
            sender.connecting = true;
            sender.pendingMessage = launchMessage;
            sender.hasPendingMessage = true;
        } else if (CastDeviceHelper.getInstance(activity).isAndroidTv() || CastDeviceHelper.getInstance(activity).isVizio()) {
            if (isYoutube) {
                // For a video ID, these devices receive both showChromecastContent and playVideo
                // with the same arguments.
                ChromecastHelper.getInstance(activity).showChromecastContent("YouTube Video", "video/" + url, pageUrl);
                CastDeviceHelper.getInstance(activity).playVideo("YouTube Video", "video/" + url, pageUrl);
            } else {
                ChromecastHelper.getInstance(activity).showChromecastContent("YouTube Video", url, pageUrl);
            }
        } else {
            // Any other device uses playVideo alone, with "video/" prefixed only for a video ID.
            if (isYoutube) {
                CastDeviceHelper.getInstance(activity).playVideo("YouTube Video", "video/" + url, pageUrl);
            } else {
                CastDeviceHelper.getInstance(activity).playVideo("YouTube Video", url, pageUrl);
            }
        }
    }

}
