/*
 * Builds one Retrofit client when the class loads and exposes it through getApi for the ticket
 * server's gate and catalogue endpoints. A static initialiser configures the adapter with an
 * OkHttp client and basic logging. ApiInterface declares each call as asynchronous, delivering its
 * result to a Callback. The login and barcode-check calls send form-encoded fields named by
 * Constants, while the list calls are GETs whose path segments come from int ids.
 */
package lt.mirebex.market;

import com.squareup.okhttp.OkHttpClient;

import lt.mirebex.market.models.Categories;
import lt.mirebex.market.models.EventLayout;
import lt.mirebex.market.models.Events;
import lt.mirebex.market.models.Places;
import lt.mirebex.market.models.Sectors;
import lt.mirebex.market.models.Shows;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public class RestClient {

    private static final String ROOT_URL = "https://www.tickets.example/api";

    private static ApiInterface REST_CLIENT;

    private RestClient() {

    }

    static {
        // This runs once, when the class is first used, so REST_CLIENT is set before getApi can be
        // called.
        setupRestClient();
    }

    public static ApiInterface getApi() {
        return REST_CLIENT;
    }

    /**
     * The system property "market.root.url", where set, points the client at another server.
     */
    private static void setupRestClient() {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("market.root.url", ROOT_URL))
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.BASIC);

        RestAdapter adapter = builder.build();
        REST_CLIENT = adapter.create(ApiInterface.class);
    }

    /**
     * Every method returns void, and Retrofit invokes the Callback with either the parsed result
     * or the failure.
     */
    public interface ApiInterface {
        @FormUrlEncoded
        @POST("/gate/login")
        void postLogin(@Field(value = Constants.REQUEST_FIELD_EMAIL) String email,
                       @Field(value = Constants.REQUEST_FIELD_PASSWORD) String password,
                       Callback<Response> callback);

        @FormUrlEncoded
        @POST("/gate/verify_barcode2")
        void postCheckTicket(@Field(value = Constants.RESPONSE_FIELD_HASH) String hash,
                             @Field(value = Constants.RESPONSE_FIELD_BARCODE) String barcode,
                             @Field(value = Constants.RESPONSE_FIELD_MARK_AS_USED) Boolean markAsUsed,
                             @Field(value = Constants.RESPONSE_FIELD_DISCHARGE_MODE) Boolean dischargeMode,
                             Callback<Response> callback);

        /**
         * This path carries its own query string, so it takes no parameters to build the URL.
         */
        @GET("/gate/index.php?route=show/show/getShowsListForApp")
        void getShowsList(Callback<Shows> callback);

        /**
         * Each {..} segment is filled from the annotated int argument, so getPlaceId(5, cb)
         * requests /event/places/5 under the endpoint.
         */
        @GET("/event/places/{event_id}")
        void getPlaceId(@Path("event_id") int eventId, Callback<Places> callback);

        @GET("/event/layout/{event_place_id}")
        void getLayoutId(@Path("event_place_id") int placeId, Callback<EventLayout> callback);

        @GET("/layout/sectors/{event_layout_id}")
        void getSectors(@Path("event_layout_id") int id, Callback<Sectors> callback);

        @GET("/category/all")
        void getAllCategories(Callback<Categories> callback);

        @GET("/event/all/{category_id}")
        void getShowsForCategory(@Path("category_id") int id, Callback<Events> callback);
    }
}
