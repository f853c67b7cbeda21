package com.bralefen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.bralefen.stub.StubServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/*
 * The app's start command on a host without screen or touch (run.sh runs it with JUnitCore; surefire
 * skips it). Starts the stub server, launches the manifest's launcher activity, then reads commands
 * from standard input, one a line, until EOF or "quit":
 *   tap TEXT-OR-ID   click the view showing that text (exact, then contained) or with that id name
 *   type TEXT        set the text of the focused EditText (else of the first one shown)
 *   back             the back key on the top dialog/popup, else Activity.onBackPressed()
 *   wait MS          let that much time pass, on the looper's clock and for real
 *   longtap TEXT-OR-ID  long-press the view (or list row) showing that text or with that id name
 *   swipe up|down|left|right  drag a finger across the middle of the screen: scrolls the list or pages
 *                    the pager there (down at a list's top pulls it to refresh)
 *   allow / deny     answer the system's permission request, or its overlay settings page, as the user would
 *   packet push|chatroom|im JSON  a packet on the long connection
 * An activity started for a result hands its result back to the one that started it when it finishes.
 * After each command it prints the current activity, the toasts shown since the last command, the
 * dialogs showing and the texts on screen, and saves the screen as target/screens/NNN-command.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Launcher.Microphone.class)
public class Launcher {
  private static StubServer server;

  /** Activities alive, the top one last: it is resumed, the others stopped. */
  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final File screens = new File("target/screens");
  private int shots;
  /** The toasts already printed. */
  private int toastsSeen;

  /** Runs before the Application is created, so the app sees the server from its start. */
  @BeforeClass
  public static void startServer() throws Exception {
    File data = new File(System.getProperty("bralefen.data", "stubs/data/server-data.json"));
    // The app reads the setting once, when HttpConstant loads, and the server's routes load it too:
    // set it before, on a port found free.
    int port;
    try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    System.setProperty("bralefen.server", "http://127.0.0.1:" + port);
    server = StubServer.start(port, data);
    System.out.println("stub server: http://127.0.0.1:" + server.port() + ", data " + data);
  }

  @AfterClass
  public static void stopServer() {
    if (server != null) server.stop();
  }

  @Test
  public void run() throws Exception {
    screens.mkdirs();  // a fresh set of pictures each run
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(Microphone::played);
    for (File f : screens.listFiles()) f.delete();
    open(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), -1);
    if (!report("start")) return;
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty()) continue;
      if (line.equals("quit")) return;
      System.out.println("> " + line);
      String cmd = line.split("\\s+", 2)[0];
      String arg = line.substring(cmd.length()).trim();
      if (cmd.equals("tap") && !arg.isEmpty()) tap(arg);
      else if (cmd.equals("longtap") && !arg.isEmpty()) longTap(arg);
      else if (cmd.equals("swipe") && arg.matches("up|down|left|right")) swipe(arg);
      else if (cmd.equals("type")) type(arg);
      else if (cmd.equals("back")) back();
      else if (cmd.equals("wait") && arg.matches("\\d+")) waitFor(Long.parseLong(arg));
      else if (cmd.equals("allow") || cmd.equals("deny")) answerPermissions(cmd.equals("allow"));
      else if (cmd.equals("packet") && arg.contains(" ")) packet(arg);
      else System.out.println("commands: tap <text-or-id>, longtap <text-or-id>, swipe up|down|left|right, "
          + "type <text>, back, wait <ms>, allow, deny, packet <push|chatroom|im> <json>, quit");
      if (!report(cmd)) return;
    }
  }

  // ---- the microphone

  /**
   * The microphone (Robolectric's recorder writes nothing): when the app's recorder stops, a sound
   * file of the recorded length, silence (WAV, 8 kHz, 8-bit mono), is at its output path. run()
   * makes played() the speaker, for which Robolectric's player needs each file's length.
   */
  @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
  public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
    private long started;

    @Override
    @org.robolectric.annotation.Implementation
    protected void start() {
      super.start();
      started = SystemClock.elapsedRealtime();
    }

    @Override
    @org.robolectric.annotation.Implementation
    protected void stop() {
      super.stop();
      int samples = (int) (SystemClock.elapsedRealtime() - started) * 8;
      java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
      wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
          .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
          .put("data".getBytes()).putInt(samples);
      while (wav.hasRemaining()) wav.put((byte) 0x80);
      try {
        java.nio.file.Files.write(new File(getOutputPath()).toPath(), wav.array());
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
    }

    /** The speaker: a sound file of the microphone's (a WAV, however named) plays as long as it lasts; other media stay unknown. */
    static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo played(org.robolectric.shadows.util.DataSource source) {
      File file = new File(ReflectionHelpers.<String>getField(source, "dataSource"));
      byte[] head = new byte[4];
      try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
        if (in.read(head) == 4 && new String(head).equals("RIFF")) {
          return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (file.length() - 44) / 8, 0);
        }
      } catch (java.io.IOException e) {
        // not a file here
      }
      return null;
    }
  }

  // ---- the long connection (stand-in)

  private org.robolectric.android.controller.ServiceController<com.bralefen.push.service.BusinessHJReceiver> receiver;

  /**
   * A packet arriving on the app's long connection ("push", "chatroom" or "im" and its JSON): the
   * connection stand-in hands it to the app's receiver service, which this host then runs.
   */
  private void packet(String arg) throws Exception {
    String[] parts = arg.split("\\s+", 2);
    Context app = RuntimeEnvironment.getApplication();
    com.bralefen.comm.chatroom.ChatroomHelper connection = new com.bralefen.comm.chatroom.ChatroomHelper(app,
        new com.bralefen.comm.im.AccountInfo("launcher", "", null), com.bralefen.push.core.DefaultClientConfig.CONFIG,
        "launcher", (tag, log) -> { });
    connection.deliver(new com.bralefen.comm.im.packet.MsgPacket(com.bralefen.push.core.DefaultClientConfig.CONFIG.getAppId(),
        System.currentTimeMillis(), parts[0], parts[1].getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    waitFor(1500);
    // Notifications are not on the screen: the ones the app has posted are listed here.
    android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
      System.out.println("notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText());
    }
  }

  /**
   * Runs the app's receiver service for each packet the connection handed to it (the app's own
   * answers too, such as a room's join), in the order they came.
   */
  private void receivePackets() {
    for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      if (started.getComponent() != null
          && com.bralefen.push.service.BusinessHJReceiver.class.getName().equals(started.getComponent().getClassName())) {
        if (receiver == null) receiver = Robolectric.buildService(com.bralefen.push.service.BusinessHJReceiver.class).create();
        receiver.withIntent(started).startCommand(0, 1);
      }
    }
  }

  // ---- activities

  /** An activity started for a result: the one that started it, with the intent it started. */
  private static final class Request {
    final Activity caller;
    final Intent intent;

    Request(Activity caller, Intent intent) {
      this.caller = caller;
      this.intent = intent;
    }
  }

  /** The activities opened for a result, by their request. */
  private final Map<Activity, Request> requests = new HashMap<>();
  /** The system's overlay settings page while it is open (it answers with allow or deny). */
  private Request overlayPage;
  /** Any activity: Robolectric's record of started activities is asked through one. */
  private Activity first;

  /**
   * Starts the activity the intent names or resolves to, on top of the current one; with a request
   * code (not -1) it hands its result back to the current one when it finishes.
   */
  private void open(Intent intent, int requestCode) throws Exception {
    if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
      // The system's permission dialog: the user answers with allow or deny.
      System.out.println("(system asks for " + String.join(", ", intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES))
          + ": answer allow or deny)");
      return;
    }
    if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()) && top() != null) {
      // The system's settings page covers the app until the user allows or denies the overlay there.
      System.out.println("(the system's settings page asks to let the app show over other apps: answer allow or deny)");
      overlayPage = new Request(top().get(), intent);
      top().pause().stop();
      return;
    }
    String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    if (name == null) {
      ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
      if (info != null) name = info.activityInfo.name;
    }
    if (name == null) {
      System.out.println("(no activity here for " + intent + ")");
      return;
    }
    ActivityController<? extends Activity> below = top();
    if (below != null) below.pause();
    stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
    if (first == null) first = top().get();
    if (below != null && requestCode != -1) requests.put(top().get(), new Request(below.get(), intent));
    if (below != null) below.stop();
    front();
  }

  /** As the device does for the screen in front: its window gets the focus and it tops the task. */
  private void front() {
    top().windowFocusChanged(true);
    android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
    task.topActivity = top().get().getComponentName();
    shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
        .setTasks(Collections.singletonList(task));
  }

  /** Hands the result of a finished activity to the one that started it for a result, as Android does. */
  private void deliverResult(Activity finished) {
    Request request = requests.remove(finished);
    for (ActivityController<? extends Activity> alive : stack) {
      if (request != null && alive.get() == request.caller) {
        shadowOf(request.caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
            shadowOf(finished).getResultIntent());
      }
    }
  }

  /** Runs what is due on the main thread, opens the activities started, drops those finished. */
  private void follow() throws Exception {
    for (boolean changed = true; changed; ) {
      shadowOf(Looper.getMainLooper()).idle();
      receivePackets();
      changed = false;
      // Robolectric hands the started intents back newest first, in two records kept alike (with and
      // without the request code): open them in the order started.
      List<ShadowActivity.IntentForResult> started = new ArrayList<>();
      while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        started.add(0, shadowOf(first).getNextStartedActivityForResult());
      }
      for (ShadowActivity.IntentForResult next : started) {
        open(next.intent, next.requestCode);
        changed = true;
      }
      ActivityController<? extends Activity> top = top();
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (stack.get(i).get().isFinishing()) {
          ActivityController<? extends Activity> finished = stack.remove(i);
          deliverResult(finished.get());
          finished.close();
          changed = true;
        }
      }
      if (top() != null && top() != top) {
        top().restart().resume();
        front();
      }
    }
  }

  private ActivityController<? extends Activity> top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  // ---- commands

  private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
  private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

  private ShadowActivity.PermissionsRequest answered;

  /**
   * Answers the permission request of the top activity, as the user would in the system's dialog; or,
   * while the overlay settings page is open, switches the overlay on or leaves it off there and goes
   * back to the app.
   */
  private void answerPermissions(boolean allow) {
    if (overlayPage != null) {
      ShadowSettings.setCanDrawOverlays(allow);
      shadowOf(overlayPage.caller).receiveResult(overlayPage.intent, Activity.RESULT_CANCELED, null);
      overlayPage = null;
      top().restart().resume();
      return;
    }
    Activity activity = top().get();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (request == null || request == answered) {
      System.out.println("(no permission asked)");
      return;
    }
    int[] results = new int[request.requestedPermissions.length];
    java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
    answered = request;
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
  }

  /** The view showing that text (exactly, else containing it) or with that id name; null, said, when none. */
  private View target(String what, boolean onScreen) {
    View view = find(what, true, onScreen);
    if (view == null) view = find(what, false, onScreen);
    if (view == null) System.out.println("not found: " + what);
    return view;
  }

  private void tap(String what) {
    View view = target(what, false);
    if (view == null) return;
    System.out.println("tapped: " + describe(view));
    if (view instanceof EditText) view.requestFocus();
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.isClickable()) {
        v.performClick();
        return;
      }
      if (v.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return;
      }
    }
    if (view.performClick()) return;
    // Nothing clickable holds it: a finger's tap on its middle, which a touch listener there takes.
    int[] at = new int[2];
    view.getLocationInWindow(at);
    long down = SystemClock.uptimeMillis();
    touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    touch(view.getRootView(), down, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
  }

  /** A finger held on the middle of the view found, past the long-press time: what is there under it takes it. */
  private void longTap(String what) {
    View view = target(what, true);
    if (view == null) return;
    System.out.println("long-pressed: " + describe(view));
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    touch(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
  }

  /**
   * A finger dragged across the middle of the top window, over seven tenths of it, in small moves:
   * the list or pager under it scrolls, pages or pulls to refresh as on a device.
   */
  private void swipe(String direction) throws Exception {
    View window = windowsTopFirst().get(0);
    float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
    float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
    dx *= window.getWidth() * 0.7f;
    dy *= window.getHeight() * 0.7f;
    float x = (window.getWidth() - dx) / 2;
    float y = (window.getHeight() - dy) / 2;
    long down = SystemClock.uptimeMillis();
    touch(window, down, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      touch(window, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
    }
    touch(window, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    System.out.println("swiped " + direction);
    waitFor(600);  // the list's fling or the pager's settling
  }

  private static void touch(View window, long down, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    window.dispatchTouchEvent(event);
    event.recycle();
  }

  private void type(String text) {
    EditText field = null;
    for (View window : windowsTopFirst()) {
      if (window.findFocus() instanceof EditText) {
        field = (EditText) window.findFocus();
        break;
      }
    }
    if (field == null) {
      for (View window : windowsTopFirst()) {
        field = (EditText) first(window, v -> v instanceof EditText);
        if (field != null) break;
      }
    }
    if (field == null) {
      System.out.println("no text field");
      return;
    }
    field.setText(text);
    System.out.println("typed into: " + describe(field));
  }

  private void back() {
    List<View> windows = windows();
    if (windows.size() > 1) {
      View top = windows.get(windows.size() - 1);
      top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    } else {
      top().get().onBackPressed();
    }
  }

  /** Lets background threads work for real while the looper's clock moves on by the same time. */
  private void waitFor(long ms) throws Exception {
    for (long left = ms; left > 0; left -= 50) {
      Thread.sleep(Math.min(50, left));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
      follow();
      if (stack.isEmpty()) return;
    }
  }

  // ---- the screen

  /**
   * The current activity's window, then the dialog and popup windows shown over it and the windows the
   * app shows over every app (the float window), bottom first.
   */
  private List<View> windows() {
    Activity activity = top().get();
    View decor = activity.getWindow().getDecorView();
    List<View> windows = new ArrayList<>();
    windows.add(decor);
    WindowManagerGlobal global = WindowManagerGlobal.getInstance();
    for (String name : global.getViewRootNames()) {
      View root = global.getRootView(name);
      if (root != null && root != decor && root.isShown() && (activityOf(root.getContext()) == activity
          || ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW)) {
        windows.add(root);
      }
    }
    return windows;
  }

  private List<View> windowsTopFirst() {
    List<View> windows = windows();
    Collections.reverse(windows);
    return windows;
  }

  private static Activity activityOf(Context context) {
    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context instanceof Activity ? (Activity) context : null;
  }

  /** Prints the screen and saves its picture; false once every activity has finished. */
  private boolean report(String cmd) throws Exception {
    follow();
    if (stack.isEmpty()) {
      System.out.println("(app closed)");
      return false;
    }
    List<View> windows = windows();
    System.out.println("activity: " + top().get().getClass().getName());
    if (overlayPage != null) System.out.println("(over it: the system's overlay settings page, answer allow or deny)");
    List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
      String text = ReflectionHelpers.getField(shadowOf(toast), "text");
      Set<String> texts = new LinkedHashSet<>();
      if (text == null && toast.getView() != null) collectTexts(toast.getView(), texts);
      System.out.println("toast: " + (text != null ? text : String.join(" ", texts)));
    }
    toastsSeen = toasts.size();
    for (View window : windows) {
      if (window != windows.get(0)) System.out.println(windowName(window));
      Set<String> texts = new LinkedHashSet<>();
      collectTexts(window, texts);
      for (String text : texts) System.out.println("    " + text);
    }
    File png = new File(screens, String.format("%03d-%s.png", shots++, cmd.replaceAll("\\W", "_")));
    save(windows, png);
    System.out.println("screen: " + png.getPath());
    System.out.flush();
    return true;
  }

  private static String windowName(View window) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
        return "dialog: " + dialog.getClass().getName();
      }
    }
    return "window: " + ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle()
        + " (" + window.getWidth() + " x " + window.getHeight() + " px)";
  }

  private static void collectTexts(View view, Set<String> out) {
    if (view.getVisibility() != View.VISIBLE) return;
    String text = shownText(view);
    if (text != null && !text.isEmpty()) out.add(text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
    }
  }

  /** A TextView's text, or its hint while empty, on one line; null for other views. */
  private static String shownText(View view) {
    if (!(view instanceof TextView)) return null;
    TextView tv = (TextView) view;
    CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
    return text == null ? "" : text.toString().replaceAll("\\s*\n\\s*", " ").trim();
  }

  /**
   * Searches the windows from the top down to the first that takes all touches, as a dialog does;
   * onScreen: only a view some of which is inside its window (not on a pager's page beside).
   */
  private View find(String what, boolean exact, boolean onScreen) {
    for (View window : windowsTopFirst()) {
      View hit = first(window, v -> (exact
          ? what.equals(shownText(v)) || what.equals(idName(v))
          : shownText(v) != null && shownText(v).contains(what)) && (!onScreen || v.getGlobalVisibleRect(new Rect())));
      if (hit != null) return hit;
      int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
      if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
        return null;
      }
    }
    return null;
  }

  /** The first view shown under root, in tree order, that matches. */
  private static View first(View root, Predicate<View> match) {
    if (root.getVisibility() != View.VISIBLE) return null;
    if (match.test(root)) return root;
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View hit = first(group.getChildAt(i), match);
        if (hit != null) return hit;
      }
    }
    return null;
  }

  private static String idName(View view) {
    try {
      return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String describe(View view) {
    String text = shownText(view);
    return view.getClass().getSimpleName()
        + (text != null ? " \"" + text + "\"" : "")
        + (idName(view) != null ? " #" + idName(view) : "");
  }

  /** Draws the activity's window, then each window over it where its gravity puts it (dimming below if it asks). */
  private static void save(List<View> windows, File png) throws Exception {
    View base = windows.get(0);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    for (View window : windows) {
      WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
      if (window != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
      }
      Rect at = new Rect();
      Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
          lp.x, lp.y, at, window.getLayoutDirection());
      canvas.save();
      canvas.translate(at.left, at.top);
      window.draw(canvas);
      canvas.restore();
    }
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
