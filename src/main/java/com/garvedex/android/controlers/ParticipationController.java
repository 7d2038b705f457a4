/*
 * Wraps the remote participation endpoints for screens: each public method builds a Retrofit call
 * with the same fixed first argument, passes it to addRequest, enqueues it, and turns the outcome
 * into calls on one of the nested listener interfaces. Every method is annotated @Background, so
 * AndroidAnnotations runs it off the main thread, while Retrofit delivers the enqueue callbacks
 * asynchronously. Most methods wrap their work in execute and show a loader or progress overlay
 * before the request, hiding it again in the response paths. The only state kept between calls is
 * mPage, the comment page counter used by getParticipationComments.
 */
package com.garvedex.android.controlers;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.garvedex.android.R;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.CommentDTO;
import com.garvedex.sdk.models.FormErrorDTO;
import com.garvedex.sdk.models.MyRatingDTO;
import com.garvedex.sdk.models.MyReportDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserContentDTO;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EBean
public class ParticipationController extends BaseController {

    /**
     * Next comment page to request, starting at 1. It is incremented only after a successful
     * comments response, so a failed page is requested again on the next call. Nothing in this
     * class resets it, so one instance pages through a single comment list.
     */
    int mPage = 1;

    @Background
    public void getUserAccount(String username, ListenerUserAccount listener) {
        // showLoader runs before the request is built, and removeLoader runs in both onResponse
        // and onFailure, so the loader is cleared whether the call succeeds, gets an error status
        // or fails in transport.
        execute(() -> {
            showLoader();

            Call<UserAccountDTO> call = getE4LApi().getUserAccount("njr", username);
            addRequest(call);
            call.enqueue(new Callback<UserAccountDTO>() {
                @Override
                public void onResponse(Call<UserAccountDTO> call, Response<UserAccountDTO> response) {
                    removeLoader();

                    if (response.isSuccessful()) {
                        // A non-2xx status and a transport failure both end in onError with no
                        // details, so the listener cannot tell them apart.
                        listener.onSuccess(response.body());
                    }else{
                        listener.onError();
                    }
                }

                @Override
                public void onFailure(Call<UserAccountDTO> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }

    /**
     * Callback pair for getUserAccount; each request invokes exactly one of the two methods.
     */
    public interface ListenerUserAccount {
        void onSuccess(UserAccountDTO userAccountDTO);
        void onError();
    }

    @Background
    public void updateMyParticipation(ParticipationDTO participationDTO, UserContentDTO userContentDTO, ListenerParticipation listener) {
        execute(() -> {
            showLoader();

            Call<ParticipationDTO> call = getE4LApi().sendParticipation("njr", participationDTO.id, userContentDTO);
            addRequest(call);
            call.enqueue(new Callback<ParticipationDTO>() {
                @Override
                public void onResponse(Call<ParticipationDTO> call, Response<ParticipationDTO> response) {
                    removeLoader();
                    if(response.isSuccessful()){
                        listener.onSuccess(response.body());
                    }else{
                        listener.onError();
                    }
                }

                @Override
                public void onFailure(Call<ParticipationDTO> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }

    @Background
    public void reportParticipation(ParticipationDTO participationDTO, Listener listener){
        execute(() -> {
            showLoader();
            Call<Void> call = getE4LApi().postReport("njr", new MyReportDTO(participationDTO.id));
            addRequest(call);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    removeLoader();
                    if(response.isSuccessful()){
                        listener.onSuccess();
                    }else{
                        // The error body is parsed as a FormErrorDTO, and only the code
                        // "duplicate-error" is forwarded to onError. Any other code calls neither
                        // listener method. A missing body or code throws inside the try and is
                        // only logged.
                        try{
                            FormErrorDTO error = new Gson().fromJson(response.errorBody().string(), FormErrorDTO.class);
                            if(error.code.equals("duplicate-error")){
                                listener.onError();
                            }
                        }catch (Exception e){
                            LogUtils.log(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }

    /**
     * Callback with no payload, used by reportParticipation.
     */
    public interface Listener {
        void onSuccess();
        void onError();
    }

    @Background
    public void deleteComment(ParticipationDTO participationDTO, CommentDTO commentDTO, ListenerManageComment listener){
        execute(() -> {
            showLoader();

            Call<Void> call = getE4LApi().deleteComment("njr", participationDTO.id, commentDTO.id);
            addRequest(call);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    getBaseActivity().hideLoader();
                    if(response.isSuccessful()){
                        listener.onSuccess(commentDTO);
                    }else{
                        listener.onError();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }

    @Background
    public void getParticipationComments(ParticipationDTO participationDTO, ListenerComments listener){
        setWillHandleNetworkAlert(true);

        Call<List<CommentDTO>> call = getE4LApi().getParticipationComments("njr", participationDTO.id, mPage, 100);
        addRequest(call);
        call.enqueue(new Callback<List<CommentDTO>>() {
            @Override
            public void onResponse(Call<List<CommentDTO>> call, Response<List<CommentDTO>> response) {
                setWillHandleNetworkAlert(false);
                if(response.isSuccessful()){
                    // The page advances before the listener is notified, so a listener that
                    // immediately asks for more gets the following page. For example, the first
                    // success moves mPage from 1 to 2, and the next call requests page 2.
                    mPage++;
                    listener.setStatus(ViewHolderStatus.Status.HIDE_LOADING);
                    listener.onSuccess(response.body());
                }else{
                    // A non-2xx response leaves mPage unchanged and shows the ERROR status, so a
                    // retry asks for the same page.
                    listener.setStatus(ViewHolderStatus.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Call<List<CommentDTO>> call, Throwable t) {
                listener.setStatus(ViewHolderStatus.Status.ERROR);
            }
        });
    }

    public interface ListenerComments{
        void onSuccess(List<CommentDTO> comments);
        void setStatus(ViewHolderStatus.Status status);
    }

    /**
     * Shared by deleteComment and commentParticipation. onSuccess receives the deleted comment in
     * the first case and the comment parsed from the response in the second.
     */
    public interface ListenerManageComment{
        void onSuccess(CommentDTO comment);
        void onError();
    }

    /**
     * Used by updateMyParticipation, getParticipation and postRating. In each case onSuccess
     * receives the ParticipationDTO parsed from the response.
     */
    public interface ListenerParticipation{
        void onSuccess(ParticipationDTO participationDTO);
        void onError();
    }

    @Background
    public void getParticipation(String participationId, @NonNull ListenerParticipation listenerParticipation) {
        execute(() -> {
            showProgressOverlay();

            Call<ParticipationDTO> call = getE4LApi().getParticipation("njr", participationId);
            addRequest(call);
            call.enqueue(new Callback<ParticipationDTO>() {
                @Override
                public void onResponse(Call<ParticipationDTO> call, Response<ParticipationDTO> response) {
                    hideProgressOverlay();

                    if (response.isSuccessful()) {
                        listenerParticipation.onSuccess(response.body());
                    }else{
                        // A 404 or 400 means the participation cannot be shown, so a warning
                        // dialog is raised. Its OK button and any dismissal both finish the
                        // hosting activity. onError is still called right after show(), since
                        // showing the dialog does not wait for the user.
                        if(response.code() == 404 || response.code() == 400){
                            new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.participation_unavailable)
                                    .setOnDismissListener(dialogInterface -> getBaseActivity().finish())
                                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                                        getBaseActivity().finish();
                                    }).show();

                        }
                        listenerParticipation.onError();
                    }
                }
                @Override
                public void onFailure(Call<ParticipationDTO> call, Throwable t) {
                    hideProgressOverlay();
                    listenerParticipation.onError();
                }
            });
        });
    }

    @Background
    public void commentParticipation(String commentary, String participationId, ListenerManageComment listener){
        CommentDTO commentDTO = new CommentDTO();
        commentDTO.text = commentary;
        execute(() -> {
            showLoader();

            Call<CommentDTO> call = getE4LApi().commentParticipation("njr", participationId, commentDTO);
            addRequest(call);
            call.enqueue(new Callback<CommentDTO>() {
                @Override
                public void onResponse(Call<CommentDTO> call, Response<CommentDTO> response) {
                    getBaseActivity().hideLoader();
                    if(response.isSuccessful()){
                        listener.onSuccess(response.body());
                    }else{
                        listener.onError();
                    }
                }

                @Override
                public void onFailure(Call<CommentDTO> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }

    @Background
    public void postRating(ParticipationDTO participationDTO, int rating, ListenerParticipation listener){
        execute(() -> {
            showLoader();

            Call<ParticipationDTO> call = getE4LApi().postRating("njr", new MyRatingDTO(rating, participationDTO.id));
            addRequest(call);
            call.enqueue(new Callback<ParticipationDTO>() {
                @Override
                public void onResponse(Call<ParticipationDTO> call, Response<ParticipationDTO> response) {
                    removeLoader();
                    if(response.isSuccessful()){
                        listener.onSuccess(response.body());
                    }else{
                        listener.onError();
                    }
                }

                @Override
                public void onFailure(Call<ParticipationDTO> call, Throwable t) {
                    removeLoader();
                    listener.onError();
                }
            });
        });
    }
}
