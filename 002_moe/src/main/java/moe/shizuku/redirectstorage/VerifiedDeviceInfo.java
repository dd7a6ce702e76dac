/*
 * AppDetails extended with a device description and a verified flag. Gson fills both from the JSON
 * keys device_info and verified, and the constructor sets them directly.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.model.AppRecommendationTexts;

public final class VerifiedDeviceInfo extends AppDetails {

    @SerializedName("device_info")
    private DeviceInfo deviceInfo;
    @SerializedName("verified")
    private boolean verified;

    public VerifiedDeviceInfo(
            String appPkgName,
            boolean verified,
            AppDetails.VersionInfo ruleAction,
            DeviceInfo deviceInfo,
            AppRecommendationTexts.PresetOrCustomText recommendationTitle,
            AppRecommendationTexts.PresetOrCustomTextList behaviors,
            List<String> authors,
            AppDetails.AccessibleFolders accessibleFolders,
            AppDetails.ExportFolders exportFolders) {
        // Every argument except verified and deviceInfo goes to AppDetails, in the order given.
        super(appPkgName, ruleAction, recommendationTitle, behaviors, authors, accessibleFolders, exportFolders);
        this.deviceInfo = deviceInfo;
        this.verified = verified;
    }
}
