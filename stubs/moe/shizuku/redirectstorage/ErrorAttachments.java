// Stand-in for App Center's error properties map (appcenter-crashes, not on Maven Central).
package moe.shizuku.redirectstorage;

import java.util.HashMap;

public final class ErrorAttachments extends HashMap<String, String> {
}
