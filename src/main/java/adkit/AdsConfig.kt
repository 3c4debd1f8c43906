package adkit

/**
 * Ad settings an initializer may hand to the start; this app hands none.
 */
interface AdsConfig
