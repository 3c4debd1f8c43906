/*
 * Decides whether a launch-gated action may run, using enabled, launches and timeout from JSON
 * plus a remaining count and a last time that subclasses store. isAllowed() takes the fullscreen
 * path through resetIfExpired() or the other path through consumeLaunch().
 */
package config

import app.crypto.JsonConfig
import org.json.JSONObject

/**
 * Launch counter Config
 */
abstract class LaunchConfig : JsonConfig() {
    private var enabled = false
    private var launches: Int = -1
    private var timeout: Long = 0

    override fun readJson(json: JSONObject) {
        enabled = json.optBoolean("enabled", false)
        launches = json.optInt("launches", -1)
        timeout = json.optLong("timeout", 0)
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("enabled", enabled)
        json.put("launches", launches)
        json.put("timeout", timeout)
        return json
    }

    val isEnabled: Boolean
        get() = enabled

    fun getLaunches(): Int {
        return launches
    }

    fun getTimeout(): Long {
        return timeout
    }

    /**
     * This implementation returns true in every case; when launches is positive and the stored
     * remaining count has run out, it is set back to 1 and the time is stamped.
     */
    protected open fun resetIfExpired(): Boolean {
        if (launches > 0 && getRemaining() <= 0) {
            setRemaining(1)
            setLastTime(System.currentTimeMillis())
        }
        return true
    }

    /**
     * A disabled config returns false here. Non-fullscreen calls with launches of zero or less
     * also return false without touching stored state.
     */
    open fun isAllowed(fullscreen: Boolean): Boolean {
        var allowed = false
        if (enabled) {
            allowed = if (fullscreen) {
                resetIfExpired()
            } else {
                if (launches > 0) consumeLaunch() else false
            }
        }
        return allowed
    }

    /**
     * With launches 3 and timeout 0, starting from remaining 0: call one resets to 3 and returns
     * true, calls two to four step 3 to 2 to 1 to 0 and return false, and call five returns true
     * again. A call within timeout of the last stamp changes nothing and returns false.
     */
    protected open fun consumeLaunch(): Boolean {
        val remaining = getRemaining()
        val now = System.currentTimeMillis()
        val last = getLastTime()
        val elapsed = now - last
        var allowed = false

        if (remaining <= 0) {
            setRemaining(launches)
            setLastTime(now)
            allowed = true
        } else if (elapsed >= timeout) {
            setRemaining(remaining - 1)
            setLastTime(now)
        }

        return allowed
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLaunches(launches: Int) {
        this.launches = launches
    }

    fun setTimeout(timeout: Long) {
        this.timeout = timeout
    }

    protected abstract fun getRemaining(): Int

    protected abstract fun getLastTime(): Long

    protected abstract fun setRemaining(remaining: Int)

    protected abstract fun setLastTime(lastTime: Long)

}
