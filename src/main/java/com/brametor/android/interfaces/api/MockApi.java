/*
 * Retrofit 1 declarations for blog article and deal endpoints, each method asynchronous and
 * reporting the raw Response to the supplied Callback. The path constants are joined with "{id}"
 * placeholders in the annotations, so the trailing slashes in those constants matter. The blog
 * methods differ only in their base path.
 */
package com.brametor.android.interfaces.api;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

public interface MockApi {

    /**
     * One article path per regional site; the matching method sends the caller's map entries as
     * query parameters.
     */
    public static final String blogWall = "/site.example/blog/api/get/content/articles";
    public static final String blogWallFr = "/site-fr.example/blog/api/get/content/articles";
    public static final String blogWallTh = "/th.site.example/blog/api/get/content/articles";
    public static final String blogWallTw = "/site-tw.example/blog/api/get/content/articles";



    //Moc Api
    public static final String RetrieveServicesCollection = "/deals-mock.example/v3/services";
    /**
     * Ends in a slash because the annotation appends "{id}", giving for example
     * "/deals-mock.example/v3/deals/42" for id "42".
     */
    public static final String RetrieveDetailsDeal = "/deals-mock.example/v3/deals/";
    public static final String UserRequestDeal = "/users-mock.example/v3/users/";


	  /* ========================= Web service Blog =========================*/

    @GET(blogWall)
    void getWallBlog(
            @QueryMap Map<String, String> options,
            Callback<Response> cb
    );
    @GET(blogWallFr)
    void getWallBlogFr(
            @QueryMap Map<String, String> options,
            Callback<Response> cb
    );
    @GET(blogWallTh)
    void getWallBlogTh(
            @QueryMap Map<String, String> options,
            Callback<Response> cb
    );
    @GET(blogWallTw)
    void getWallBlogTw(
            @QueryMap Map<String, String> options,
            Callback<Response> cb
    );

      /* ========================= Web service Get Collection =========================*/

    @GET(RetrieveServicesCollection)
    void RetrieveServicesCollection(Callback<Response> callback);

    /**
     * The Id argument fills "{id}" in the path.
     */
    @GET(RetrieveDetailsDeal+"{id}")
    void RetrieveDetailsDeal(@Path("id") String Id,Callback<Response> callback);

    /**
     * With userId "7" this posts to "/users-mock.example/v3/users/7/deals", sending the TypedInput
     * unchanged as the request body.
     */
    @POST(UserRequestDeal+"{id}/deals")
    void UserRequestDeal(
            @Path("id") String userId,
            @Body TypedInput data,
            Callback<Response> cb
    );

}
