/*
 * Lists browsing history read from a local database, newest first, with a clear button and a
 * native ad slot. onCreate logs an analytics event, shows an interstitial, copies every row of the
 * visited_pages table into historyItems and attaches HistoryAdapter, which reads that shared list
 * directly for its count and rows. updateEmptyState switches between the empty and populated
 * layouts based on the list and decides whether to load or show the native ad. Clearing and
 * per-row menus are handled by listeners that receive the activity, and for rows also the holder
 * and adapter.
 */
package melnotix.videosaver.videodownloaderapp.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import ads.interstitial.AdLoader;
import ads.interstitial.InterstitialHelper;

import app.common.HistoryDatabase;
import app.common.LanguageItem;

import app.ui.listeners.HistoryClearClickListener;
import app.ui.listeners.HistoryItemMenuListener;

public final class HistoryActivity extends AppCompatActivity implements AdLoader.AdLoadListener {
   public FirebaseAnalytics firebaseAnalytics;
   public HistoryDatabase historyDatabase;
   /**
    * Raw list of LanguageItem, one per history row: code holds the page title and label holds its
    * link. It is null until onCreate fills it.
    */
   public ArrayList historyItems;
   public RecyclerView historyList;
   public FrameLayout adPlaceholder;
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
      this.setRequestedOrientation(1);
      this.setContentView(melnotix.videosaver.videodownloaderapp.R.layout.activity_history);
      this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
      this.setTitle(this.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.history));
      this.logEvent("history_oncreate");
      InterstitialHelper.showAndLoadInterAd(this, it -> kotlin.Unit.INSTANCE);
      EditText searchText = (EditText)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.historyEditSearchText);
      this.historyList = (RecyclerView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.rvHistoryList);
      View deleteButton = (ImageView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.btn_delete_history);
      View backView = this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.backBtn);
      View backButton = (ImageView)backView;
      this.nativeContainer = (ConstraintLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.native_container);
      this.adPlaceholder = (FrameLayout)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.fl_adplaceholder);
      this.loadingAdText = (TextView)this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.loadingadtext);
      // The click is logged before the default back handling runs.
      backButton.setOnClickListener(v -> {
         this.logEvent("btn_back_history_clicked");
         super.onBackPressed();
      });
      HistoryDatabase database = new HistoryDatabase(this);
      this.historyDatabase = database;
      // Reads only title and link from every row, sorted by the time column descending, so index 0
      // of the list is the most recent visit.
      Cursor cursor = database.db.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, "time DESC");
      ArrayList items = new ArrayList();

      // Each row becomes one LanguageItem, with getColumnIndex resolving the two requested columns
      // by name. With no rows the loop never runs and the list stays empty.
      while(cursor.moveToNext()) {
         LanguageItem item = new LanguageItem();
         item.code = cursor.getString(cursor.getColumnIndex("title"));
         item.label = cursor.getString(cursor.getColumnIndex("link"));
         items.add(item);
      }

      // The cursor is closed once copied, so the adapter works only from historyItems.
      cursor.close();
      this.historyItems = items;
      RecyclerView listView = this.historyList;
      if (listView != null) {
         listView.setAdapter(new HistoryAdapter());
      }

      listView = this.historyList;
      if (listView != null) {
         listView.setLayoutManager(new LinearLayoutManager(this));
      }

      deleteButton.setOnClickListener(new HistoryClearClickListener(this, 0));
      // Runs after the list is filled, so the visible layout and the ad decision reflect the
      // loaded rows.
      this.updateEmptyState();
   }

   /**
    * Picks the visible layout from historyItems. Empty means a non-null list with no entries. In
    * that case the history layout becomes INVISIBLE, keeping its space, and the empty-state layout
    * becomes VISIBLE. Otherwise the visibility is reversed. With two or more entries, the native
    * ad is loaded if none is stored, or the stored one is shown. Example: one entry shows the list
    * with no ad request; three entries with no stored ad call loadNativeAd.
    */
   public final void updateEmptyState() {
      ArrayList items = this.historyItems;
      boolean isEmpty = false;
      if (items != null && items.isEmpty()) {
         isEmpty = true;
      }

      if (isEmpty) {
         this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.layoutNoHistory).setVisibility(View.VISIBLE);
         this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.layoutShowHistory).setVisibility(View.INVISIBLE);
      } else {
         this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.layoutNoHistory).setVisibility(View.INVISIBLE);
         this.findViewById(melnotix.videosaver.videodownloaderapp.R.id.layoutShowHistory).setVisibility(View.VISIBLE);
         items = this.historyItems;
         // The native ad is only shown once there are at least two history entries.
         if(items.size() >= 2) {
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

   /**
    * Sends eventName to Firebase with a one-entry Bundle whose key and value are both eventName.
    * Nothing is sent while firebaseAnalytics is still null, before onCreate assigns it.
    */
   public final void logEvent(String eventName) {
      Bundle params = new Bundle();
      params.putString(eventName, eventName);
      FirebaseAnalytics analytics = this.firebaseAnalytics;
      if (analytics != null) {
         analytics.logEvent(eventName, params);
      }

   }

   /**
    * Backed by the outer historyItems field, read afresh on every call, so the adapter keeps no
    * copy of its own.
    */
   public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      @Override
      public final int getItemCount() {
         ArrayList items = HistoryActivity.this.historyItems;
         Integer count;
         if (items != null) {
            count = items.size();
         } else {
            count = null;
         }

         return count;
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // onCreateViewHolder only ever creates HistoryViewHolder, so the cast holds. The title
         // goes into the first line and the link into the subheading; a null list or item leaves
         // the row's text unchanged.
         HistoryViewHolder historyHolder = (HistoryViewHolder)holder;
         ArrayList items = HistoryActivity.this.historyItems;
         if (items != null) {
            LanguageItem item = (LanguageItem)items.get(position);
            if (item != null) {
               historyHolder.titleView.setText(item.code);
               historyHolder.subheadingView.setText(item.label);
            }
         }

      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflates with the parent for layout params but without attaching, since RecyclerView
         // adds the row itself.
         View itemView = LayoutInflater.from(HistoryActivity.this.getApplicationContext()).inflate(melnotix.videosaver.videodownloaderapp.R.layout.history_item, parent, false);
         return new HistoryViewHolder(itemView);
      }

      /**
       * Caches the row's two text views and hooks the row's menu button to a listener given the
       * activity, this holder and the adapter.
       */
      public final class HistoryViewHolder extends RecyclerView.ViewHolder {
         public final TextView titleView;
         public final TextView subheadingView;

         public HistoryViewHolder(View itemView) {
            super(itemView);
            View titleName = itemView.findViewById(melnotix.videosaver.videodownloaderapp.R.id.row_history_title_name);
            this.titleView = (TextView)titleName;
            View subheading = itemView.findViewById(melnotix.videosaver.videodownloaderapp.R.id.row_history_subheading);
            this.subheadingView = (TextView)subheading;
            View menuView = itemView.findViewById(melnotix.videosaver.videodownloaderapp.R.id.row_history_menu);
            menuView.setOnClickListener(new HistoryItemMenuListener(HistoryActivity.this, this, HistoryAdapter.this));
         }
      }
   }
}
