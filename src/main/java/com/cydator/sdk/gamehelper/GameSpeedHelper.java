/*
 * Keeps one speed value for the whole process behind a single shared instance; the speed hook
 * reads it on each frame wait, and any caller may set it.
 */
package com.cydator.sdk.gamehelper;

/**
 * Holds the game speed that the speed hook divides each frame wait by.
 */
public final class GameSpeedHelper {
    private static final GameSpeedHelper INSTANCE = new GameSpeedHelper();

    private final ConfigWrapper configWrapper = new ConfigWrapper();

    public static GameSpeedHelper getInstance() {
        return INSTANCE;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    public static final class ConfigWrapper {
        /**
         * Volatile, so a value set on one thread is seen by the thread doing the frame wait; 1
         * leaves waits as they are.
         */
        private volatile float speed = 1f;

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
