/*
 * Asks the user for a star rating, shows a hint for each star count as the rating changes, and
 * passes the final rating to a Callback when the evaluate button is pressed. The constructor
 * inflates the layout and wires both listeners, so the optional instruction text can only be
 * applied after that has run. The two listeners share the bar's state: the hint follows the last
 * change, and the callback reads the bar's rating at the moment of the click.
 */
package com.garvedex.android.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;

public class RateDialog extends BaseDialog {

    private TextView mRatingText;
    private RatingBar mRatingBar;
    private TextView mRatingHint;
    private Button mDoEvaluate;

    private Callback mCallback;

    public interface Callback {
        void evaluate(float rating);
    }

    public RateDialog(Context context) {
        super(context);
        init();
    }

      /**
       * Chains to the one-argument constructor first so the views exist before the instruction
       * text replaces the layout's text.
       */
      public RateDialog(Context context, CharSequence instructionText) {
        this(context);
          mRatingText.setText(instructionText);
      }

    public void setOnEvaluateListener(Callback callback) {
        this.mCallback = callback;
    }

    private void init() {
        final View rateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate_participation, null);
        setContentView(rateView);
        mRatingText = (TextView) rateView.findViewById(R.id.evaluate_text);
        mRatingBar = (RatingBar) rateView.findViewById(R.id.rating_bar);
        mRatingHint = (TextView) rateView.findViewById(R.id.evaluate_hint);
        mDoEvaluate = (Button) rateView.findViewById(R.id.do_evaluate);

        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Once a rating changes, the hint stays visible; nothing hides it again.
            mRatingHint.setVisibility(View.VISIBLE);
            int message = 0;
            // The cast truncates half-star ratings, so 3.5 picks the third message; 0, or any
            // value outside one to five, falls to the try-again message.
            switch ((int) rating) {
                case 1:
                    message = R.string.public_evaluation_rate_1;
                    break;
                case 2:
                    message = R.string.public_evaluation_rate_2;
                    break;
                case 3:
                    message = R.string.public_evaluation_rate_3;
                    break;
                case 4:
                    message = R.string.public_evaluation_rate_4;
                    break;
                case 5:
                    message = R.string.public_evaluation_rate_5;
                    break;
                default:
                    message = R.string.try_again;
                    break;
            }
            mRatingHint.setText(message);
        });

        mDoEvaluate.setOnClickListener(view -> {
            // The dialog closes before the callback runs, and the value passed is whatever the bar
            // holds at click time, even if the user never changed it.
            dismiss();
            if (mCallback != null) {
                mCallback.evaluate(mRatingBar.getRating());
            }
        });
    }
}
