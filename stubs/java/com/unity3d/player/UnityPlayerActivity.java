/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity. Not the real Unity
 * library: a plain android.app.Activity with no game view, so that the project's host activity
 * (SDKMainActivity) can extend it and run its own lifecycle code.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
