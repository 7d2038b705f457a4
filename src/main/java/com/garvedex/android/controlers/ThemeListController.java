package com.garvedex.android.controlers;

import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.ThemeUnitDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ThemeListController extends BaseController {

    public void getThemes(OnResult<List<ThemeListItemDTO>> onSuccess) {
        showProgressOverlay();
        send(getE4LApi().getThemes("njr"), themes -> {
            hideProgressOverlay();
            onSuccess.onResult(themes);
        }, response -> hideProgressOverlay());
    }

    public void getThemeUnits(String themeId, ThemeUnitsCallback callback) {
        send(getE4LApi().getThemeUnits("njr", themeId), units -> {
            callback.onSuccess(units);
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
