package life.knowledge4.billing.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import life.knowledge4.billing.android.api.BillingService;
import life.knowledge4.billing.android.api.type.Authorization;
import life.knowledge4.billing.android.api.type.Contract;
import life.knowledge4.billing.android.api.type.Product;
import life.knowledge4.billing.android.api.type.Subscription;
import life.knowledge4.billing.android.api.type.User;
import life.knowledge4.billing.android.error.BuildError;
import life.knowledge4.billing.android.error.PurchaseError;
import life.knowledge4.billing.android.error.SubscriptionsLoadError;
import life.knowledge4.billing.android.listener.OnBillingBuildListener;
import life.knowledge4.billing.android.listener.OnLoginListener;
import life.knowledge4.billing.android.listener.OnPurchaseListener;
import life.knowledge4.billing.android.listener.OnPurchaseVerificationListener;
import life.knowledge4.billing.android.listener.OnSubscriptionsLoadedListener;
import life.knowledge4.billing.android.sms.SMSHelper;
import life.knowledge4.billing.android.sms.Store;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Main class, entry point of the library.
 * Basically it's a facade of Google IabHelper
 * and other store's SDK
 */
public class Billing {

    /**
     * Slug of Google Play Billing service provider
     * on the backend side
     */
    public static final String GOOGLE_PLAY_SLUG = "google-play";

    /**
     * Request code should be used for Purchase Activity
     * launching via IabHelper
     */
    private static final int PURCHASE_REQUEST_CODE = 34001;

    private static final String TAG = Billing.class.getSimpleName();

    /**
     * Authorization header template
     */
    private static final String BEARER = "Bearer %s";

    /**
     * Message for exception while trying to call not login-ed
     * method of this library
     */
    private static final String EMPTY_ACCESS_TOKEN_ERROR =
            "Empty access token. Call login() before this method or setup the library with setAccessToken().";

    /**
     * This class holds unique identifier of
     * application on the backend side
     */
    private String mAppSlug;

    private String mUuid;

    private String mAccessToken;

    private String mApiHost;

    private IabHelper mIabHelper;
    private SMSHelper mSmsHelper;

    /**
     * Application context
     */
    private Context mContext;

    /**
     * Retrofit.create(BillingService.class)
     */
    private BillingService mBillingService;

    /**
     * Selected store
     */
    private Store mStore;

    /**
     * Singleton of current class
     */
    private static Billing mInstance;

    /**
     * Main constructor
     *
     * @param helper   Instance of IabHelper.
     * @param context  Application Context.
     * @param appSlug  Application identifier.
     * @param uuid     User unique identifier.
     * @param token    Access token.
     * @param host API host.
     */
    private Billing(IabHelper helper, Context context, String appSlug, String uuid, String token, String host) {
        // Google Play instance. mSmsHelper stays null, so every store switch has to send
        // GOOGLE_PLAY to mIabHelper.
        mIabHelper = helper;
        mContext = context;
        mAppSlug = appSlug;
        mStore = Store.GOOGLE_PLAY;
        mUuid = uuid;
        mAccessToken = token;
        mApiHost = host;

        // This must run after mApiHost is assigned, because the host is the Retrofit base URL.
        // Retrofit requires that URL to end with "/".
        initRestAdapter();
    }

    /**
     * Main constructor
     *
     * @param helper            Instance of SMSHelper.
     * @param context           Application Context.
     * @param appSlug           Application identifier.
     * @param uuid              User unique identifier.
     * @param token             Access token.
     * @param store          Current Store.
     * @param host API host.
     */
    private Billing(SMSHelper helper, Context context, String appSlug, Store store, String uuid, String token, String host) {
        // Carrier instance. mIabHelper stays null, so every store switch has to send these stores
        // to mSmsHelper.
        mSmsHelper = helper;
        mContext = context;
        mAppSlug = appSlug;
        mStore = store;
        mUuid = uuid;
        mAccessToken = token;
        mApiHost = host;

        initRestAdapter();
    }

    /**
     * Instantiate REST client
     */
    private void initRestAdapter() {

        // acquire an instance of the OkHttpClient.Builder
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // create the interceptor that we want to add to the client
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response;
                // When no token is set the request goes out unchanged, so the login call, which
                // runs before any token exists, carries no Authorization header.
                if(mAccessToken != null){
                    // The token is read on every request, not captured when the client is built,
                    // so a token stored by login() applies to calls made after it without
                    // rebuilding Retrofit.
                    Request.Builder builder = request.newBuilder()
                            .addHeader("Authorization", "Bearer " + mAccessToken);
                    request = builder.build();
                    response = chain.proceed(request);
                }else{
                    response = chain.proceed(request);
                }
                return response;
            }
        };

        // add the interceptor to client builder
        clientBuilder.interceptors().add(interceptor);

        // headers and bodies carry the access token and credentials, so they are not logged
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response status and size. Raising the level
        // would write the Authorization header and the login credentials to the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        clientBuilder.interceptors().add(loggingInterceptor);

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mApiHost)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mBillingService = restAdapter.create(BillingService.class);
    }

    /**
     * Main method for purchase subscriptions and consumable products
     *
     * @param activity    the activity from which you want to start the checkout activity or service.
     * @param productKey Product identifier to buy or subscribe.
     * @param type          Could be "subs" for subscriptions or "inapp" for consumables.
     * @param purchaseListener Object that will handle purchase events.
     */
    private void purchase(final Activity activity, final String productKey, String type, final OnPurchaseListener purchaseListener) {

        // Checked again here because purchase is private and the public callers already check. The
        // token can only be missing if login() has not finished.
        if (mAccessToken == null) {
            throw new IllegalStateException(EMPTY_ACCESS_TOKEN_ERROR);
        }

        switch (mStore) {
            case GOOGLE_PLAY:
                // Every Google Play purchase, including "inapp" ones, stops here when the device
                // does not support subscriptions.
                if (!mIabHelper.subscriptionsSupported()) {
                    purchaseListener.onPurchaseError(PurchaseError.SUBSCRIPTION_NOT_SUPPORTED);

                } else {
                    // The payload is built before the flow starts and is captured by the callback,
                    // which compares it with the payload Google Play returns.
                    final String purchasePayload = generatePurchasePayload(mUuid, productKey);

                    mIabHelper.launchPurchaseFlow(activity, productKey, type, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            // dispose() sets mIabHelper to null, so a purchase result that arrives
                            // after disposal is reported as an unknown error instead of being
                            // processed.
                            if (mIabHelper == null) {
                                purchaseListener.onPurchaseError(PurchaseError.UNKNOWN_ERROR);
                            } else if (result.isFailure()) {
                                // Handle Errors
                                if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                                    /**
                                     * Case of tries repeat purchase of subscription or
                                     * consumable product that were added by this user to Google Play user account
                                     * before with same device or any other device under
                                     * the same Google Play user account
                                     * and has not been registered in backend yet
                                     */
                                    verifyAndRegisterUnregisteredPurchase(productKey, purchaseListener, new OnPurchaseVerificationListener() {
                                        @Override
                                        public void onPurchaseNotFound(IabResult result) {
                                            switch (result.getResponse()) {
                                                case IabHelper.IABHELPER_VERIFICATION_FAILED:
                                                    purchaseListener.onPurchaseError(PurchaseError.VERIFICATION_FAILED);
                                                    break;
                                                default:
                                                    PurchaseError error = PurchaseError.UNKNOWN_ERROR;
                                                    Log.e(TAG, result.toString());
                                                    purchaseListener.onPurchaseError(error);
                                            }
                                        }
                                    });
                                } else {
                                    switch (result.getResponse()) {
                                        case IabHelper.IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
                                            purchaseListener.onPurchaseError(PurchaseError.SUBSCRIPTION_NOT_SUPPORTED);
                                            break;
                                        case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
                                        case IabHelper.IABHELPER_USER_CANCELLED:
                                            purchaseListener.onPurchaseError(PurchaseError.USER_CANCELED);
                                            break;
                                        default:
                                            PurchaseError error = PurchaseError.UNKNOWN_ERROR;
                                            Log.e(TAG, result.toString());
                                            purchaseListener.onPurchaseError(error);
                                    }
                                }
                            } else if (!purchase.getDeveloperPayload().equals(purchasePayload)) {
                                /**
                                 * Protection against Man in the Middle attack
                                 */
                                purchaseListener.onPurchaseError(PurchaseError.INVALID_DEVELOPER_PAYLOAD);
                            } else {
                                registerPurchase(purchase, purchaseListener);
                            }
                        }
                    }, purchasePayload);
                }
                break;
            default:
                // Every store other than Google Play is delegated to SMSHelper, so mSmsHelper is
                // only set when the store is not GOOGLE_PLAY.
                mSmsHelper.purchase(activity, productKey, type, purchaseListener);
        }
    }

    /**
     * Starts in-app billing purchase initiation for subscriptions
     *
     * @param activity    the activity from which you want to start the checkout activity or service.
     * @param SubscriptionKey Subscription to subscribe.
     * @param purchaseListener Object that will handle purchase events.
     */
    public void subscribe(final Activity activity, final String SubscriptionKey, final OnPurchaseListener purchaseListener) {
        if (mAccessToken == null) {
            throw new IllegalStateException(EMPTY_ACCESS_TOKEN_ERROR);
        }

        purchase(activity, SubscriptionKey, "subs", purchaseListener);
    }

    /**
     * Starts in-app billing purchase initiation for consumable products
     *
     * @param activity    the activity from which you want to start the checkout activity or service.
     * @param productKey Product to buy.
     * @param purchaseListener Object that will handle purchase events.
     */
    public void buyConsumable(final Activity activity, final String productKey, final OnPurchaseListener purchaseListener) {

        if (mAccessToken == null) {
            throw new IllegalStateException(EMPTY_ACCESS_TOKEN_ERROR);
        }

        purchase(activity, productKey, "inapp", purchaseListener);
    }

    /**
     * Fetches remote information about available subcriptions for this user
     *
     * @param onSubscriptionsLoadedListener Object that will handle loading subscriptions events.
     */
    public void loadAvailableSubscriptions(final OnSubscriptionsLoadedListener onSubscriptionsLoadedListener) {
        if (mAccessToken == null) {
            throw new IllegalStateException(EMPTY_ACCESS_TOKEN_ERROR);
        }

        // The backend returns the license key and the subscription list for this app and store.
        Call<Product> call = mBillingService.getProducts(mAppSlug, mStore.getSlug());
        call.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, retrofit2.Response<Product> response) {
                if (!response.isSuccessful()) {
                    // Handle bad response here

                    onSubscriptionsLoadedListener.onError(
                            SubscriptionsLoadError.REMOTE_ERROR
                    );
                } else {

                    final Product product = response.body();

                    // Only Google Play offers need local SKU details.
                    switch (mStore) {
                        case GOOGLE_PLAY:
                            try {
                                // The license key from the backend must be set before the SKU
                                // query, because IabHelper uses it to check the signatures of what
                                // it returns. After dispose() the helper is gone: an unknown error.
                                mIabHelper.setSignatureBase64(product.getLicenseKey());

                                ArrayList<String> skus = new ArrayList<>();

                                final List<Subscription> subscriptionList = product.getSubscriptions();

                                // Only the ids are sent to Google Play. The backend Subscription
                                // objects are then filled in with the store's data.
                                for (Subscription subscription : subscriptionList) {
                                    skus.add(subscription.id);
                                }

                                mIabHelper.querySkuDetailsAsync(skus, IabHelper.ITEM_TYPE_SUBS,
                                        new IabHelper.QuerySkuDetailsFinishedListener() {
                                            @Override
                                            public void onQuerySkuDetailsFinished(IabResult result,
                                                                                  HashMap<String, SkuDetails> skuDetailsResult) {

                                                List<Subscription> availableSubscriptionList = new ArrayList<>();

                                                // A backend subscription that Google Play did not
                                                // return is dropped, so the list can be empty. The
                                                // same objects from product are changed in place,
                                                // not copied.
                                                for (Subscription subscription : product.getSubscriptions()) {
                                                    if (skuDetailsResult.containsKey(subscription.id)) {
                                                        SkuDetails skuDetails = skuDetailsResult.get(subscription.id);
                                                        subscription.title = skuDetails.getTitle();
                                                        subscription.description = skuDetails.getDescription();
                                                        subscription.type = skuDetails.getType();
                                                        subscription.price = skuDetails.getPrice();
                                                        subscription.description = skuDetails.getDescription();

                                                        availableSubscriptionList.add(subscription);
                                                    }
                                                }

                                                onSubscriptionsLoadedListener.onLoaded(availableSubscriptionList);
                                            }
                                        });
                            } catch (Throwable e) {
                                e.printStackTrace();
                                onSubscriptionsLoadedListener.onError(SubscriptionsLoadError.UNKNOWN_ERROR);
                            }
                            break;
                        // For stores other than Google Play a successful response calls neither
                        // onLoaded nor onError.
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends purchase to the backend registration process
     *
     * @param purchase for which to start registration process
     * @param purchaseListener Object that will handle purchase events.
     */
    private void registerPurchase(final Purchase purchase, final OnPurchaseListener purchaseListener) {

        if (mAccessToken == null) {
            throw new IllegalStateException(EMPTY_ACCESS_TOKEN_ERROR);
        }

        // The contract holds the store slug and the purchase as the store returned it, and the
        // backend checks it against its records.
        Contract contract = new Contract(mStore.getSlug(), purchase);
        Call<JSONObject> call = mBillingService.registerContract(mAppSlug, contract);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                if (!response.isSuccessful()) {
                    try {
                        if (response.errorBody() != null) {
                            // The error body can be read only once, so it is parsed right here.
                            // Any parse failure, or a body with no code, falls through to the
                            // generic registration error.
                            ErrorCode errorCode = new Gson().fromJson(response.errorBody().string(), ErrorCode.class);
                            if (errorCode.code.equals("contract-already-used")) {
                                purchaseListener.onPurchaseError(PurchaseError.CONTRACT_ALREADY_USED);
                                // Return here so the listener is not also given REGISTRATION_ERROR
                                // below.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    purchaseListener.onPurchaseError(PurchaseError.REGISTRATION_ERROR);
                } else {
                    purchaseListener.onPurchaseSuccess(purchase);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();
            };

            // This is the shape of the backend's JSON error body. Only code is read.
            class ErrorCode {
                public String code;
                public String detail;
            }
        });
    }

    /**
     * Generate payload for additional protection against MITM attack
     *
     * @param uuid             User unique identifier.
     * @param subscriptionKey Subscription.
     *
     * @return The payload.
     */
    private String generatePurchasePayload(String uuid, String subscriptionKey) {
        // For example uuid "u1", package "com.app" and key "gold" give "u1:com.app:gold", and that
        // string is Base64-encoded.
        String value = uuid + ":" + mContext.getPackageName() + ":" + subscriptionKey;
        // getBytes() uses the platform default charset, and the same call is used when the payload
        // is created and when it is compared.
        return Base64.encode(value.getBytes());
    }

    /**
     * onActivityResult handler which helps to handle purchase results
     *
     * (have to be called from onActivityResult at your activity)
     * You have to register "intent" and "requestCode" which called from
     * "startActivityForResult"
     *
     * @param requestCode passed to "startActivityForResult" method
     * @param resultCode passed to "startActivityForResult" method
     * @param data passed to "startActivityForResult" method
     *
     * @return true In case if IabHelper handled request result
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        switch (mStore) {
            case GOOGLE_PLAY:
                // IabHelper decides whether the requestCode belongs to it. PURCHASE_REQUEST_CODE
                // is the code the purchase flow was launched with.
                return mIabHelper.handleActivityResult(requestCode, resultCode, data);
            default:
                return false;
        }
    }

    /**
     * Fetches remote authentication information about this user
     *
     * @param loginListener Object that will handle login events.
     * @param user
     */
    public void login(User user, final OnLoginListener loginListener) {
        Call<Authorization> call = mBillingService.login(user);
        call.enqueue(new Callback<Authorization>() {
            @Override
            public void onResponse(Call<Authorization> call, retrofit2.Response<Authorization> response) {
                if (!response.isSuccessful()) {
                    // The details of the error response are not passed on. The listener receives
                    // an empty Throwable.
                    loginListener.onLoginError(new Throwable());
                } else {
                    Authorization authorization = response.body();
                    // The stored token is used by the interceptor for every later call and lets
                    // the methods that require a token run.
                    mAccessToken = authorization.getToken();
                    loginListener.onLoginSuccess(authorization);
                }
            }

            @Override
            public void onFailure(Call<Authorization> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Checks if there is any user's purchase in user account of store
     * in case if it has been found then starts registration of found
     * transaction information
     *
     * @param purchasedSku last purchased sku
     * @param purchaseListener object which receives events related
     *                         to purchase progress
     * @param verificationListener object which receives the event
     *                             if purchase not found
     */
    private void verifyAndRegisterUnregisteredPurchase(final String purchasedSku, final OnPurchaseListener purchaseListener, final OnPurchaseVerificationListener verificationListener) {
        switch (mStore) {
            case GOOGLE_PLAY:
                mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        Purchase purchase = null;
                        // inv can be null when the inventory query fails. The case is then treated
                        // as not found, and result carries the failure code.
                        if (inv != null) {
                            purchase = inv.getPurchase(purchasedSku);
                        }

                        if (purchase != null ) {
                            registerPurchase(purchase, purchaseListener);
                        } else {
                            // This runs when a query succeeds but the SKU is not in the inventory,
                            // and also when the query fails.
                            verificationListener.onPurchaseNotFound(result);
                        }
                    }
                });
                break;
            // For stores other than Google Play neither listener is called.
            default:
                break;
        }
    }

    /**
     * Releases the resources held by the current store helper
     */
    public void dispose() {
        switch (mStore) {
            case GOOGLE_PLAY:
                // This guards against dispose() being called twice. The helper is set to null,
                // which later purchase callbacks check.
                if (mIabHelper != null) {
                    mIabHelper.dispose();
                    mIabHelper = null;
                }
                break;
            default:
                // mSmsHelper is not null-checked or set to null, so it is disposed again on every
                // call.
                mSmsHelper.dispose();
        }

    }

    /**
     * Collects the settings for Billing. build() checks the required ones and then creates the
     * shared instance.
     */
    public static class Builder {

        private final Context context;
        private String appSlug;
        private String accessToken;
        private Store store;
        private String msisdn;
        private String uuid;
        private String apiHost;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppSlug(String appSlug) {
            this.appSlug = appSlug;
            return this;
        }

        public Builder setStore(Store store) {
            this.store = store;
            return this;
        }

        public Builder setMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder setUniqueUserIdentifier(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        /**
         * Checks the required fields in order and reports only the first one missing. accessToken
         * is optional because login() can supply it later, and msisdn is checked in build() for
         * carrier stores only.
         */
        private void validate() {
            String postfix = " may not be null. Please call %s on Builder before calling build";

            if (appSlug == null) {
                throw new IllegalStateException(String.format("App Slug" + postfix, "setAppSlug()"));
            } else if (store == null) {
                throw new IllegalStateException(String.format("Store" + postfix, "setStore()"));
            } else if (uuid == null) {
                throw new IllegalStateException(String.format("Uuid" + postfix, "setUniqueUserIdentifier()"));
            } else if (apiHost == null){
                throw new IllegalStateException(String.format("Api Host" + postfix, "setApiHost()"));
            }
        }

        /**
         * Tells the library that store selection is over
         * and make current instance ready to be used to fetch data and charge customers
         *
         * @param onBillingBuildListener Object that will handle build events.
         */
        public void build(final OnBillingBuildListener onBillingBuildListener) {
            // Throws IllegalStateException before any store setup if a required field is missing.
            validate();

            switch (store) {
                case GOOGLE_PLAY:
                    // IabHelper setup is asynchronous. mInstance is assigned and success reported
                    // only after setup finishes, so it stays unset or holds an older instance
                    // until then.
                    final IabHelper helper = new IabHelper(context);

                    helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                switch (result.getResponse()) {
                                    case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                                        onBillingBuildListener.onBuildError(
                                                BuildError.BILLING_NOT_SUPPORTED
                                        );
                                        break;
                                    default:
                                        Log.e(TAG, result.toString());
                                        onBillingBuildListener.onBuildError(
                                                BuildError.UNKNOWN_ERROR
                                        );
                                }
                            } else {
                                // Each successful build replaces the shared mInstance.
                                mInstance = new Billing(helper, context, appSlug, uuid, accessToken, apiHost);
                                onBillingBuildListener.onBuildSuccess(mInstance);
                            }
                        }
                    });
                    break;
                default:
                    // Carrier stores need an MSISDN. Note that it is checked here but not passed
                    // to SMSHelper or Billing.
                    if (msisdn == null) {
                        throw new IllegalStateException("MSISDN may not be null when using a Mobile Carrier store.");
                    }

                    SMSHelper smsHelper = new SMSHelper(context);

                    // Carrier stores have no asynchronous setup, so the listener is called before
                    // build() returns.
                    mInstance = new Billing(smsHelper, context, appSlug, store, uuid, accessToken, apiHost);
                    onBillingBuildListener.onBuildSuccess(mInstance);
            }
        }
    }
}
