package melnotix.videosaver.videodownloaderapp.activities;

/**
 * Sets no content view. Back only delegates to the superclass.
 */
public final class PremiumActivity extends f.e_2 {
   @Override
   public final void onBackPressed() {
      super.onBackPressed();
   }
}
