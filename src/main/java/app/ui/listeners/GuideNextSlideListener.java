package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import checks.NullChecks;
import resources.ContextResources;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;

/**
 * Moves the guide forward one slide. The current slide is not stored anywhere. It is read back
 * from the description text by comparing it with the first_v to fourth_v strings, so the text must
 * stay exactly one of those. On the fourth slide, or with any other text, a click changes nothing.
 */
public final class GuideNextSlideListener implements View.OnClickListener {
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
        Context activity = this.activity;
        ImageView firstIndicator = this.firstIndicator;
        ImageView secondIndicator = this.secondIndicator;
        ImageView thirdIndicator = this.thirdIndicator;
        ImageView fourthIndicator = this.fourthIndicator;
        View skipButton = this.skipButton;
        int i = GuideActivity.classInitTrigger;
        NullChecks.checkParameter(description, "$desc");
        NullChecks.checkParameter(activity, "this$0");
        NullChecks.checkParameter(firstIndicator, "$firstV");
        NullChecks.checkParameter(secondIndicator, "$secondV");
        NullChecks.checkParameter(thirdIndicator, "$thirdV");
        NullChecks.checkParameter(fourthIndicator, "$fourthV");
        NullChecks.checkParameter(skipButton, "$btnSkip");
        // Each branch shows the next text and marks exactly one of the four indicators with
        // selected_ind. For example, showing second_v selects the second indicator and clears the
        // other three.
        if (NullChecks.areEqual(description.getText().toString(), activity.getString(R.string.first_v))) {
            description.setText(activity.getString(R.string.second_v));
            Object obj = ContextResources.lock;
            firstIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.selected_ind));
            thirdIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
        } else if (NullChecks.areEqual(description.getText().toString(), activity.getString(R.string.second_v))) {
            description.setText(activity.getString(R.string.third_v));
            Object obj2 = ContextResources.lock;
            firstIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.selected_ind));
            fourthIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
        } else if (NullChecks.areEqual(description.getText().toString(), activity.getString(R.string.third_v))) {
            description.setText(activity.getString(R.string.fourth_v));
            // Visibility 4 is INVISIBLE, so the skip button is hidden but keeps its layout space.
            skipButton.setVisibility(4);
            Object obj3 = ContextResources.lock;
            firstIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            secondIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            thirdIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.unselected_ind));
            fourthIndicator.setImageDrawable(ContextResources.Loader.getDrawable(activity, R.drawable.selected_ind));
        }
    }
}
