/*
 * Declares an annotation with no elements, usable to mark declarations.
 */
package com.zaltavio.eprint;

public @interface NonNull {
}
