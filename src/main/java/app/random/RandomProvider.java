/*
 * Chooses a shared random source once, in a static initializer. It picks PlatformRandomSource when
 * the platform version is unknown or at least 34, otherwise ThreadLocalRandomSource.
 * SerializableRandom forwards both nextInt forms to that source.
 */
package app.random;

import java.io.Serializable;

import app.platform.PlatformInfo;
import app.random.platform.PlatformRandomSource;

public abstract class RandomProvider {
    public static final SerializableRandom serializableInstance;
    public static final RandomSource randomSource;

    static {
        SerializableRandom serializableRandom = new SerializableRandom();
        serializableInstance = serializableRandom;
        // The platform version is read once, when the class is initialised.
        Integer sdkVersion = PlatformInfo.SdkVersion.value;
        // The thread-local fallback is only used when the platform version is known to be below 34
        randomSource = sdkVersion == null || sdkVersion >= 34 ? new PlatformRandomSource() : new ThreadLocalRandomSource();
    }

    public static final class SerializableRandom extends RandomProvider implements Serializable {
        public final int nextInt() {
            return randomSource.nextRandomInt();
        }

        /**
         * Random.nextInt(bound) throws IllegalArgumentException when i is zero or negative.
         */
        public final int nextInt(int i) {
            return randomSource.getRandom().nextInt(i);
        }
    }
}
