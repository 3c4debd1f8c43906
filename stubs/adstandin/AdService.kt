/*
 * Shared part of the ad SDK stand-ins in stubs/ (Google Mobile Ads, Yandex Mobile Ads, AppLovin,
 * InMobi, Facebook Audience Network, Unity Ads): the ad server those SDKs would ask, which this
 * machine lacks. Every request is answered on the main thread, as the SDKs answer, with a plain
 * placeholder creative: a solid shape in the network's colour with the network's name. A network
 * that a test's own call puts into [failing] answers "no fill" instead. The SDKs start when asked,
 * a moment later on their own thread.
 */
package adstandin

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.Collections

object AdService {

    const val ADMOB = "AdMob"
    const val YANDEX = "Yandex"
    const val APPLOVIN = "AppLovin"
    const val INMOBI = "InMobi"
    const val FACEBOOK = "Audience Network"
    const val UNITY = "Unity Ads"

    /** Networks whose requests fail; only a test's own call fills it. */
    @JvmField
    val failing: MutableSet<String> = Collections.synchronizedSet(HashSet())

    private val colours = mapOf(
        ADMOB to "#1A73E8", YANDEX to "#C62828", APPLOVIN to "#00796B",
        INMOBI to "#6A1B9A", FACEBOOK to "#283593", UNITY to "#424242"
    )

    private val handler = Handler(Looper.getMainLooper())

    /** Runs [action] on the main thread a moment later, from the SDK's own thread, as an SDK's start calls back. */
    fun post(action: () -> Unit) {
        Thread {
            Thread.sleep(100)
            handler.post(action)
        }.start()
    }

    /** Answers a request of [network] later on the main thread: [fill] or, when it fails, [noFill]. */
    fun answer(network: String, fill: () -> Unit, noFill: () -> Unit) {
        // Outside failing every request fills, unlike a real ad network, whose fill is never
        // assured.
        handler.post { if (network in failing) noFill() else fill() }
    }

    /** The placeholder creative of [network], [widthDp] x [heightDp] (0: as wide or high as its parent). */
    fun creative(context: Context, network: String, widthDp: Int, heightDp: Int): View {
        val density = context.resources.displayMetrics.density
        fun size(dp: Int) = if (dp > 0) (dp * density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        return TextView(context).apply {
            text = network
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor(colours.getValue(network)))
            layoutParams = FrameLayout.LayoutParams(size(widthDp), size(heightDp), Gravity.CENTER)
        }
    }

    private var tracked: WeakReference<Application>? = null
    private var resumed: WeakReference<Activity>? = null

    /** Follows the app's activities, as the SDKs do to show a full-screen ad over the one in front. */
    fun track(context: Context) {
        val app = context.applicationContext as Application
        if (tracked?.get() === app) return
        tracked = WeakReference(app)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** A full-screen creative of [network] over the activity in front ([track]). */
    fun showFullScreen(network: String, onClosed: () -> Unit): Dialog? = resumed?.get()?.let { showFullScreen(it, network, onClosed) }

    /** A full-screen creative of [network] over [activity]; a tap closes it and [onClosed] runs. */
    fun showFullScreen(activity: Activity, network: String, onClosed: () -> Unit): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = creative(activity, network, 0, 0)
        view.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.setOnDismissListener { onClosed() }
        dialog.show()
        return dialog
    }
}
