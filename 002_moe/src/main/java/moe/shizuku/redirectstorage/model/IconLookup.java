/*
 * Maps a recommendation key, possibly null, to getRecommendation; AppDetails.getIcon casts the
 * result to PresetText to load its drawable.
 */
package moe.shizuku.redirectstorage.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IconLookup extends Lambda implements Function1 {
	public static final IconLookup INSTANCE = new IconLookup();

	public IconLookup() {
		super(1);
	}

	@Override
	public final Object invoke(Object key) {
		String name = (String) key;
		return AppRecommendationTexts.Companion.getRecommendation(name);
	}
}
