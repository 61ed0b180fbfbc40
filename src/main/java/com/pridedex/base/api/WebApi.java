/*
 * Declares the server's HTTP endpoints, and create turns them into a Retrofit client whose methods
 * return an RxJava Observable or Single that sends its request when subscribed. Gson reads every
 * reply into BaseResponseEntity, whose data field takes the listed payload type. Calls that need a
 * session pass its token in a "token" header. POST and PUT bodies arrive as prebuilt RequestBody
 * objects, such as the JSON built in LoginService.
 */
package com.pridedex.base.api;

import com.pridedex.interfaces.entities.AppVersionEntity;
import com.pridedex.interfaces.entities.ClientEntity;
import com.pridedex.interfaces.entities.DeviceEntity;
import com.pridedex.interfaces.entities.LoginEntity;
import com.pridedex.interfaces.entities.SettingsResponse;
import com.pridedex.interfaces.entities.TemporaryTokenEntity;
import com.pridedex.interfaces.entities.base.BaseResponseEntity;

import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The app's HTTP API (Retrofit, RxJava 2, Gson).
 */
public interface WebApi {
    /**
     * The reply carries no typed payload, so data is read as a plain Object.
     */
    @POST("api/sms/code")
    Observable<BaseResponseEntity<Object>> requestCode(@Body RequestBody body);

    @POST("api/login")
    Single<BaseResponseEntity<LoginEntity>> loginSingle(@Body RequestBody body);

    @POST("api/device")
    Observable<BaseResponseEntity<DeviceEntity>> updateDevice(@Header("token") String token, @Body RequestBody body);

    @POST("api/im/temporary-token")
    Observable<BaseResponseEntity<TemporaryTokenEntity>> temporaryToken(@Header("token") String token, @Body RequestBody body);

    @GET("api/settings")
    Observable<BaseResponseEntity<SettingsResponse>> getSettings(@Header("token") String token);

    @GET("api/nickname/random")
    Single<BaseResponseEntity<String>> randomNicknameSingle();

    /**
     * Retrofit replaces {userId} in the path with the URL-encoded userId argument.
     */
    @PUT("api/client/{userId}")
    Single<BaseResponseEntity<Object>> updateClientSingle(@Header("token") String token, @Path("userId") String userId, @Body RequestBody body);

    @GET("api/client/{userId}")
    Single<BaseResponseEntity<ClientEntity>> requestClientInfoSingle(@Header("token") String token, @Path("userId") String userId);

    @GET("api/app/version")
    Single<BaseResponseEntity<AppVersionEntity>> latestVersion();

    static WebApi create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebApi.class);
    }
}
