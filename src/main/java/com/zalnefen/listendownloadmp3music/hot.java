/*
 * Loads a channel page over HTTP on a worker thread and passes the HTML to a main-thread handler,
 * which scrapes up to ten video ids and starts a stream extraction for each. Each finished
 * extraction appends a title, a stream URL and a file name to three parallel lists, which back the
 * list view and the track index curresID. Picking a row, or stepping next or previous, replaces
 * the MediaPlayer, starts it and posts a notification whose buttons send broadcasts. The static
 * Receiver only stores the broadcast action in the shared static notifaction field. A polling
 * thread started in onCreate reads that field on the UI thread every 100 ms, runs the matching
 * button handler and clears it; the same thread also tracks connectivity. A separate position
 * thread feeds the seek bar through handler, and down, or a later permission grant, saves the
 * current stream to external storage with DownloadFile.
 */
package com.zalnefen.listendownloadmp3music;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that onPermissionsGranted and onPermissionsDenied
 * receive the results that onRequestPermissionsResult forwards.
 */
public class hot extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = hot.class.getSimpleName();
    private final static String TAG_HTTP_URL_CONNECTION = "HTTP_URL_CONNECTION";
    /**
     * Set to 200 in onCreate and incremented on each tick of the start-up timer.
     */
    public int counter;
    /**
     * Starts true. The poll thread's first update comes at least 100 ms after it starts and is
     * posted to the UI thread, which is still busy running onCreate, so the check at the end of
     * onCreate always sees true.
     */
    boolean connected = true;
    private EditText requestUrlEditor = null;
    private Button requestUrlButton = null;
    private ListView responseTextView = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Static so that Receiver, a static class the system creates with no reference to this
     * activity, can hand over the action. The poll thread reads it and resets it to an empty
     * string.
     */
    static String notifaction;
    /**
     * The full body of the last page fetched; uiUpdater scans it for ids.
     */
    public String htmlcode;
    /**
     * Counts ids whose extraction produced no stream. Added to the size of videomp3, it gives the
     * number of finished extractions shown as progress; reload resets it to zero.
     */
    public int mp3failed;

    private static final String REQUEST_METHOD_GET = "GET";

    /**
     * Message code the request thread uses when it hands the page body to uiUpdater.
     */
    private static final int REQUEST_CODE_SHOW_RESPONSE_TEXT = 1;

    /**
     * Bundle key under which the page body travels with that message.
     */
    private static final String KEY_RESPONSE_TEXT = "KEY_RESPONSE_TEXT";
    private Handler uiUpdater = null;

    /**
     * Filled by the page scan with at most ten ids and no duplicates; its size is the denominator
     * of the progress text.
     */
    ArrayList<String> videoId = new ArrayList<String>();
    /**
     * These three lists are filled together in finmusic, so one index names the same track in
     * each. They follow the order in which extractions finish, which may differ from the order of
     * videoId.
     */
    ArrayList<String> videotitle = new ArrayList<String>();
    ArrayList<String> videomp3 = new ArrayList<String>();
    ArrayList<String> videomp3exe = new ArrayList<String>();

    /**
     * The current player. It is null before the first pick, after a failed create, and after
     * leaving for another screen. The position thread reads it from its own thread.
     */
    MediaPlayer mp;
    /**
     * Title shown in the notification and refreshed on each track change.
     */
    static String songName = "SampleStudio";
    /**
     * Duration of the current track in milliseconds; it serves as the seek bar maximum and as the
     * right-hand time label.
     */
    int totaltime;

    SeekBar positionbar;
    TextView elpasttime, remaintime;
    String ns = Context.NOTIFICATION_SERVICE;
    NotificationManager notificationManager;
    /**
     * Index into the three parallel lists of the track now loaded; next and prev step it with
     * wrap-around.
     */
    int curresID = 0;
    Button playbtn;
    TextView sngname;

    /**
     * Minimum leftward finger travel, in pixels, between down and up for onTouchEvent to treat the
     * gesture as a swipe.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * Starts at 3 and rises by one on each next or previous step.
     */
    int newadsat3;
    /**
     * Cleared once enough extractions have finished for the loading spinner to hide.
     */
    public boolean issearching = false;

    /**
     * Stream URL of the loaded track; down and onPermissionsGranted download it, and it stays
     * empty until a track is picked.
     */
    String curmp3 = "";
    /**
     * File name for the loaded track, taken from videomp3exe.
     */
    String curmp3name = "";

    YouTubeExtractor task;
    /**
     * Copy of curmp3 handed to DownloadFile when a download starts.
     */
    private String url;

    private RelativeLayout spinner;

    TextView progrestxt;
    private Thread poll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot);
        // newadsat3 and counter are given their starting values here, before the timer below
        // starts counting.
        newadsat3 = 3;
        counter = 200;
        if (mp != null) {
            mp.reset();
        }
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Waits two seconds with one-second ticks, then shows the interstitial only if it has
        // finished loading by then; an ad that loads later is not shown by this timer.
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
                counter++;
            }

            public void onFinish() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

        }.start();


        // Posts and cancels the playback notification, always under id 1.
        notificationManager = (NotificationManager) getSystemService(ns);

        sngname = findViewById(R.id.sngname);

        elpasttime = findViewById(R.id.elpasttime);
        remaintime = findViewById(R.id.remaintime);
        progrestxt = findViewById(R.id.progressBar1text);


        positionbar = findViewById(R.id.positionbar);

        spinner = findViewById(R.id.progressBar1);

        // Polls connectivity and handles actions coming from the notification, until onDestroy
        poll = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // Each turn sleeps 100 ms and then posts its work to the UI thread,
                        // because it touches views and calls the button handlers. An interrupt
                        // during the sleep lands in the catch below and ends the loop.
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                // Either mobile or Wi-Fi connected counts as online; a device
                                // without one has no info for it.
                                NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                                        || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                                    connected = true;

                                    findViewById(R.id.noconx).setVisibility(View.GONE);
                                } else {
                                    // Going offline also hides the loading spinner; the page
                                    // request is only sent again from onCreate or reload.
                                    connected = false;
                                    findViewById(R.id.noconx).setVisibility(View.VISIBLE);
                                    spinner.setVisibility(View.GONE);
                                }
                                // Each action runs once and then resets notifaction to an empty
                                // string; without that reset the next turn, 100 ms later, would
                                // repeat it.
                                if ("hotOpen".equals(notifaction)) {
                                    Intent openMusicPlayer = new Intent(getApplicationContext(), hot.class);
                                    // SINGLE_TOP reuses this activity when it is already on top of
                                    // the stack instead of stacking a second copy.
                                    openMusicPlayer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(openMusicPlayer);
                                    notifaction = "";
                                }
                                if ("hotClose".equals(notifaction)) {
                                    // Removes the playback notification and then kills the app's
                                    // own process.
                                    notificationManager.cancel(1);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                    hot.this.finish();
                                    notifaction = "";
                                }
                                if ("hotPlay".equals(notifaction)) {
                                    // The view passed is not read by the play, pause, next or prev
                                    // handlers, so any view, or null, works here.
                                    playBtnClick(findViewById(R.id.notifbtnPlay));
                                    notifaction = "";
                                }
                                if ("hotPaus".equals(notifaction)) {
                                    pausBtnClick(findViewById(R.id.notifbtnPaus));
                                    notifaction = "";
                                }
                                if ("hotPrev".equals(notifaction)) {
                                    prevBtnClick(findViewById(R.id.btnPrevious));
                                    notifaction = "";
                                }
                                if ("hotNext".equals(notifaction)) {
                                    nextBtnClick(findViewById(R.id.btnNext));
                                    notifaction = "";
                                }
                            }
                        });
                    }
                } catch (InterruptedException ignored) {
                }
            }
        };

        poll.start();

        positionbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean fromUser) {


                // Only user drags seek. The once-a-second setProgress from the handler
                // also fires this callback, but with fromUser false. Progress is in
                // milliseconds because the bar's max is the track duration. Before any
                // track there is nothing to seek.
                if (fromUser && mp != null) {

                    mp.seekTo(progress);
                    positionbar.setProgress(progress);
                }

            }
        });

        // Must run before the request below: the request thread sends its result through
        // uiUpdater, which this call creates.
        initControls();

        if (connected) {
            // The channel page whose body uiUpdater scans for video ids.
            startSendHttpRequestThread("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ");

        }
    }

    /**
     * Looks up each view only once and creates uiUpdater once. Because this runs on the UI thread,
     * the handler is bound to the main looper, so its parsing may touch the lists and start
     * extractions directly.
     */
    private void initControls() {
        // Get display item object.
        if (requestUrlEditor == null) {
            requestUrlEditor = findViewById(R.id.http_url_editor);
        }

        if (requestUrlButton == null) {
            requestUrlButton = findViewById(R.id.http_url_request_button);
        }

        if (responseTextView == null) {
            responseTextView = findViewById(R.id.http_url_response_text_view);
        }

        // Create UI update handler.
        if (uiUpdater == null) {
            uiUpdater = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == REQUEST_CODE_SHOW_RESPONSE_TEXT) {
                        Bundle bundle = msg.getData();

                        if (bundle != null) {
                            htmlcode = bundle.getString(KEY_RESPONSE_TEXT);
                            int pos = 0;
                            // Collect up to 10 distinct video ids from the page
                            while (pos < htmlcode.length()) {
                                // A match must lie above index 0, and fewer than ten ids may be
                                // held; when either check fails, pos jumps to the end to stop the
                                // scan. The id runs from 11 characters past the match, the length
                                // of the key with its quotes, up to the next quote. That quote is
                                // searched for from 12 characters past the match, so an id is at
                                // least one character long. With a match at 100 and the next quote
                                // at 122, the id is the 11 characters from 111 through 121.
                                if ((htmlcode.indexOf("\"videoId\":\"", pos) > 0) && videoId.toArray().length < 10) {
                                    // An id already held is skipped without a second extraction,
                                    // but the scan still moves past it.
                                    if (!videoId.contains(htmlcode.substring(htmlcode.indexOf("\"videoId\":\"", pos) + 11, htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", pos) + 12)))) {
                                        videoId.add(htmlcode.substring(htmlcode.indexOf("\"videoId\":\"", pos) + 11, htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", pos) + 12)));
                                        // The first quote found from the match start is the key's
                                        // own opening quote, so the scan resumes six characters
                                        // past the match. With a match at 100, it resumes at 106,
                                        // so the next indexOf finds the following occurrence. The
                                        // id just added is the one fetched.
                                        pos = htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", pos)) + 6;
                                        // Starts an extraction that finishes later in finmusic;
                                        // several can be running at once.
                                        getmusic(getCurrentFocus(), videoId.get(videoId.size() - 1));
                                    } else {
                                        pos = htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", pos)) + 6;
                                    }
                                } else {
                                    pos = htmlcode.length();
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Builds a new adapter over videotitle on each call, so the list shows titles added since the
     * last call. The click listener is set again each time; the new one replaces the old.
     */
    public void showresult() {
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(hot.this, android.R.layout.simple_list_item_1, videotitle);
        responseTextView.setAdapter(itemsAdapter);
        responseTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // The previous player is released. Its position thread goes on with the new one,
                // so only a first pick starts one.
                boolean ticking = mp != null;
                if (mp != null) {
                    mp.release();
                }
                // The tapped row index selects the title, stream and file name from the parallel
                // lists at once.
                curresID = position;
                sngname.setText(videotitle.toArray()[position].toString());
                songName = videotitle.toArray()[position].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[position].toString()));
                curmp3 = videomp3.toArray()[position].toString();
                curmp3name = videomp3exe.toArray()[position].toString();
                // After a failed create, mp stays null: play, pause, next and prev then show the
                // select-first toast, and a running position thread ends its loop on its next
                // turn.
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                mp.start();
                setNotification(songName);
                // Read after start, in milliseconds. Setting it as the seek bar maximum makes
                // progress values positions in milliseconds.
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                // Start thread
                if (!ticking) {
                    new Thread(new Runnable() {
                        public void run() {

                            MediaPlayer player;
                            while ((player = mp) != null) {
                                try {
                                    Message msg = new Message();
                                    // The current position in milliseconds rides in msg.what, and
                                    // handler reads it back as seek bar progress. The loop ends once
                                    // mp is set to null, as the screen-switch handlers do. mp is read
                                    // once a turn: the UI thread may null it, or release it while the
                                    // next track's player is created.
                                    msg.what = player.getCurrentPosition();
                                    handler.sendMessage(msg);
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                } catch (IllegalStateException e) {
                                    // A player released between being read and queried throws
                                    // here. The thread waits a second and tries again with
                                    // whatever mp then holds.
                                    SystemClock.sleep(1000);
                                }
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * To start access Internet request in a new thread, if we access
     * Internet directly in main thread. when the response does not return
     * main thread will be blocked, and ANR dialog will popup. So we need
     * access the Internet in a new thread and then update the result
     * in UI in the main thread.*/

    private void startSendHttpRequestThread(final String reqUrl) {
        // Shown before the request; it is hidden when finmusic sees enough results, on a failed
        // read, or when the poll thread finds no connection.
        spinner.setVisibility(View.VISIBLE);
        Thread requestThread = new Thread() {
            @Override
            public void run() {
                // readLine drops line terminators, so the lines are joined with no separators. The
                // id scan does not depend on line breaks.
                StringBuffer responseTextBuffer = new StringBuffer();

                HttpURLConnection httpConn = null;
                InputStream httpInputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                /* Create a URL object use page url. */
                    URL url = new URL(reqUrl);

                /* Open http connection to page.*/
                    httpConn = (HttpURLConnection) url.openConnection();

                /* Set the request method. */
                    httpConn.setRequestMethod(REQUEST_METHOD_GET);

                    /* Set the time out of reading data. */
                    httpConn.setConnectTimeout(10000);
                    // A connect or read taking longer than 10 seconds raises an IOException and
                    // takes the failure path below.
                    httpConn.setReadTimeout(10000);

                /* Get input stream. */
                    httpInputStream = httpConn.getInputStream();

                /* Get the response in a input stream reader. */
                    inputStreamReader = new InputStreamReader(httpInputStream);
                /* Use buffered reader to read the input response content. */
                    bufferedReader = new BufferedReader(inputStreamReader);

                    String tempResponseString = bufferedReader.readLine();

                    while (tempResponseString != null) {
                        responseTextBuffer.append(tempResponseString);

                        tempResponseString = bufferedReader.readLine();
                    }

                    /* Send the response back to update UI in main thread. */
                    Message responseMsgObj = new Message();

                    responseMsgObj.what = REQUEST_CODE_SHOW_RESPONSE_TEXT;
                    Bundle bundleObj = new Bundle();
                    bundleObj.putString(KEY_RESPONSE_TEXT, responseTextBuffer.toString());
                    responseMsgObj.setData(bundleObj);

                    // Only reached after a full read. On any exception no message is sent and
                    // nothing is parsed; a failed request hides the spinner and says so.
                    uiUpdater.sendMessage(responseMsgObj);
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs after both success and failure. Each close is guarded, since a failure
                    // may come before that object was created.
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }

                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }

                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    } catch (IOException e) {
                    }
                }

            }
        };

        // Start request thread.
        requestThread.start();

    }

    /**
     * Built when the activity is constructed on the main thread, so it updates views on that
     * thread for the position thread, which may not touch them itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;
            // Update positionBar.
            positionbar.setProgress(currentPosition);

            // Update Labels.
            elpasttime.setText(createtimelabel(currentPosition));

            // Shows the full duration, the same value on every tick, not a countdown.
            remaintime.setText(createtimelabel(totaltime));
        }
    };

    /**
     * Converts milliseconds to minutes and seconds. For 125000, min is 2 and sec is (125000 -
     * 120000) / 1000 = 5, padded to give "2:05". For non-negative input sec is below 60, so the
     * label already ends two characters after the colon and the substring keeps it whole.
     */
    public String createtimelabel(int duration) {
        String timelabel = "";
        int min = duration / 1000 / 60;
        int sec = (duration - min * 60 * 1000) / 1000;

        timelabel = min + ":";

        if (sec < 10) {
            timelabel += "0";
        }
        timelabel += sec;

        return timelabel.substring(0, timelabel.indexOf(":") + 3);
    }

    @SuppressLint("NewApi")
    public void setNotification(String sname) {
        // Uses the old Notification constructor with a RemoteViews layout set as contentView,
        // rather than a builder.
        Notification notification = new Notification(R.drawable.bgnotif, null, System.currentTimeMillis());
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        notificationView.setTextViewText(R.id.textSongName, sname);
        // the broadcast that is sent when the notification is clicked
        Intent openIntent = new Intent("hotOpen");
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each button gets a broadcast PendingIntent with request code 0. The actions differ, so
        // the intents do not match one another and each button keeps its own action. Receiver
        // turns each broadcast into a value of notifaction.
        notificationView.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getBroadcast(this, 0, openIntent, 0));
        Intent closeIntent = new Intent("hotClose");
        closeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationView.setOnClickPendingIntent(R.id.close, PendingIntent.getBroadcast(this, 0, closeIntent, 0));

        Intent play = new Intent("hotPlay");
        play.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationView.setOnClickPendingIntent(R.id.notifbtnPlay, PendingIntent.getBroadcast(this, 0, play, 0));

        Intent pause = new Intent("hotPaus");
        pause.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationView.setOnClickPendingIntent(R.id.notifbtnPaus, PendingIntent.getBroadcast(this, 0, pause, 0));

        Intent prev = new Intent("hotPrev");
        prev.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationView.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getBroadcast(this, 0, prev, 0));

        Intent next = new Intent("hotNext");
        next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationView.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(this, 0, next, 0));

        notification.contentView = notificationView;
        // keep the notification from being cleared
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Posting under the same id replaces the existing notification, so each track change or
        // play or pause updates it in place.
        notificationManager.notify(1, notification);
    }

    /**
     * Resumes the current player and re-posts the notification, which replaces the one under id 1.
     */
    public void playBtnClick(View view) {
        if (mp != null) {
            mp.start();
            setNotification(songName);
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pauses without releasing, so play resumes from the same position.
     */
    public void pausBtnClick(View view) {
        if (mp != null) {
            mp.pause();
            setNotification(songName);
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    public void nextBtnClick(View view) {
        // An empty list, as reload leaves it until its titles come, has no track to step to.
        if (mp != null && !videotitle.isEmpty()) {
            newadsat3++;
            // With 5 titles, index 2 steps to 3 while index 4 wraps to 0. An index left past the
            // end by a reload also fails this test and wraps to 0.
            if ((curresID) < videotitle.toArray().length - 1) {
                // The old player is released before its replacement is created; the position
                // thread rides over the gap through its IllegalStateException catch.
                mp.release();
                curresID++;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName = videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3 = videomp3.toArray()[curresID].toString();
                curmp3name = videomp3exe.toArray()[curresID].toString();
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                mp.start();
                setNotification(songName);
            } else {
                mp.release();
                curresID = 0;
                sngname.setText(videotitle.toArray()[0].toString());
                songName = videotitle.toArray()[0].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[0].toString()));
                curmp3 = videomp3.toArray()[0].toString();
                curmp3name = videomp3exe.toArray()[0].toString();
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                mp.start();
                setNotification(songName);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    public void prevBtnClick(View view) {
        if (mp != null && !videotitle.isEmpty()) {
            newadsat3++;
            // Stepping back from the first track wraps to the last, as does an index past the end
            // of a reloaded shorter list.
            if (curresID > 0 && curresID <= videotitle.size()) {
                mp.release();
                curresID--;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName = videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3 = videomp3.toArray()[curresID].toString();
                curmp3name = videomp3exe.toArray()[curresID].toString();
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                mp.start();
                setNotification(songName);
            } else {
                mp.release();
                // With 4 titles, index 0 goes to 3. An index of 7 after a reload also lands on 3.
                curresID = videotitle.toArray().length - 1;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName = videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3 = videomp3.toArray()[curresID].toString();
                curmp3name = videomp3exe.toArray()[curresID].toString();
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                mp.start();
                setNotification(songName);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    public void twiter(View view) {
        // Opens the link in whatever app handles web views.
        Uri webpage = Uri.parse("https://twitter.com/SampleStudio");

        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(myIntent);
    }

    public void insta(View view) {
        Uri webpage = Uri.parse("https://www.instagram.com/samplestudio/");

        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(myIntent);
    }

    public void rateus(View view) {
        // Builds this app's own store page from its package name and opens it with whatever app
        // handles the market scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
    }

    public void share(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=SampleStudio");
        // The chooser asks the user for a target app each time, even if one was picked before.
        startActivity(Intent.createChooser(sendIntent, "Share USING"));
    }

    /**
     * Clears the four lists and the failure count so progress starts again from zero, and empties
     * the view through showresult. The player, curresID and curmp3 are left as they are, so the
     * old track keeps playing and can still be downloaded. The lists must be empty before the
     * request, because the scan skips ids already held and stops at ten.
     */
    public void reload(View view) {
        mp3failed = 0;
        videoId.clear();
        videomp3.clear();
        videomp3exe.clear();
        videotitle.clear();
        showresult();
        startSendHttpRequestThread("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ");

    }

    public void hotclick(View view) {

    }

    public void Searchclick(View view) {

        // Releasing and clearing mp ends the position thread's loop before the other screen opens.
        // Cancelling id 1 removes the playback notification.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));

    }

    public void Offlineclick(View view) {

        // Same teardown as Searchclick before the offline screen opens.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), offline.class));

    }

    private float x1, x2;

    /**
     * Only touches that no child view consumed reach here. A drop of more than 150 pixels in x
     * between down and up does the same as Searchclick.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                float deltaX = x2 - x1;

                if (deltaX < -MIN_DISTANCE) {

                    if (mp != null) {
                        mp.release();
                        mp = null;
                    }
                    notificationManager.cancel(1);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void getmusic(View v, String videoId) {

        String youtubeLink = "https://www.youtube.com/watch?v=" + videoId;

        // The extractor reports back through onExtractionComplete, and finmusic runs once for each
        // call.
        new YouTubeExtractor(hot.this) {

            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // A null result goes the way of a video without streams: it is counted in
                // mp3failed, and the progress and the completion check run.
                if (ytFiles != null) {
                    finmusic(ytFiles, vMeta);
                } else {
                    finmusic(new SparseArray<YtFile>(), vMeta);
                }
            }

        }.extract(youtubeLink, true, true);
    }

    public void finmusic(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
        String downloadExt = "";
        String downloadUrl = "";
        // Take the last available stream; the streams are keyed by itag, so read them by index
        for (int i = 0; i < ytFiles.size(); i++) {
            if (ytFiles.valueAt(i) != null) {
                downloadUrl = ytFiles.valueAt(i).getUrl();
                downloadExt = ytFiles.valueAt(i).getFormat().getExt();
            }
        }

        // downloadUrl keeps its initial literal only when no stream held a file. That case is
        // counted as a failure instead of a track.
        if (downloadUrl != "") {
            // All three lists get one entry together, which keeps their indexes aligned;
            // showresult then adds the new title to the view.
            Log.d("videomp3add", "videomp3 : " + downloadUrl + " videotitle : " + vMeta.getTitle());
            videotitle.add(vMeta.getTitle());
            videomp3.add(downloadUrl);
            // Title plus extension, for example "Song" and "m4a" become "Song.m4a"; DownloadFile
            // uses it as the file name.
            videomp3exe.add(vMeta.getTitle() + "." + downloadExt);
            showresult();

            Log.d("videomp3", "mp3failed : " + mp3failed + " videomp3 : " + videomp3.toArray().length + " videoId : " + videoId.toArray().length);
            // With 4 tracks, 1 failure and 10 ids, this reads "5/10".
            progrestxt.setText((videomp3.toArray().length + mp3failed) + "/" + videoId.toArray().length);
            // The spinner hides once results reach one less than the number of ids: with 10 ids it
            // hides after the 9th, whether each was a track or a failure.
            if ((videomp3.toArray().length + mp3failed) >= (videoId.toArray().length - 1)) {
                showresult();
                issearching = false;
                spinner.setVisibility(View.GONE);
            }
        } else {
            // This branch never reads vMeta.
            mp3failed++;
            progrestxt.setText((videomp3.toArray().length + mp3failed) + "/" + videoId.toArray().length);
            if ((videomp3.toArray().length + mp3failed) >= (videoId.toArray().length - 1)) {
                showresult();
                issearching = false;
                spinner.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Without write permission it only asks for it, and the download waits for
     * onPermissionsGranted. A denial is only logged.
     */
    public void down(View view) {
        if (CheckForSDCard.isSDCardPresent()) {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, getString(R.string.write_file), WRITE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                if (curmp3 != "") {

                    // execute this when the downloader must be fired
                    this.url = curmp3;

                    // Each call starts its own DownloadFile; nothing stops two from running at
                    // once.
                    new DownloadFile().execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code passed to EasyPermissions; onPermissionsGranted does not check it.
     */
    private static final int WRITE_REQUEST_CODE = 300;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Downloads the track loaded, as down does; a reload may have refilled the lists.
        if (curmp3 != "") {
            // execute this when the downloader must be fired
            this.url = curmp3;

            new DownloadFile().execute(url);
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the poll loop, either at its isInterrupted check or through the
        // InterruptedException thrown in its sleep, so it stops posting work to this destroyed
        // activity.
        poll.interrupt();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "Permission has been denied");
    }

    public void More(View view) {
    }

    /**
     * Only records the action. The work runs later, within about 100 ms, on the UI thread of a
     * live activity through the poll thread. Any other action leaves notifaction unchanged.
     */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hotOpen".equals(intent.getAction())) {
                notifaction = intent.getAction();
            }
            if ("hotClose".equals(intent.getAction())) {
                notifaction = intent.getAction();
            } else if ("hotPlay".equals(intent.getAction())) {
                notifaction = intent.getAction();
            } else if ("hotPaus".equals(intent.getAction())) {
                notifaction = intent.getAction();
            } else if ("hotPrev".equals(intent.getAction())) {
                notifaction = intent.getAction();
            } else if ("hotNext".equals(intent.getAction())) {
                notifaction = intent.getAction();
            }
        }
    }

    /**
     * doInBackground runs on a worker thread; onPreExecute, onProgressUpdate and onPostExecute run
     * on the main thread, where they can touch the dialog.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // File name from the current song
                fileName = curmp3name.replace("/", "");

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "App/Listen Download Mp3 Music App/Music/" + getString(R.string.app_name) + "/";

                //Create folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdirs also creates any missing parent directories.
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks, each written as soon as it is read.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // total is a long, so total * 100 does not overflow. With 300000 of
                        // 1200000 bytes read, this publishes "25".
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Drops the last four characters, a dot and a three-letter extension, so
                // "Song.m4a" reports as "Song".
                return fileName.substring(0, fileName.length() - 4) + " Downloaded Complete";

            } catch (Exception e) {
                // Any failure ends up here, and the caller gets the generic message below.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            return "Something went wrong";
        }


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(hot.this);
            progressDialog.setTitle("Download");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            Toast.makeText(hot.this.getApplicationContext(), "Download Started D'ont Close The App", Toast.LENGTH_LONG).show();

        }


        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setTitle("Download");
            // Turns the published string back into a number between 0 and 100, which matches the
            // dialog's default maximum.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs for both the success message and the failure message, so the dialog closes either
         * way.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            this.progressDialog.dismiss();

            // Display the result message
            Toast.makeText(hot.this.getApplicationContext(),
                    message, Toast.LENGTH_LONG).show();
        }
    }

}
