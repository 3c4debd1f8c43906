package consent

/** A choice a consent page offers; this app's policy has one, accepting it. */
class ConsentOption
