/*
 * An activity whose only behavior is the default back handling.
 */
package melnotix.videosaver.videodownloaderapp.activities;

import androidx.appcompat.app.AppCompatActivity;

public final class PremiumActivity extends AppCompatActivity {
   @Override
   public final void onBackPressed() {
      super.onBackPressed();
   }
}
