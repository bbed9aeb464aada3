/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvotix.commonsdk.prefs;

public class PrefsBase {
}
