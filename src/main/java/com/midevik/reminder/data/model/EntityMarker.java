/*
 * Declares an empty class with no fields or methods.
 */
package com.midevik.reminder.data.model;

public class EntityMarker {
}
