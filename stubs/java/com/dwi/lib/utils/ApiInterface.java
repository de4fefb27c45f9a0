// Stand-in for the maker's library com.dwi.lib (not served): the more-apps server's API.
package com.dwi.lib.utils;

import com.dwi.lib.models.AppCount;
import com.dwi.lib.models.ApplicationList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("apps")
    Call<ApplicationList> getAppListByCatId(@Query("cat_id") String categoryId, @Query("api_key") String apiKey);

    @FormUrlEncoded
    @POST("installs")
    Call<AppCount> postApplicationCount(@Field("app_name") String appName, @Field("app_icon") String appIcon,
                                        @Field("package_name") String packageName, @Field("api_key") String apiKey);
}
