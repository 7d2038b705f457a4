/*
 * Builds a ThemeListController tied to a Context: each getInstance_ call returns a new object
 * whose mContext is the context and whose mMemoryCard comes from MemoryCard_.getInstance_ with
 * that same context.
 */
package com.garvedex.android.controlers;

import android.content.Context;

import com.garvedex.android.application.MemoryCard_;

public final class ThemeListController_
    extends ThemeListController
{

    private Context context_;

    private ThemeListController_(Context context) {
        context_ = context;
        init_();
    }

    public static ThemeListController_ getInstance_(Context context) {
        return new ThemeListController_(context);
    }

    private void init_() {
        mContext = context_;
        mMemoryCard = MemoryCard_.getInstance_(context_);
    }

}
