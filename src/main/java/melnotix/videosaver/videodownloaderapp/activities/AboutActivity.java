/*
 * Shows a static about screen. onCreate inflates the layout, writes a fixed version string into
 * the version label and wires the back arrow to the default back handling.
 */
package melnotix.videosaver.videodownloaderapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public final class AboutActivity extends AppCompatActivity {
   public ImageView backButton;
   public TextView versionText;

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(melnotix.videosaver.videodownloaderapp.R.layout.activity_about);
      // findViewById returns null when the layout lacks the id, so each view is null-checked
      // before use below.
      this.versionText = (TextView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.myAppVersion);
      this.backButton = (ImageView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.backBtn);
      LinearLayout bannerContainer = (LinearLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.banner_container);
      TextView versionView = this.versionText;
      if(versionView != null) {
         versionView.setText("Version 1.1.6");
      }

      View backView = this.backButton;
      if(backView != null) {
         // Calls the superclass back handling directly, the same path as a system back press.
         backView.setOnClickListener(v -> super.onBackPressed());
      }
   }
}
