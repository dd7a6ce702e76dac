/*
 * Maps a recommendation key to getRecommendation for AppDetails.getRecommendationTitle to pass to
 * resolve; it adds no fallback of its own.
 */
package moe.shizuku.redirectstorage.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TitleLookup extends Lambda implements Function1 {
	public static final TitleLookup INSTANCE = new TitleLookup();

	public TitleLookup() {
		super(1);
	}

	@Override
	public final Object invoke(Object key) {
		String name = (String) key;
		return AppRecommendationTexts.Companion.getRecommendation(name);
	}
}
