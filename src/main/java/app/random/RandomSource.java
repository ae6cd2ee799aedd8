/*
 * Base for random sources; nextRandomInt draws one int from whatever getRandom() returns.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends RandomProvider {
    public abstract Random getRandom();

    public final int nextRandomInt() {
        return getRandom().nextInt();
    }
}
