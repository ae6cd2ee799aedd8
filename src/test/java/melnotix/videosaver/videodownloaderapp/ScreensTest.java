/*
 * Drives MainActivity, and the screens it opens, through Robolectric the way a user would. Helpers
 * start an activity, take the next intent it started, build the target activity from that intent,
 * and idle the main looper after each click so posted work has run before assertions. Tests check
 * stored preferences, history rows in the database, dialogs, outgoing VIEW intents and whether the
 * header, search field and bottom navigation are shown. The default Locale, ThemeSettings.instance
 * and the default night mode are static and outlive a test, so restoreStatics puts all three back
 * after each one.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.common.HistoryDatabase;
import app.common.ThemeSettings;
import melnotix.videosaver.videodownloaderapp.activities.AboutActivity;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.activities.PremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens around the browser, each reached from MainActivity the way a user
 * reaches it: history, settings, languages, guide, about, drawer, back/exit, disclaimer, update
 * dialog and night mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test switches the locale.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreStatics() {
        Locale.setDefault(startLocale);
        // Cleared so the next activity start builds its theme settings from scratch instead of
        // reusing this test's changes.
        ThemeSettings.instance = null;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idling then
        // runs work posted during startup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so successive calls return successive
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the same intent, so the target receives whatever data and extras the caller
        // set.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs frames and draws, so drawer animations (settled from computeScroll) finish. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Needs a laid-out decor, since the bitmap takes its width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each advance about one second of looper time, and each draw gives
        // the drawer a chance to continue its animation.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    private static Intent nextView(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Also consumes the intent, so a second click on the same page is checked against its own
        // start.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private static void assertHeaderShown(MainActivity main, boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        assertEquals(visibility, main.headerLayout.getVisibility());
        assertEquals(visibility, main.searchView.getVisibility());
        assertEquals(visibility, main.bottomNav.getVisibility());
    }

    // ---- history ----

    /** Three visits, oldest first; then settings -> history. */
    private HistoryActivity openHistory() {
        // Rows go straight into the "visited_pages" table. Their time strings sort as text from
        // oldest to newest, while the screen is expected to show them newest first.
        HistoryDatabase database = new HistoryDatabase(app);
        String[][] visits = {{"Old", "https://old.test/", "2024 01 01 10 00 00 000"},
                {"Mid", "https://mid.test/", "2024 01 02 10 00 00 000"},
                {"New", "https://new.test/", "2024 01 03 10 00 00 000"}};
        for (String[] visit : visits) {
            ContentValues values = new ContentValues();
            values.put("title", visit[0]);
            values.put("link", visit[1]);
            values.put("time", visit[2]);
            database.db.insert("visited_pages", null, values);
        }
        // Closed before the activity opens the database itself.
        database.close();
        MainActivity main = startMain(null);
        // History is reached from the settings page, not directly from the main screen.
        click(main, R.id.btnSettings);
        click(main, R.id.history);
        return startNext(main, HistoryActivity.class);
    }

    private static List<String> rows(HistoryActivity history) {
        RecyclerView list = history.historyList;
        List<String> rows = new ArrayList<>();
        // Only attached children are read, which covers all three rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.row_history_title_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.row_history_subheading)).getText());
        }
        return rows;
    }

    private List<String> storedLinks() {
        List<String> links = new ArrayList<>();
        try (HistoryDatabase database = new HistoryDatabase(app);
             Cursor cursor = database.db.rawQuery("SELECT link FROM visited_pages ORDER BY time DESC", null)) {
            while (cursor.moveToNext()) {
                links.add(cursor.getString(0));
            }
        }
        return links;
    }

    /** Opens a row's popup menu (R.menu.history_menu) and picks item 0 (open) or 1 (delete). */
    private void chooseRowMenu(HistoryActivity history, int row, int item) {
        history.historyList.getChildAt(row).findViewById(R.id.row_history_menu).performClick();
        ShadowLooper.idleMainLooper();
        // The popup menu's content is a ListView, and performItemClick with the item's position
        // triggers that entry's handler.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyListsVisitsNewestFirstOpensALinkAndClearsAll() {
        HistoryActivity history = openHistory();
        assertEquals(List.of("New https://new.test/", "Mid https://mid.test/", "Old https://old.test/"), rows(history));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutShowHistory).getVisibility());

        // Row 1 is "Mid", because rows are shown newest first.
        chooseRowMenu(history, 1, 0);
        Intent open = nextView(history);
        assertEquals("https://mid.test/", open.getDataString());
        // An explicit intent back to MainActivity carrying the chosen link as its data.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        click(history, R.id.btn_delete_history);
        assertEquals(List.of(), storedLinks());
        // The adapter is emptied as well as the table, and the empty-state layout replaces the
        // list.
        assertEquals(0, history.historyList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutNoHistory).getVisibility());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.layoutShowHistory).getVisibility());
    }

    @Test
    public void deletingOneHistoryRowKeepsTheOthers() {
        HistoryActivity history = openHistory();
        // Deletes row 1, "Mid", leaving the newest and the oldest.
        chooseRowMenu(history, 1, 1);
        assertEquals(List.of("https://new.test/", "https://old.test/"), storedLinks());
        assertEquals(List.of("New https://new.test/", "Old https://old.test/"), rows(history));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutShowHistory).getVisibility());
    }

    // ---- settings ----

    @Test
    public void settingsSwitchesAreStoredAndItsRowsAndBackWork() {
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Only sound gets a stored value. Ad blocking has none, so its switch must show its
        // default, checked.
        settings.edit().putBoolean(app.getString(R.string.soundON), false).commit();
        MainActivity main = startMain(null);
        click(main, R.id.btnSettings);
        // The header, search field and bottom navigation are hidden while settings are open.
        assertHeaderShown(main, false);

        CompoundButton adBlock = main.findViewById(R.id.adBlockerSwitch);
        CompoundButton sound = main.findViewById(R.id.soundSwitch);
        assertTrue(adBlock.isChecked());
        assertFalse(sound.isChecked());
        click(main, R.id.adBlockerSwitch);
        click(main, R.id.soundSwitch);
        // Each click both toggles the switch and writes the new value under the same preference
        // key.
        assertFalse(settings.getBoolean(app.getString(R.string.adBlockON), true));
        assertTrue(settings.getBoolean(app.getString(R.string.soundON), false));

        click(main, R.id.privacy);
        assertEquals("https://privacy.example/policy.html", nextView(main).getDataString());
        click(main, R.id.rateUs);
        // Rating opens the store page built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), nextView(main).getDataString());

        click(main, R.id.backBtn);
        // Back removes the "Settings" fragment and brings the header back.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Settings"));
        assertHeaderShown(main, true);
    }

    // ---- languages ----

    private static RecyclerView openLanguages(MainActivity main) {
        main.findViewById(R.id.navLangBtn).performClick();
        // Advances 300 ms of looper time rather than only running current tasks, so delayed work
        // posted by the click also runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Languages").isVisible());
        return main.findViewById(R.id.languagesRecycler);
    }

    private static List<String> shownLanguages(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_language)).getText().toString());
        }
        return names;
    }

    private static void search(MainActivity main, String text) {
        ((TextView) main.findViewById(R.id.etSearch)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static Dialog chooseFirstRow(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.item_language).performClick();
        // A full second, so delayed work before the confirmation dialog has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void choosingALanguageRestartsTheAppInThatLocale() {
        SharedPreferences prefs = app.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        // Stored index 2 must be the only row showing the selected marker.
        prefs.edit().putInt("language", 2).commit();
        MainActivity main = startMain(null);
        RecyclerView list = openLanguages(main);
        assertHeaderShown(main, false);
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            int selected = list.getChildAt(i).findViewById(R.id.selected_lang).getVisibility();
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, selected);
        }

        search(main, "ur"); // the stored language, Urdu, is highlighted where the filter puts it
        assertEquals(List.of("Urdu"), shownLanguages(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selected_lang).getVisibility());
        // Mixed case still matches "German", so the filter ignores case.
        search(main, "gER");
        assertEquals(List.of("German"), shownLanguages(list));
        Dialog dialog = chooseFirstRow(list);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling neither restarts the activity nor stores a locale.
        assertFalse(main.isFinishing());
        assertNull(prefs.getString("currentLanguage", null));

        chooseFirstRow(list).findViewById(R.id.btnAllow).performClick();
        // German's index among the ten unfiltered languages, 8, is stored rather than its position
        // 0 in the filtered list, along with its locale code "de".
        assertEquals(8, prefs.getInt("language", -1));
        assertEquals("de", prefs.getString("currentLanguage", null));
        assertTrue(main.isFinishing());
        MainActivity restarted = startNext(main, MainActivity.class);
        // The restarted activity's resources use the chosen locale.
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        restarted.onBackPressed(); // the new home screen has no tab: back asks to exit
        assertEquals(restarted.getString(R.string.want_exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void languageFilterWithNoMatchShowsNothingFound() {
        MainActivity main = startMain(null);
        RecyclerView list = openLanguages(main);
        // The "group" view is the label shown when nothing matches.
        TextView nothingFound = main.findViewById(R.id.group);
        search(main, "xyz");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, nothingFound.getVisibility());
        // An empty filter brings back all ten languages and hides the label again.
        search(main, "");
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, nothingFound.getVisibility());
    }

    // ---- guide, about, drawer ----

    private static void assertSlide(GuideActivity guide, int text, int dot) {
        assertEquals(guide.getString(text), ((TextView) guide.findViewById(R.id.desc)).getText().toString());
        // Each dot's drawable is checked by the resource it was created from: only the current
        // slide's dot uses selected_ind.
        int[] dots = {R.id.first_v, R.id.second_v, R.id.third_v, R.id.fourth_v};
        for (int id : dots) {
            int drawable = shadowOf(((ImageView) guide.findViewById(id)).getDrawable()).getCreatedFromResId();
            assertEquals(id == dot ? R.drawable.selected_ind : R.drawable.unselected_ind, drawable);
        }
    }

    @Test
    public void guideWalksFourSlidesAndClosesFromOkaySkipAndBack() {
        MainActivity main = startMain(null);
        // The guide is opened three times, each time closed by a different control.
        for (int closer : new int[]{R.id.okayBtn, R.id.btnSkip, R.id.backBtn}) {
            click(main, R.id.howToUseBtn);
            GuideActivity guide = startNext(main, GuideActivity.class);
            if (closer == R.id.okayBtn) {
                assertSlide(guide, R.string.first_v, R.id.first_v);
                // Three clicks reach the fourth slide, and the fourth leaves it there, so Next
                // neither goes past nor wraps around.
                for (int i = 0; i < 4; i++) {
                    click(guide, R.id.btnNextInfo);
                }
                assertSlide(guide, R.string.fourth_v, R.id.fourth_v);
                // Skip is hidden only on the last slide and shown again after stepping back.
                assertEquals(View.INVISIBLE, guide.findViewById(R.id.btnSkip).getVisibility());
                click(guide, R.id.btnBackInfo);
                assertSlide(guide, R.string.third_v, R.id.third_v);
                assertEquals(View.VISIBLE, guide.findViewById(R.id.btnSkip).getVisibility());
            }
            click(guide, closer);
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void aboutShowsTheVersionAndBackClosesIt() {
        MainActivity main = startMain(null);
        click(main, R.id.navAboutBtn);
        AboutActivity about = startNext(main, AboutActivity.class);
        // The version label is compared with a fixed text.
        assertEquals("Version 1.1.6", ((TextView) about.findViewById(R.id.myAppVersion)).getText().toString());
        click(about, R.id.backBtn);
        assertTrue(about.isFinishing());
    }

    @Test
    public void drawerOpensAndItsItemsOpenTheirPages() {
        MainActivity main = startMain(null);
        click(main, R.id.btnMenu);
        settle(main);
        // settle is needed after the click, since the open state holds only once the animation has
        // run.
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        click(main, R.id.navHomeBtn);
        settle(main);
        // Choosing Home closes the drawer, and once settled it is not even partly visible.
        assertFalse(main.drawerLayout.isDrawerVisible(GravityCompat.START));

        click(main, R.id.navInAppPurchasesBtn);
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.navShareBtn);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser whose wrapped intent carries the store link as text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(main, R.id.navRateBtn);
        assertEquals("market://details?id=" + app.getPackageName(), nextView(main).getDataString());
        click(main, R.id.navMoreBtn);
        assertTrue(nextView(main).getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        click(main, R.id.navPrivacyPolicyBtn);
        assertEquals("https://privacy.example/policy.html", nextView(main).getDataString());
    }

    // ---- back, exit, first run, update, night mode ----

    @Test
    public void backReturnsToTheBrowserAndOnHomeAsksToExit() {
        MainActivity main = startMain(null);
        // From either tab, back selects Home and removes the "Downloads" and "History" fragments.
        for (int item : new int[]{R.id.navDownloads, R.id.navProgress}) {
            main.bottomNav.setSelectedItemId(item);
            ShadowLooper.idleMainLooper();
            assertEquals(item, main.bottomNav.getSelectedItemId());
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("Downloads"));
            assertNull(main.getSupportFragmentManager().findFragmentByTag("History"));
            assertEquals(R.id.navHome, main.bottomNav.getSelectedItemId());
        }
        openLanguages(main);
        // Back first closes the languages page and shows the header again, without asking to exit.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Languages"));
        assertHeaderShown(main, true);

        // On home, back only shows the exit question, and the activity finishes after the positive
        // button.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.want_exit), shadowOf(exit).getMessage().toString());
        assertFalse(main.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void disclaimerShowsOnFirstStartOnly() {
        startMain(null);
        // Preferences start empty in each test, so the first start shows the disclaimer.
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.btnAllow).performClick();
        assertFalse(disclaimer.isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        startMain(null);
        // Accepting is remembered: the second start shows no new dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static long updateRequests() {
        // Update requests are counted through the log lines the update library writes under its
        // tag.
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(log -> log.msg.contains("AppUpdateService")).count();
    }

    @Test
    public void refusedUpdateShowsUpdateRequiredDialog() {
        MainActivity main = startMain(null);
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // A canceled result for request code 1000 stands for the user refusing the update, and
            // each pass of the loop repeats that.
            shadowOf(main).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.update_required), shadowOf(dialog).getTitle().toString());
            // Not cancelable, so the dialog can only be closed with one of its buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            long requests = updateRequests();
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            boolean ok = button == DialogInterface.BUTTON_POSITIVE;
            // The positive button starts exactly one more update request and keeps the activity
            // open. The negative one requests nothing and finishes it.
            assertEquals(ok ? requests + 1 : requests, updateRequests());
            assertEquals(!ok, main.isFinishing());
        }
    }

    @Test
    public void nightModeIsSavedAtDestroyAndAppliedAtStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Changed on the live instance, so the only way it reaches preferences is through the save
        // at destroy.
        ThemeSettings.instance.nightMode = true;
        controller.pause().stop().destroy();
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("nightMode", false));

        ThemeSettings.instance = null;
        // Re-running the application's onCreate with no instance reads the saved flag and sets the
        // default night mode.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
