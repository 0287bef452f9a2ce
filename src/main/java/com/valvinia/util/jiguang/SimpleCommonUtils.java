/*
 * Declares an empty utility class with no fields or methods.
 */
package com.valvinia.util.jiguang;

public class SimpleCommonUtils {
}
