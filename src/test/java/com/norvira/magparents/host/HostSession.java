/*
 * Runs the app inside a Robolectric sandbox as an interactive session. run grants the manifest's
 * permissions, launches from the icon, then passes each non-blank line of standard input that does
 * not start with # to step. step performs one action, then settle alternates idling the main
 * looper with handleScreens until nothing changes and no network worker runs, and print shows the
 * top screen, its dialog or popup, waiting outside requests and any new toast. The Screen stack
 * stands in for the task: launch pushes and backgrounds, handleScreens removes finished screens,
 * hands their results back and resumes the new top. Views are addressed by resource id name.
 */
package com.norvira.magparents.host;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.utils.SPUtils;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cjj.MaterialRefreshLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvira.zxing.MipcaActivityCapture;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The app's run inside Robolectric for AppHost (the start command; a JUnit class only so that the
 * sandbox exists, not a test). Plays the system's part: starts what the app starts, keeps the stack
 * of live screens, hands results back, resumes the screen below when one finishes; and the user's:
 * one action per line of standard input, the screen printed after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NeoApplication.class)
public class HostSession {

    /** A live screen (or, without a controller, a request to an app outside) and who asked for its result. */
    private static class Screen {
        /**
         * Drives the activity's lifecycle; stays null for requests kept in outside, which have no
         * activity either.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        /**
         * The activity that gets this screen's result under requestCode; a null requester or a
         * negative code means no result is wanted.
         */
        Activity requester;
        int requestCode;
        /**
         * Together with stopped, this mirrors the lifecycle calls made through controller, so
         * pause, stop, start and resume are sent only in the state where they apply.
         */
        boolean resumed;
        boolean stopped;
    }

    /** A wrong action by the user (shown without a stack trace). */
    private static class UserError extends RuntimeException {
        UserError(String message) {
            super(message);
        }
    }

    /**
     * Searched anywhere in a view's id name, ignoring case, to find a custom dialog's confirm
     * button: an id btn_sure matches. button1 is the platform alert layout's positive button id.
     */
    private static final Pattern OK = Pattern.compile("(?i)(ok|ensure|sure|confirm|positive|yes|button1)");
    /**
     * Works the same way for cancel buttons; button2 is the platform alert layout's negative
     * button id.
     */
    private static final Pattern CANCEL = Pattern.compile("(?i)(cancel|cancle|negative|button2)");

    /**
     * The top screen is the head, reached by push and peek, so iteration runs from the top down.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** Requests to the gallery, camera or crop app, waiting for `answer FILE` or `back`. */
    private final Deque<Screen> outside = new ArrayDeque<>();
    private Application app;
    /**
     * Set on the first launch and kept even after that screen finishes; handleScreens reads newly
     * started activities through its shadow.
     */
    private Activity first;
    /**
     * Toasts already printed, so print shows a toast once, when the count grows past this.
     */
    private int toastsSeen;
    /**
     * Wall-clock end of the last settle; the next settle lets at least this much app time pass.
     */
    private long lastSettled = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest asks for, so checks such as the scanner's camera
        // check pass without a prompt.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) shadowOf(app).grantPermissions(permissions);
        // Code that checks for mounted external storage before it writes files goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // null stands for the launch, so the first screen prints before any input is read.
        step(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            // The echoed action makes the output read as a transcript.
            System.out.println("> " + line.trim());
            step(line.trim());
        }
    }

    /** One action (null: the launch), idle, the screen. The app's crashes are shown, not fatal. */
    private void step(String line) {
        // The action and the settle have separate tries, so a failed action still settles and
        // prints, and a failed print never stops the input loop.
        try {
            if (line == null) launchFromIcon();
            else act(line);
        } catch (UserError e) {
            // A UserError is a mistake in the input line, shown as a message only.
            System.out.println("! " + e.getMessage());
        } catch (Throwable t) {
            System.out.println("! the app failed: " + t);
            t.printStackTrace();
        }
        try {
            settle();
            print();
        } catch (Throwable t) {
            System.out.println("! the app failed: " + t);
            t.printStackTrace();
        }
    }

    // ---- the user's actions ----

    private void act(String line) throws Exception {
        // The split makes at most three words, so the third keeps its spaces: "type et_name Ann
        // Lee" sets "Ann Lee". rest is everything after the first word, for scan and answer.
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "click":
                View c = find(arg(w, 1));
                // A finger's tap reaches a view only when it is clickable and enabled, as View.onTouchEvent has it.
                if (!c.isClickable() || !c.isEnabled()) System.out.println("(" + w[1] + " takes no taps now)");
                else if (!c.performClick()) System.out.println("(" + w[1] + " does nothing on a click)");
                break;
            case "type":
                View e = find(arg(w, 1));
                if (!(e instanceof TextView)) throw new UserError(w[1] + " takes no text");
                // The field takes focus first, as a user's tap into it would, so focus listeners
                // run before the text changes.
                e.requestFocus();
                ((TextView) e).setText(w.length > 2 ? w[2] : "");
                break;
            case "row":
                // N is the adapter position, counted from 0.
                if (!tapRow(list(find(arg(w, 1))), number(arg(w, 2)))) System.out.println("(the row does nothing on a tap)");
                break;
            case "swipe":
                // The second lookup of the same view, below, then needs no check.
                if (!(find(arg(w, 1)) instanceof SwipeMenuListView)) throw new UserError(w[1] + " has no swipe menus");
                // The third word holds one or two numbers for pressMenuItem, the second being 0
                // when it is left out: "swipe lv 2 1" passes 2 and 1.
                String[] n = arg(w, 2).split("\\s+");
                ((SwipeMenuListView) find(w[1])).pressMenuItem(number(n[0]), n.length > 1 ? number(n[1]) : 0);
                break;
            case "pull":
                pull(find(arg(w, 1)));
                break;
            case "back":
                back();
                break;
            case "launch":
                launchFromIcon();
                break;
            case "dialog":
                dialog(arg(w, 1));
                break;
            case "popup":
                popup(number(arg(w, 1)));
                break;
            case "scan":
                // The top screen must be the QR scanner.
                scan(top().activity, rest);
                break;
            case "answer":
                answer(new File(rest));
                break;
            case "receive":
                deviceOpensChat(arg(w, 1));
                RongIMClient.receive(arg(w, 1), w.length > 2 ? w[2] : "");
                break;
            default:
                throw new UserError("unknown action; use click ID, type ID TEXT, row LIST N, swipe LIST N, pull ID, back,"
                        + " dialog ok|cancel, popup N, scan TEXT, answer FILE, receive FROM TEXT, launch");
        }
    }

    /**
     * An index past the end becomes a UserError naming the action, not an
     * ArrayIndexOutOfBoundsException.
     */
    private static String arg(String[] w, int i) {
        if (w.length <= i) throw new UserError(w[0] + " lacks an argument");
        return w[i].trim();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new UserError("not a number: " + s);
        }
    }

    private static AdapterView<?> list(View v) {
        if (!(v instanceof AdapterView)) throw new UserError(idName(v) + " is no list");
        return (AdapterView<?>) v;
    }

    /**
     * Every action aimed at a screen comes through here, so an empty stack gives a message instead
     * of a NullPointerException from peek.
     */
    private Screen top() {
        if (stack.isEmpty()) throw new UserError("no screen is open");
        return stack.peek();
    }

    /** The shown view with this id name: in the popup, else the dialog, else the screen. */
    private View find(String name) {
        // An app id wins over a platform id of the same name; getIdentifier gives 0 when no id has
        // that name, so "button1" falls through to the platform's.
        int appId = app.getResources().getIdentifier(name, "id", app.getPackageName());
        int id = appId != 0 ? appId : app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new UserError("no id is named " + name);
        Dialog d = dialog();
        // The order follows what lies on top: an id present in both a dialog and the screen below
        // finds the dialog's view.
        for (View root : new View[]{popupContent(), d == null ? null : d.getWindow().getDecorView(), top().activity.getWindow().getDecorView()}) {
            List<View> found = root == null ? new ArrayList<>() : shown(root, v -> v.getId() == id);
            if (!found.isEmpty()) return found.get(0);
        }
        throw new UserError(name + " is not shown");
    }

    /** Row n's view: the laid-out child when there is one, else the adapter's. */
    private static View rowView(AdapterView<?> list, int n) {
        // Positions outside 0..count-1, or a list with no adapter, are user errors.
        if (list.getAdapter() == null || n < 0 || n >= list.getAdapter().getCount()) throw new UserError("the list has no row " + n);
        // getChildAt counts from the first laid-out row: for row 12 with first visible 10 it is
        // child 2. A row scrolled away gives null, and the adapter then builds a detached view.
        View child = list.getChildAt(n - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(n, null, list);
    }

    private static boolean tapRow(AdapterView<?> list, int n) {
        // performItemClick returns false when the list has no item click listener, which act
        // reports.
        return list.performItemClick(rowView(list, n), n, list.getAdapter().getItemId(n));
    }

    /** `back`: the outside app, a popup or a dialog closes first, else the screen's own back. */
    private void back() {
        // The order follows what covers what: an outside app first, answered with RESULT_CANCELED
        // and no data, then the popup, then the dialog.
        if (!outside.isEmpty()) {
            Screen o = outside.pop();
            shadowOf(o.requester).callOnActivityResult(o.requestCode, Activity.RESULT_CANCELED, null);
        } else if (popup() != null) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().activity.onBackPressed();
        }
    }

    /** `dialog ok|cancel`: an alert's own buttons, else the dialog's button named so. */
    private void dialog(String which) {
        Dialog d = dialog();
        if (d == null) throw new UserError("no dialog is open");
        boolean ok = which.equals("ok");
        if (!ok && !which.equals("cancel")) throw new UserError("dialog ok|cancel");
        // Only an AlertDialog has positive and negative buttons; other dialogs go straight to
        // matching id names.
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE) : null;
        // A button that is not shown counts as missing, which sends the search on to id names.
        if (b == null || !b.isShown()) {
            // Only views with click listeners count, matched against OK or CANCEL depending on the
            // word given.
            List<View> named = shown(d.getWindow().getDecorView(), v -> v.hasOnClickListeners() && (ok ? OK : CANCEL).matcher(idName(v)).find());
            b = named.isEmpty() ? null : named.get(0);
        }
        // With no cancel button the dialog is cancelled, which runs its cancel listener; with no
        // ok button there is nothing to press.
        if (b != null) b.performClick();
        else if (ok) throw new UserError("the dialog has no ok button");
        else d.cancel();
    }

    /** `popup N`: item N of the popup (or of a dialog that lists items). */
    private void popup(int n) {
        View content = popupContent();
        // A dialog that lists items, such as one built with setItems, is used when no popup is
        // open.
        if (content == null && dialog() != null) content = dialog().getWindow().getDecorView();
        if (content == null) throw new UserError("no popup or dialog is open");
        // A popup holding a list has row n tapped; otherwise n counts clickable views in layout
        // order, the numbers print shows.
        List<View> lists = shown(content, v -> v instanceof AdapterView);
        if (!lists.isEmpty()) {
            tapRow(list(lists.get(0)), n);
            return;
        }
        List<View> items = shown(content, View::hasOnClickListeners);
        if (n < 0 || n >= items.size()) throw new UserError("the popup has no item " + n);
        items.get(n).performClick();
    }

    /** `answer FILE`: the outside app last started for a result answers with the picture (into EXTRA_OUTPUT when given). */
    private void answer(File file) throws Exception {
        // The most recent request, the head of outside, gets the answer.
        if (outside.isEmpty()) throw new UserError("no gallery, camera or crop app is waiting");
        if (!file.isFile()) throw new UserError("no file " + file);
        Screen o = outside.pop();
        Uri uri = Uri.fromFile(file.getAbsoluteFile());
        // A camera or crop request may carry an EXTRA_OUTPUT Uri telling where the caller expects
        // the picture.
        Object out = o.intent.getExtras() == null ? null : o.intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
        // Only a file: Uri is written: the picture is copied there and that Uri returned. Any
        // other Uri, or none, gets the given file's own Uri.
        if (out instanceof Uri && "file".equals(((Uri) out).getScheme())) {
            File target = new File(((Uri) out).getPath());
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            uri = (Uri) out;
        }
        // The result goes straight to the requester; handleScreens resumes it once outside is
        // empty.
        shadowOf(o.requester).callOnActivityResult(o.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** `pull ID`: a finger's pull-down on the refresh layout that is or holds the view. */
    private static void pull(View v) {
        // Walks from the view up through its parents, so the id can name the layout or anything
        // inside it; the nearest refresh layout is used.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof TwinklingRefreshLayout) {
                ((TwinklingRefreshLayout) p).pull();
                return;
            } else if (p instanceof MaterialRefreshLayout) {
                ((MaterialRefreshLayout) p).pull();
                return;
            } else if (p instanceof PullToRefreshBase) {
                // The library calls its refresh listener only on a finger's release past the header.
                float x = p.getWidth() / 2f, y = 5, end = y + Math.max(3 * p.getHeight(), 1500);
                long t = SystemClock.uptimeMillis();
                p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The first move lies 2 px past touch slop so the gesture counts as a drag, then
                // steps 100 px, the last clamped to end. With slop 8: 15, 115, ... 1415, then
                // 1505.
                for (float yy = y + ViewConfiguration.get(p.getContext()).getScaledTouchSlop() + 2; yy < end + 100; yy += 100) {
                    // The down time stays fixed while each event time grows by 10 ms.
                    p.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, Math.min(yy, end), 0));
                }
                // The release happens at end, past the header, which is what starts the refresh.
                p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, end, 0));
                return;
            }
        }
        throw new UserError("nothing to pull at " + idName(v));
    }

    /**
     * The device's side of `receive`: before its message goes out, its app tells the API server that it
     * chats with the logged-in parent (contacts/contacts, state "0", as the parent's "send message" does).
     */
    private void deviceOpensChat(String deviceImId) {
        // The parent's IM id saved at login; without it no parent is logged in, so nothing is
        // sent.
        String runId = (String) SPUtils.getParam(app, SPUtils.RYUN_ID, "");
        if (runId.isEmpty()) return;
        try {
            TestSupport.call(sub -> NeoApplication.getInstance().getAppAction().contacts(sub, runId, deviceImId, "0"));
        } catch (AssertionError e) {
            // A sender that the server does not know still sends its message.
        }
    }

    /** `scan TEXT`: the camera's frame shows a QR code holding TEXT (drawn by ZXing's writer). */
    private static void scan(Activity capture, String text) throws Exception {
        if (!(capture instanceof MipcaActivityCapture)) throw new UserError("the QR scanner is not open");
        // The code is drawn 400 by 400 px.
        int size = 400;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size];
        // Fills the frame's luminance plane row by row, with x = i % size and y = i / size, so i =
        // 401 is x 1, y 1. A dark module gives 0 and a light one 255.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (code.get(i % size, i / size) ? 0 : 255);
        // The frame takes the camera frames' path into decodeFrame; false means no code was read,
        // or one was already taken.
        if (!((MipcaActivityCapture) capture).decodeFrame(new PlanarYUVLuminanceSource(frame, size, size, 0, 0, size, size, false))) {
            System.out.println("(the scanner read no code)");
        }
    }

    // ---- the system's part: start, finish, results, idle ----

    /** The app's icon: its launcher activity when the app is closed (its saved data kept); an open app only comes to the front. */
    private void launchFromIcon() {
        // With screens open nothing starts, as tapping a running app's icon only brings it to the
        // front.
        if (stack.isEmpty()) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    /** Starts an activity of the app on top (after FLAG_ACTIVITY_CLEAR_TASK / CLEAR_TOP), or records a request outside. */
    private void launch(Intent intent, Activity requester, int requestCode) {
        ComponentName cn = intent.getComponent();
        // Implicit intents are resolved through the package manager; only components of this
        // package count as the app's screens.
        ResolveInfo ri = cn != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String cls = cn != null && cn.getPackageName().equals(app.getPackageName()) ? cn.getClassName()
                : ri != null && app.getPackageName().equals(ri.activityInfo.packageName) ? ri.activityInfo.name : null;
        Screen below = stack.peek();
        Screen s = new Screen();
        s.intent = intent;
        s.requester = requester;
        s.requestCode = requestCode;
        // Other apps are not run; only a request for a result is kept, waiting for answer or back.
        if (cls == null) {
            System.out.println("(opens outside the app: " + intent + ")");
            if (requestCode < 0 || requester == null) return;
            outside.push(s);
            // The requester goes to the background while the outside app is on top; handleScreens
            // resumes it only once outside is empty.
            if (below != null) background(below);
            return;
        }
        // CLEAR_TOP applies only when an instance of the class is on the stack. Screens are
        // finished from the top down to that instance, inclusive, and a new one is pushed;
        // CLEAR_TASK finishes all of them.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(o -> o.activity.getClass().getName().equals(cls));
        for (Screen o : stack) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || clearTop) o.activity.finish();
            if (clearTop && o.activity.getClass().getName().equals(cls)) break;
        }
        // The screen below is paused before the new one is created, and stopped only after the new
        // one is set up.
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        try {
            // The intent is passed in so getIntent() returns it in the new activity.
            s.controller = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + cls, e);
        }
        s.activity = s.controller.get();
        if (first == null) first = s.activity;
        stack.push(s);
        // setup takes the activity through create, start and resume before it is marked resumed.
        s.controller.setup();
        s.resumed = true;
        if (below != null) background(below);
    }

    /** Pauses and stops a screen that another one covers. */
    private static void background(Screen s) {
        // The guards ensure a screen is never paused twice or stopped twice.
        if (s.resumed) s.controller.pause();
        if (!s.stopped) s.controller.stop();
        s.resumed = false;
        s.stopped = true;
    }

    /** Started screens come up, finished ones go (their result to the one that asked); returns whether any did. */
    private boolean handleScreens() {
        boolean changed = false;
        // Starts found in this round are credited to the screen on top when the round begins, the
        // one whose code ran.
        Screen from = stack.peek();
        // Each recorded start is taken from the queue once. A negative request code means no
        // result is wanted, which both launch and the result hand-back check.
        for (ShadowActivity.IntentForResult next; first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null; ) {
            launch(next.intent, from == null ? null : from.activity, next.requestCode);
            changed = true;
        }
        // Finished screens are removed wherever they sit in the stack, for example those that
        // CLEAR_TASK finished.
        for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
            Screen s = it.next();
            if (!s.activity.isFinishing()) continue;
            it.remove();
            changed = true;
            if (s.resumed) s.controller.pause();
            // The requester gets the result before it resumes, but only if it is not finishing
            // itself.
            if (s.requester != null && s.requestCode >= 0 && !s.requester.isFinishing()) {
                ShadowActivity done = shadowOf(s.activity);
                shadowOf(s.requester).callOnActivityResult(s.requestCode, done.getResultCode(), done.getResultIntent());
            }
            if (!s.stopped) s.controller.stop();
            s.controller.destroy();
        }
        Screen t = stack.peek();
        // The new top resumes only while no outside app covers it, and a stopped screen is started
        // again first.
        if (t != null && !t.resumed && outside.isEmpty()) {
            if (t.stopped) t.controller.start();
            t.controller.resume();
            t.resumed = true;
            t.stopped = false;
            changed = true;
        }
        return changed;
    }

    /**
     * Runs the main looper, the screens and the network calls until all is still for 300 ms, lets the
     * app's time pass (3 s, or as long as the user took), and waits for stillness again.
     */
    private void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // App time lets at least 3 s pass, or the wall-clock time since the last settle: a user
        // who waited 10 s gives 10 s, so app timers fire as they would have.
        long pass = Math.max(3000, System.currentTimeMillis() - lastSettled);
        boolean passed = false;
        // A whole settle is capped at 30 s of wall clock.
        long deadline = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // Queued work counts as activity before idle runs it.
            boolean ran = !looper.isIdle();
            looper.idle();
            ran |= handleScreens();
            // Any activity, or a busy network worker, restarts the 300 ms quiet window; while only
            // the network is busy the loop sleeps 10 ms to give workers time.
            if (ran || networkBusy()) {
                quietSince = System.currentTimeMillis();
                if (!ran) Thread.sleep(10);
            } else if (System.currentTimeMillis() - quietSince < 300) {
                Thread.sleep(20);
            } else if (!passed) {
                passed = true;
                looper.idleFor(Duration.ofMillis(pass));
                quietSince = System.currentTimeMillis();
            } else {
                break;
            }
        }
        if (System.currentTimeMillis() >= deadline) System.out.println("(still busy after 30 s)");
        lastSettled = System.currentTimeMillis();
    }

    /** A network call is in flight while an Rx, OkHttp or Picasso worker thread runs. */
    private static boolean networkBusy() {
        // Judged by thread name and RUNNABLE state; OkHttp's ConnectionPool thread is left out
        // since it carries no call.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if ((n.startsWith("Rx") || (n.startsWith("OkHttp") && !n.contains("ConnectionPool")) || n.startsWith("Picasso"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    // ---- the top screen's windows: itself, its dialog, its popup ----

    private boolean ofTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Wrappers such as a dialog's theme wrapper are unwrapped first, so a window counts for
        // the top screen when it was built with that activity's context.
        return !stack.isEmpty() && c == stack.peek().activity;
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown, so a dialog opened from another dialog is found
        // first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ofTop(shown.get(i).getContext())) return shown.get(i);
        }
        return null;
    }

    /** The top screen's shown popup, found among the window manager's views. */
    @SuppressWarnings("unchecked")
    private PopupWindow popup() {
        // Popups are found among WindowManagerGlobal's root views, read by reflection; a copy of
        // the list is walked.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
            // Searches from the newest root, so the latest popup is found first.
            for (int i = roots.size() - 1; i >= 0; i--) {
                // A popup's root view is an inner class of PopupWindow, and this$0 holds its outer
                // PopupWindow.
                if (!roots.get(i).getClass().getName().startsWith("android.widget.PopupWindow$")) continue;
                Field outer = roots.get(i).getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                PopupWindow p = (PopupWindow) outer.get(roots.get(i));
                if (p.isShowing() && p.getContentView() != null && ofTop(p.getContentView().getContext())) return p;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View popupContent() {
        PopupWindow p = popup();
        return p == null ? null : p.getContentView();
    }

    // ---- printing ----

    private void print() {
        StringBuilder sb = new StringBuilder();
        if (stack.isEmpty()) {
            sb.append("== (no screen: the app is closed)\n");
        } else {
            View decor = top().activity.getWindow().getDecorView();
            sb.append("== ").append(top().activity.getClass().getSimpleName());
            // Looked up by name; with no such id, getIdentifier gives 0, and no view matches since
            // views without an id carry -1.
            int titleId = app.getResources().getIdentifier("tv_topBar_Title", "id", app.getPackageName());
            List<View> title = shown(decor, v -> v.getId() == titleId);
            if (!title.isEmpty() && ((TextView) title.get(0)).length() > 0) sb.append("  title ").append(quote(((TextView) title.get(0)).getText()));
            tree(decor, sb.append('\n'), "  ");
        }
        Dialog d = dialog();
        if (d instanceof AlertDialog) {
            sb.append("-- dialog ").append(quote(shadowOf((AlertDialog) d).getTitle())).append('\n');
            if (shadowOf((AlertDialog) d).getMessage() != null) sb.append("  message ").append(quote(shadowOf((AlertDialog) d).getMessage())).append('\n');
        } else if (d != null) {
            sb.append("-- dialog\n");
        }
        if (d != null) tree(d.getWindow().getDecorView(), sb, "  ");
        View content = popupContent();
        // A popup holding a list prints as a tree with its rows; otherwise its clickable views are
        // numbered from 0, the numbers popup N takes.
        if (content != null && !shown(content, v -> v instanceof AdapterView).isEmpty()) {
            tree(content, sb.append("-- popup\n"), "  ");
        } else if (content != null) {
            List<View> items = shown(content, View::hasOnClickListeners);
            sb.append("-- popup\n");
            for (int i = 0; i < items.size(); i++) {
                String id = idName(items.get(i));
                sb.append("  [").append(i).append("] ").append(id.isEmpty() ? "" : id + " ").append(texts(items.get(i))).append('\n');
            }
        }
        for (Screen o : outside) sb.append("-- outside the app, waiting for `answer FILE` or `back`: ").append(o.intent.getAction()).append('\n');
        // Only the latest toast since the last print is shown; a toast with a custom view and no
        // text shows that view's texts.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            View custom = ShadowToast.getLatestToast().getView();
            sb.append("-- toast ").append(text == null && custom != null ? texts(custom) : quote(text)).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
    }

    /** Shown views with an id or a text, nested under named groups; lists with each row's texts. */
    private void tree(View v, StringBuilder sb, String indent) {
        // Invisible and gone views are left out along with everything under them.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        // Platform ids such as the window's content frame do not count as named, so they add no
        // lines or indent.
        boolean named = !id.isEmpty() && !"android".equals(v.getResources().getResourcePackageName(v.getId()));
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            sb.append(indent).append(id.isEmpty() ? "(list)" : id).append(" [").append(n).append(" rows]\n");
            // Up to 50 rows are printed, built through rowView, so rows not laid out are shown
            // too.
            for (int i = 0; i < n && i < 50; i++) sb.append(indent).append("  row ").append(i).append(": ").append(texts(rowView(list, i))).append('\n');
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Unnamed empty texts are skipped.
            if (id.isEmpty() && t.length() == 0) return;
            sb.append(indent).append(id.isEmpty() ? "-" : id).append(' ').append(text(t));
            if (v instanceof EditText && t.length() == 0 && t.getHint() != null) sb.append(" (hint ").append(quote(t.getHint())).append(')');
            sb.append('\n');
        } else if (v instanceof ViewGroup) {
            if (named) sb.append(indent).append(id).append(v.hasOnClickListeners() && v.isClickable() ? " (clickable)" : "").append('\n');
            // Children of an unnamed group keep the same indent, which flattens layout-only
            // nesting.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), sb, named ? indent + "  " : indent);
        } else if (named) {
            sb.append(indent).append(id).append(" (").append(v.getClass().getSimpleName()).append(v.hasOnClickListeners() && v.isClickable() ? ", clickable)\n" : ")\n");
        }
    }

    /** The shown views that match, in layout order (not looking inside a match). */
    private static List<View> shown(View v, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        // A match's children are not searched, so a matched list is not also split into its rows.
        if (match.test(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i), match));
        }
        return out;
    }

    /** The shown texts inside a view, joined by " | " (without any: its named views). */
    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        // A CompoundButton counts even without text, so an unlabelled check box or switch still
        // shows its state.
        for (View t : shown(v, c -> c instanceof TextView && (((TextView) c).length() > 0 || c instanceof CompoundButton))) out.add(text((TextView) t));
        // When there are no texts at all, the view falls back to the id names of its leaf views.
        if (out.isEmpty()) for (View c : shown(v, c -> !(c instanceof ViewGroup) && !idName(c).isEmpty())) out.add(idName(c));
        return String.join(" | ", out);
    }

    private static String text(TextView t) {
        return (t instanceof CompoundButton ? (((CompoundButton) t).isChecked() ? "[x] " : "[ ] ") : "") + quote(t.getText());
    }

    private static String idName(View v) {
        try {
            // An id of 0 or below gives an empty name, and so does an id without a resource entry,
            // for which getResourceEntryName throws.
            return v.getId() <= 0 ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String quote(CharSequence s) {
        // null prints as "", and newlines are escaped so each printed item stays on one line.
        return s == null ? "\"\"" : "\"" + s.toString().replace("\n", "\\n") + "\"";
    }
}
