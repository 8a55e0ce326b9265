/*
 * A two-way answer callback, with one method for agree and one for disagree.
 */
package com.symevel.privatepolicydialog;

public interface PermissionCallback {
    void agreeAction();

    void disagreeAction();
}
