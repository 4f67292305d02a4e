/*
 * Hosts a full-screen landscape WebView that runs a web app bundled in the app's assets, and links
 * that page to a native video layer, casting and device identity. onCreate builds the view tree
 * and checks the WebView engine version; only then does it configure the WebView and load the
 * page. The page calls back through AndroidBridge, whose methods arrive off the UI thread and hop
 * onto it for any view or player work. Cutout and status-bar insets are reduced to four per-side
 * pixel values, stored on the activity and pushed to the page whenever they change. Hardware keys
 * become DOM keydown events, and immersive mode is reasserted on resume, focus, configuration
 * change and inset updates.
 */
package dev.supreme.player

import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.compat.AndroidBridgeRunnable
import app.compat.CompositeTask
import app.compat.ConnectivityRetryTask
import app.compat.DeviceMacProvider
import app.compat.DialogClickListener
import app.compat.DispatchRunnable
import app.compat.NoImeWebView
import app.compat.PermissionCompat
import app.compat.PlayerWebViewClient
import app.compat.SilentWebChromeClient
import app.compat.UpdateChecker
import app.compat.UpdateRunnable
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.UiModeManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {

    /**
     * Nullable so onDestroy can release the player and drop it; every use goes through ?. so
     * bridge calls arriving after destroy do nothing.
     */
    private var nativeLive: NativeLive? = null

    /**
     * Assigned in onCreate; pushCutoutToJs checks isInitialized because it is public and can be
     * reached before that.
     */
    private lateinit var webView: WebView

    @Volatile
    var cutoutLeft = 0
        private set

    @Volatile
    var cutoutTop = 0
        private set

    @Volatile
    var cutoutRight = 0
        private set

    @Volatile
    var cutoutBottom = 0
        private set

    // OK (DPAD_CENTER/ENTER) press-and-hold calls the page's __spFavoriteHold hook.
    private val okHoldTask = UpdateRunnable(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sensor landscape allows both landscape rotations, which is why applyCutoutFromInsets
        // distinguishes ROTATION_90 from ROTATION_270.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The layout never resizes for a soft keyboard; together with hideSystemIme this keeps the
        // keyboard from taking screen space from the page.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // Content is laid out under the system bars, so no framework padding is applied;
        // applyCutoutFromInsets computes the safe area instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attrs = window.attributes
            // Desenha conteúdo também na área do recorte.
            attrs.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            window.attributes = attrs
        }

        setupImmersiveMode()

        webView = NoImeWebView(this).apply {
            setBackgroundColor(Color.parseColor("#050B1C"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            isFocusable = true
            isFocusableInTouchMode = true
        }

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
        }

        // NativeLive is attached before the WebView is added, so any view it puts into root during
        // attach is drawn beneath the WebView, since FrameLayout draws children in insertion
        // order.
        nativeLive = NativeLive(this, root, webView).also { it.attach() }
        root.addView(
            webView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(root)

        // Setting the listener and then requesting insets makes the listener run once now, rather
        // than only after a later layout change.
        ViewCompat.setOnApplyWindowInsetsListener(root, CompositeTask(this, root, 0))
        ViewCompat.requestApplyInsets(root)

        // This must run before configureWebSettings replaces the user agent. After that, the UA
        // would always report the fixed Chrome/120, and the check below could never trigger.
        val chromeMajor = chromeMajor(webView)
        // A detected major version from 1 to 54 blocks startup. A result of 0, meaning neither
        // source could be parsed, is let through.
        if (chromeMajor in 1..54) {
            AlertDialog.Builder(this)
                .setTitle("Navegador interno antigo")
                .setMessage("Este aparelho precisa do navegador interno Chrome 55 ou mais recente para abrir o Supreme Player. Atualize o Android System WebView, se a loja deste aparelho permitir.")
                .setCancelable(false)
                .setPositiveButton("Fechar", DialogClickListener(this, 0))
                .show()
            // The early return skips the WebView setup, the page load, cast attach and the update
            // check; the dialog's button ends the task.
            return
        }

        val settings = webView.settings
        configureWebSettings(settings)

        webView.webViewClient = PlayerWebViewClient(this)
        webView.webChromeClient = SilentWebChromeClient()
        // Added before loadUrl because a JavaScript interface becomes visible to pages only from
        // the next load onward.
        webView.addJavascriptInterface(AndroidBridge(this), "AndroidBridge")

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        hideSystemIme()
        webView.loadUrl("file:///android_asset/webos/index.html")

        Chromecast.INSTANCE.attach(this)

        // compareAndSet lets only one caller win while the flag is true, so recreating the
        // activity does not start a second update thread.
        if (UpdateChecker.updateInProgress.compareAndSet(false, true)) {
            Thread(UpdateRunnable(this, 6), "supreme-update").start()
        }
    }

    /**
     * Takes the larger of two readings: the Chrome/N token in the user agent, and the leading
     * number of the WebView package's versionName. For example, UA Chrome/53 and package
     * 61.0.3163.98 give 61.
     */
    private fun chromeMajor(webView: WebView): Int {
        val ua = webView.settings.userAgentString.orEmpty()
        val uaMajor = Regex("""Chrome/(\d+)""")
            .find(ua)
            ?.groupValues
            ?.getOrNull(1)
            ?.toIntOrNull() ?: 0
        // Any exception from the package lookup becomes an empty string, which then parses to 0.
        val engineName = runCatching {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebView.getCurrentWebViewPackage()?.versionName
            } else {
                null
            }) ?: legacyWebViewVersion()
        }.getOrNull().orEmpty()
        val engineMajor = engineName
            .substringBefore('.')
            .toIntOrNull() ?: 0
        return maxOf(uaMajor, engineMajor)
    }

    // Versão do pacote WebView/Chrome instalado, para aparelhos sem getCurrentWebViewPackage().
    private fun legacyWebViewVersion(): String? {
        // Returns the first of these packages that is installed; a missing one throws and the loop
        // moves on, and null comes back when none exists.
        for (pkg in arrayOf("com.google.android.webview", "com.android.webview", "com.android.chrome")) {
            try {
                return packageManager.getPackageInfo(pkg, 0).versionName
            } catch (_: Exception) {
            }
        }
        return null
    }

    /**
     * The file and universal access switches let the page loaded from a file URL read other file
     * URLs and make requests to network origins; mixed content is always allowed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false

        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        settings.textZoom = 100
        // Zoom controls are off, text zoom is fixed and overview mode is disabled, so the page
        // renders at exactly 100 percent scale.
        webView.setInitialScale(100)

        settings.userAgentString = APP_USER_AGENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on API 23 and above; what it changes lives in PermissionCompat.
            PermissionCompat.disableOffscreenRaster(settings)
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    }

    /**
     * Rebuilds the state that can be lost while the activity is in the background: bars, keyboard,
     * insets and the page's cutout values. The WebView is resumed before the native player.
     */
    override fun onResume() {
        super.onResume()
        setupImmersiveMode()
        hideSystemIme()
        ViewCompat.requestApplyInsets(window.decorView)
        pushCutoutToJs()
        webView.onResume()
        nativeLive?.resumeFromBackground()

        // This handles the return from the install-permission screen. The install prompt opens
        // only if the APK is already downloaded and installing is allowed (always so below API
        // 26). The flag is cleared first so that later resumes do not prompt again.
        if (UpdateChecker.dialogShowing) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()) {
                val apk = UpdateChecker.downloadedApk
                if (apk != null) {
                    UpdateChecker.dialogShowing = false
                    runOnUiThread { UpdateChecker.promptInstall(this, apk) }
                }
            }
        }
    }

    /**
     * The native player is paused before the WebView, which is the reverse of the order in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        nativeLive?.pauseForBackground()
        webView.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars can reappear when focus moves away, for example to a dialog, so they are hidden
        // again each time the window regains focus.
        if (hasFocus) {
            setupImmersiveMode()
        }
    }

    /**
     * Hides the bars through WindowInsetsControllerCompat and also through the deprecated
     * systemUiVisibility flags. Sticky immersive mode and swipe-transient behaviour mean a swipe
     * shows the bars only briefly.
     */
    @Suppress("DEPRECATION")
    private fun setupImmersiveMode() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )

        val compat = WindowInsetsControllerCompat(window, window.decorView)
        compat.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        compat.hide(WindowInsetsCompat.Type.systemBars())

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Uptime in milliseconds of the last re-hide that handleRootInsets scheduled; it is used only
     * for that method's throttle.
     */
    private var lastImmersiveAt = 0L

    /**
     * Hides the bars now, then posts a task to the decor view so the follow-up work runs after the
     * current layout pass has finished.
     */
    fun restoreImmersive() {
        setupImmersiveMode()
        window.decorView.post(UpdateRunnable(this, 0))
    }

    /**
     * Sets window.__soSafePx on the page and fires a resize event, so the page's resize listeners
     * re-read the safe area and relayout.
     */
    fun pushCutoutToJs() {
        if (!::webView.isInitialized) return
        val js =
            "(function(){" +
                "window.__soSafePx={l:$cutoutLeft,t:$cutoutTop,r:$cutoutRight,b:$cutoutBottom};" +
                "window.__soViewKey='';" +
                "window.dispatchEvent(new Event('resize'));" +
                "})()"
        webView.evaluateJavascript(js, null)
    }

    private fun statusBarPx(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no status_bar_height resource.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @Suppress("DEPRECATION")
    private fun currentRotation(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the activity's display may be null, in which case the method
            // assumes ROTATION_0.
            display?.rotation ?: Surface.ROTATION_0
        } else {
            windowManager.defaultDisplay.rotation
        }
    }

    /**
     * Each side becomes the largest value from several sources: the cutout insets, both visible
     * and ignoring visibility, the DisplayCutout safe insets (API 28 and above only, else 0), and
     * the same pair read from the decor view's root insets. For example, a left inset of 0 from
     * the insets but 88 from root gives left=88.
     */
    private fun applyCutoutFromInsets(insets: WindowInsetsCompat) {
        val cutRaw = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        val cutIgnVis = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())
        var left = maxOf(cutRaw.left, cutIgnVis.left)
        var top = maxOf(cutRaw.top, cutIgnVis.top)
        var right = maxOf(cutRaw.right, cutIgnVis.right)
        var bottom = maxOf(cutRaw.bottom, cutIgnVis.bottom)

        val cut = insets.displayCutout
        if (cut != null) {
            left = maxOf(left, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) cut.safeInsetLeft else 0)
            top = maxOf(top, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) cut.safeInsetTop else 0)
            right = maxOf(right, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) cut.safeInsetRight else 0)
            bottom = maxOf(bottom, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) cut.safeInsetBottom else 0)
        }

        val rootCompat = ViewCompat.getRootWindowInsets(window.decorView)
        if (rootCompat != null) {
            val rs = rootCompat.getInsets(WindowInsetsCompat.Type.displayCutout())
            left = maxOf(left, rs.left)
            top = maxOf(top, rs.top)
            right = maxOf(right, rs.right)
            bottom = maxOf(bottom, rs.bottom)
            val rcEl = rootCompat.displayCutout
            if (rcEl != null) {
                left = maxOf(left, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) rcEl.safeInsetLeft else 0)
                top = maxOf(top, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) rcEl.safeInsetTop else 0)
                right = maxOf(right, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) rcEl.safeInsetRight else 0)
                bottom = maxOf(bottom, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) rcEl.safeInsetBottom else 0)
            }
        }

        // Status bar visível: reserva pelo menos a altura dela no topo.
        val sbInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        // This is applied only while the status bar is visible, so while the bars are hidden it
        // does not widen the top inset.
        val statusVis = insets.isVisible(WindowInsetsCompat.Type.statusBars())
        if (statusVis) {
            top = maxOf(top, sbInsets.top, statusBarPx())
        }

        // Fora de TV, sem nenhum inset: reserva a altura da status bar no lado
        // correspondente à rotação atual.
        if (!isTelevisionDevice()) {
            // This runs only when all four sides came out as 0. For example, a phone rotated to
            // ROTATION_90 with a 72 px status bar gets left=72, and the other sides stay 0.
            val stack = left + top + right + bottom
            if (stack == 0) {
                val statusPx = statusBarPx()
                if (statusPx > 0) {
                    when (currentRotation()) {
                        Surface.ROTATION_90 -> left = statusPx
                        Surface.ROTATION_270 -> right = statusPx
                        Surface.ROTATION_180 -> bottom = statusPx
                        else -> top = statusPx
                    }
                }
            }
        }

        // The insets listener fires often, so an unchanged result returns without another
        // JavaScript push and resize event.
        if (left == cutoutLeft && top == cutoutTop && right == cutoutRight && bottom == cutoutBottom) {
            return
        }
        cutoutLeft = left
        cutoutTop = top
        cutoutRight = right
        cutoutBottom = bottom
        Log.d("StreamOneCutout", "safe px l=$left t=$top r=$right b=$bottom")
        pushCutoutToJs()
    }

    /**
     * Teardown runs in reverse order of setup, and the WebView is destroyed before
     * super.onDestroy.
     */
    override fun onDestroy() {
        Chromecast.INSTANCE.detach(this)
        nativeLive?.release()
        nativeLive = null
        webView.destroy()
        super.onDestroy()
    }

    /**
     * The object is exposed to page scripts as AndroidBridge. Its methods run on a WebView
     * background thread, so anything that touches views, the player or the activity is handed to
     * runOnUiThread.
     */
    class AndroidBridge(private val activity: MainActivity) {

        @JavascriptInterface
        fun getDeviceId(): String = activity.getAppDeviceId()

        @JavascriptInterface
        fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

        /**
         * Must match the version suffix in APP_USER_AGENT.
         */
        @JavascriptInterface
        fun getAppVersion(): String = "0.3.86"

        @JavascriptInterface
        fun getApiUrl(): String = "https://api.example/api/v1"

        @JavascriptInterface
        fun getPlatform(): String = "ANDROID_TV"

        /**
         * Geometry and ids arrive as Double because JavaScript numbers map that way. The call is
         * ignored once nativeLive is null.
         */
        @JavascriptInterface
        fun playNative(url: String, x: Double, y: Double, w: Double, h: Double, id: Double, epoch: Double, hidePlayer: Int) {
            activity.runOnUiThread { activity.nativeLive?.play(url, x, y, w, h, id, epoch, hidePlayer) }
        }

        @JavascriptInterface
        fun moveNative(x: Double, y: Double, w: Double, h: Double, id: Double, epoch: Double) {
            activity.runOnUiThread { activity.nativeLive?.move(x, y, w, h, id, epoch) }
        }

        @JavascriptInterface
        fun stopNative() {
            activity.runOnUiThread(AndroidBridgeRunnable(this, 1))
        }

        /**
         * This read happens directly on the bridge thread. It returns an empty string when no
         * native player exists.
         */
        @JavascriptInterface
        fun getNativeUrl(): String = activity.nativeLive?.currentUrl() ?: ""

        @JavascriptInterface
        fun setNativeAspect(mode: String) {
            activity.runOnUiThread(DispatchRunnable(this, mode, 1))
        }

        /**
         * Reads the clipboard on the UI thread while the bridge thread blocks on the FutureTask.
         * Only the first clip item is used, coerced to text.
         */
        @JavascriptInterface
        fun getClipboard(): String {
            val result = FutureTask(Callable {
                try {
                    val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = cm.primaryClip
                    if (clip != null && clip.itemCount > 0) {
                        clip.getItemAt(0).coerceToText(activity)?.toString().orEmpty()
                    } else {
                        ""
                    }
                } catch (_: Exception) {
                    ""
                }
            })
            activity.runOnUiThread(result)
            return try {
                // After 2 seconds, or on any failure, the result is an empty string. Text longer
                // than 20,000 characters is cut to that length.
                result.get(2, TimeUnit.SECONDS).orEmpty().take(20_000)
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * Flags go to the page as "1" or "0" strings, taken from the last state Chromecast
         * recorded.
         */
        @JavascriptInterface fun canCast(): String = if (Chromecast.INSTANCE.lastReady) "1" else "0"
        @JavascriptInterface fun isCasting(): String = if (Chromecast.INSTANCE.lastCasting) "1" else "0"
        @JavascriptInterface fun castDeviceName(): String = Chromecast.INSTANCE.lastName

        @JavascriptInterface
        fun getMac(): String = activity.getMacAddress()

        @JavascriptInterface
        fun getDeviceCode(): String = activity.getDeviceCode()

        /**
         * The input is upper-cased and trimmed, for example " aa:bb:cc:dd:ee:ff " becomes
         * "AA:BB:CC:DD:EE:FF". It is stored only when it equals the MAC computed now; anything
         * else is dropped silently.
         */
        @JavascriptInterface
        fun rememberMac(rawMac: String?) {
            val mac = rawMac?.uppercase(Locale.ROOT)?.trim().orEmpty()
            if (mac != macAddress(activity)) return
            activity.getSharedPreferences(MAC_PREFS, Context.MODE_PRIVATE).edit().putString(MAC_KEY, mac).apply()
        }

        @JavascriptInterface
        fun showCastPicker(title: String?, kind: String?, seriesId: Int) {
            activity.runOnUiThread(ConnectivityRetryTask(this, title, kind, seriesId))
        }

        @JavascriptInterface
        fun stopCast() {
            activity.runOnUiThread(AndroidBridgeRunnable(this, 3))
        }

        @JavascriptInterface
        fun exit() {
            activity.runOnUiThread(AndroidBridgeRunnable(this, 0))
        }

        @JavascriptInterface
        fun setOrientation(mode: String) {
            activity.runOnUiThread(AndroidBridgeRunnable(this, 2))
        }

        /**
         * The JSON is built by hand. All four values are Ints, so no escaping is involved.
         */
        @JavascriptInterface
        fun getCutoutInsets(): String =
            "{\"l\":${activity.cutoutLeft},\"t\":${activity.cutoutTop},\"r\":${activity.cutoutRight},\"b\":${activity.cutoutBottom}}"

        @JavascriptInterface
        fun hideIME() {
            activity.runOnUiThread(AndroidBridgeRunnable(this, 4))
        }

        /**
         * These static entry points reach the activity through the bridge's private field. They
         * touch the activity, the player or cast state directly.
         */
        companion object {
            @JvmStatic
            fun postExit(bridge: AndroidBridge) {
                // This finishes the activity and also removes its task from the recents list.
                bridge.activity.finishAndRemoveTask()
            }

            @JvmStatic
            fun postStopNative(bridge: AndroidBridge) {
                bridge.activity.nativeLive?.stop()
            }

            @JvmStatic
            fun postSetOrientation(bridge: AndroidBridge) {
                bridge.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }

            @JvmStatic
            fun postStopCast(bridge: AndroidBridge) {
                Chromecast.INSTANCE.stop(bridge.activity)
            }

            @JvmStatic
            fun postHideIme(bridge: AndroidBridge) {
                bridge.activity.hideSystemIme()
            }

            @JvmStatic
            fun post(bridge: AndroidBridge, mode: String) {
                bridge.activity.nativeLive?.setAspect(mode)
            }

            /**
             * Null title or kind becomes empty, and any nonzero seriesId becomes true.
             */
            @JvmStatic
            fun postShowCastPicker(bridge: AndroidBridge, title: String?, kind: String?, seriesId: Int) {
                Chromecast.INSTANCE.showPicker(bridge.activity, title ?: "", kind ?: "", seriesId != 0)
            }
        }
    }

    fun getMacAddress(): String {
        return macAddress(this)
    }

    /**
     * Hashes the string "ANDROID_ID|MANUFACTURER|MODEL" with SHA-256; a blank ANDROID_ID is
     * replaced by a fixed word first. Java's %02x turns each signed byte into two hex digits,
     * giving 64, of which 32 are kept, so the result is "android-" plus 32 hex characters.
     */
    fun getAppDeviceId(): String {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val base = listOf(androidId.ifBlank { "android_tv" }, Build.MANUFACTURER, Build.MODEL).joinToString("|").trim()
        val hash = MessageDigest.getInstance("SHA-256").digest(base.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return "android-" + hash.take(32)
    }

    /**
     * Keeps only the letters and digits of the MAC, upper-cased. Fewer than 12 characters gives
     * the fixed code "100000"; otherwise the salted MAC is hashed to a six-digit code.
     */
    fun getDeviceCode(): String {
        val mac = getMacAddress().filter { it.isLetterOrDigit() }.uppercase(Locale.ROOT)
        if (mac.length < 12) return "100000"
        val payload = mac + "STREAMONE_KEY_SALT_v1"
        // FNV-1a (32 bits) sobre o MAC normalizado, reduzido a 6 dígitos.
        var h = 2166136261L
        // Masking to 32 bits after each step keeps h below 2^32, so multiplying by the 24-bit
        // prime stays far below Long overflow. Only the low byte of each character is mixed in.
        for (c in payload) h = (h xor (c.code.toLong() and 0xffL)) * 16777619L and 0xffffffffL
        // The result always lies between 100000 and 999999. For example, h=4294967295 leaves a
        // remainder of 167295, giving "267295".
        return ((h % 900_000L) + 100_000L).toString()
    }

    /**
     * Hides the keyboard for the WebView's window token, or the decor view's token when the
     * WebView is not attached, and then once more for the decor token. A missing
     * InputMethodManager makes this a no-op.
     */
    fun hideSystemIme() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val token = webView.windowToken ?: window.decorView.windowToken
        if (token != null) imm.hideSoftInputFromWindow(token, 0)
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * This runs only for changes the activity handles without being recreated. Insets are re-read
     * in a posted task because they may still be stale at this point.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupImmersiveMode()
        window.decorView.post(UpdateRunnable(this, 3))
    }

    /**
     * A device counts as a TV if any of these holds: it is in television UI mode, it has the
     * leanback feature, or it has no touchscreen. A touchscreen phone in normal mode is therefore
     * not a TV.
     */
    fun isTelevisionDevice(): Boolean {
        val uiMode = getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val pm = packageManager
        if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) return true
        return !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }

    /**
     * Only the first ACTION_DOWN schedules the 550 ms task, so key auto-repeat does not restart
     * the timer. ACTION_UP cancels it, so releasing the key within 550 ms never fires the hold.
     */
    private fun trackOkHold(event: KeyEvent) {
        val isOk = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
        if (!isOk) return
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                if (event.repeatCount == 0) {
                    webView.removeCallbacks(okHoldTask)
                    webView.postDelayed(okHoldTask, 550)
                }
            }
            KeyEvent.ACTION_UP -> webView.removeCallbacks(okHoldTask)
        }
    }

    /**
     * Dispatches only a keydown on document, with no keyup. The key text is placed inside single
     * quotes, so callers pass fixed literals.
     */
    private fun dispatchDomKey(keyCode: Int, key: String) {
        val js = """
            (function() {
                var ev = new KeyboardEvent('keydown', {
                    key: '$key',
                    keyCode: $keyCode,
                    which: $keyCode,
                    bubbles: true,
                    cancelable: true
                });
                document.dispatchEvent(ev);
            })();
        """.trimIndent()
        webView.evaluateJavascript(js, null)
    }

    /**
     * trackOkHold sees every event, including ones consumed below. The listed keys are consumed
     * only on ACTION_DOWN, so their ACTION_UP still reaches super; all other keys go to the
     * default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        trackOkHold(event)

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    dispatchDomKey(461, "Escape")
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    dispatchDomKey(415, "MediaPlay")
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    dispatchDomKey(19, "MediaPause")
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                    dispatchDomKey(10252, "MediaPlayPause")
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    dispatchDomKey(412, "MediaRewind")
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    dispatchDomKey(417, "MediaFastForward")
                    return true
                }
                KeyEvent.KEYCODE_CHANNEL_UP -> {
                    dispatchDomKey(33, "ChannelUp")
                    return true
                }
                KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    dispatchDomKey(34, "ChannelDown")
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Lets other classes run script in the page without access to the private WebView.
     */
    fun evalJs(script: String) {
        webView.evaluateJavascript(script, null)
    }

    companion object {
        /**
         * configureWebSettings installs this string in place of the WebView's default user agent.
         */
        const val APP_USER_AGENT = "Mozilla/5.0 (Linux; Android 12; Android TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 SupremePlayer/0.3.86"
        /**
         * A private preferences file in which rememberMac stores the confirmed MAC under MAC_KEY.
         */
        private const val MAC_PREFS = "supreme_mac_lock"
        private const val MAC_KEY = "mac"

        @JvmField
        val WIDEVINE: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")

        /**
         * The MAC value itself comes from DeviceMacProvider; getDeviceCode and rememberMac both
         * depend on it.
         */
        fun macAddress(context: Context): String = DeviceMacProvider.computeDeviceMac(context)

        // Fechar on the old-WebView dialog.
        @JvmStatic
        fun exitAfterDialog(activity: MainActivity, dialog: DialogInterface, which: Int) {
            activity.finishAndRemoveTask()
        }

        // The root's insets listener: records the cutout and, off TV, re-hides visible bars at most every 800 ms.
        @JvmStatic
        fun handleRootInsets(activity: MainActivity, root: FrameLayout, view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // The cutout is refreshed on every pass. The re-hide is throttled: with
            // lastImmersiveAt=1000, passes at 1500 and 1800 are skipped and a pass at 1900 posts
            // the task.
            activity.applyCutoutFromInsets(windowInsets)
            if (!activity.isTelevisionDevice()) {
                if (windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())) {
                    val now = SystemClock.uptimeMillis()
                    if (now - activity.lastImmersiveAt > 800) {
                        activity.lastImmersiveAt = now
                        root.post(UpdateRunnable(activity, 2))
                    }
                }
            }
            // The insets are returned unconsumed, so child views such as the WebView still receive
            // them.
            return windowInsets
        }

        // restoreImmersive's post: the cutout from the current root insets, then to the page.
        @JvmStatic
        fun runRestoreImmersive(activity: MainActivity) {
            // This does nothing when the decor view has no root insets yet, but the push still
            // runs with the stored values.
            ViewCompat.getRootWindowInsets(activity.window.decorView)?.let { activity.applyCutoutFromInsets(it) }
            activity.pushCutoutToJs()
        }

        @JvmStatic
        fun sendFavoriteHold(activity: MainActivity) {
            // Calls the page hook only if the page has defined it, so a page without it is
            // unaffected.
            activity.webView.evaluateJavascript("window.__spFavoriteHold&&window.__spFavoriteHold()", null)
        }

        @JvmStatic
        fun runImmersiveSetup(activity: MainActivity) {
            // A static wrapper so code outside the class can reach the private setupImmersiveMode.
            activity.setupImmersiveMode()
        }

        // onConfigurationChanged's post: cutout, a new insets pass, then the page.
        @JvmStatic
        fun reapplyInsetsAndCutout(activity: MainActivity) {
            ViewCompat.getRootWindowInsets(activity.window.decorView)?.let { activity.applyCutoutFromInsets(it) }
            // Reads the insets available now, then asks for a fresh pass so that handleRootInsets
            // runs again with the post-change layout.
            ViewCompat.requestApplyInsets(activity.window.decorView)
            activity.pushCutoutToJs()
        }
    }
}
