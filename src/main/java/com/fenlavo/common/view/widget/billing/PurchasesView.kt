/*
 * List widget that turns off change animations and refreshes its adapter exactly once, after the
 * first scroll comes to rest.
 */
package com.fenlavo.common.view.widget.billing

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

class PurchasesView(context: Context, attrs: AttributeSet?): BillingWidget(context, attrs) {

    override fun attachScrollListener() {
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The refresh is posted 300 ms after the idle state is reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // refresh the list once, after the first scroll has stopped
                    recyclerView.postDelayed({ notifyDataChanged(this@PurchasesView) }, 300)
                    // Removing the listener inside its own callback means later scrolls never
                    // refresh again.
                    recyclerView.removeOnScrollListener(this)
                }
            }

        })
    }

    private fun notifyDataChanged(view: PurchasesView) {
        view.adapter.notifyDataSetChanged()
    }

}
