/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer. Not the real Unity library:
 * there is no game to receive messages, so UnitySendMessage writes one log line per message,
 * which is how a run shows what the game would have received.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /** Logs "object.method(text)" under the tag "UnitySendMessage". */
    public static void UnitySendMessage(String object, String method, String text) {
        Log.i("UnitySendMessage", object + "." + method + "(" + text + ")");
    }
}
