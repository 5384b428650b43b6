// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.models;

/** Kinds of device. */
public enum FunDevType { EE_DEV_NORMAL_MONITOR }
