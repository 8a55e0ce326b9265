/*
 * Declares an empty abstract base type with no members.
 */
package com.quadetia.themestore.manager;

public abstract class BaseManager {
}
