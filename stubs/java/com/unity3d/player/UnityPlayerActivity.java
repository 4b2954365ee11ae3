package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity engine's host activity: the game engine is not part of this project. */
public class UnityPlayerActivity extends Activity {
}
