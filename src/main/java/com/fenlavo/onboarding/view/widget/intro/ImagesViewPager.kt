/*
 * Pager that cycles through intro images. It is sized as a square of the screen width, and when
 * its height is not fixed it takes the height of its tallest child. setDrawables replaces the
 * adapter's image list and refreshes it. startAutoScroll posts a single advance to the next page,
 * wrapping from the last page back to the first.
 */
package com.fenlavo.onboarding.view.widget.intro

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import content.ImageItem
import images.ImagesAdapter
import pager.SmoothViewPager

// Класс для слайдера картинок в отдельной странице интро.
class ImagesViewPager(context: Context, attrs: AttributeSet?) : SmoothViewPager(context, attrs) {

    private val adapter = ImagesAdapter()

    private fun showNextPage() {
        // The last index wraps to 0, so with 3 images the pages go 0, 1, 2, 0.
        scrollToItem(if (currentItem == adapter.images().size - 1) 0 else currentItem + 1, true)
    }

    init {
        with(context.resources) {
            // Width and height both take the screen width in pixels, so a width of 1080 gives a
            // 1080x1080 square.
            displayMetrics.widthPixels.let { layoutParams = ViewGroup.LayoutParams(it, it) }
        }
        invalidate()
        setAdapter(adapter)
        measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Скорость слайда картики
        setSmoothScrollSpeed(500)
    }

    fun setDrawables(drawables: MutableList<ImageItem>) {
        adapter.updateImages(drawables)
        adapter.notifyDataSetChanged()
    }

    fun startAutoScroll() {
        post { showNextPage() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var superMeasuredHeightSpec = heightMeasureSpec
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        // Height is recomputed only when it may wrap; an EXACTLY height spec passes through to
        // super unchanged.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // super has to be called in the beginning so the child views can be initialized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            var maxChildHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Each child is measured with unbounded height so it reports its natural height.
                // The largest of these becomes an exact height spec for the final measure, which
                // is 0 when there are no children.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val childHeight = child.measuredHeight
                if (childHeight > maxChildHeight) {
                    maxChildHeight = childHeight
                }
            }
            superMeasuredHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, superMeasuredHeightSpec)
    }
}
