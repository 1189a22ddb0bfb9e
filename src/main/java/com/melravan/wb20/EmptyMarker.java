/*
 * Empty public class with no fields or methods.
 */
package com.melravan.wb20;

public class EmptyMarker {
}
