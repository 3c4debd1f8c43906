package com.lorsalin.Motivator

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import app.imagepicker.DataUtils
import app.request.BillingStore
import app.settings.QuoteRepository
import core.App
import loader.KeyedLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import privacy.consent.ConsentManager
import server.SettingsServer
import repository.ItemDatabase
import tracking.AppTracker
import java.io.File
import java.time.Duration

/**
 * The start (README): Robolectric plays the device. Creates the Application and the manifest's
 * providers as Android does, opens the activity named by -Dstart (else the launcher activity),
 * then saves a PNG of the screen and the texts it shows under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // The providers must exist before the app's preferences are written.
        val app = startApp()
        // The remote settings source's stand-in, on this machine, with the settings it serves.
        val server = SettingsServer().apply { put("settings", File("stubs/server/settings.json").readText()) }
        // The settings loader asks this local server.
        DataUtils.getInstance().preferences.putString(KeyedLoader.SERVER, server.url)
        val name = System.getProperty("start").orEmpty()
        // An empty or "widget" -Dstart takes the launcher intent; anything else must be an
        // activity class name.
        val intent = if (name.isEmpty() || name == "widget") app.packageManager.getLaunchIntentForPackage(app.packageName)
        else Intent(app, Class.forName(name))
        val out = File("target/start")
        out.mkdirs()
        val texts = StringBuilder("application: ${app.javaClass.name}\n")
        if (name == "widget") {
            val (id, view) = addWidget(app)
            val quote = QuoteRepository(App.get(ItemDatabase::class.java).itemDao, App.get(ItemDatabase::class.java).settings)
            texts.append("widget: $id\nquote: ${quote.loadQuote(id)?.text}\n")
            // The widget is drawn 180 dp high, not full screen.
            save(view, File(out, "screen.png"), 180)
        } else if (intent != null) {
            var activity = open(intent)
            // A screen of the app opened on top (the privacy policy on a first start) is what shows.
            shadowOf(activity).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }
                ?.let { activity = open(it) }
            val root = activity.window.decorView
            texts.append("activity: ${activity.javaClass.name}\n")
            collect(root, texts)
            save(root, File(out, "screen.png"))
        }
        File(out, "screen.txt").writeText(texts.toString())
        println(texts)
        server.close()
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The intent must name its component; both kinds of intent built above do.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // A moment for what the screen loads in the background (e.g. the paywall's offers).
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    private fun collect(view: View, texts: StringBuilder) {
        // A hidden view hides its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) texts.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun save(view: View, file: File, heightDp: Int = 0) {
        val metrics = view.resources.displayMetrics
        // 0 means the full screen height; at xhdpi (density 2) 180 dp is 360 px and the 360 dp
        // width is 720 px.
        val height = if (heightDp > 0) (heightDp * metrics.density).toInt() else metrics.heightPixels
        // Both specs EXACTLY, so the view takes exactly that size whatever it asks for.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless; the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {

        /**
         * The Application (Robolectric made it), then each provider the manifest declares, in a
         * fresh process: no WorkManager, consent manager, activity tracker or billing store yet.
         */
        fun startApp() = RuntimeEnvironment.getApplication().also { app ->
            WorkManagerImpl.setDelegate(null)
            // Clearing these static instance fields, with the WorkManager delegate above, makes
            // each next getInstance build a new one as a fresh process would.
            listOf(ConsentManager::class.java, AppTracker::class.java, BillingStore::class.java).forEach {
                it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            }
            // Without GET_PROVIDERS the providers array is null; orEmpty also covers a package
            // with none.
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
            // As Android does, each provider gets the Application as its context.
            info.providers.orEmpty().filter { it.packageName == app.packageName }.forEach {
                (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, it)
            }
        }

        /**
         * Adds the app's widget as a launcher does: binds a widget id to the provider the manifest
         * declares, opens its configuration screen with that id, and waits for it to finish.
         */
        fun addWidget(app: Application, id: Int = 1): Pair<Int, View> {
            val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            // The package's first receiver that answers widget updates is taken as the widget
            // provider.
            val receiver = app.packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA).first().activityInfo
            val info = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
            // Skips the XML's events until the appwidget-provider tag, whose attributes are read
            // next.
            while (info.name != "appwidget-provider") info.next()
            // The configure attribute is in the android namespace.
            val configure = info.getAttributeValue(ANDROID, "configure")
            val widgets = shadowOf(AppWidgetManager.getInstance(app))
            widgets.bindAppWidgetId(id, ComponentName(app, receiver.name))
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(configure) as Class<Activity>, intent).setup().get()
            // Goes on only once the configure screen finishes; waitFor fails after about 15 s
            // otherwise.
            waitFor { activity.isFinishing }
            // getViewFor gives the views the provider last pushed for that id.
            return id to widgets.getViewFor(id)
        }

        /** A finger's tap on [view]; then the main looper runs on for [wait], as press animations end. */
        fun tap(view: View, wait: Duration = Duration.ofSeconds(1)) {
            val now = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                // Down and up at the same instant, 1 px into the view, with no meta keys: a tap,
                // not a long press.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, it, 1f, 1f, 0))
            }
            // idleFor also moves the clock on by wait, so timed animations complete.
            shadowOf(Looper.getMainLooper()).idleFor(wait)
        }

        /** Runs the main looper until [done] holds, while the app's background work goes on. */
        fun waitFor(done: () -> Boolean) {
            // At most 1500 rounds, about 15 s of sleeping.
            repeat(1500) {
                shadowOf(Looper.getMainLooper()).idle()
                // Checked after idling, so results posted to the main looper count.
                if (done()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        private const val ANDROID = "http://schemas.android.com/apk/res/android"

    }

}
