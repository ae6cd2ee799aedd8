/*
 * Runs the launch screen. It starts an interstitial ad request when none is cached, clears
 * MyApp.canShowAppOpen, logs an analytics event and fades in the app name, organisation name and
 * loading animation. The follow-up work lives in a ReloadRunnable created at the end of onCreate.
 * The handler posts that task 150 ms after each resume, and every pause or destroy removes pending
 * posts, so the task never fires while the activity is paused and its countdown restarts after
 * returning.
 */
package melnotix.videosaver.videodownloaderapp.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.interstitial.InterstitialHelper;

import melnotix.videosaver.videodownloaderapp.MyApp;

import tasks.ReloadRunnable;

@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends AppCompatActivity {
   public FirebaseAnalytics analytics;
   public TextView appNameText;
   public LottieAnimationView loadingAnimation;
   public TextView orgNameText;
   public int counter;
   public boolean active = true;
   /**
    * Bound to the main looper, so the posted task runs on the UI thread.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Created in onCreate and cleared in onDestroy; onResume posts it only while it is non-null.
    */
   public ReloadRunnable navigationTask;

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setRequestedOrientation(1);
      this.setContentView(melnotix.videosaver.videodownloaderapp.R.layout.activity_splash);
      String adUnitId = this.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.s_interstitial);
      // Start loading an interstitial ad unless one is already cached.
      if (InterstitialHelper.loadedAd == null) {
         // The loading flag is set before the request is issued; InterstitialLoadCallback receives
         // the result.
         InterstitialHelper.adLoading = true;
         Log.d("TagInterstitialCheck", "Ad called.");
         // Uses the ad unit id from the s_interstitial resource and a default AdRequest.
         InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialHelper.InterstitialLoadCallback());
      }
      MyApp.canShowAppOpen = false;
      this.analytics = FirebaseAnalytics.getInstance(this);
      Bundle params = new Bundle();
      // The single parameter's key and value are both the event name; the event is logged only
      // when getInstance returned non-null.
      params.putString("splash_activity_oncreate", "splash_activity_oncreate");
      FirebaseAnalytics firebaseAnalytics = this.analytics;
      if (firebaseAnalytics != null) {
         firebaseAnalytics.logEvent("splash_activity_oncreate", params);
      }

      this.appNameText = (TextView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.txtAppName);
      this.orgNameText = (TextView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.orgName);
      this.loadingAnimation = (LottieAnimationView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.appLoadingAnimation);
      View appNameView = this.appNameText;
      if (appNameView != null) {
         // Each animated view starts fully transparent, so the animation below fades it from alpha
         // 0 to 1.
         appNameView.setAlpha(0.0F);
      }

      // Builds the app-name animation as one chain on the view's ViewPropertyAnimator. A later
      // call on the same animator replaces an earlier value for that property. The effective
      // result is translationY to the view's height, alpha 1 and a 1200 ms duration, plus the 1500
      // ms start delay set below; the earlier 1000 ms values are overwritten. If any link returns
      // null, appNameAnimator stays null and no delay is applied.
      View appNameTarget = this.appNameText;
      ViewPropertyAnimator loadingAnimator = null;
      ViewPropertyAnimator appNameAnimator;
      label59: {
         if (appNameTarget != null) {
            ViewPropertyAnimator animator = appNameTarget.animate();
            if (animator != null) {
               View heightView = this.appNameText;
               Float startOffset;
               if (heightView != null) {
                  // The height is read during onCreate, before the first layout pass, when
                  // getHeight typically returns 0, so the translation target is then 0.
                  startOffset = (float)heightView.getHeight();
               } else {
                  startOffset = null;
               }

               animator = animator.translationY(startOffset);
               if (animator != null) {
                  animator = animator.alpha(1.0F);
                  if (animator != null) {
                     animator = animator.setDuration(1000L);
                     if (animator != null) {
                        animator = animator.setStartDelay(1000L);
                        if (animator != null) {
                           View endHeightView = this.appNameText;
                           Float endOffset;
                           if (endHeightView != null) {
                              endOffset = (float)endHeightView.getHeight();
                           } else {
                              endOffset = null;
                           }

                           animator = animator.translationY(endOffset);
                           if (animator != null) {
                              animator = animator.alpha(1.0F);
                              if (animator != null) {
                                 appNameAnimator = animator.setDuration(1200L);
                                 // Leaves the labelled block with the finished animator, skipping
                                 // the null assignment below.
                                 break label59;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         appNameAnimator = null;
      }

      if (appNameAnimator != null) {
         // The animator starts by itself on the next frame; this delay postpones it, giving a 1200
         // ms fade that begins 1500 ms after setup.
         appNameAnimator.setStartDelay(1500L);
      }

      View orgNameView = this.orgNameText;
      if (orgNameView != null) {
         orgNameView.setAlpha(0.0F);
      }

      // The same chain for the organisation name, so both labels fade in together with the same
      // delay, duration and offset rule.
      View orgNameTarget = this.orgNameText;
      ViewPropertyAnimator orgNameAnimator;
      label68: {
         if (orgNameTarget != null) {
            ViewPropertyAnimator animator = orgNameTarget.animate();
            if (animator != null) {
               View heightView = this.orgNameText;
               Float startOffset;
               if (heightView != null) {
                  startOffset = (float)heightView.getHeight();
               } else {
                  startOffset = null;
               }

               animator = animator.translationY(startOffset);
               if (animator != null) {
                  animator = animator.alpha(1.0F);
                  if (animator != null) {
                     animator = animator.setDuration(1000L);
                     if (animator != null) {
                        animator = animator.setStartDelay(1000L);
                        if (animator != null) {
                           View endHeightView = this.orgNameText;
                           Float endOffset;
                           if (endHeightView != null) {
                              endOffset = (float)endHeightView.getHeight();
                           } else {
                              endOffset = null;
                           }

                           animator = animator.translationY(endOffset);
                           if (animator != null) {
                              animator = animator.alpha(1.0F);
                              if (animator != null) {
                                 orgNameAnimator = animator.setDuration(1200L);
                                 break label68;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         orgNameAnimator = null;
      }

      if (orgNameAnimator != null) {
         orgNameAnimator.setStartDelay(1500L);
      }

      View loadingView = this.loadingAnimation;
      if (loadingView != null) {
         loadingView.setAlpha(0.0F);
      }

      // The same chain again for the loading animation. No labelled block is needed because
      // loadingAnimator was already initialised to null.
      View loadingTarget = this.loadingAnimation;
      if (loadingTarget != null) {
         ViewPropertyAnimator animator = loadingTarget.animate();
         if (animator != null) {
            View heightView = this.loadingAnimation;
            Float startOffset;
            if (heightView != null) {
               startOffset = (float)heightView.getHeight();
            } else {
               startOffset = null;
            }

            animator = animator.translationY(startOffset);
            if (animator != null) {
               animator = animator.alpha(1.0F);
               if (animator != null) {
                  animator = animator.setDuration(1000L);
                  if (animator != null) {
                     animator = animator.setStartDelay(1000L);
                     if (animator != null) {
                        View endHeightView = this.loadingAnimation;
                        Float endOffset;
                        if (endHeightView != null) {
                           endOffset = (float)endHeightView.getHeight();
                        } else {
                           endOffset = null;
                        }

                        animator = animator.translationY(endOffset);
                        if (animator != null) {
                           animator = animator.alpha(1.0F);
                           if (animator != null) {
                              loadingAnimator = animator.setDuration(1200L);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      if (loadingAnimator != null) {
         loadingAnimator.setStartDelay(1500L);
      }

      // Only created here; running it is left to onResume.
      this.navigationTask = new ReloadRunnable(this, 3);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Clears any earlier post first, so repeated resumes never queue the task twice; the 150 ms
      // delay is counted from each resume.
      this.handler.removeCallbacksAndMessages(null);
      ReloadRunnable task = this.navigationTask;
      if (task != null) {
         this.handler.postDelayed(task, 150L);
      }

   }

   @Override
   public final void onPause() {
      // Removes the pending task before pausing, so leaving within 150 ms of a resume cancels it.
      this.handler.removeCallbacksAndMessages(null);
      super.onPause();
   }

   @Override
   public final void onDestroy() {
      // Drops pending posts and the task reference, so nothing runs against a destroyed activity.
      this.handler.removeCallbacksAndMessages(null);
      this.navigationTask = null;
      super.onDestroy();
   }
}
