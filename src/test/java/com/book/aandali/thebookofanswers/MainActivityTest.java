/*
 * Robolectric tests drive MainActivity through taps, go presses, tilt events and lifecycle
 * changes, then check its backgrounds, view visibility, sounds, sensor registration and a usage
 * report. Each test first calls start(), which builds the activity and caches its views by their
 * position in the layout tree. ask() opens the book and presses go with a question. Every media
 * player created is recorded, and the heard counter marks how many were already seen, so
 * lastSound() can demand a fresh, started one.
 */
package com.book.aandali.thebookofanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadows of every MediaPlayer created during a test, in creation order, filled by the create
     * listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Number of players already accounted for; tests set it to players.size() to ignore earlier
     * sounds.
     */
    private int heard;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LinearLayout ll;
    private TextView txtQuestion, txtQ, txAnswer;
    private EditText edT;
    private Button btngo, btnback;
    private ImageView imgend;
    private ImageButton imgegg;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration with no preparation delay, so any raw
        // resource can be played without its own setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void start() {
        // setup() carries the activity through create, start, resume and visible, so its views
        // exist before they are looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Views are found by child index, not id, so any reordering of the layout breaks these
        // casts or picks the wrong view.
        ll = shownLayout();
        txtQuestion = (TextView) ll.getChildAt(0);
        edT = (EditText) ll.getChildAt(1);
        btngo = (Button) ll.getChildAt(2);
        txtQ = (TextView) ll.getChildAt(3);
        txAnswer = (TextView) ll.getChildAt(4);
        // The sixth child is a nested group holding the end image at 0, the back button wrapped in
        // another group at 1, and the egg button at 2.
        ViewGroup ll2 = (ViewGroup) ll.getChildAt(5);
        imgend = (ImageView) ll2.getChildAt(0);
        btnback = (Button) ((ViewGroup) ll2.getChildAt(1)).getChildAt(0);
        imgegg = (ImageButton) ll2.getChildAt(2);
    }

    private LinearLayout shownLayout() {
        // The content frame's first child is the root layout; reading it again after a restart
        // shows whether the same view object is still shown.
        return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void tilt(float roll) {
        // Sends an orientation event with values {0, 0, roll} straight to the registered
        // listeners, so the roll is the third value.
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[] {0, 0, roll}).build());
    }

    private void pressGo() {
        // Go gets a single ACTION_DOWN at (1, 1) rather than performClick, so only code that
        // reacts to that touch event sees the press.
        long now = SystemClock.uptimeMillis();
        btngo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The sound of the last player made, which must be new since the last call and started. */
    private int lastSound() {
        // Example: with heard 2 and three players, the player at index 2 is checked and heard
        // becomes 3; a second call with no new player fails.
        assertTrue("no new sound", players.size() > heard);
        heard = players.size();
        ShadowMediaPlayer player = players.get(heard - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        return player.getSourceResId();
    }

    private static void assertVisibility(int visibility, View... views) {
        for (View v : views) {
            assertEquals(visibility, v.getVisibility());
        }
    }

    private static int background(View v) {
        // Backgrounds are compared by the drawable resource they were created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void ask(String question) {
        // The cover is opened first, and heard is reset after that tap, so its open sound is
        // ignored and only a sound from go counts.
        ll.performClick();
        heard = players.size();
        edT.setText(question);
        pressGo();
    }

    @Test
    public void startShowsTheClosedBook() {
        start();
        assertEquals(R.drawable.book, background(ll));
        // Any state other than VISIBLE passes, so INVISIBLE and GONE both count as hidden.
        for (View v : new View[] {txtQuestion, edT, btngo, txtQ, txAnswer, imgend, imgegg}) {
            assertNotEquals(View.VISIBLE, v.getVisibility());
        }
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        assertTrue(sensors.hasListener(activity.orientation_listener));

        // Pausing and stopping must remove the orientation listener, and restarting and resuming
        // must register it again.
        controller.pause().stop();
        assertFalse(sensors.hasListener(activity.orientation_listener));
        controller.restart().resume();
        assertTrue(sensors.hasListener(activity.orientation_listener));
    }

    @Test
    public void startSendsTheUsageReport() throws Exception {
        BlockingQueue<String> queries = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port; the handler records each request's query and
        // replies 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // offer does not block, so once the one-slot queue is full, later requests are dropped
            // and only the first query is checked.
            queries.offer(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The activity is expected to take the report's base URL from the usage.server property;
        // the previous value is put back in finally.
        String before = System.setProperty("usage.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            start();
            // The poll waits up to 10 seconds, so a report sent after setup returns is still
            // caught.
            assertEquals("school=yzu&app=The_Book_of_Answers", queries.poll(10, TimeUnit.SECONDS));
        } finally {
            System.setProperty("usage.server", before);
            server.stop(0);
        }
    }

    @Test
    public void tapOnTheCoverOpensTheBook() {
        start();
        ll.performClick();
        assertEquals(R.drawable.paper, background(ll));
        assertVisibility(View.VISIBLE, txtQuestion, edT, btngo);
        assertEquals(R.raw.open, lastSound());
    }

    @Test
    public void goShowsTheQuestionAndAnAnswer() {
        start();
        ask("Will it rain?");
        assertEquals("Will it rain?", txtQ.getText().toString());
        assertVisibility(View.VISIBLE, txtQ, txAnswer, imgend);
        assertFalse(txAnswer.getText().toString().isEmpty());
        assertVisibility(View.GONE, edT, btngo);
        assertEquals(R.raw.open, lastSound());

        // Once an answer shows, tapping the layout must neither bring the input back nor create a
        // player.
        ll.performClick();
        assertEquals(View.GONE, edT.getVisibility());
        assertEquals(heard, players.size());

        // A full stop and restart cycle must keep the same root layout and the question shown.
        controller.pause().stop().restart().resume();
        assertSame(ll, shownLayout());
        assertEquals("Will it rain?", txtQ.getText().toString());
    }

    @Test
    public void totwoShowsTheAnswer() {
        start();
        edT.setText("Why?");
        // totwo is called directly with the views and a no-op listener, skipping the go button.
        activity.totwo(edT, ll, txtQuestion, btngo, txtQ, imgend, txAnswer, v -> { });
        assertEquals("Why?", txtQ.getText().toString());
        assertEquals(View.VISIBLE, txAnswer.getVisibility());
        assertEquals(View.GONE, edT.getVisibility());
        assertEquals(R.raw.open, lastSound());
    }

    @Test
    public void emptyQuestionShowsAToast() {
        start();
        ask("");
        // An empty question only shows this toast; the input stays visible and the answer stays
        // invisible.
        assertEquals("請輸入問題", ShadowToast.getTextOfLatestToast());
        assertVisibility(View.VISIBLE, edT, btngo);
        assertEquals(View.INVISIBLE, txAnswer.getVisibility());
    }

    @Test
    public void askAgainBringsTheQuestionBack() {
        start();
        ask("Again?");
        // heard is reset so the open sound from go is skipped and lastSound checks the sound from
        // the back button.
        heard = players.size();
        btnback.performClick();
        assertVisibility(View.VISIBLE, edT, btngo);
        assertEquals("", edT.getText().toString());
        assertEquals(R.raw.open, lastSound());
    }

    @Test
    public void tiltedGoShowsTheEgg() {
        start();
        ll.performClick();
        // A roll of -60 falls in the range that turns go into the egg path.
        tilt(-60);
        pressGo();
        assertEquals(View.VISIBLE, imgegg.getVisibility());
        assertVisibility(View.GONE, edT, btngo, txAnswer, btnback);
        assertEquals(R.raw.bomb, lastSound());

        imgegg.performClick();
        assertEquals(View.GONE, imgegg.getVisibility());
        assertVisibility(View.VISIBLE, edT, btngo, btnback);
        assertEquals(R.raw.open, lastSound());
    }

    @Test
    public void backFinishesTheActivity() {
        start();
        // Back must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tiltBoundsOfGo() {
        start();
        ll.performClick();
        edT.setText("Q");
        // The bounds are pinned here: -91 does nothing, -45 gives an ordinary answer, and -90
        // still shows the egg, so the egg range includes -90 and -60 but excludes -91 and -45.
        tilt(-91);
        pressGo();
        assertEquals(View.VISIBLE, edT.getVisibility());
        assertVisibility(View.INVISIBLE, txAnswer, imgegg);

        tilt(-45);
        pressGo();
        assertEquals(View.VISIBLE, txAnswer.getVisibility());
        assertEquals(View.INVISIBLE, imgegg.getVisibility());

        tilt(-90);
        pressGo();
        assertEquals(View.VISIBLE, imgegg.getVisibility());
    }
}
