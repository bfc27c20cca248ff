/*
 * Declares an empty class in the storage package, with no fields or methods.
 */
package com.midevik.reminder.storage;

public class StorageStub {
}
