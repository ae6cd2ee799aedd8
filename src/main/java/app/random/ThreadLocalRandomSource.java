/*
 * Supplies the Random held by a RandomHolder, casting whatever its get() returns.
 */
package app.random;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {
    public final RandomHolder randomHolder = new RandomHolder();

    @Override
    public final Random getRandom() {
        Object rng = randomHolder.get();
        return (Random) rng;
    }
}
