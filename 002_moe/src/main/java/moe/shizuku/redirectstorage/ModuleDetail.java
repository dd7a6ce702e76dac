/*
 * Mutable data holder for a module's id, trust status, detail, tags, components, dependencies and
 * text lists.
 */
package moe.shizuku.redirectstorage;

import java.util.List;
import java.util.Map;

public final class ModuleDetail {
  public DetailInfo detail;
  public final DeviceInfo metadata;
  public String id;
  public Trust status;
  public Map<String, RedirectRule> components;
  public Map<String, moe.shizuku.redirectstorage.model.Rule> dependencies;
  public List<String> tags;

  public final moe.shizuku.redirectstorage.model.AppRecommendationTexts.PresetOrCustomTextList permissions;
  public final moe.shizuku.redirectstorage.model.AppRecommendationTexts.PresetOrCustomTextList reviews;

  /**
   * Leaves every field null except metadata, which gets a fresh DeviceInfo so it is never null.
   * The final permissions and reviews lists stay null for the object's whole life.
   */
  public ModuleDetail(int unused) {
    this.status = null;
    this.id = null;
    this.detail = null;
    this.metadata = new DeviceInfo();
    this.tags = null;
    this.permissions = null;
    this.components = null;
    this.reviews = null;
    this.dependencies = null;
  }

  public enum Trust {
    Verified,
    Recommended,
    CauseProblems,
    DependsOnIndividual;

    Trust() {}
  }
}
