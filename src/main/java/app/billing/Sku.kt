/*
 * Names an app build by package and version code, stored in JSON under package and version;
 * equality and hash use both fields.
 */
package app.billing

import app.crypto.JsonConfig
import org.json.JSONObject

/**
 * An app build (package and version code), as the remote white and black lists name it.
 */
class Sku() : JsonConfig() {

    var packageName: String? = null
        private set
    var versionCode = 0L
        private set

    constructor(packageName: String, versionCode: Long) : this() {
        this.packageName = packageName
        this.versionCode = versionCode
    }

    override fun fromJson(json: JSONObject) {
        // optString turns a missing package into an empty string, not null.
        packageName = json.optString("package")
        versionCode = json.optLong("version")
    }

    override fun toJson(): JSONObject = JSONObject().put("package", packageName).put("version", versionCode)

    override fun equals(other: Any?) =
        other is Sku && other.packageName == packageName && other.versionCode == versionCode

    /**
     * A null packageName hashes as 0.
     */
    override fun hashCode() = packageName.hashCode() * 31 + versionCode.hashCode()
}
