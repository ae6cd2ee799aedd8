/*
 * RandomSource backed by ThreadLocalRandom; the returned Random belongs to the calling thread and
 * is meant to be used only there.
 */
package app.random.platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomSource;

/**
 * Uses the platform's own per-thread generator.
 */
public final class PlatformRandomSource extends RandomSource {
    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
