package app.network;

import com.google.gson.JsonObject;

import app.tag.TagStatusResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The server's API as the home screen calls it: banners by GET, and the encrypted tag-status look-up.
 */
public interface ApiService {

    @GET
    Call<JsonObject> get(@Url String url);

    @POST
    Call<TagStatusResponse> post(@Url String url, @Body JsonObject body);
}
