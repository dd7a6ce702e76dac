/*
 * A one-argument Kotlin function object that casts its argument to a String key and returns the
 * matching export folder title text; Rule.getTitle passes the shared INSTANCE.
 */
package moe.shizuku.redirectstorage.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RuleKeyFunction extends Lambda implements Function1 {

    public static final RuleKeyFunction INSTANCE = new RuleKeyFunction();

    @Override
    public final Object invoke(Object key) {
        AppRecommendationTexts.PresetText exportFolderTitleText = AppRecommendationTexts.Companion.getExportFolderTitleText((String) key);
        return exportFolderTitleText;
    }

    public RuleKeyFunction() {
        // Arity 1 matches the single argument that invoke takes.
        super(1);
    }
}
