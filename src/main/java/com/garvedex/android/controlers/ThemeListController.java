package com.garvedex.android.controlers;

import com.garvedex.android.application.MemoryCard;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.ThemeUnitDTO;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ThemeListController extends BaseController {

    @Bean
    MemoryCard mMemoryCard;

    public void getThemes(OnResult<List<ThemeListItemDTO>> onSuccess) {
        showProgressOverlay();
        send(getE4LApi().getThemes("njr"), themes -> {
            // The overlay is hidden on both paths before anything else.
            hideProgressOverlay();
            for (ThemeListItemDTO theme : themes) {
                // Unread state is local, taken from the MemoryCard for each theme, not from the
                // server's answer.
                theme.isUnread = mMemoryCard.isThemeUnread(theme);
            }
            onSuccess.onResult(themes);
        }, response -> hideProgressOverlay());
    }

    public void getThemeUnits(String themeId, ThemeUnitsCallback callback) {
        send(getE4LApi().getThemeUnits("njr", themeId), units -> {
            callback.onSuccess(units);
            // onFinished always comes after onSuccess or onError.
            callback.onFinished();
        }, response -> {
            callback.onError();
            callback.onFinished();
        });
    }

    public interface ThemeUnitsCallback {
        void onFinished();
        void onError();
        void onSuccess(List<ThemeUnitDTO> themes);
    }
}
