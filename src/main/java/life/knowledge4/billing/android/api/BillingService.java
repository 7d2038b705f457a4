/*
 * Declares the Billing API endpoints for Retrofit, which builds the implementation; each method
 * returns a Call that the caller must execute or enqueue to send the request. Login posts a User
 * and yields an Authorization, contract registration posts a Contract under a course slug, and the
 * product query puts both the course and store slugs into the path.
 */
package life.knowledge4.billing.android.api;

import life.knowledge4.billing.android.api.type.Authorization;
import life.knowledge4.billing.android.api.type.Contract;
import life.knowledge4.billing.android.api.type.Product;
import life.knowledge4.billing.android.api.type.User;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BillingService {

    /**
     * POST auth/login/ - authentication
     */
    @POST("auth/login/")
    Call<Authorization> login(
            @Body User user
    );

    /**
     * POST /courses/[appSlug]/contracts/  - contract registration
     */
    @POST("courses/{appSlug}/contracts/")
    Call<JSONObject> registerContract(
            @Path("appSlug") String appSlug,
            @Body Contract contract
    );

    /**
     * GET /courses/[appSlug]/products/[storeSlug]/  - product list
     */
    @GET("courses/{appSlug}/products/{storeSlug}/")
    Call<Product> getProducts(
            @Path("appSlug") String appSlug,
            @Path("storeSlug") String storeSlug
    );

}
