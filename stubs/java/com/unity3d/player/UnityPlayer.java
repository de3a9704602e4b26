/*
 * Stand-in for Unity's player, the engine that hosts this library and can't run here.
 * UnitySendMessage writes one log line under the tag "Unity", "<object>.<method> <message>",
 * so that a run shows what Unity was sent.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
