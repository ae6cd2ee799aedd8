/*
 * Presents a portrait, multi-slide guide with a native ad slot. onCreate shows an interstitial,
 * binds the views, and hands the four slide images, the description text and the skip label to
 * separate next and previous click listeners, which own the slide changes. The back arrow, okay
 * button and skip label all leave through the default back handling. The nativeAd field is shared
 * between onCreate and the onNativeAdLoaded callback: onCreate requests a new ad when the field is
 * empty and shows the stored one otherwise.
 */
package melnotix.videosaver.videodownloaderapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import ads.interstitial.AdLoader;
import ads.interstitial.InterstitialHelper;

import app.ui.listeners.GuideNextSlideListener;
import app.ui.listeners.GuidePreviousSlideListener;

/**
 * Implements the AdLoader listener and passes itself to loadNativeAd and refreshNativeAd, so
 * loaded native ads come back through onNativeAdLoaded.
 */
public final class GuideActivity extends AppCompatActivity implements AdLoader.AdLoadListener {
   public ImageView backButton;
   public FrameLayout adPlaceholder;
   public Button okayButton;
   public TextView loadingAdText;
   public ConstraintLayout nativeContainer;
   public NativeAd nativeAd;

   @Override
   public final void onNativeAdLoaded(NativeAd nativeAd) {
      if (nativeAd != null) {
         this.nativeAd = nativeAd;
         new AdLoader(this).refreshNativeAd(this.nativeContainer, this.adPlaceholder, this.loadingAdText, false, this);
      }
   }

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // 1 is SCREEN_ORIENTATION_PORTRAIT, which locks the guide to portrait.
      this.setRequestedOrientation(1);
      this.setContentView(melnotix.videosaver.videodownloaderapp.R.layout.activity_guide);
      // The completion callback ignores its argument and just returns Unit.
      InterstitialHelper.showAndLoadInterAd(this, it -> kotlin.Unit.INSTANCE);
      this.backButton = (ImageView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.backBtn);
      LinearLayout bannerContainer = (LinearLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.banner_container);
      this.okayButton = (Button)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.okayBtn);
      this.nativeContainer = (ConstraintLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.native_container);
      this.adPlaceholder = (FrameLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.fl_adplaceholder);
      this.loadingAdText = (TextView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.loadingadtext);
      View backView = this.backButton;
      if (backView != null) {
         backView.setOnClickListener(v -> super.onBackPressed());
      }

      View okayView = this.okayButton;
      if (okayView != null) {
         okayView.setOnClickListener(v -> super.onBackPressed());
      }

      View nextView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.btnNextInfo);
      ImageButton nextButton = (ImageButton)nextView;
      View previousView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.btnBackInfo);
      View previousButton = (ImageButton)previousView;
      View skipView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.btnSkip);
      TextView skipText = (TextView)skipView;
      View firstView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.first_v);
      ImageView firstImage = (ImageView)firstView;
      View secondView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.second_v);
      ImageView secondImage = (ImageView)secondView;
      View thirdView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.third_v);
      ImageView thirdImage = (ImageView)thirdView;
      View fourthView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.fourth_v);
      ImageView fourthImage = (ImageView)fourthView;
      View descView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.desc);
      TextView descText = (TextView)descView;
      // Both listeners receive the same description, skip label and four slide images; the
      // previous listener additionally receives the next button.
      nextButton.setOnClickListener(new GuideNextSlideListener(descText, this, firstImage, secondImage, thirdImage, fourthImage, skipText));
      previousButton.setOnClickListener(new GuidePreviousSlideListener(descText, this, firstImage, secondImage, thirdImage, fourthImage, skipText, nextButton));
      skipText.setOnClickListener(v -> super.onBackPressed());
      // Ad work is skipped while the activity is finishing or destroyed. The else branch runs only
      // if nativeAd was already set; it hides the loading label and shows the stored ad without a
      // new request.
      if (!this.isDestroyed() && !this.isFinishing()) {
         if (this.nativeAd == null) {
            new AdLoader(this).loadNativeAd(this.nativeContainer, this.adPlaceholder, this.loadingAdText, this);
         } else {
            View loadingView = this.loadingAdText;
            if (loadingView != null) {
               loadingView.setVisibility(View.GONE);
            }

            NativeAd loadedAd = this.nativeAd;
            if (loadedAd != null) {
               new AdLoader(this).showNativeAd(loadedAd, this.adPlaceholder);
            }
         }
      }
   }
}
