/*
 * Concrete subclass that inflates fragment_tips, binds the annotated fields and click handlers,
 * injects MemoryCard and runs the two setup methods. onCreate registers this instance on its own
 * notifier. onCreateView supplies the view. onViewCreated fires the notifier, which calls
 * onViewChanged to look up views, attach listeners and then run afterViewsTipsFragment and
 * setUpOverlay in that order. onDestroyView drops every view reference, and FragmentBuilder_
 * creates instances carrying arguments.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipsFragment_
    extends TipsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the registration inside init_ lands on this instance's
        // notifier. The previous one is restored after super.onCreate so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so the click-view lookups
        // in onViewChanged are null-checked.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment inflates its own layout only when the superclass supplied none;
        // attachToRoot is false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tips, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after the view is destroyed keeps a retained fragment from
        // holding the old hierarchy; the next onViewChanged binds fresh views.
        contentView_ = null;
        mLinearButtons = null;
        mTipsList = null;
        mTipsOverlay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // MemoryCard is obtained in onCreate, before any view exists, so setUpOverlay can read it
        // as soon as views are bound.
        mMemoryCard = MemoryCard_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged with this fragment as HasViews, so lookups resolve against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TipsFragment_.FragmentBuilder_ builder() {
        return new TipsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLinearButtons = ((LinearLayout) hasViews.findViewById(R.id.tips_buttons));
        mTipsList = ((RecyclerView) hasViews.findViewById(R.id.tips_list));
        mTipsOverlay = hasViews.findViewById(R.id.tips_overlay);
        View view_done_button = hasViews.findViewById(R.id.done_button);
        View view_btn_tips_overlay_okay = hasViews.findViewById(R.id.btn_tips_overlay_okay);
        View view_remake = hasViews.findViewById(R.id.remake);
        // A listener is attached only when the layout contains that id; a missing button is
        // skipped silently.
        if (view_done_button!= null) {
            view_done_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TipsFragment_.this.submitChallenge();
                }

            });
        }
        if (view_btn_tips_overlay_okay!= null) {
            view_btn_tips_overlay_okay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TipsFragment_.this.onClickOkayOverlay();
                }

            });
        }
        if (view_remake!= null) {
            view_remake.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TipsFragment_.this.remakeChallenge();
                }

            });
        }
        // Runs only after every field and listener is bound. afterViewsTipsFragment may finish the
        // activity and start review before setUpOverlay runs.
        afterViewsTipsFragment();
        setUpOverlay();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TipsFragment_.FragmentBuilder_, TipsFragment>
    {


        @Override
        public TipsFragment build() {
            TipsFragment_ fragment_ = new TipsFragment_();
            // args is the Bundle the FragmentBuilder base collects before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
