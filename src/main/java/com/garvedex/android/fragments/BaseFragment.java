package com.garvedex.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tracking.Tracking;

public abstract class BaseFragment extends Fragment {

    private BaseActivity mBaseActivity;
    private boolean mForcingSystemUI;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is not a BaseActivity, so every host
        // of a subclass must extend it. Until attach this field is null and the loader and lookup
        // helpers throw.
        mBaseActivity = (BaseActivity) activity;
        LogUtils.log("Fragment: " + this.getClass().getSimpleName());
    }

    /**
     * Facilita o acesso ao tracking pela Activity base
     *
     * @return retorna o objeto criado
     */
    protected Tracking trigger() {
        return getBaseActivity().trigger();
    }

    /**
     * metodo responsavel em interceptar o botao de voltar
     *
     * @return se o evento foi tratado pela fragment
     */
    public boolean onBackPressed() {
        // The default of false leaves the back press to the activity. Override and return true
        // only when the fragment has consumed it.
        return false;
    }

    /**
     * Mostra um loader na tela.
     */
    public void showLoader() {
        mBaseActivity.showLoader();
    }

    /**
     * Mostra um loader na tela.
     */
    public void showLoader(boolean closeIfDismiss) {
        mBaseActivity.showLoader(closeIfDismiss);
    }

    /**
     * Esconde o loader.
     */
    public void hideLoader() {
        mBaseActivity.hideLoader();
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    public Fragment getFragmentById(int fragmentId) {
        return getBaseActivity().getFragmentById(fragmentId);
    }

    public Fragment getFragmentByTag(String fragmentTag) {
        return getBaseActivity().getFragmentByTag(fragmentTag);
    }

    public Fragment getFragmentByClass(@NonNull Class<?> fragmentClass) {
        return getBaseActivity().getFragmentByClass(fragmentClass);
    }

    @SuppressLint("InlinedApi")
    public void hideSystemUI() {
        getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showSystemUI() {
        getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void forceHideSystemUI() {
        final View decorView = getBaseActivity().getWindow().getDecorView();
        hideSystemUI();

        // This replaces any visibility listener already on the decor view. The listener keeps the
        // bars hidden only while the screen is landscape, and goes with the fragment (onDetach).
        mForcingSystemUI = true;
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-hide the system bars in landscape once they become visible again
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        hideSystemUI();
                    } else {
                        // In portrait the bars are made visible instead, so the fragment never
                        // fights the system there.
                        showSystemUI();
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // The decor view outlives the fragment, and its listener would ask the detached fragment
        // for its resources.
        if (mForcingSystemUI) {
            mForcingSystemUI = false;
            getBaseActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.onDetach();
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }
}
