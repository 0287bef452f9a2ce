/*
 * Declares an empty class with no fields or methods.
 */
package com.valvinia.app;

public class Readme {
}
