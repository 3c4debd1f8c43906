/*
 * Interface for declaration containers that expose the Java Class they stand for.
 */
package kotlin.jvm.internal

import reflect.DeclarationContainer

public interface ClassHolder : DeclarationContainer {
    val jClass: Class<*>
}
