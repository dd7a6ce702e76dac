/*
 * Turns module status and numeric version codes into display strings, and shows a blocking dialog
 * when an installed version is older than a required one. describeVersion prefers the status's own
 * version name, falls back to getVersionName on its version code, and adds the variant name
 * through a format resource when one is set. showVersionWarning also uses getVersionName, to name
 * the required version in its message.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.text.TextUtils;


import java.util.Locale;

public class AndroidVersionKt {

    /**
     * A null status becomes code -1 and gets the resource 2131821373 string. For example, an empty
     * version name, code 29 and a non-empty variant give "v20.0" passed with the variant into
     * resource 2131821034.
     */
    public static String describeVersion(Context context, ModuleStatus moduleStatus) {
        int versionCode;
        if (moduleStatus != null) {
            String versionName = moduleStatus.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                String variantName = moduleStatus.getVariantName();
                if (!TextUtils.isEmpty(variantName)) {
                    return context.getString(2131821034, versionName, variantName);
                } else {
                    return versionName;
                }
            }
        }
        // The status is checked again because the first block returns only when its version name
        // is non-empty.
        if (moduleStatus != null) {
            versionCode = moduleStatus.getVersionCode();
        } else {
            versionCode = -1;
        }
        String versionName = getVersionName(context, versionCode);
        if (moduleStatus != null && !TextUtils.isEmpty(moduleStatus.getVariantName())) {
            return context.getString(2131821034, versionName, moduleStatus.getVariantName());
        } else {
            return versionName;
        }
    }

    /**
     * Returns true only when a dialog was shown. For example, current 37 and required 38 give a
     * message naming "v22.1"; equal codes return false and show nothing. The dialog cannot be
     * cancelled, so it closes only through its buttons.
     */
    public static boolean showVersionWarning(int currentVersion, int requiredVersion, Context context) {
        if (currentVersion < requiredVersion) {
            DialogBuilder builder = new DialogBuilder(context);
            String message = context.getString(2131821563, getVersionName(context, requiredVersion));
            builder.setMessage(message);
            builder.setPositiveButton(17039370, null);
            builder.setNegativeButton(2131820858, new DialogClickHandler(8, context));
            builder.setCancelable(false);
            builder.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * -1 has its own resource string. Other negatives are formatted with Locale.ENGLISH so the
     * digits stay ASCII: -3 gives "Incorrect installation/error (-3)". Codes 19 to 38, 50 and 63
     * have fixed names; any other non-negative code, such as 0 or 45, goes to the resource
     * 2131821374 format with the number.
     */
    public static String getVersionName(Context context, int i) {
        if (i == -1) {
            return context.getString(2131821373);
        } else if (i < 0) {
            return String.format(Locale.ENGLISH, "Incorrect installation/error (%d)", i);
        } else {
            if (i == 50) {
                return "v23.0";
            }
            if (i == 63) {
                return "v25.0.0";
            }
            switch (i) {
                case 19:
                    return "v18.1";
                case 20:
                    return "v19";
                case 21:
                    return "v19.1";
                case 22:
                    return "v19.2";
                case 23:
                    return "v19.3";
                case 24:
                    return "v19.4";
                case 25:
                    return "v19.5";
                case 26:
                    return "v19.6";
                case 27:
                    return "v19.7";
                case 28:
                    return "v20.0 (beta)";
                case 29:
                    return "v20.0";
                case 30:
                    return "v20.1";
                case 31:
                    return "v20.2";
                case 32:
                    return "v20.3";
                case 33:
                    return "v21.0";
                // Codes 34, 35 and 36 all map to v21.1.
                case 34:
                    // fall through
                case 35:
                    // fall through
                case 36:
                    return "v21.1";
                case 37:
                    return "v22.0";
                case 38:
                    return "v22.1";
                default:
                    return context.getString(2131821374, i);
            }
        }
    }

}
