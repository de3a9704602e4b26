/*
 * Stand-in for Unity's player activity: a plain Activity, since the engine can't run here.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
