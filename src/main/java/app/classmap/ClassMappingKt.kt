/*
 * Maps a Kotlin class to its Java class, replacing each primitive, void included, with its boxed
 * wrapper class.
 */
package app.classmap

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the Java class of [kClass], using the wrapper class when it is a primitive type.
 */
fun <T : Any> toJavaObjectType(kClass: KClass<T>): Class<T> {
    // Throws ClassCastException if the KClass is not a ClassBasedDeclarationContainer.
    val javaClass = (kClass as ClassBasedDeclarationContainer).jClass
    if (!javaClass.isPrimitive) return javaClass as java.lang.Class<T>

    // Matches on the primitive's name, so Int::class, whose Java class is int, yields
    // java.lang.Integer.
    return when (javaClass.name) {
        "boolean" -> java.lang.Boolean::class.java as Class<T>
        "char" -> java.lang.Character::class.java as Class<T>
        "byte" -> java.lang.Byte::class.java as Class<T>
        "short" -> java.lang.Short::class.java as Class<T>
        "int" -> java.lang.Integer::class.java as Class<T>
        "float" -> java.lang.Float::class.java as Class<T>
        "long" -> java.lang.Long::class.java as Class<T>
        "double" -> java.lang.Double::class.java as Class<T>
        "void" -> java.lang.Void::class.java as Class<T>
        else -> javaClass as Class<T>
    }
}
