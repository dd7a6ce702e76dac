/*
 * Holds one redirect rule. The JSON fields name a source package, a target package, a description
 * and the path list. The transient fields hold runtime state such as resolved app info, labels and
 * flags, which Gson leaves out of serialization. toSimpleMountInfo turns the rule into the mount
 * form, and isSameRule matches rules by packages and paths.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public final class RedirectRule {

	@SerializedName("source_package")
	private final String sourcePackage;

	@SerializedName("target_package")
	private String targetPackage;

	@SerializedName("description")
	private Description description;

	@SerializedName("paths")
	private List<String> paths = new ArrayList<>();

	/**
	 * Set to true by the constructor shown, so every rule built through it counts as built-in.
	 */
	public transient final boolean isBuiltIn;

	public String label;
	public int mountMode;
	public boolean recursive;
	public transient boolean isEnabled;
	public transient boolean hidden;
	public transient ApplicationInfo sourceAppInfo;
	public transient ApplicationInfo targetAppInfo;
	public transient String sourceName;
	public transient CharSequence sourceLabel;
	public transient CharSequence targetLabel;
	public transient boolean isPending;


	public RedirectRule(String sourceP, String targetP, List<String> paths, String label,
						int mountMode, boolean recursive) {
		sourcePackage = sourceP;
		targetPackage = targetP;
		this.paths = paths;
		this.label = label;
		this.mountMode = mountMode;
		this.recursive = recursive;
		isBuiltIn = true;
	}

	public final String getDescriptionText() {
		Description d = description;
		return d == null ? null : d.getText();
	}

	public final SimpleMountInfo toSimpleMountInfo() {
		SimpleMountInfo mountInfo = new SimpleMountInfo(mountMode, sourcePackage, targetPackage, paths);
		mountInfo.label = label;
		mountInfo.recursive = recursive;
		return mountInfo;
	}

	public boolean isSameRule(RedirectRule otherRule) {
        if (this == otherRule) return true;
        if (otherRule == null || !Intrinsics.areEqual(RedirectRule.class, RedirectRule.class))
			return false;
		RedirectRule one = this;
		RedirectRule other = otherRule;
		if (!Intrinsics.areEqual(one.sourcePackage, other.sourcePackage)
				&& !Intrinsics.areEqual(one.targetPackage, other.targetPackage)) return false;
		// The path lists must be the same size, and each path of this rule must match one in the
		// other regardless of case. For example, ["Download"] and ["download"] count as the same
		// rule.
		if (one.paths.size() != other.paths.size()) return false;
		for (String thisPath : one.paths) {
			boolean result = false;
			for (String otherPath : other.paths) {
				if (StringsKt.equals(thisPath, otherPath, true)) {
					result = true;
					break;
				}
			}
			if (!result) return false;
		}
        return true;
    }

	public final String getSourcePackage() {
		return this.sourcePackage;
	}

	public final String getTargetPackage() {
		return this.targetPackage;
	}

	public final void setTargetPackage(String str) {
		this.targetPackage = str;
	}

	public final Description getDescription() {
		return description;
	}

	public final void setDescription(Description description) {
		this.description = description;
	}

	/**
	 * Returns the rule's own list, so changes made by the caller alter this rule.
	 */
	public final List<String> getPaths() {
		return paths;
	}
}
