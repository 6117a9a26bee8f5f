/*
 * Robolectric tests that drive MainActivity through its drawer menu and on-screen lists against a
 * local GuideServer. They check which fragment is shown, what it displays, Tracker log lines,
 * dialogs, toasts and the map marker. Each test gets a new server that writes to a temporary
 * messages file and a new activity. Afterwards the server is stopped and the PlayBilling paid flag
 * is cleared. The helpers read the current fragment's list_view, tap rows by position, and poll
 * with Flow.await until the expected fragment has its view.
 */
package com.calviza.madrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.calviza.madrid.Fragments.CatalanPhrases;
import com.calviza.madrid.Fragments.ContactFragment;
import com.calviza.madrid.Fragments.InfograficsFragment;
import com.calviza.madrid.Fragments.SendEmail;
import com.calviza.madrid.Fragments.SubCategoryFragment;
import com.calviza.madrid.Fragments.TransportFragment;
import com.calviza.madrid.Fragments.TransportListView;
import com.calviza.madrid.network.MapHolder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import guide.GuideServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Each test gets a new folder, removed afterwards, so messages.txt starts out absent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path messages;
    private GuideServer server;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        // The file is only resolved here, not created; the server is given the path.
        messages = folder.getRoot().toPath().resolve("messages.txt");
        server = Flow.startServer(messages);
        main = Flow.startMain();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the paid flag that premiumUserReadsThePhrases sets, so it does not carry into
        // later tests.
        PlayBilling.setPaid(false);
    }

    private ListView list() {
        return Flow.shown(main).getView().findViewById(R.id.list_view);
    }

    private void tapRow(int row) {
        // Passes the row as both position and id, with no row view.
        list().performItemClick(null, row, row);
    }

    private <T extends Fragment> T awaitShown(Class<T> type) throws InterruptedException {
        // Waits for the view as well as the type, because the callers look up views in it.
        Flow.await(() -> type.isInstance(Flow.shown(main)) && Flow.shown(main).getView() != null);
        return type.cast(Flow.shown(main));
    }

    private static void awaitImage(View view) throws InterruptedException {
        Flow.await(() -> ((ImageView) view).getDrawable() != null);
    }

    private String text(int id) {
        return ((TextView) Flow.shown(main).getView().findViewById(id)).getText().toString();
    }

    /** The Tracker stand-in's log line for the latest hit. */
    private static String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Takes the newest "Tracker" entry. With no entries, get(-1) throws.
        return hits.get(hits.size() - 1).msg;
    }

    /** Хотели, then 3 звезди: a path of several entries. */
    private TransportListView openHotelList() throws InterruptedException {
        // Group 2, child 1 is "hotels", which is not locked, so this opens the hotel category.
        Flow.tap(main, 2, 1);
        tapRow(1);
        return awaitShown(TransportListView.class);
    }

    @Test
    public void categoryRowsOpenAListOrASingleEntry() throws InterruptedException {
        openHotelList();
        assertTrue(lastHit().contains(" screen hotels: ") && lastHit().contains("action=hotels"));
        ListView list = list();
        // Of the three hotel entries, row 1 shows the lock icon and row 0 does not.
        assertEquals(3, list.getAdapter().getCount());
        View locked = list.getAdapter().getView(1, null, list);
        assertEquals("Хотел Гран Виа", ((TextView) locked.findViewById(R.id.transport_name)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.lock).getVisibility());

        // Back pops the list's back-stack entry and returns to the category fragment.
        main.onBackPressed();
        awaitShown(SubCategoryFragment.class);
        tapRow(0);
        awaitShown(TransportFragment.class);
        assertEquals("Евтин хостел в квартал Ла Латина.", text(R.id.text_transport));
    }

    @Test
    public void cardsRowKeepsTheCategoryForTheNextTap() throws InterruptedException {
        // Group 4, child 1 is "cards", which is not locked, so the category fragment opens right
        // away.
        Flow.tap(main, 4, 1);
        SubCategoryFragment cards = (SubCategoryFragment) Flow.shown(main);
        tapRow(0);
        // Waits for the loading dialog to close, so the row's request has been answered before the
        // checks run.
        Flow.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cards", cards.getType());
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void detailPageShowsTextImagesMapAndItsButton() throws InterruptedException {
        openHotelList();
        tapRow(0);
        TransportFragment plaza = awaitShown(TransportFragment.class);
        assertTrue(lastHit().contains(" screen hotels: "));
        View view = plaza.getView();
        assertEquals("Хотел с три звезди на площад Пуерта дел Сол.", text(R.id.text_transport));
        awaitImage(view.findViewById(R.id.image1));
        awaitImage(view.findViewById(R.id.image2));
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        assertEquals(40.4169, marker.latitude, 1e-9);
        assertEquals(-3.7035, marker.longitude, 1e-9);
        Button button = view.findViewById(R.id.button_url);
        assertEquals("Към сайта на хотела", button.getText().toString());
        button.performClick();
        // Robolectric records the started intent instead of launching a browser.
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.hotel-plaza.example", site.getDataString());

        main.onBackPressed();
        awaitShown(TransportListView.class);
        // Row 2 is an entry with a central image and no image1. Its button opens the contact
        // screen rather than a site.
        tapRow(2);
        View retiro = awaitShown(TransportFragment.class).getView();
        awaitImage(retiro.findViewById(R.id.centralImage));
        assertEquals(View.GONE, retiro.findViewById(R.id.image1).getVisibility());
        retiro.findViewById(R.id.button_url).performClick();
        awaitShown(ContactFragment.class);
    }

    @Test
    public void screensKeepWhatTheyShowWhenRecreated() throws InterruptedException {
        // launchMain returns the controller, unlike startMain, so the test can recreate the
        // activity.
        ActivityController<MainActivity> controller = Flow.launchMain();
        main = controller.get();
        Flow.tap(main, 0, 0);
        awaitImage(Flow.shown(main).getView().findViewById(R.id.image_infografics));
        // Recreation rebuilds the fragment from saved state, and its image must load again.
        main = controller.recreate().get();
        awaitImage(Flow.shown(main).getView().findViewById(R.id.image_infografics));

        Flow.tap(main, 2, 1);
        main = controller.recreate().get();
        // After recreation the hotels category still lists its 4 rows.
        assertEquals(4, list().getAdapter().getCount());
        tapRow(1);
        awaitShown(TransportListView.class);
        tapRow(1);
        main = controller.recreate().get();
        // Waits until MapHolder has no callback left under "locked/", so the locked entry's
        // request is finished before the list is checked.
        Flow.await(() -> !MapHolder.callbacks.containsKey("locked/"));
        assertEquals(3, list().getAdapter().getCount());
        tapRow(0);
        awaitShown(TransportFragment.class);
        main = controller.recreate().get();
        assertEquals("Хотел с три звезди на площад Пуерта дел Сол.", text(R.id.text_transport));
        // Back still works after recreation, showing that the back stack survived it.
        main.onBackPressed();
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void answersThatArriveInTheBackgroundOpenOnReturn() throws InterruptedException {
        ActivityController<MainActivity> controller = Flow.launchMain();
        main = controller.get();
        Flow.tap(main, 2, 1);
        tapRow(1);
        // The activity is stopped before the answer arrives. The answer lands while stopped, and
        // the screen opens only on resume.
        controller.pause().stop();
        Flow.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.restart().resume();
        awaitShown(TransportListView.class);

        tapRow(1);
        controller.pause().stop();
        Flow.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.restart().resume();
        assertTrue(awaitShown(TransportFragment.class).isLockedPage());
    }

    @Test
    public void airportMetroOpensItsPage() throws InterruptedException {
        // Group 1, child 0 gives "airport"; its first row opens the "aerobus" page.
        Flow.tap(main, 1, 0);
        assertEquals("airport", ((SubCategoryFragment) Flow.shown(main)).getType());
        tapRow(0);
        TransportFragment metro = awaitShown(TransportFragment.class);
        assertEquals("aerobus", metro.getType());
        assertTrue(text(R.id.text_transport).startsWith("Линия 8"));
    }

    @Test
    public void lockedEntryOpensTheLockedPageWhoseButtonAsksForThePurchase() throws InterruptedException {
        openHotelList();
        // Row 1 of the hotel list is the locked entry.
        tapRow(1);
        TransportFragment locked = awaitShown(TransportFragment.class);
        assertTrue(locked.isLockedPage());
        assertEquals("Тази страница е в пълната версия на пътеводителя.", text(R.id.text_transport));
        assertEquals("Купи пълната версия", text(R.id.button_url));
        locked.getView().findViewById(R.id.button_url).performClick();
        // The paid flag is false, and the toast matches the one MainActivity shows when a purchase
        // result is not a success.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Покупката не е завършена"));
    }

    @Test
    public void infographicLoadsIntoTheZoomableImage() throws InterruptedException {
        // Group 0, child 0 is "infographics/madrid". It is not locked and starts with
        // "infographics/", so it opens the image fragment with that URL.
        Flow.tap(main, 0, 0);
        InfograficsFragment infografics = (InfograficsFragment) Flow.shown(main);
        assertEquals("infographics/madrid", infografics.getInfograficsUrl());
        ImageView image = infografics.getView().findViewById(R.id.image_infografics);
        awaitImage(image);
        float[] values = new float[9];

        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 50, 0));
        image.getImageMatrix().getValues(values);
        // Down at (10,10), then move to (30,50), gives a translation of (20,40).
        assertEquals(20, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 50, 0));
        pinch(image, 100, 100, MotionEvent.ACTION_DOWN);
        // The pointer index is shifted into the action, marking pointer 1 as the one going down.
        pinch(image, 100, 200, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Spread values 120 to 300 place the fingers 240, 360, 480 and 600 apart, against a
        // starting distance of 100.
        for (int spread = 120; spread <= 300; spread += 60) {
            pinch(image, 200 - spread, 200 + spread, MotionEvent.ACTION_MOVE);
        }
        image.getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] > 1.5f);
    }

    private static void pinch(View view, float firstX, float secondX, int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {firstX, secondX};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // ACTION_DOWN carries only the first pointer; every later event carries both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void premiumUserReadsThePhrases() throws InterruptedException {
        // The flag is set before a new activity starts, so that activity's billing setup finds the
        // premium item owned.
        PlayBilling.setPaid(true);
        main = Flow.startMain();
        // Groups 11 and 12 have no children, so -1 is passed as the child.
        Flow.tap(main, 11, -1);
        awaitShown(CatalanPhrases.class);
        Flow.await(() -> list().getAdapter() != null);
        // The loading dialog was a progress dialog, and it has closed by the time the list has an
        // adapter.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = list();
        assertEquals(3, list.getAdapter().getCount());
        View gracias = list.getAdapter().getView(1, null, list);
        assertEquals("Gracias", ((TextView) gracias.findViewById(R.id.phrase_catalan)).getText().toString());
        assertEquals("Благодаря", ((TextView) gracias.findViewById(R.id.phrase_bulgarian)).getText().toString());
    }

    @Test
    public void contactUsAsksForEveryFieldThenSendsTheMessage() throws Exception {
        // Header 12 opens the contact screen through the navigation manager.
        Flow.tap(main, 12, -1);
        Flow.shown(main).getView().findViewById(R.id.contact_us_button).performClick();
        View form = awaitShown(SendEmail.class).getView();
        int[] fields = {R.id.name, R.id.phone, R.id.email, R.id.text};
        String[] values = {"Иван", "0888123456", "ivan@mail.example", "Кога е фестивалът?"};
        // Fills only name, phone and e-mail, leaving the message empty so the save is refused.
        for (int i = 0; i < 3; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.save_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Липсващи полета", shadowOf(dialog).getTitle().toString());
        // Gives any send time to run, then checks that no message was written.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Files.exists(messages));

        ((EditText) form.findViewById(R.id.text)).setText(values[3]);
        form.findViewById(R.id.save_button).performClick();
        Flow.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Благодарим ви"));
        String kept = Files.readString(messages);
        for (String value : values) {
            assertTrue(kept.contains(value));
        }
    }
}
