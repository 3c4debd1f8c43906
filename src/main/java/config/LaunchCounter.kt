/*
 * Counts qualifying launches in memory and reports a rating prompt once a threshold is reached,
 * with the mode choosing which remote settings check makes a launch qualify.
 */
package config

import core.App

class LaunchCounter {
    private var mode = 0
    private var count = 0
    private var threshold = 3

    /**
     * Mode 1 counts when shouldShowRating() holds and mode 2 when isRatingCheckDue() holds; the
     * call that brings count to 3 returns the mode, and later calls return 0 because count stays
     * at the threshold.
     */
    fun shouldPrompt(shouldCount: Boolean): Int {
        if (mode == 0 || !shouldCount || count >= threshold) {
            return 0
        }

        if (mode == 1) {
            if (App.controller().configProvider.shouldShowRating()) {
                count++
                if (count == threshold) {
                    return 1
                }
            }
            return 0
        }

        if (mode == 2) {
            if (App.controller().configProvider.isRatingCheckDue()) {
                count++
                if (count == threshold) {
                    return 2
                }
            }

            return 0
        }

        return 0
    }

    fun reset() {
        App.controller().configProvider.deferRatingCheck()
    }

    /** The user has been asked for a review: the rating prompt is not offered again. */
    fun markReviewShown() {
        App.controller().configProvider.markRated()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

}
