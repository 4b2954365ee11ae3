package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message entry: each message the SDK sends to the game is
 * printed and kept (as "object.method message"), so the start shows it and a test can read it.
 */
public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * The real engine delivers this to the named object's method instead.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        System.out.println("[unity] " + line);
    }
}
