/*
 * Class reference that compares and hashes only by its Java class, so two references with equal
 * classes but different moduleName are equal.
 */
package kotlin.jvm.internal

class ClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassHolder {
    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
