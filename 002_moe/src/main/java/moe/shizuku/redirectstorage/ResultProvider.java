/*
 * Adapts a produce() method to Kotlin's Function0, so invoke() simply forwards to produce().
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function0;

public interface ResultProvider<R> extends Function0<R> {
    R produce();

    @Override
    default R invoke() {
        return produce();
    }
} // ResultProvider
