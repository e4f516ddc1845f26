package phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.lanlatix.flooper.AndroidLauncher;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Screens.PlayScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone the game runs on, hosted by Robolectric: its GL surface and render thread
 * (frames of 1/60 s), its touch screen, the app going to the background and back, and the other
 * apps the game opens (store, browser, sign-in and leaderboard screens), which only record what
 * they were asked to show.
 */
public class Phone {
    public static final float FRAME = 1 / 60f;

    public ActivityController<AndroidLauncher> controller;
    public AndroidLauncher activity;
    private AndroidGraphics graphics;
    private final Object gl = StandInGL.create();
    /** The last screen of another app that the game opened, and its request code (-1: none). */
    public Intent otherApp;
    private int otherAppRequest = -1;
    private boolean away;

    public Phone() {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("store", new IntentFilter(Intent.ACTION_VIEW), "market");
        install("browser", new IntentFilter(Intent.ACTION_VIEW), "http", "https");
        install("signin", new IntentFilter(GoogleSignInClient.ACTION_SIGN_IN));
        install("leaderboard", new IntentFilter(LeaderboardsClient.ACTION_SHOW_LEADERBOARD));
        start();
    }

    /**
     * The app starts in a new process: what the Play services stand-ins and the launcher keep in
     * static memory starts empty.
     */
    private static void newProcess() {
        try {
            accessible(GoogleSignIn.class, "signedInAccount").set(null, null);
            ((Map<?, ?>) accessible(LeaderboardsClient.class, "BEST_SCORES").get(null)).clear();
            accessible(AndroidLauncher.class, "isBannerLoaded").setInt(null, 0);
            accessible(AndroidLauncher.class, "bannerStateChanged").setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field accessible(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Another app on the phone that answers the filter. */
    private static void install(String app, IntentFilter filter, String... schemes) {
        ComponentName component = new ComponentName("phone." + app, "phone." + app + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(component, filter);
    }

    public static void uninstall(String app) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("phone." + app, "phone." + app + ".Main"));
    }

    /** Starts the app and gives its view a surface, which creates the game. */
    public void start() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated((GL10) gl, null);
        View view = graphics.getView();
        graphics.onSurfaceChanged((GL10) gl, view.getWidth(), view.getHeight());
        idle();
    }

    public void frame() {
        try {
            accessible(AndroidGraphics.class, "lastFrameTime").setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame((GL10) gl);
        idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    public void waitSeconds(float seconds) {
        frames(Math.round(seconds / FRAME));
    }

    /** Runs what is posted to the main looper in this frame's time, and notes another app's screen. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos((long) (FRAME * 1e9)));
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        if (started != null) {
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            otherApp = started;
            otherAppRequest = forResult == null ? -1 : forResult.requestCode;
            if (!away) {
                away = true;
                lifecycle(() -> controller.pause());
            }
        }
    }

    /**
     * Runs a lifecycle step while a render thread draws the frame that libGDX waits for when it
     * pauses or is destroyed, and returns once that frame has run to its end. libGDX also queues
     * the pause frame to the view's GL thread, which may draw it first; that thread is waited for
     * too, unless the view was detached, which ended the thread after its frame.
     */
    private void lifecycle(Runnable step) {
        AtomicBoolean done = new AtomicBoolean();
        Thread renderThread = new Thread(() -> {
            while (!done.get()) {
                if (flag("pause") || flag("destroy")) graphics.onDrawFrame((GL10) gl);
                Thread.onSpinWait();
            }
        });
        renderThread.start();
        try {
            step.run();
        } finally {
            done.set(true);
            try {
                renderThread.join();
                GLSurfaceView view = (GLSurfaceView) graphics.getView();
                if (view.isAttachedToWindow()) {
                    CountDownLatch drawn = new CountDownLatch(1);
                    view.queueEvent(drawn::countDown);
                    drawn.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean flag(String name) {
        try {
            return accessible(AndroidGraphics.class, name).getBoolean(graphics);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pause() {
        lifecycle(() -> controller.pause());
    }

    public void resume() {
        away = false;
        controller.resume();
        frame();
    }

    /** The app is closed (pause, stop, destroy) and started again; its files stay. */
    public void restart() {
        activity.finish();
        lifecycle(() -> controller.pause().stop().destroy());
        away = false;
        start();
    }

    /** Returns from another app's screen with its result, if the game asked for one. */
    private void returnFromOtherApp(int resultCode, Intent data) {
        if (otherAppRequest >= 0) shadowOf(activity).callOnActivityResult(otherAppRequest, resultCode, data);
        otherAppRequest = -1;
        resume();
    }

    public void signIn(String name) {
        returnFromOtherApp(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, name));
    }

    /** Leaves another app's screen; on the sign-in screen that cancels it. */
    public void back() {
        returnFromOtherApp(Activity.RESULT_CANCELED, null);
    }

    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void ok() {
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    /** A finger down and up at pixel x, y (0, 0 at the top left), a frame after each. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps the centre of the visible button of that skin style; false when none is shown. A frame
     * is drawn first, so the button is where the screen shows it.
     */
    public boolean tap(String style) {
        frame();
        for (Stage stage : stages()) {
            for (Actor actor : visible(stage.getRoot(), new ArrayList<>())) {
                if (actor instanceof ImageButton && style.equals(styleName((ImageButton) actor))) {
                    Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                    stage.stageToScreenCoordinates(centre);
                    tap(centre.x, centre.y);
                    return true;
                }
            }
        }
        return false;
    }

    public Screen screen() {
        return Flooper.GAME.getScreen();
    }

    /** The stages of the current screen, its HUD's too. */
    public List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        Object screen = screen();
        for (Object holder : fields(screen)) {
            if (holder instanceof Stage) stages.add((Stage) holder);
            else if (holder != null && holder.getClass().getName().startsWith("com.lanlatix"))
                for (Object inner : fields(holder)) if (inner instanceof Stage) stages.add((Stage) inner);
        }
        return stages;
    }

    private static List<Object> fields(Object owner) {
        List<Object> values = new ArrayList<>();
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            try {
                values.add(field.get(owner));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    public static Object field(Object owner, String name) {
        try {
            return accessible(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every actor shown under the group: visible itself and through all its parents. */
    public static List<Actor> visible(Group group, List<Actor> into) {
        if (!group.isVisible()) return into;
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            into.add(actor);
            if (actor instanceof Group) visible((Group) actor, into);
        }
        return into;
    }

    public static String styleName(ImageButton button) {
        return Flooper.GAME.getSkinUI().find(button.getStyle());
    }

    /** What the phone shows: the game's screen, dialogs, another app's screen and the banner. */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: " + screen().getClass().getSimpleName() + "\n");
        List<Actor> titles = new ArrayList<>();
        for (Stage stage : stages()) {
            for (Actor actor : visible(stage.getRoot(), new ArrayList<>())) {
                if (actor instanceof Window) {
                    titles.add(((Window) actor).getTitleLabel());
                    out.append("  window: ").append(((Window) actor).getTitleLabel().getText()).append('\n');
                } else if (actor instanceof Label && !titles.contains(actor)) {
                    out.append("  label: ").append(((Label) actor).getText()).append('\n');
                } else if (actor instanceof ImageButton) {
                    out.append("  button: ").append(styleName((ImageButton) actor)).append('\n');
                }
            }
        }
        if (screen() instanceof PlayScreen) {
            out.append("  player: ").append(position((Body) field(field(screen(), "player"), "body"))).append('\n');
            for (Object board : (Iterable<?>) field(screen(), "springboards"))
                out.append("  springboard: ").append(position((Body) field(board, "body"))).append('\n');
            for (Object coin : (Iterable<?>) field(screen(), "coins"))
                out.append("  coin: ").append(position((Body) field(coin, "body"))).append('\n');
        }
        AlertDialog dialog = dialog();
        if (dialog != null) out.append("dialog: ").append(shadowOf(dialog).getMessage()).append('\n');
        if (otherApp != null) {
            out.append(away ? "other app (open): " : "other app (last): ").append(otherApp.getAction())
                    .append(' ').append(otherApp.getData() == null ? "" : otherApp.getData());
            if (otherApp.getExtras() != null)
                for (String key : otherApp.getExtras().keySet()) out.append(' ').append(key).append('=').append(otherApp.getExtras().get(key));
            out.append('\n');
        }
        AdView banner = banner();
        out.append("banner: ").append(banner.getVisibility() == View.VISIBLE && banner.getHeight() > 0 ? "shown, height " + banner.getHeight() : "not shown").append('\n');
        return out.toString();
    }

    private static String position(Body body) {
        return String.format(Locale.ROOT, "%.2f, %.2f", body.getPosition().x, body.getPosition().y);
    }

    public AdView banner() {
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    private static AdView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdView) return (AdView) child;
            AdView inside = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (inside != null) return inside;
        }
        return null;
    }
}
