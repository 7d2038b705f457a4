/*
 * Declares the HTTP endpoints of the remote course service as a Retrofit 2 service interface,
 * whose implementation Retrofit generates from the annotations. Each method only builds a Call,
 * and no request is sent until the caller runs execute or enqueue on it; a Call can be run once
 * and must be cloned to repeat it. Relative paths resolve against the Retrofit base URL. @Path
 * values are URL-encoded into the templates, @Query values are appended as parameters, and @Body
 * objects are serialized by the configured converter. Most routes sit under
 * courses/{productName}/, and list routes page through the page and pagination parameters.
 */
package com.garvedex.sdk.interfaces;

import com.garvedex.sdk.models.ApiManifestDTO;
import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.AvatarDTO;
import com.garvedex.sdk.models.CarrierContractDTO;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ChangePasswordDTO;
import com.garvedex.sdk.models.CommentDTO;
import com.garvedex.sdk.models.ConfirmEmailDTO;
import com.garvedex.sdk.models.ConfirmNewPasswordDTO;
import com.garvedex.sdk.models.DocumentDTO;
import com.garvedex.sdk.models.EmailDTO;
import com.garvedex.sdk.models.EmailListDTO;
import com.garvedex.sdk.models.FriendDTO;
import com.garvedex.sdk.models.FriendshipDTO;
import com.garvedex.sdk.models.FriendshipInviteDTO;
import com.garvedex.sdk.models.FriendshipSubscriptionDTO;
import com.garvedex.sdk.models.MaintenanceDTO;
import com.garvedex.sdk.models.MsisdnDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.MyEmailListDTO;
import com.garvedex.sdk.models.MyParticipationDTO;
import com.garvedex.sdk.models.MyRatingDTO;
import com.garvedex.sdk.models.MyReportDTO;
import com.garvedex.sdk.models.NewUserDTO;
import com.garvedex.sdk.models.NotificationDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.PatchAccountDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.models.RecoverPasswordDTO;
import com.garvedex.sdk.models.RegistrationIdDTO;
import com.garvedex.sdk.models.RelationshipDTO;
import com.garvedex.sdk.models.ResendConfirmationDTO;
import com.garvedex.sdk.models.SocialNetworkCredentialDTO;
import com.garvedex.sdk.models.StorePackageDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.ThemeUnitDTO;
import com.garvedex.sdk.models.UnitDTO;
import com.garvedex.sdk.models.UnitElementDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserContentDTO;
import com.garvedex.sdk.models.UserCredentialDTO;
import com.garvedex.sdk.models.UserLogoutDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.models.VerifyMsisdnDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface KnowledgeEducationForLifeInterface {

    /**
     * Takes no arguments and sits outside the courses/ prefix, so it needs no product name.
     */
    @GET("health/")
    public Call<MaintenanceDTO> getApiHealth();

    @GET("courses/{productName}/manifest/")
    public Call<ApiManifestDTO> getApiManifest(@Path("productName") String productName);

    /**
     * Login, registerUser and confirmNewPassword all decode the same AuthenticationDTO response
     * type.
     */
    @POST("auth/login/")
    public Call<AuthenticationDTO> login(@Body UserCredentialDTO body);

    /**
     * For Call<Void> routes the response body is discarded, so the caller learns the outcome only
     * from the Response status, such as isSuccessful for 2xx codes.
     */
    @POST("auth/logout/")
    public Call<Void> logout(@Body UserLogoutDTO body);

    /**
     * Password change, reset request and reset confirmation each post their own DTO, and of these
     * three only the confirmation decodes a response body.
     */
    @POST("auth/password-change/")
    public Call<Void> changePassword(@Body ChangePasswordDTO body);

    @POST("auth/reset/")
    public Call<Void> recoverPassword(@Body RecoverPasswordDTO body);

    @POST("auth/reset/confirm/")
    public Call<AuthenticationDTO> confirmNewPassword(@Body ConfirmNewPasswordDTO body);

    /**
     * Sent with PUT, whereas the other auth routes here use POST.
     */
    @PUT("auth/email-resend/")
    public Call<Void> resendConfirmation(@Body ResendConfirmationDTO body);

    @POST("auth/email-confirmation/")
    public Call<Void> confirmEmail(@Body ConfirmEmailDTO body);

    @POST("auth/registration/")
    public Call<AuthenticationDTO> registerUser(@Body NewUserDTO body);

    /**
     * Renews the authentication token.
     */
    @POST("auth/renew/")
    public Call<AuthenticationDTO> renewToken();

    /**
     * Reads the caller's own account through the literal me segment; updateMyAccount sends a PATCH
     * to this same path.
     */
    @GET("courses/{productName}/accounts/me/")
    public Call<MyAccountDTO> getMyAccount(@Path("productName") String productName);

    /**
     * Both path values are bound by name, and each is encoded into its own segment of the
     * template.
     */
    @GET("courses/{productName}/accounts/{username}/")
    public Call<UserAccountDTO> getUserAccount(@Path("productName") String productName,
                                               @Path("username") String username);

    /**
     * Both social logins post the same SocialNetworkCredentialDTO and differ only in the last path
     * segment.
     */
    @POST("auth/login/googleplus/")
    public Call<AuthenticationDTO> googlePlusLogin(@Body SocialNetworkCredentialDTO requestBody);

    @POST("auth/login/facebook/")
    public Call<AuthenticationDTO> facebookLogin(@Body SocialNetworkCredentialDTO requestBody);

    @PUT("courses/{productName}/accounts/merge/{socialNetwork}/")
    public Call<Void> mergeSocialNetwork(@Path("socialNetwork") String socialNetwork,
                                        @Path("productName") String productName,
                                        @Body SocialNetworkCredentialDTO requestBody);

    /**
     * PATCH with a PatchAccountDTO body, decoding the resulting MyAccountDTO from the response.
     */
    @PATCH("courses/{productName}/accounts/me/")
    public Call<MyAccountDTO> updateMyAccount(@Path("productName") String productName, @Body PatchAccountDTO requestBody);

    /**
     * PUT to the devices route; sendNewRegistrationId sends the same RegistrationIdDTO type to the
     * same path with POST.
     */
    @PUT("courses/{productName}/accounts/me/devices/")
    public Call<Void> updateRegistrationId(@Path("productName") String productName, @Body RegistrationIdDTO requestBody);

    /**
     * Follow and unfollow share one path and differ only by verb, PUT here and DELETE in
     * unfollowUser.
     */
    @PUT("courses/{productName}/accounts/{baseUsername}/following/{relatedUsername}/")
    public Call<Void> followUser(@Path("productName") String productName,
                                @Path("baseUsername") String baseUsername,
                                @Path("relatedUsername") String relatedUsername);

    @DELETE("courses/{productName}/accounts/{baseUsername}/following/{relatedUsername}/")
    public Call<Void> unfollowUser(@Path("productName") String productName,
                                   @Path("baseUsername") String baseUsername,
                                   @Path("relatedUsername") String relatedUsername);

    /**
     * The friends/{relatedUsername} path is used with three verbs: PUT here decodes a
     * FriendshipSubscriptionDTO, DELETE sends nothing, and PATCH carries a FriendshipDTO.
     */
    @PUT("courses/{productName}/accounts/{baseUsername}/friends/{relatedUsername}/")
    public Call<FriendshipSubscriptionDTO> makeFriendship(@Path("productName") String productName,
                                                          @Path("baseUsername") String baseUsername,
                                                          @Path("relatedUsername") String relatedUsername);

    @DELETE("courses/{productName}/accounts/{baseUsername}/friends/{relatedUsername}/")
    public Call<Void> removeFriendship(
            @Path("productName") String productName,
            @Path("baseUsername") String baseUsername,
            @Path("relatedUsername") String relatedUsername);

    /**
     * The only call on this path with a body, a FriendshipDTO; the response body is discarded.
     */
    @PATCH("courses/{productName}/accounts/{baseUsername}/friends/{relatedUsername}/")
    public Call<Void> acceptOrRejectFriendship(
            @Path("productName") String productName,
            @Path("baseUsername") String baseUsername,
            @Path("relatedUsername") String relatedUsername,
            @Body FriendshipDTO requestBody);

    /**
     * Fetches a list with POST rather than GET, sending a MyEmailListDTO body and decoding a List
     * of EmailListDTO.
     */
    @POST("courses/{productName}/accounts/me/emails/")
    public Call<List<EmailListDTO>> getEmailList(@Path("productName") String productName, @Body MyEmailListDTO body);

    /**
     * Takes only productName, so the DELETE targets the whole notifications collection of the me
     * account rather than a single item.
     */
    @DELETE("courses/{productName}/accounts/me/notifications/")
    public Call<Void> deleteNotifications(@Path("productName") String productName);

    /**
     * Unlike the other me/ POSTs here, this one decodes a UserStalkStatusDTO from the response.
     */
    @POST("courses/{productName}/accounts/me/app-invites/")
    public Call<UserStalkStatusDTO> sendAppInvitation(@Path("productName") String productName, @Body EmailDTO body);

    /**
     * sendMsisdn and sendVerificationCode post to msisdn/ and msisdn/verify/ respectively, and
     * both discard the response body.
     */
    @POST("courses/{productName}/accounts/me/msisdn/")
    public Call<Void> sendMsisdn(@Path("productName") String productName, @Body MsisdnDTO body);

    @POST("courses/{productName}/accounts/me/devices/")
    public Call<Void> sendNewRegistrationId(@Path("productName") String productName, @Body RegistrationIdDTO body);

    @POST("courses/{productName}/accounts/me/msisdn/verify/")
    public Call<Void> sendVerificationCode(@Path("productName") String productName, @Body VerifyMsisdnDTO body);

    /**
     * Posts a CarrierContractDTO to the contracts collection and discards the response body.
     */
    @POST("courses/{productName}/contracts/")
    public Call<Void> createClaroContract(@Path("productName") String productName, @Body CarrierContractDTO body);

    /**
     * DELETE on a fixed contracts sub-path with no body, so the product name is the only value
     * sent.
     */
    @DELETE("courses/{productName}/contracts/pmovil/")
    public Call<Void> cancelPmovilContract(@Path("productName") String productName);

    /**
     * Returns one RelationshipDTO for the ordered pair of users; swapping the two arguments
     * produces a different URL.
     */
    @GET("courses/{productName}/accounts/{baseUsername}/related-to/{relatedUsername}/")
    public Call<RelationshipDTO> getUserRelationship(@Path("productName") String productName,
                                                        @Path("baseUsername") String baseUsername,
                                                        @Path("relatedUsername") String relatedUsername);
	/**
	 * page and pagination are primitives, so they are always sent; addRelationWithMe true,
	 * pageNumber 2 and pageSize 20 give ?addRelationWithMe=true&page=2&pagination=20.
	 */
	@GET("courses/{productName}/accounts/{baseUsername}/followers/")
	public Call<List<UserStalkStatusDTO>> getFollowers(
			@Path("productName") String productName,
			@Path("baseUsername") String baseUsername,
			@Query("addRelationWithMe") boolean addRelationWithMe,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * Same paging and relation parameters as getFollowers, applied to the friendables route.
	 */
	@GET("courses/{productName}/accounts/{baseUsername}/friendables/")
	public Call<List<UserStalkStatusDTO>> getFriendableUsers(
			@Path("productName") String productName,
			@Path("baseUsername") String baseUsername,
			@Query("addRelationWithMe") boolean addRelationWithMe,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * Same route as getExternalTeammates, but decoded as FriendDTO elements and sent without the
	 * addRelationWithMe parameter.
	 */
	@GET("courses/{productName}/accounts/{baseUsername}/friends/")
	public Call<List<FriendDTO>> getFriends(
			@Path("productName") String productName,
			@Path("baseUsername") String baseUsername,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * Mirrors getFollowers on the following route, with the same parameter order and paging.
	 */
	@GET("courses/{productName}/accounts/{baseUsername}/following/")
	public Call<List<UserStalkStatusDTO>> getFollowingUsers(
			@Path("productName") String productName,
			@Path("baseUsername") String baseUsername,
			@Query("addRelationWithMe") boolean addRelationWithMe,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * queryString goes into q; a null value drops q while page and pagination are still sent.
	 */
	@GET("courses/{productName}/username/")
	public Call<List<UserStalkStatusDTO>> searchUsername(
			@Path("productName") String productName,
			@Query("q") String queryString,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * Paged product-level messages; no username is part of this path.
	 */
	@GET("courses/{productName}/messages/")
	public Call<List<NotificationDTO>> getMessages(
			@Path("productName") String productName,
			@Query("page") int pageNumber,
			@Query("pagination") int pageSize);

	/**
	 * Same URL template as getFriends; query parameters follow the declared order, so the URL
	 * lists page, then addRelationWithMe, then pagination.
	 */
	@GET("courses/{productName}/accounts/{baseUsername}/friends/")
	public Call<List<UserStalkStatusDTO>> getExternalTeammates(
			@Path("productName") String productName,
			@Path("baseUsername") String baseUsername,
			@Query("page") int pageNumber,
			@Query("addRelationWithMe") boolean addRelationWithMe,
			@Query("pagination") int pageSize);

	/**
	 * Takes no page or pagination parameters, unlike the other list routes here.
	 */
	@GET("courses/{productName}/accounts/me/friendship-invites/")
	public Call<List<FriendshipInviteDTO>> getPendingInvitations(
			@Path("productName") String productName);

    /**
     * Returns a single ChallengeDTO for the one id given.
     */
    @GET("courses/{productName}/challenges/{id}/")
    public Call<ChallengeDTO> getChallenges(@Path("productName") String productName, @Path("id") String id);

    /**
     * Declared to return ArrayList rather than List, so the configured converter must be able to
     * build that concrete type; getUnitList does the same.
     */
    @GET("courses/{productName}/products/{storeName}/packages/")
    public Call<ArrayList<StorePackageDTO>> getStorePackages(@Path("productName") String productName, @Path("storeName") String storeName);

    @GET("courses/{productName}/avatars/")
    public Call<List<AvatarDTO>> getAvatars(@Path("productName") String productName);

    @GET("courses/{productName}/documents/")
    public Call<List<DocumentDTO>> getDocList(@Path("productName") String productName);

    /**
     * The {slug} segment is filled from the parameter named id, because binding follows the
     * annotation value, not the Java name.
     */
    @GET("courses/{productName}/documents/{slug}/")
    public Call<DocumentDTO> getDoc(@Path("productName") String productName,@Path("slug") String id);

    @GET("courses/{productName}/units/{id}/")
    public Call<UnitDTO> getUnit(@Path("productName") String productName, @Path("id") String id);

    @GET("courses/{productName}/units/")
    public Call<ArrayList<UnitElementDTO>> getUnitList(@Path("productName") String productName);

    /**
     * The template name theme_id is supplied by the id argument.
     */
    @GET("courses/{productName}/themes/{theme_id}/units/")
    public Call<List<ThemeUnitDTO>> getThemeUnits(@Path("productName") String productName, @Path("theme_id") String id);

    @GET("courses/{productName}/themes/")
    public Call<List<ThemeListItemDTO>> getThemes(@Path("productName") String productName);

    /**
     * Creates a participation from a MyParticipationDTO; sendParticipation PATCHes an existing
     * participation by id, and getParticipation reads one by id.
     */
    @POST("courses/{productName}/participations/")
    public Call<ParticipationDTO> postChallengeParticipation(@Path("productName") String productName, @Body MyParticipationDTO participation);

    @GET("courses/{productName}/participations/{id}/")
    public Call<ParticipationDTO> getParticipation(@Path("productName") String productName, @Path("id") String id);

    /**
     * Posting a rating decodes a ParticipationDTO, the same type the participation routes return.
     */
    @POST("courses/{productName}/ratings/")
    public Call<ParticipationDTO> postRating(@Path("productName") String productName, @Body MyRatingDTO rating);

    /**
     * Reports are posted to the complaints route and return no body.
     */
    @POST("courses/{productName}/complaints/")
    public Call<Void> postReport(@Path("productName") String productName, @Body MyReportDTO report);

    @PATCH("courses/{productName}/participations/{id}/")
    public Call<ParticipationDTO> sendParticipation(@Path("productName") String productName, @Path("id") String id, @Body UserContentDTO content);

    /**
     * account and challenge are Strings, so null omits those filters, while friends, following,
     * page and pagination are primitives and are always sent.
     */
    @GET("courses/{productName}/participations/")
    public Call<List<PublicParticipationsDTO>> getPublicParticipations(@Path("productName") String productName,
                                                                        @Query("account") String account,
                                                                        @Query("challenge") String challenge,
                                                                        @Query("friends") boolean friends,
                                                                        @Query("following") boolean following,
                                                                        @Query("page") int page,
                                                                        @Query("pagination") int pagination);
    /**
     * Sends a CommentDTO and decodes a CommentDTO from the response, so one type serves both
     * directions.
     */
    @POST("courses/{productName}/participations/{participationId}/comments/")
    public Call<CommentDTO> commentParticipation(@Path("productName") String productName,
                                                 @Path("participationId") String participationId,
                                                 @Body CommentDTO comment);

    /**
     * Paged like the other list routes, with page and pagination taken from the two int arguments.
     */
    @GET("courses/{productName}/participations/{participationId}/comments/")
    public Call<List<CommentDTO>> getParticipationComments(@Path("productName") String productName,
                                          @Path("participationId") String participationId,
                                          @Query("page") int page,
                                          @Query("pagination") int pagination);

    /**
     * Needs both ids because the comment path is nested under its participation.
     */
    @DELETE("courses/{productName}/participations/{participationId}/comments/{commentId}/")
    public Call<Void> deleteComment(@Path("productName") String productName,
                                    @Path("participationId") String participationId,
                                    @Path("commentId") String commentId);
}
