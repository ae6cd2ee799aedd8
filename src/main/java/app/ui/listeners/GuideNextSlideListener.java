/*
 * Advances a four-slide guide by one slide per click, using the description TextView's current
 * text as the only record of which slide is shown. It compares that text against the slide
 * strings, writes the next one, and swaps the four indicator images so only the new slide's dot
 * uses the selected drawable. Reaching the last slide hides the skip button; a click on the last
 * slide, or on text matching none of the first three strings, changes nothing.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;

public final class GuideNextSlideListener implements View.OnClickListener {
    /**
     * Its text doubles as the slide position, so other code that sets it must use one of the slide
     * strings or clicks here stop advancing.
     */
    public final TextView description;
    public final GuideActivity activity;
    public final ImageView firstIndicator;
    public final ImageView secondIndicator;
    public final ImageView thirdIndicator;
    public final ImageView fourthIndicator;
    public final TextView skipButton;

    public GuideNextSlideListener(TextView description, GuideActivity activity, ImageView firstIndicator, ImageView secondIndicator, ImageView thirdIndicator, ImageView fourthIndicator, TextView skipButton) {
        this.description = description;
        this.activity = activity;
        this.firstIndicator = firstIndicator;
        this.secondIndicator = secondIndicator;
        this.thirdIndicator = thirdIndicator;
        this.fourthIndicator = fourthIndicator;
        this.skipButton = skipButton;
    }

    @Override
    public final void onClick(View view) {
        TextView description = this.description;
        // The activity serves only as a Context for string and drawable lookups.
        Context activity = this.activity;
        ImageView firstIndicator = this.firstIndicator;
        ImageView secondIndicator = this.secondIndicator;
        ImageView thirdIndicator = this.thirdIndicator;
        ImageView fourthIndicator = this.fourthIndicator;
        View skipButton = this.skipButton;
        // Comparison is by string value from the current resources, e.g. text equal to first_v
        // becomes second_v and selects the second dot.
        if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.first_v))) {
            description.setText(activity.getString(R.string.second_v));
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
        } else if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.second_v))) {
            description.setText(activity.getString(R.string.third_v));
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
        } else if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.third_v))) {
            description.setText(activity.getString(R.string.fourth_v));
            // INVISIBLE keeps the skip button's space in the layout, so nearby views don't shift
            // on the last slide.
            skipButton.setVisibility(View.INVISIBLE);
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
        }
    }
}
