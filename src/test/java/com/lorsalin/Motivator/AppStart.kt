package com.lorsalin.Motivator

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
        val app = startApp()
        val name = System.getProperty("start").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)
        else Intent(app, Class.forName(name))
        val out = File("target/start")
        out.mkdirs()
        val texts = StringBuilder("application: ${app.javaClass.name}\n")
        if (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            texts.append("activity: ${type.name}\n")
            collect(root, texts)
            save(root, File(out, "screen.png"))
        }
        File(out, "screen.txt").writeText(texts.toString())
        println(texts)
    }

    private fun collect(view: View, texts: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) texts.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun save(view: View, file: File) {
        val metrics = view.resources.displayMetrics
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {

        /** The Application (Robolectric made it), then each provider the manifest declares. */
        fun startApp() = RuntimeEnvironment.getApplication().also { app ->
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
            info.providers.orEmpty().filter { it.packageName == app.packageName }.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        }

    }

}
