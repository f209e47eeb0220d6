package api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The server's API: each method takes the endpoint's address from ConfigForAPIURL.
 */
public interface ApiService {

    @POST
    Call<JsonObject> post(@Url String url, @Body JsonObject body);

    @GET
    Call<JsonObject> get(@Url String url);
}
