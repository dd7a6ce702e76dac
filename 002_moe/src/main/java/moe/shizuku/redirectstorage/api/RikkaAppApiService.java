/*
 * Declares Retrofit GET endpoints for update info, app category data, per-package category
 * suggestions and help documents. All paths are relative to the client's base URL, and each
 * returns a ReactiveSource of the raw Response. The package name fills a path segment, so
 * com.example.app requests app_category/apps/com.example.app.json.
 */
package moe.shizuku.redirectstorage.api;

import java.util.List;

import moe.shizuku.redirectstorage.ReactiveSource;
import moe.shizuku.redirectstorage.model.AppCategory;
import moe.shizuku.redirectstorage.model.LatestVersionInfo;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rikka.internal.help.HelpEntity;

public interface RikkaAppApiService {
    @GET("storage_redirect/update.json")
    ReactiveSource<Response<LatestVersionInfo>> getUpdateVersionInfo();

    @GET("app_category/app_categories_data.json")
    ReactiveSource<Response<List<AppCategory.Item>>> getAppCategoryBaseData();

    @GET("app_category/apps/{package_name}.json")
    ReactiveSource<Response<AppCategory.AppSuggestion>> getAppCategorySuggestion(@Path("package_name") String packageName);

    @GET("storage_redirect/docs/help.json")
    ReactiveSource<Response<List<HelpEntity>>> getHelpDocuments();
}
