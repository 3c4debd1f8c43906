package keys

/**
 * The key the start derives the app's other keys from: the package name.
 */
class PrimaryKey(val value: String)
