/*
 * Wraps one package's RedirectPackageInfo with a display title and per-app state such as
 * verification, sort position and seen times. The constructor resolves the title once from the
 * package manager, and instances are passed on through the Parcel constructor and writeToParcel,
 * which must keep the same field order. isSamePackage defines identity by user id and package
 * name, while isSameConfig compares the redirect settings; together they are the two checks behind
 * Diffable. As a coroutine scope on the main dispatcher it hosts the summary load that
 * bindStatusText starts.
 */
package moe.shizuku.redirectstorage;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import moe.shizuku.redirectstorage.model.AppDetails;

public final class AppInfo
	implements Cloneable, Parcelable, AppInfoSource, Diffable, CoroutineScope {

	/**
	 * The creator rebuilds each instance through the Parcel constructor, so that constructor must
	 * read values in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public final RedirectPackageInfo packageInfo;
	public final CharSequence title;
	public AppDetails extraInfo;
	/** The app's category name, once known (from the rules); null before. */
	public String category;
	public String sharedUserId;
	public int sortIndex = -1;
	public long firstSeenTime = System.currentTimeMillis();
	public Boolean verified;
	public Boolean optionFlags;
	public long lastSeenTime = System.currentTimeMillis();

	public final RedirectPackageInfo getPackageInfo() {
		return packageInfo;
	}

	/**
	 * The title falls through three sources, and each failure is swallowed: the app's label
	 * resource read with the app locale, then loadLabel, then the package name. The package name
	 * is also used when the label has length 0.
	 */
	public AppInfo(RedirectPackageInfo packageInfo, PackageManager pm) {
		this.packageInfo = packageInfo;
		CharSequence title = null;
		try {
			Resources res = pm.getResourcesForApplication(packageInfo.packageName);
			// The package resources are set to the app's locale before the label is read, so the
			// title follows the app's language rather than the system's.
			Configuration conf = new Configuration();
			conf.setLocale(AppPrefs.getLocale());
			res.updateConfiguration(conf, res.getDisplayMetrics());

			int labelRes = pm.getApplicationInfo(packageInfo.packageName,
					PackageManager.GET_META_DATA).labelRes;
			if (labelRes != 0) {
				title = res.getText(labelRes);
			}
		} catch (Exception ignored) {
		}

		if (title == null) {
			try {
				title = packageInfo.packageInfo.applicationInfo.loadLabel(pm);
			} catch (Exception ignored) {
			}
		}

		if (title == null || title.length() == 0) {
			title = packageInfo.packageName;
		}
		this.title = title;
	}

	/**
	 * Builds a new RedirectPackageInfo from the source's, while extraInfo and the title are shared
	 * references.
	 */
	public AppInfo(AppInfo other) {
		packageInfo = new RedirectPackageInfo(other.packageInfo);
		title = other.title;
		extraInfo = other.extraInfo;
		category = other.category;
		sharedUserId = other.sharedUserId;
		sortIndex = other.sortIndex;
		firstSeenTime = other.firstSeenTime;
		verified = other.verified;
		optionFlags = other.optionFlags;
		lastSeenTime = other.lastSeenTime;
	}

	/**
	 * Object.clone makes a shallow copy, so unlike the copy constructor the clone shares the same
	 * packageInfo object with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Equality needs the exact same class plus matching user id, enabled flag, package name and
	 * title. hashCode uses only package name and user id, so equal objects always hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || !Intrinsics.areEqual(AppInfo.class, o.getClass())) return false;
		AppInfo other = (AppInfo) o;
		return packageInfo.userId == other.packageInfo.userId &&
				packageInfo.enabled == other.packageInfo.enabled &&
				Intrinsics.areEqual(packageInfo.packageName, other.packageInfo.packageName) &&
				Intrinsics.areEqual(title, other.title);
	}

	@Override
	public int hashCode() {
		return packageInfo.packageName.hashCode() * 31 +
				packageInfo.userId;
	}

	@Override
	public String toString() {
		return "AppInfo{title=" + title +
				", " + "userId=" + packageInfo.userId +
				", " + "enabled=" + packageInfo.enabled + '}';
	}

	/**
	 * Only packageInfo, title, sortIndex, firstSeenTime and verified come across. extraInfo,
	 * category, sharedUserId, optionFlags and lastSeenTime keep their field defaults, so
	 * lastSeenTime becomes the time of unparceling.
	 */
	public AppInfo(Parcel in) {
		packageInfo = in.readParcelable(RedirectPackageInfo.class.getClassLoader());
		title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		sortIndex = in.readInt();
		firstSeenTime = in.readLong();
		int v = in.readInt();
		// Decodes the int written by writeToParcel: 0 gives null, 2 gives true and any other value
		// gives false.
		verified = v == 0 ? null : v == 2;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(packageInfo, flags);
		TextUtils.writeToParcel(title, dest, 0);
		dest.writeInt(sortIndex);
		dest.writeLong(firstSeenTime);
		dest.writeInt(verified == null ? 0 : !verified ? 1 : 2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares only enabled, verified, mount directories and redirect target. o is cast without a
	 * check, so callers must pass an AppInfo.
	 */
	@Override
	public boolean isSameConfig(Object o) {
		AppInfo other = (AppInfo) o;
		return packageInfo.enabled == other.packageInfo.enabled
				&& Intrinsics.areEqual(verified, other.verified)
				&& Intrinsics.areEqual(packageInfo.mountDirsConfig, other.packageInfo.mountDirsConfig)
				&& Intrinsics.areEqual(packageInfo.redirectTarget, other.packageInfo.redirectTarget);
	}

	/**
	 * Ignores title and settings. o must not be null, because its class is read before any null
	 * check.
	 */
	@Override
	public boolean isSamePackage(Object o) {
		if (this == o) return true;
		if (!Intrinsics.areEqual(AppInfo.class, o.getClass())) return false;
		AppInfo other = (AppInfo) o;
		return packageInfo.userId == other.packageInfo.userId
				&& Intrinsics.areEqual(packageInfo.packageName, other.packageInfo.packageName);
	}

	/**
	 * Sets verified to whether findByPackage returns a row for this package. Any throwable is
	 * printed, reported and counted as not verified, so after this call verified is never null.
	 */
	public void refreshVerified(Context context) {
		boolean v;
		try {
			VerifiedAppDao source = ApplicationHelper.asApplication(context)
					.getDatabase()
					.getLatestVersionDao();
			v = (source.findByPackage(packageInfo.packageName) != null);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e);
			v = false;
		}
		verified = v;
	}

	@Override
	public String getSharedUserId() {
		PackageInfo info = packageInfo.packageInfo;
		return info != null ? info.sharedUserId : null;
	}

	@Override
	public String getPackageName() {
		return packageInfo.packageName;
	}

	public boolean isEligibleForRedirect() {
		ApplicationInfo ai = getApplicationInfo();
		// app id within its user; 10000-19999 is the range of regular apps
		int appId = (((ai != null)) ? (ai.uid) : (0)) % 100000;
		// Example: uid 1010123 gives app id 10123, which is in range, so only the excluded names
		// can still reject it. A null ApplicationInfo gives app id 0 and therefore false.
		return ((appId >= 10000) && (appId < 20000)) && !(
				Intrinsics.areEqual(packageInfo.packageName, "com.android.systemui") ||
						Intrinsics.areEqual(packageInfo.packageName, "com.google.android.providers.media.module") ||
						Intrinsics.areEqual(packageInfo.packageName, "com.android.providers.media.module") ||
						Intrinsics.areEqual(getSharedUserId(), "android.media"));
	}

	/**
	 * With excludeSystemApps, a verified app is still rejected when it is pinned and named android
	 * or com.android.*, except for the theme, chrome and vending packages. For example, a pinned,
	 * verified com.android.settings gives false, while a pinned com.android.chrome gives true. A
	 * null verified always counts as false.
	 */
	public boolean isVerified(boolean excludeSystemApps) {
		if (excludeSystemApps) {
			return Intrinsics.areEqual(verified, Boolean.TRUE) &&
					!(
							isPinned() &&
									(StringsKt.startsWith(packageInfo.packageName, "com.android.", false) ||
											Intrinsics.areEqual(packageInfo.packageName, "android")) &&
									!Intrinsics.areEqual(packageInfo.packageName, "com.android.theme") &&
									!Intrinsics.areEqual(packageInfo.packageName, "com.android.chrome") &&
									!Intrinsics.areEqual(packageInfo.packageName, "com.android.vending")
					);
		} else {
			return Intrinsics.areEqual(verified, Boolean.TRUE);
		}
	}

	/**
	 * Whether the app is part of the system image.
	 */
	public boolean isSystemPackage() {
		ApplicationInfo ai = getApplicationInfo();
		return ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * These three checks and isCompatible read single bits of packageInfo.state: 1 for pinned, 2
	 * for locked, 0x20 for hidden, and 8 or 0x10 for skipping the version check.
	 */
	public boolean isPinned() {
		return (packageInfo.state & 1) > 0;
	}

	public boolean isHidden() {
		return (packageInfo.state & 0x20) > 0;
	}

	public boolean isLocked() {
		return (packageInfo.state & 2) > 0;
	}

	/**
	 * Checked only when DeviceFlags is enabled outside debug mode; otherwise every app counts as
	 * compatible. Without either skip bit, the module version from ServiceClient.configList
	 * decides, and a missing list or value counts as 0. For example, 80 gives false and 81 gives
	 * true.
	 */
	public boolean isCompatible() {
		if (DeviceFlags.isEnabled() && !DeviceFlags.debugMode) {
			// packages with flag 0x10 or 8 skip the module version check
			int flags = packageInfo.state & (0x10 | 8);
			if (flags > 0) {
				return true;
			}
			int version = 0;
			LiveData s = ServiceClient.configList;
			if (s != null) {
				ModuleStatus value = (ModuleStatus) s.getValue();
				if (value != null) {
					version = value.getVersionCode();
				}
			}
			return version >= 81;
		}
		return true;
	}

	public final ApplicationInfo getApplicationInfo() {
		return packageInfo.packageInfo.applicationInfo;
	}

	@Override
	public int getUserId() {
		return packageInfo.userId;
	}

	// coroutine

	@Override
	public CoroutineContext getCoroutineContext() {
		return Dispatchers.getMain();
	}

	/**
	 * Sets a placeholder string at once, chosen by enabled first and then by isVerified(true). It
	 * then launches loadSummaryText in this main-dispatcher scope to fill the view. The returned
	 * Job lets the caller cancel that load.
	 */
	public Job bindStatusText(Context context, TextView text) {
		int t = packageInfo.enabled ? 2131821048 :
				isVerified(true) ? 2131821047 :
						2131821046;
		text.setText(t);
		return BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
				(scope, continuation) -> SummaryTextCoroutineKt.loadSummaryText(text, this, context, continuation));
	}

	/**
	 * Apps with a non-blank shared user id are titled by that id plus the module name instead of
	 * their own label. For example, a package in user 10, while UserIds.userId is 0, gets its
	 * title wrapped by the user id format.
	 */
	public String getDisplayTitle(Context context) {
		String title;
		if (Strings.blankToNull(getSharedUserId()) != null) {
			title = context.getString(R.string.label_format_package_name,
					Strings.blankToNull(getSharedUserId()),
					context.getString(R.string.module_name));
		} else {
			title = String.valueOf(this.title);
		}
		if (UserIds.userId != packageInfo.userId) {
			return context.getString(R.string.label_format_user_id, title, packageInfo.userId);
		}
		return title;
	}
}
