// Stand-in for the drama SDK's speed manager, which the player sets by reflection: keeps the speed
// every player plays at and has the players on screen show it.
package com.bytedance.sdk.djx.core.business;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeedPlayManager {
    private static final List<Runnable> players = new CopyOnWriteArrayList<>();
    private static volatile float speed = 1f;

    private SpeedPlayManager() {
    }

    public static void setGlobalSpeed(float value) {
        speed = value;
        for (Runnable player : players) player.run();
    }

    public static float globalSpeed() {
        return speed;
    }

    /** The player is run again on each change of speed, until it is unwatched. */
    public static void watch(Runnable player) {
        players.add(player);
    }

    public static void unwatch(Runnable player) {
        players.remove(player);
    }
}
