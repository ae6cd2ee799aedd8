/*
 * Steps the four-slide guide back by one slide per click, reading the description text to learn
 * the current slide. Each branch writes the previous slide's string and redraws the four
 * indicators with only that slide's dot selected. Going back from the last slide also shows the
 * skip button again and sets the next button's image to info_next_btn; on the first slide, or on
 * text matching no slide, the click does nothing.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;

public final class GuidePreviousSlideListener implements View.OnClickListener {
    public final TextView description;
    public final GuideActivity activity;
    public final ImageView firstIndicator;
    public final ImageView secondIndicator;
    public final ImageView thirdIndicator;
    public final ImageView fourthIndicator;
    public final TextView skipButton;
    /**
     * Only changed when leaving the last slide, where its image is set to the regular next
     * drawable.
     */
    public final ImageButton nextButton;

    public GuidePreviousSlideListener(TextView description, GuideActivity activity, ImageView firstIndicator, ImageView secondIndicator, ImageView thirdIndicator, ImageView fourthIndicator, TextView skipButton, ImageButton nextButton) {
        this.description = description;
        this.activity = activity;
        this.firstIndicator = firstIndicator;
        this.secondIndicator = secondIndicator;
        this.thirdIndicator = thirdIndicator;
        this.fourthIndicator = fourthIndicator;
        this.skipButton = skipButton;
        this.nextButton = nextButton;
    }

    @Override
    public final void onClick(View view) {
        TextView description = this.description;
        Context activity = this.activity;
        ImageView firstIndicator = this.firstIndicator;
        ImageView secondIndicator = this.secondIndicator;
        ImageView thirdIndicator = this.thirdIndicator;
        ImageView fourthIndicator = this.fourthIndicator;
        View skipButton = this.skipButton;
        // Held as an ImageView because only setImageDrawable is needed, and ImageButton is a
        // subclass of ImageView.
        ImageView nextButton = this.nextButton;
        // The first slide has no predecessor, so the click returns before any view is touched.
        if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.first_v))) {
            return;
        }
        if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.second_v))) {
            description.setText(activity.getString(R.string.first_v));
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
        } else if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.third_v))) {
            description.setText(activity.getString(R.string.second_v));
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
        } else if (Intrinsics.areEqual(description.getText().toString(), activity.getString(R.string.fourth_v))) {
            description.setText(activity.getString(R.string.third_v));
            skipButton.setVisibility(View.VISIBLE);
            firstIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_ind));
            fourthIndicator.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_ind));
            nextButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.info_next_btn));
        }
    }
}
