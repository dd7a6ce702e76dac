/*
 * Plain data holder that Gson fills field by field using each SerializedName key, with nested
 * types for dialogs and their buttons, module versions and download details. Every field is public
 * and mutable, and nothing here checks or validates values after parsing.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.List;

public final class RemoteConfig {

  @SerializedName("name")
  public String name;

  @SerializedName("code")
  public int code;

  @SerializedName("modules")
  public List<ModuleInfo> modules;

  @SerializedName("download")
  public DownloadInfo download;

  @SerializedName("ignore_google_play")
  public boolean ignoreGooglePlay;

  @SerializedName("text")
  public Description textLabel;

  @SerializedName("ignore_button")
  public Description ignoreButton;

  @SerializedName("download_button")
  public Description downloadButton;

  /**
   * The JSON key is spelled "ignoreable" while the field is ignorable, so renaming either side
   * alone breaks parsing.
   */
  @SerializedName("ignoreable")
  public boolean ignorable;

  @SerializedName("dialogs")
  public List<DialogInfo> dialogs;

  public RemoteConfig() {}

  public RemoteConfig(int ignored) {
    modules = null;
  }

  public static final class DialogInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("min_version")
    public int minVersion;

    @SerializedName("max_version")
    public int maxVersion;

    /**
     * Same "ignoreable" key spelling as the top-level field; the key must match the JSON exactly.
     */
    @SerializedName("ignoreable")
    public boolean ignorable;

    @SerializedName("cancelable")
    public boolean cancelable;

    @SerializedName("title")
    public Description title;

    @SerializedName("message")
    public Description message;

    @SerializedName("positive_button")
    public ButtonInfo positiveButton;

    @SerializedName("negative_button")
    public ButtonInfo negativeButton;

    @SerializedName("neutral_button")
    public ButtonInfo neutralButton;

    public static final class ButtonInfo {

      @SerializedName("text")
      public Description text;

      @SerializedName("url")
      public String url;
    }
  }

  public static final class ModuleInfo {

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("min_server_version")
    public int minServerVersion;

    /**
     * Parameter order (name, code, minimum server version) differs from field declaration order,
     * so callers must pass arguments in this order.
     */
    public ModuleInfo(String versionName, int versionCode, int minServerVersion) {
      this.versionName = versionName;
      this.versionCode = versionCode;
      this.minServerVersion = minServerVersion;
    }
  }

  public static final class DownloadInfo {

    @SerializedName("url")
    public String url;

    @SerializedName("abi")
    public HashMap<String, String> abi;
  }
}
