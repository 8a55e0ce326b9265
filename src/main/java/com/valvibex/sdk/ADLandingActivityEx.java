/*
 * Adds nothing: a second activity class that behaves exactly like ADLandingActivity.
 */
package com.valvibex.sdk;

public class ADLandingActivityEx extends ADLandingActivity {
}
