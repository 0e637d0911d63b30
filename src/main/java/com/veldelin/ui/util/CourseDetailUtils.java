/*
 * Declares an empty utility class with no fields or methods.
 */
package com.veldelin.ui.util;

public class CourseDetailUtils {
}
