/*
 * Declares a FeatureSettings subclass that adds no members of its own.
 */
package textbitmap

import config.FeatureSettings

class DefaultSettings : FeatureSettings()
