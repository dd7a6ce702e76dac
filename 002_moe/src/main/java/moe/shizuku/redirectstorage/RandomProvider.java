/*
 * Supplies the calling thread's ThreadLocalRandom, so threads never share one generator.
 */
package moe.shizuku.redirectstorage;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomProvider extends RandomBase {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
