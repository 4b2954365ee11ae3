package com.quicksdk;

import android.app.Application;

/** Stand-in for the aggregation SDK's base Application: nothing of it is called. */
public class QuickSdkApplication extends Application {
}
