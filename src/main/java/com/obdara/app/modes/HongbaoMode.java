/*
 * Adds nothing to BaseMode, so this answer holds only a code and a message.
 */
package com.obdara.app.modes;

public class HongbaoMode extends BaseMode {
}
