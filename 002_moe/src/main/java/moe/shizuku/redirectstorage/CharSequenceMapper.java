/*
 * Adapts a LabelLoader to java.util.function.Function: apply passes its argument to loadLabel and
 * casts the result to CharSequence.
 */
package moe.shizuku.redirectstorage;

import java.util.function.Function;

public final class CharSequenceMapper implements Function {
    public final LabelLoader mapper;

    public CharSequenceMapper(AppLabelLoader appLabelLoader) {
        this.mapper = appLabelLoader;
    }

    @Override
    public final Object apply(Object o) {
        return (CharSequence) this.mapper.loadLabel(o);
    }
}
