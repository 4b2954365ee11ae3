package com.veldanix.yx.ui.log;

/** Same as core.log.Logger. */
public class Logger extends com.veldanix.yx.core.log.Logger {
}
