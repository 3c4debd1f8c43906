package repository

/**
 * A listener the start hands to a service, which calls [cleanup] when its state was reset.
 */
open class CleanupListener {

    /**
     * Does nothing by default; subclasses override it to clear their own state.
     */
    open fun cleanup() {
    }

}
