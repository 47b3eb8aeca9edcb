/*
 * Adds nothing to DJDBroadcastReceiver and exposes the same referrer handling under a second class
 * name.
 */
package com.belvalix.um;

public class ReferrerReceiver extends DJDBroadcastReceiver {

}
