/*
 * Exercises MainActivity's backgrounds destination: tab counts, importing images through a faked
 * picker result, unchecking one, the widget showing the checked image, and clearing through the
 * message dialog. stored() builds a new BackgroundSettings on each call and reads its current
 * list. The second test uses BackgroundSettings alone to show that an earlier enabled image is
 * what randomResource returns once the later one is disabled.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.MessageDialog
import background.BackgroundSettings
import background.ColorRes
import background.ImageRes
import background.Res
import com.lorsalin.Motivator.AppStart
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import com.lorsalin.Motivator.AppStart.Companion.tap

/** The main screen's backgrounds destination and the widget's background that follows it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundFragmentTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Encodes an 8 by 8 PNG of one colour, 64 pixels, for the faked picker to return; the copied
     * files are later decoded to check their width of 8.
     */
    private fun png(color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(IntArray(64) { color }, 8, 8, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * The cast to ImageRes expects the current list to hold images only, as set by choosing the
     * images tab.
     */
    private fun stored() = BackgroundSettings().getCurrentList().map { (it as ImageRes).isEnabled }

    /** Lays the screen out as the device would, so the grid's cells exist. */
    private fun layout(activity: Activity) {
        val view = activity.window.decorView
        val m = view.resources.displayMetrics
        fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        view.measure(exactly(m.widthPixels), exactly(m.heightPixels))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    @Test
    fun tabsShowTheirBackgroundsAndTheWidgetShowsTheCheckedImage() {
        val app = AppStart.startApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.navigation_backgrounds)!!.performClick()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Clicks a tab and waits until the adapter count equals the expected number, for example
        // 27 drawables, then the distinct default colours, then both together.
        fun tab(id: Int, count: Int) {
            activity.findViewById<View>(id)!!.performClick()
            AppStart.waitFor { list.adapter!!.itemCount == count }
        }
        tab(R.id.drawable_res_button, 27)
        // toSet drops duplicate colours, so the count is of distinct colours.
        tab(R.id.colors_res_button, ColorRes.defaultColors().toSet().size)
        tab(R.id.all_res_button, 27 + ColorRes.defaultColors().toSet().size)
        // Images start empty in a fresh app, and choosing this tab stores the IMAGE type.
        tab(R.id.images_res_button, 0)
        assertEquals(Res.ResType.IMAGE, BackgroundSettings().type)

        // Import: the system's picker answers with two images, which the app copies.
        shadowOf(activity).clearNextStartedActivities()
        tap(activity.findViewById(R.id.import_image_button)!!)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // Each colour gets a content URI whose stream the shadow content resolver serves with that
        // colour's PNG.
        val picked = listOf(Color.RED, Color.BLUE).map { color ->
            Uri.parse("content://images/$color").also {
                shadowOf(app.contentResolver).registerInputStream(it, png(color).inputStream())
            }
        }
        // Both images come back in clipData, the multi-select form, rather than in data.
        val answer = Intent().apply {
            clipData = ClipData.newRawUri(null, picked[0]).apply { addItem(ClipData.Item(picked[1])) }
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
        // Both imported images start enabled.
        AppStart.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(listOf(true, true), stored())
        File(app.filesDir, "Motivation").listFiles()!!.forEach {
            assertEquals(8, BitmapFactory.decodeFile(it.path).width)
        }

        // Unchecking the red one is stored; the widget shows the blue one.
        layout(activity)
        // Position 0 is the red image, the first item in clipData.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        AppStart.waitFor { stored() == listOf(false, true) }
        // The widget is added only now, after red was unchecked; pixel (0,0) is blue because the
        // image is a single colour.
        val widget = AppStart.addWidget(app).second.findViewById<ImageView>(R.id.background_image)!!
        assertEquals(Color.BLUE, (widget.drawable as BitmapDrawable).bitmap.getPixel(0, 0))

        // Clearing: the unchecked ones, then all.
        fun clear(button: Int, count: Int) {
            tap(activity.findViewById(R.id.clear_image_button)!!)
            activity.fragmentManager.fragments.filterIsInstance<MessageDialog>().last().dialog!!
                .findViewById<View>(button)!!.performClick()
            AppStart.waitFor { list.adapter!!.itemCount == count }
        }
        // The neutral button removes only the unchecked image, leaving the blue one; the positive
        // button then removes all of them.
        clear(R.id.neutralButton, 1)
        assertEquals(listOf(true), stored())
        clear(R.id.positiveButton, 0)
        assertEquals(emptyList<Boolean>(), stored())
    }

    @Test
    fun anEarlierImportStaysOnTheWidgetAfterTheNextOne() {
        AppStart.startApp()
        val settings = BackgroundSettings().apply { type = Res.ResType.IMAGE }
        // Two enabled image entries, taken apart by destructuring the mapped list.
        val (first, second) = listOf("a", "b").map { ImageRes().apply { path = it; isEnabled = true } }
        settings.addImages(listOf(first)).addImages(listOf(second))
        // After second is disabled and passed to addRes, first is the only enabled image the test
        // set up, so randomResource must return it.
        second.isEnabled = false
        assertEquals(first, settings.addRes(second).randomResource())
    }
}
