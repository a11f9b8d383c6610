/*
 * Declares Retrofit calls that send a key press, key down, key up or app launch as a POST whose
 * path ends with the given key or id.
 */
package remote;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RokuApi {

    @POST("/keypress/{key}")
    Call<ResponseBody> keyPress(@Path("key") String key);

    @POST("/keydown/{key}")
    Call<ResponseBody> keyDown(@Path("key") String key);

    @POST("/keyup/{key}")
    Call<ResponseBody> keyUp(@Path("key") String key);

    @POST("/launch/{id}")
    Call<ResponseBody> launch(@Path("id") String id);
}
