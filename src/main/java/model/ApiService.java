package model;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The server's API for the calls whose reply is encrypted.
 */
public interface ApiService {

    @POST
    Call<EncryptedResponse> post(@Url String url, @Body JsonObject body);

    @GET
    Call<EncryptedResponse> get(@Url String url);
}
