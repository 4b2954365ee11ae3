package com.veldanix.yx.model.ui.Activity;

import android.app.Activity;

/** The pay-channel picker (extra "payChannel": the channels to list). */
public class PayActivity extends Activity {
}
