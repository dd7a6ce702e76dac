/*
 * Resolves an accessible-folder preset key to its text in the shared AppRecommendationTexts
 * instance; AccessibleFolders.getRecommendationsText passes the singleton to toHtml as the
 * key-to-text function.
 */
package moe.shizuku.redirectstorage.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import java.util.Map;


public final class AccessibleFoldersLookup extends Lambda implements Function1 {
	public static final AccessibleFoldersLookup INSTANCE = new AccessibleFoldersLookup();

	public AccessibleFoldersLookup() {
		// Arity 1 marks this object as a one-argument Kotlin function.
		super(1);
	}

	// Returns the preset text for the key, or a placeholder text when none is known.
	@Override
	public final Object invoke(Object key) {
		String name = (String) key;
		AppRecommendationTexts texts = AppRecommendationTexts.instance;
		if (texts != null) {
			Map map = AppRecommendationTexts.getAccessibleFolder(texts);
			if (map != null) {
				AppRecommendationTexts.PresetText found = (AppRecommendationTexts.PresetText) map.get(name);
				if (found != null) {
					return found;
				}
			}
		}

		// Each miss builds a new placeholder with only an English entry, so callers never get null
		// back.
		AppRecommendationTexts.PresetText text = new AppRecommendationTexts.PresetText(null, null);
		text.put("en", "NOT FOUND: " + name);
		return text;
	}
}
