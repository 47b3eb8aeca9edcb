package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: a plain Activity. The engine and its renderer
 * are not rebuilt; the game's Java side runs on top of this.
 */
public class UnityPlayerActivity extends Activity {
}
