package com.veldanix.unionSdk;

import com.veldanix.yx.VeldaNixApplication;

/**
 * The union SDK's application is the channel SDK's application.
 */
public class Union15yxApplication extends VeldaNixApplication {
}
