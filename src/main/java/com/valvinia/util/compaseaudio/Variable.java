/*
 * Holds shared public static fields, initially null, null and false.
 */
package com.valvinia.util.compaseaudio;

public class Variable {
    public static String ErrorFilePath;
    public static String StorageDirectoryPath;
    public static boolean isBigEnding;
}
