/*
 * Declares Retrofit GET endpoints for rule data, each returning a ReactiveSource that wraps the
 * raw Response so callers can check the HTTP status. The verified-app list and the per-package
 * configuration are JSON files whose repository owner, name and branch are path parameters. The
 * category descriptions come from one fixed path.
 */
package moe.shizuku.redirectstorage.api;

import java.util.List;

import moe.shizuku.redirectstorage.ReactiveSource;
import moe.shizuku.redirectstorage.model.AppCategory;
import moe.shizuku.redirectstorage.model.AppConfiguration;
import moe.shizuku.redirectstorage.model.VerifiedApp;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiService {

    @GET("{repoOwner}/{repoName}/{repoBranch}/rules/verified_apps.json")
    ReactiveSource<Response<List<VerifiedApp>>> getVerifiedApps(
            @Path("repoOwner") String repoOwner, @Path("repoName") String repoName, @Path("repoBranch") String repoBranch);

    @GET("{repoOwner}/{repoName}/{repoBranch}/rules/apps/{packageName}.json")
    ReactiveSource<Response<AppConfiguration>> getConfiguration(
            @Path("repoOwner") String repoOwner, @Path("repoName") String repoName,
            @Path("repoBranch") String repoBranch, @Path("packageName") String packageName);

    @GET("ExampleOrg/StorageRedirect-assets/master/app_category/app_categories_description.json")
    ReactiveSource<Response<List<AppCategory.DescriptionItem>>> getAppCategoriesDescription();
}
