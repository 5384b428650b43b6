// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.config;

/** The channel-functions command; the device keeps it as its config "ChannelSystemFunction". */
public class ChannelSystemFunction {
}
