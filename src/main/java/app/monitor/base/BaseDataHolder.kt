/*
 * Open subclass of AdConsentSettings that adds no members of its own.
 */
package app.monitor.base

import app.privacy.AdConsentSettings

open class BaseDataHolder : AdConsentSettings() {}
