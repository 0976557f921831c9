/*
 * Runs a countdown for a therapy session as an Android service and reports its state over the
 * default EventBus rather than through binding. A SessionStartEvent starts a CountDownTimer; a
 * ResetEvent or the timer's end stops it. A sticky ConnectionEvent switches the service between
 * the background and the foreground. Each tick either refreshes the foreground notification or
 * posts a ProgressEvent, depending on the shared inForeground flag. Sticky ModeChangeEvent values
 * are posted on create, destroy, start, finish and reset. buildNotification copies the fields of a
 * builder object into a platform Notification.Builder, branching on API level.
 */
package si.bravino.service;

import a.b.d.a.f0;
import a.b.d.a.g0;
import a.b.d.a.h0;
import a.b.d.a.i0;
import a.b.d.a.k0;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import app.therapy.SessionCatalog;
import app.therapy.event.ConnectionEvent;
import app.therapy.event.ModeChangeEvent;
import app.therapy.event.ProgressEvent;
import app.therapy.event.ResetEvent;
import app.therapy.event.SessionStartEvent;
import app.therapy.model.SessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import si.bravino.R;
import si.bravino.ui.session.SessionActivity;

public class TimerService extends Service {

  /**
   * Replaced on each startSession, and cancelled on restart, stop and onDestroy, so at most one
   * timer ticks at a time.
   */
  public CountDownTimer sessionTimer;
  /**
   * Set in onCreate; buildNotification uses it to create the channel when showProgress is true on
   * API 26 and above.
   */
  public NotificationManager notificationManager;
  /**
   * Null until the first startSession builds it, so notifications built earlier carry no content
   * intent.
   */
  public PendingIntent contentIntent;
  public Vibrator vibrator;

  // Selected session data
  public SessionData session;

  // True while the service runs in the foreground with its notification
  public boolean inForeground = false;
  /**
   * Written by every tick and read by moveToForeground, so a foreground switch shows the last
   * ticked value.
   */
  public int remainingSeconds = 0;
  /**
   * Guards stopSession so the stop work and the mode event run once per started session.
   */
  public boolean sessionRunning = false;

  /**
   * Creates and returns the notification based on the specified data.
   *
   * @param session data that contains the session type and length
   * @param remainingSeconds remaining progress of the current session
   * @param showProgress set to true to create the notification channel first
   * @param finished set to true if the session finished
   * @return the notification
   */
  public final Notification buildNotification(
      SessionData session, int remainingSeconds, boolean showProgress, boolean finished) {

    // Notification settings are first gathered on this builder, then copied field by field into
    // the platform builder below.
    g0 builder = new g0(this);
    builder.M.icon = R.drawable.ic_notification;
    builder.a(8, true);
    // builder.e is later handed to setContentIntent, so tapping the notification opens the session
    // screen built in startSession.
    builder.e = contentIntent;

    // Any id other than 1 to 4 keeps this fallback name.
    String sessionName = getString(R.string.unknown);
    switch (session.id) {
      case 1:
        sessionName = getString(R.string.tissue_repair);
        break;
      case 2:
        sessionName = getString(R.string.pain_relief);
        break;
      case 3:
        sessionName = getString(R.string.bone_healing);
        break;
      case 4:
        sessionName = getString(R.string.regeneration);
        break;
    }
    String title = getString(R.string.timer_session) + " " + sessionName;
    // Titles are limited to 5120 characters
    builder.c = title.length() > 5120 ? title.subSequence(0, 5120) : title;

    // The finished path never formats the time, which is why stopSession can pass -1 as
    // remainingSeconds.
    if (finished) {
      builder.a(getString(R.string.timer_finished));
      builder.a(2, false);
    } else {
      // Formats hours, minutes and seconds. For example, 3725 gives 3725/3600 = 1, 125/60 = 2 and
      // 125%60 = 5, which yields "01:02:05".
      String timer = String
          .format("%02d:%02d:%02d", remainingSeconds / 3600, (remainingSeconds % 3600) / 60,
              (remainingSeconds % 3600) % 60);
      builder.a(timer);
      builder.a(2, true);
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // Only moveToForeground passes true, so the channel is created before the first
      // startForeground and not on every tick.
      if (showProgress) {
        NotificationChannel notificationChannel =
            new NotificationChannel(
                "Examplecorp_1",
                "Examplecorp",
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
      }
      // The channel id is set whenever the API level allows it, because the platform builder at
      // 130 is constructed with it.
      builder.H = "Examplecorp_1";
    }

    // actionExtrasList is filled only below API 20. extras is applied only below API 24, through
    // the setExtras calls in the branches at 323, 354 and 386.
    List<Bundle> actionExtrasList = new ArrayList<>();
    Bundle extras = new Bundle();
    Notification.Builder notificationBuilder;

    // Build the platform notification from the fields of the compat builder
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      notificationBuilder = new Notification.Builder(builder.a, builder.H);
    } else {
      notificationBuilder = new Notification.Builder(builder.a);
    }
    // Every compat flag bit is tested separately here. For example, the bit 2 drives setOngoing
    // and the bit 16 drives setAutoCancel.
    notificationBuilder.setWhen(builder.M.when)
        .setSmallIcon(builder.M.icon, builder.M.iconLevel)
        .setContent(builder.M.contentView)
        .setTicker(builder.M.tickerText, builder.g)
        .setVibrate(builder.M.vibrate)
        .setLights(builder.M.ledARGB, builder.M.ledOnMS, builder.M.ledOffMS)
        .setOngoing((builder.M.flags & 2) != 0)
        .setOnlyAlertOnce((builder.M.flags & 8) != 0)
        .setAutoCancel((builder.M.flags & 16) != 0)
        .setDefaults(builder.M.defaults)
        .setContentTitle(builder.c)
        .setContentText(builder.d)
        .setContentInfo(builder.i)
        .setContentIntent(builder.e)
        .setDeleteIntent(builder.M.deleteIntent)
        .setFullScreenIntent(builder.f, (builder.M.flags & 128) != 0)
        .setLargeIcon(builder.h)
        .setNumber(builder.j)
        .setProgress(builder.q, builder.r, builder.s);

    // Below API 21 the sound goes with a stream type; from 21 it is set again at 249 with audio
    // attributes.
    if (android.os.Build.VERSION.SDK_INT < 21) {
      notificationBuilder.setSound(builder.M.sound, builder.M.audioStreamType);
    }
    //noinspection deprecation
    notificationBuilder.setSubText(builder.o).setUsesChronometer(builder.m)
        .setPriority(builder.k);
    Iterator iter = builder.b.iterator();

    while (iter.hasNext()) {
      f0 action = (f0) iter.next();
      // From API 20 each action becomes a native Notification.Action; below that, i0.a receives
      // the platform builder and the action, and its returned Bundle is kept for the actionExtras
      // entry at 382.
      if (Build.VERSION.SDK_INT >= 20) {
        //noinspection deprecation
        Notification.Action.Builder actionBuilder =
            new Notification.Action.Builder(action.e, action.f, action.g);
        if (action.b != null) {
          RemoteInput[] remoteInputs = new RemoteInput[action.b.length];
          if (action.b.length > 0) {
            k0 remoteInputSpec = action.b[0];
            throw null;
          }

          for (RemoteInput remoteInput : remoteInputs) {
            actionBuilder.addRemoteInput(remoteInput);
          }
        }
        Bundle actionExtras;
        if (action.a != null) {
          actionExtras = new Bundle(action.a);
        } else {
          actionExtras = new Bundle();
        }
        // The generated-replies flag always goes into the action extras, and from API 24 it is
        // also set through the native setter.
        actionExtras.putBoolean("android.support.allowGeneratedReplies", action.d);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
          actionBuilder.setAllowGeneratedReplies(action.d);
        }

        actionBuilder.addExtras(actionExtras);

        //noinspection deprecation
        notificationBuilder.addAction(actionBuilder.build());
      } else {
        actionExtrasList.add(i0.a(notificationBuilder, action));
      }
    }

    // Extras held on the builder are merged first, so the keys added below overwrite any that
    // share a name.
    if (builder.A != null) {
      extras.putAll(builder.A);
    }

    // Below API 20 the local-only, group and sort-key settings can travel only as extras; from API
    // 20 they use the native setters at 234.
    if (android.os.Build.VERSION.SDK_INT < 20) {
      if (builder.w) {
        extras.putBoolean("android.support.localOnly", true);
      }

      if (builder.t != null) {
        extras.putString("android.support.groupKey", builder.t);
        if (builder.u) {
          extras.putBoolean("android.support.isGroupSummary", true);
        } else {
          extras.putBoolean("android.support.useSideChannel", true);
        }
      }

      if (builder.v != null) {
        extras.putString("android.support.sortKey", builder.v);
      }
    }

    // These views are captured now because builds below API 24 must assign them to the built
    // notification directly.
    RemoteViews contentView = builder.E;
    RemoteViews bigContentView = builder.F;
    notificationBuilder.setShowWhen(builder.l);
    if (android.os.Build.VERSION.SDK_INT < 21) {
      if (builder.N != null && !builder.N.isEmpty()) {
        extras.putStringArray("android.people", (String[]) builder.N
            .toArray(new String[builder.N.size()]));
      }
    }

    // Stays 0 below API 20, so no group muting happens there.
    int groupAlertBehavior;
    if (android.os.Build.VERSION.SDK_INT >= 20) {
      notificationBuilder.setLocalOnly(builder.w)
          .setGroup(builder.t)
          .setGroupSummary(builder.u)
          .setSortKey(builder.v);
      groupAlertBehavior = builder.L;
    } else {
      groupAlertBehavior = 0;
    }

    RemoteViews headsUpContentView;
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      notificationBuilder.setCategory(builder.z)
          .setColor(builder.B)
          .setVisibility(builder.C)
          .setPublicVersion(builder.D)
          .setSound(builder.M.sound, builder.M.audioAttributes);
      for (String person : builder.N) {
        notificationBuilder.addPerson(person);
      }
      headsUpContentView = builder.G;
    } else {
      headsUpContentView = null;
    }

    // From API 24 the builder's own extras are used directly, and custom views go through the
    // native setters instead of being assigned after the build.
    if (android.os.Build.VERSION.SDK_INT >= 24) {
      notificationBuilder.setExtras(builder.A).setRemoteInputHistory(builder.p);
      if (builder.E != null) {
        notificationBuilder.setCustomContentView(builder.E);
      }

      if (builder.F != null) {
        notificationBuilder.setCustomBigContentView(builder.F);
      }

      if (builder.G != null) {
        notificationBuilder.setCustomHeadsUpContentView(builder.G);
      }
    }

    if (android.os.Build.VERSION.SDK_INT >= 26) {
      notificationBuilder.setBadgeIconType(builder.I)
          .setShortcutId(builder.J)
          .setTimeoutAfter(builder.K)
          .setGroupAlertBehavior(builder.L);

      if (builder.y) {
        notificationBuilder.setColorized(builder.x);
      }
      // With a channel id set, the channel governs sound, lights and vibration, so the
      // per-notification values are cleared.
      if (!TextUtils.isEmpty(builder.H)) {
        notificationBuilder.setSound(null)
            .setDefaults(0)
            .setLights(0, 0, 0)
            .setVibrate(null);
      }
    }

    h0 style = builder.n;
    if (style != null) {
      throw null;
    }
    if (style != null) {
      throw null;
    }

    Notification notification;
    // On API 26 and above, setGroupAlertBehavior at 277 lets the platform do the muting, so no
    // manual step follows.
    if (android.os.Build.VERSION.SDK_INT >= 26) {
      notification = notificationBuilder.build();
    } else if (android.os.Build.VERSION.SDK_INT >= 24) {
      notification = notificationBuilder.build();
      // Muting removes the sound and vibration and clears the two lowest bits of defaults (&= -2
      // clears bit 1, &= -3 clears bit 2). Behavior 2 mutes a group summary (flag 512 set);
      // behavior 1 mutes a group child (flag 512 clear).
      if (groupAlertBehavior != 0) {
        if (notification.getGroup() != null
            && (notification.flags & 512) != 0
            && groupAlertBehavior == 2) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }

        if (notification.getGroup() != null
            && (notification.flags & 512) == 0
            && groupAlertBehavior == 1) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }
      }
    } else if (android.os.Build.VERSION.SDK_INT >= 21) {
      notificationBuilder.setExtras(extras);
      notification = notificationBuilder.build();
      if (contentView != null) {
        notification.contentView = contentView;
      }
      if (bigContentView != null) {
        notification.bigContentView = bigContentView;
      }
      if (headsUpContentView != null) {
        notification.headsUpContentView = headsUpContentView;
      }
      if (groupAlertBehavior != 0) {
        if (notification.getGroup() != null
            && (notification.flags & 512) != 0
            && groupAlertBehavior == 2) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }

        if (notification.getGroup() != null
            && (notification.flags & 512) == 0
            && groupAlertBehavior == 1) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }
      }
    } else if (android.os.Build.VERSION.SDK_INT >= 20) {
      notificationBuilder.setExtras(extras);
      notification = notificationBuilder.build();
      if (contentView != null) {
        notification.contentView = contentView;
      }
      if (bigContentView != null) {
        notification.bigContentView = bigContentView;
      }
      if (groupAlertBehavior != 0) {
        if (notification.getGroup() != null
            && (notification.flags & 512) != 0
            && groupAlertBehavior == 2) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }

        if (notification.getGroup() != null
            && (notification.flags & 512) == 0
            && groupAlertBehavior == 1) {
          notification.sound = null;
          notification.vibrate = null;
          notification.defaults &= -2;
          notification.defaults &= -3;
        }
      }
    } else {
      // The action extras collected at 195 are stored under one key if i0.a returns a non-null
      // array.
      SparseArray<Bundle> actionExtrasArray = i0.a(actionExtrasList);
      if (actionExtrasArray != null) {
        extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasArray);
      }
      notificationBuilder.setExtras(extras);
      notification = notificationBuilder.build();
      if (contentView != null) {
        notification.contentView = contentView;
      }
      if (bigContentView != null) {
        notification.bigContentView = bigContentView;
      }
    }

    // Applied on every API level after the build, so builder.E always ends up as the content view
    // when it is set.
    if (builder.E != null) {
      notification.contentView = builder.E;
    }
    if (style != null) {
      throw null;
    }
    if (android.os.Build.VERSION.SDK_INT >= 21 && style != null) {
      throw null;
    }
    if (style != null && notification.extras != null) {
      throw null;
    }
    return notification;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Timber.ALL_TREES.d("onBind");
    return null;
  }

  @Override
  public void onCreate() {
    Timber.ALL_TREES.d("onCreate");

    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    // Registration delivers any sticky ConnectionEvent at once, so the foreground state can change
    // inside onCreate.
    EventBus.getDefault().register(this);

    // Being sticky, this mode reaches subscribers that register later as well.
    EventBus.getDefault().postSticky(new ModeChangeEvent(1));
  }

  @Override
  public void onDestroy() {
    Timber.ALL_TREES.d("onDestroy");
    super.onDestroy();

    // Unregistering first keeps this service's own sticky subscriber from receiving the event
    // posted next.
    EventBus.getDefault().unregister(this);
    EventBus.getDefault().postSticky(new ModeChangeEvent(1));

    // Cancelling stops ticks that would otherwise notify or post events after destruction.
    if (sessionTimer != null) {
      sessionTimer.cancel();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Timber.ALL_TREES.d("onStartCommand");
    // Asks the system to recreate the service after it is killed; the intent is not read.
    return START_STICKY;
  }

  /**
   * Leaves the foreground when the event reports a connection, otherwise moves the service into
   * the foreground with the session notification.
   */
  @Subscribe(sticky = true)
  public void sessionBackgroundEvent(ConnectionEvent connectionEvent) {
    // The subscriber is sticky, so it also runs with the last ConnectionEvent posted before
    // registration.
    if (connectionEvent.connected) {
      moveToBackground();
    } else {
      moveToForeground();
    }
  }

  /**
   * Handles the {@code SessionStartEvent} event to start the session with the requested data.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void startSessionEvent(SessionStartEvent sessionStartEvent) {
    // MAIN delivery makes startSession create the CountDownTimer on the main thread, which has the
    // Looper the timer needs.
    startSession(sessionStartEvent.session, sessionStartEvent.active);
  }

  /**
   * Starts the session with the specified data.
   */
  public void startSession(SessionData session, boolean active) {
    Timber.ALL_TREES.d("Start session");
    // A start during a running session leaves this true and simply replaces the timer below.
    sessionRunning = true;

    this.session = session;

    if (active) {
      vibrate();
    }

    // Session activity intent
    Intent intent = new Intent(getApplicationContext(), SessionActivity.class);
    intent.putExtra("sessionData", this.session);

    // Use session catalog session
    intent.putExtra("session", SessionCatalog.findSession(this.session.id));
    // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
    // with the newest session.
    contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Cancel previous session timer
    if (sessionTimer != null) {
      sessionTimer.cancel();
    }

    // Start the session timer
    sessionTimer = new CountDownTimer((session.duration - session.elapsed) * 1000, 1000) {
      @Override
      public void onTick(long l) {
        // The long is cast to int before the division, so 479990 ms becomes 479 seconds.
        remainingSeconds = (int) l / 1000;
        // In the foreground, notification id 1 is reused so each tick replaces the startForeground
        // notification. In the background, a plain non-sticky ProgressEvent is posted instead.
        if (inForeground) {
          notificationManager
              .notify(1, buildNotification(TimerService.this.session, remainingSeconds, false, false));
        } else {
          EventBus.getDefault().post(new ProgressEvent(TimerService.this.session, remainingSeconds));
        }
      }

      @Override
      public void onFinish() {
        // A natural finish passes false, which leads to mode 3 and a vibration instead of mode 4.
        stopSession(false);
      }
    };
    sessionTimer.start();

    EventBus.getDefault().postSticky(new ModeChangeEvent(2));
  }

  /**
   * Stops the session and broadcasts the mode for a stopped or a finished session.
   *
   * @param reset true if stopped by a stop event, false if the timer finished
   */
  public void stopSession(final boolean reset) {
    Timber.ALL_TREES.d("Stop session");
    if (sessionRunning) {
      sessionRunning = false;

      // Show the finished notification
      if (inForeground) {
        // The finished notification replaces the running one only while in the foreground;
        // moveToBackground later removes it through stopForeground(true).
        notificationManager.notify(1, buildNotification(session, -1, false, true));
      }

      // Terminate the timer
      if (sessionTimer != null) {
        sessionTimer.cancel();
      }

      // Send the appropriate status event
      if (reset) {
        // The mode depends on how the session stopped: a reset posts 4, and a finished timer posts
        // 3 and then vibrates.
        EventBus.getDefault().postSticky(new ModeChangeEvent(4));
      } else {
        EventBus.getDefault().postSticky(new ModeChangeEvent(3));
        vibrate();
      }

    } else {
      // Reached when a reset arrives after the timer has already finished or before any start, so
      // that stop never posts a mode twice.
      Timber.ALL_TREES.e("stopSession request for a session that isn't running");
    }
  }

  public void moveToBackground() {
    inForeground = false;
    // Passing true also removes the notification, so a later moveToForeground must build it again.
    stopForeground(true);
  }

  public void moveToForeground() {
    inForeground = true;
    // buildNotification reads session.id, so a session must already have been set. The
    // notification shows the last remainingSeconds, which is 0 before any tick.
    Notification notification = buildNotification(session, remainingSeconds, true, false);
    // Uses id 1, the same id that onTick and stopSession notify with, so their updates replace
    // this notification.
    startForeground(1, notification);
  }

  public final void vibrate() {
    // Does nothing when the service is missing or the device has no vibrator.
    if (vibrator != null && vibrator.hasVibrator()) {
      long duration = 700;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        // -1 is the platform's default amplitude for a one-shot vibration of 700 ms.
        VibrationEffect effect = VibrationEffect.createOneShot(duration, -1);
        vibrator.vibrate(effect);
      } else {
        vibrator.vibrate(duration);
      }
    }
  }

  /**
   * Handles the {@code ResetEvent} event to stop the running session.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void stopSessionEvent(ResetEvent resetEvent) {
    // Passing true makes stopSession post mode 4 without vibrating.
    stopSession(true);
  }
}
