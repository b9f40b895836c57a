/*
 * Searches YouTube for the typed query, turns up to ten result videos into playable stream URLs,
 * and plays, steps through or downloads them. A search click starts a background GET of the
 * results page, and its text reaches the uiUpdater handler. That handler picks out video ids and
 * hands each to getmusic, whose extraction callback calls finmusic to append a title, stream URL
 * and file name to three parallel lists shown in the list view. Playback uses the one MediaPlayer
 * in mp, with a position thread feeding the handler that moves the seek bar. Notification buttons
 * broadcast actions that Receiver stores in the static notifaction field, and a polling thread
 * started in onCreate dispatches them on the UI thread.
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
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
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
 * Implements the EasyPermissions callbacks so that the write-storage permission request made in
 * down reports back through onPermissionsGranted or onPermissionsDenied.
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG_HTTP_URL_CONNECTION = "HTTP_URL_CONNECTION";
    private static final String REQUEST_METHOD_GET = "GET";
    /**
     * Bundle key under which the fetched search page text travels from the request thread to
     * uiUpdater.
     */
    private static final String KEY_RESPONSE_TEXT = "KEY_RESPONSE_TEXT";
    /**
     * Message code that uiUpdater checks before parsing, so only messages from
     * startSendHttpRequestThread are treated as page text.
     */
    private static final int REQUEST_CODE_SHOW_RESPONSE_TEXT = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Starts at 200 in onCreate and goes up by one on each tick of the two-second start-up timer.
     */
    public int counter;
    public String htmlcode;
    public boolean issearching = false;
    /**
     * Number of videos in the current search whose extraction gave no stream URL. It is reset to 0
     * on each search and added to the stored count to show progress in finmusic.
     */
    public int mp3failed;
    static String songName = "SampleStudio";
    /**
     * Static so that Receiver, which holds no reference to the activity, can leave a command here
     * for the polling thread. The thread sets it back to an empty string after acting on a
     * command, so each command runs once.
     */
    static String notifaction;
    /**
     * Minimum horizontal travel in pixels between touch down and touch up that onTouchEvent treats
     * as a swipe.
     */
    static final int MIN_DISTANCE = 150;
    NotificationManager notificationManager;
    /**
     * The single player for the selected track. It is released before each replacement, and set to
     * null by hotclick, Offlineclick and the swipes, which also stops the position thread.
     */
    MediaPlayer mp;
    TextView sngname, elpasttime, remaintime, progrestxt;
    /**
     * Duration in milliseconds of the loaded track. It is the seek bar maximum and is shown as the
     * remaining-time label.
     */
    int totaltime;
    SeekBar positionbar;
    Button playbtn;
    private EditText requestUrlEditor = null;
    private Button requestUrlButton = null;
    private ListView responseTextView = null;
    private Handler uiUpdater = null;
    /**
     * Ids of at most ten videos found in the current search page, in page order and without
     * duplicates. It can be longer than the three lists below, since failed extractions add
     * nothing to them.
     */
    ArrayList<String> videoId = new ArrayList<String>();
    /**
     * videotitle, videomp3 and videomp3exe are appended together in finmusic, so one index names
     * the same track in all three. The list view, curresID and the next and previous buttons rely
     * on that.
     */
    ArrayList<String> videotitle = new ArrayList<String>();
    ArrayList<String> videomp3 = new ArrayList<String>();
    /**
     * File names built as the video title, a dot and the stream's extension; DownloadFile uses the
     * current one as the saved file name.
     */
    ArrayList<String> videomp3exe = new ArrayList<String>();
    String ns = Context.NOTIFICATION_SERVICE;
    /**
     * Index of the current track in the three parallel lists, set by a list click and moved by the
     * next and previous buttons.
     */
    int curresID = 0;
    /**
     * Stream URL of the loaded track; down and onPermissionsGranted download from it, and while it
     * is still the initial empty literal they show a toast instead.
     */
    String curmp3 = "";
    String curmp3name = "";
    private InterstitialAd mInterstitialAd;
    private String url;
    private RelativeLayout spinner;
    private float x1, x2;
    int newadsat3;

    /**
     * Updated every 100 ms by the polling thread from the mobile and Wi-Fi network states.
     */
    boolean connected = false;
    private Thread poll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        newadsat3 = 3;
        counter = 200;

        if (mp != null) {
            mp.reset();
        }
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        // Initializes the Mobile Ads SDK before the interstitial is created and loaded.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Runs for two seconds with one-second ticks; when it finishes, the interstitial is shown
        // only if its load has already finished, otherwise nothing is shown.
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counter++;
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }.start();
        // Kept in a field because setNotification, the Close command and the screen-switching
        // methods all post or cancel the notification with id 1.
        notificationManager = (NotificationManager) getSystemService(ns);
        sngname = findViewById(R.id.sngname);
        elpasttime = findViewById(R.id.elpasttime);
        remaintime = findViewById(R.id.remaintime);
        progrestxt = findViewById(R.id.progressBar1text);
        positionbar = findViewById(R.id.positionbar);
        spinner = findViewById(R.id.progressBar1);
        spinner.setVisibility(View.GONE);
        // Ends in onDestroy, so a closed screen does not poll on.
        poll = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // The 100 ms sleep sets how often network state and notification commands
                        // are checked, so a button press in the notification takes effect within
                        // about a tenth of a second.
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A network counts as up when either the mobile or the Wi-Fi
                                // connection reports CONNECTED; the no-connection view is hidden
                                // or shown to match.
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                                    connected = true;
                                    findViewById(R.id.noconx).setVisibility(View.GONE);
                                } else {
                                    connected = false;
                                    findViewById(R.id.noconx).setVisibility(View.VISIBLE);
                                }
                                // Each command is compared with a literal on the left, so a null
                                // notifaction, as before any broadcast, matches nothing.
                                if("Open".equals(notifaction))
                                {
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    notifaction="";
                                }
                                if("Close".equals(notifaction))
                                {
                                    // Cancels the notification before ending the process, since
                                    // after killProcess no later line of this block runs.
                                    notificationManager.cancel(1);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                    finish();
                                    notifaction="";
                                }
                                if("Play".equals(notifaction)) {
                                    // The notification commands reuse the on-screen button
                                    // handlers, so they show the same toasts and obey the same
                                    // empty-player checks.
                                    playBtnClick(findViewById(R.id.notifbtnPlay));
                                    notifaction="";
                                }
                                if("Paus".equals(notifaction)){
                                    pausBtnClick(findViewById(R.id.notifbtnPaus));
                                    notifaction="";
                                }
                                if("Prev".equals(notifaction)){
                                    prevBtnClick(findViewById(R.id.btnPrevious));
                                    notifaction="";
                                }
                                if("Next".equals(notifaction)){
                                    nextBtnClick(findViewById(R.id.btnNext));
                                    notifaction="";
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        poll.start();
        positionbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek the player; the handler's own setProgress calls
                // arrive with fromUser false, so the position updates do not seek back into the
                // track.
                if (fromUser && mp != null) {
                    mp.seekTo(progress);
                    positionbar.setProgress(progress);
                }
            }
        });
        // Must run before the click listener below is set, because initControls is what finds
        // requestUrlButton and the other views.
        initControls();


        requestUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUrlEditor.clearFocus();
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // A new search clears the failure count and all four lists before the fetch, so
                // ids, titles and URLs from the last search do not mix with the new ones.
                mp3failed=0;
                videoId.clear();
                videomp3.clear();
                videomp3exe.clear();
                videotitle.clear();
                // Rebinds the list view to the now empty titles so the old results vanish while
                // the new search runs.
                showresult();
                spinner.setVisibility(View.VISIBLE);

                // The query text is encoded with Uri.encode, so spaces and symbols typed by the
                // user form a valid query parameter.
                String url = "https://www.youtube.com/results?search_query=" + Uri.encode(requestUrlEditor.getText().toString());
                if (!TextUtils.isEmpty(url)) {
                    if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                        startSendHttpRequestThread(url);
                    } else {
                        Toast.makeText(getApplicationContext(), "The request url is not a valid http or https url.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "The request url can not be empty.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Looks up each view only while its field is still null, and creates uiUpdater once, so
     * repeated calls keep the same objects.
     */
    private void initControls() {
        if (requestUrlEditor == null) {
            requestUrlEditor = findViewById(R.id.http_url_editor);
        }
        if (requestUrlButton == null) {
            requestUrlButton = findViewById(R.id.http_url_request_button);
        }
        if (responseTextView == null) {
            responseTextView = findViewById(R.id.http_url_response_text_view);
        }
        if (uiUpdater == null) {
            // Created on the UI thread, so its handleMessage runs there and may touch the lists
            // and views filled from the request thread's page text.
            uiUpdater = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == REQUEST_CODE_SHOW_RESPONSE_TEXT) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                                htmlcode = bundle.getString(KEY_RESPONSE_TEXT);
                                // Scans the page for the "videoId":" marker; the index i jumps
                                // past each match, so the loop visits each match once rather than
                                // each character.
                                for (int i = 0; i < htmlcode.length(); i++) {
                                    // A match is used only while fewer than ten ids are stored. A
                                    // match at index 0 is not taken, since indexOf must return
                                    // more than 0.
                                    if (htmlcode.indexOf("\"videoId\":\"", i) > 0 && videoId.toArray().length < 10) {
                                        // The marker is 11 characters long, so the id begins 11
                                        // past the match and ends at the next quote searched from
                                        // 12 past it. For a match at 100, the id starts at 111.
                                        if (!videoId.contains(htmlcode.substring((htmlcode.indexOf("\"videoId\":\"", i) + 11), (htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", i) + 12))))) {
                                            videoId.add(htmlcode.substring((htmlcode.indexOf("\"videoId\":\"", i) + 11), (htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", i) + 12))));
                                            // The first quote at or after the match is the match
                                            // itself, so i becomes match plus 5, and the loop's
                                            // i++ moves it to match plus 6, past the marker's
                                            // start. For a match at 100, the next search begins at
                                            // 106.
                                            i = htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", i)) + 5;
                                            // Extraction of the id just added runs asynchronously.
                                            // Each result, a failure too, ends in finmusic.
                                            getmusic(getCurrentFocus(), videoId.get(videoId.size() - 1));
                                        } else {

                                            // A repeated id is skipped the same way, so a video
                                            // listed twice on the page is extracted only once.
                                            i = htmlcode.indexOf("\"", htmlcode.indexOf("\"videoId\":\"", i)) + 5;
                                        }

                                    } else {
                                        // No further marker, or ten ids already stored, so i is
                                        // moved to the last index and the loop ends after this
                                        // pass.
                                        i = htmlcode.length() - 1;
                                    }
                                }
                        }
                    }
                }
            };
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the sleeping polling thread throw InterruptedException and leave its
        // loop.
        poll.interrupt();
    }

    /**
     * Binds a new adapter over videotitle, so the list shows whatever titles are stored at this
     * moment; finmusic calls it after each added track.
     */
    public void showresult() {

        // The adapter wraps the videotitle list itself, so a click index i matches the same index
        // in videomp3 and videomp3exe.
        ArrayAdapter<String> arrayAd = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, videotitle);
        responseTextView.setAdapter(arrayAd);
        responseTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Releases the previous player before a new one is created for the selected track.
                // Its position thread goes on with the new one, so only a first pick starts one.
                boolean ticking = mp != null;
                if (mp != null) {
                    mp.release();
                }
                Log.d("AdapterViewi", "i : " + i);
                curresID = i;
                sngname.setText(videotitle.toArray()[i].toString());
                songName = videotitle.toArray()[i].toString();
                // MediaPlayer.create prepares the stream synchronously and gives null when it
                // cannot, which the check below reports with a toast.
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[i].toString()));
                curmp3 = videomp3.toArray()[i].toString();
                curmp3name = videomp3exe.toArray()[i].toString();
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                mp.start();
                setNotification(songName);
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                // Posts the playback position once a second, with msg.what carrying milliseconds
                // rather than a message code. The loop ends only when mp becomes null, which
                // hotclick, Offlineclick and the swipe gestures do. mp is read once a turn, as the
                // UI thread may null it, or release it while the next track's player is created.
                if (!ticking) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayer player;
                            while ((player = mp) != null) {
                                try {
                                    Message msg = new Message();
                                    msg.what = player.getCurrentPosition();
                                    handler.sendMessage(msg);
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                } catch (IllegalStateException e) {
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
     * Fetches the page on a new thread, because network access is not allowed on the UI thread.
     * The result returns to the UI thread through uiUpdater.
     */
    private void startSendHttpRequestThread(final String requestUrl) {
        Thread sendHttpRequestThread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection httpConn = null;
                InputStreamReader isReader = null;
                BufferedReader bufReader = null;
                // Lines are appended without their line breaks, so the page becomes one string;
                // the id scan in uiUpdater does not depend on line structure.
                StringBuffer readTextBuf = new StringBuffer();
                try {
                    URL url = new URL(requestUrl);
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestMethod(REQUEST_METHOD_GET);
                    // Connecting and each read may each wait up to 10 seconds before an
                    // IOException ends the request.
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(10000);
                    InputStream inputStream = httpConn.getInputStream();
                    isReader = new InputStreamReader(inputStream);
                    bufReader = new BufferedReader(isReader);
                    String line = bufReader.readLine();
                    while (line != null) {
                        readTextBuf.append(line);
                        line = bufReader.readLine();
                    }
                    // Only a completed read posts a message. On an IOException the spinner hides
                    // and a toast tells of the failure instead.
                    Message message = new Message();
                    message.what = REQUEST_CODE_SHOW_RESPONSE_TEXT;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_RESPONSE_TEXT, readTextBuf.toString());
                    message.setData(bundle);
                    // uiUpdater was created on the UI thread, so sending to it moves the parsing
                    // there from this worker thread.
                    uiUpdater.sendMessage(message);
                } catch (MalformedURLException ex) {
                } catch (IOException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs after success or failure alike, closing the readers and then
                    // disconnecting.
                    try {
                        if (bufReader != null) {
                            bufReader.close();
                        }
                        if (isReader != null) {
                            isReader.close();
                        }
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    } catch (IOException ex) {
                        Log.e(TAG_HTTP_URL_CONNECTION, ex.getMessage(), ex);
                    }
                }
            }
        };
        sendHttpRequestThread.start();
    }

    /**
     * Receives the position thread's messages, where msg.what is the playback position in
     * milliseconds. It moves the seek bar and labels the elapsed time and the total duration.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;
            positionbar.setProgress(currentPosition);
            elpasttime.setText(createtimelabel(currentPosition));
            remaintime.setText(createtimelabel(totaltime));
        }
    };

    /**
     * Formats milliseconds as minutes and two-digit seconds. For 125000 ms, min is 2, the
     * remainder is 5000 ms giving sec 5, it is padded to "05", and the result is "2:05".
     */
    public String createtimelabel(int duration) {
        String timelbl = "";
        int min = duration / 1000 / 60;
        int sec = duration - min * 60 * 1000;
        sec = sec / 1000;
        timelbl += min + ":";
        if (sec < 10) {
            timelbl += "0";
        }
        timelbl += sec;
        // Keeps up to two characters after the colon; as sec is below 60 and padded to two digits,
        // the string is already that length.
        timelbl = timelbl.substring(0, timelbl.indexOf(":") + 3);
        return timelbl;
    }

    /**
     * Builds the player notification from the custom layout with the track title; every call
     * replaces the previous notification because the id is always 1.
     */
    @SuppressLint("NewApi")
    public void setNotification(String title) {

        Notification notification = new Notification(R.drawable.bgnotif, null,
                System.currentTimeMillis());

        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        customView.setTextViewText(R.id.textSongName, title);
        // Each button gets a broadcast with its own action string, which Receiver copies into
        // notifaction. The actions differ, so the six PendingIntents stay separate although all
        // use request code 0.
        Intent thisIntent = new Intent("Open");
        thisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, thisIntent, 0);
        customView.setOnClickPendingIntent(R.id.imageViewAlbumArt, pi);
        Intent btnThisIntent = new Intent("Close");
        btnThisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent btnpi = PendingIntent.getBroadcast(this, 0, btnThisIntent, 0);
        customView.setOnClickPendingIntent(R.id.close, btnpi);

        Intent playbtnThisIntent = new Intent("Play");
        playbtnThisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent playbtnpi = PendingIntent.getBroadcast(this, 0, playbtnThisIntent, 0);
        customView.setOnClickPendingIntent(R.id.notifbtnPlay, playbtnpi);

        Intent pausbtnThisIntent = new Intent("Paus");
        pausbtnThisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pausbtnpi = PendingIntent.getBroadcast(this, 0, pausbtnThisIntent, 0);
        customView.setOnClickPendingIntent(R.id.notifbtnPaus, pausbtnpi);

        Intent prevbtnThisIntent = new Intent("Prev");
        prevbtnThisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent prevbtnpi = PendingIntent.getBroadcast(this, 0, prevbtnThisIntent, 0);
        customView.setOnClickPendingIntent(R.id.btnPrevious, prevbtnpi);

        Intent nextbtnThisIntent = new Intent("Next");
        nextbtnThisIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent nextbtnpi = PendingIntent.getBroadcast(this, 0, nextbtnThisIntent, 0);
        customView.setOnClickPendingIntent(R.id.btnNext, nextbtnpi);

        notification.contentView = customView;

        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all; only cancel(1)
        // in this activity removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(1, notification);

    }
    /**
     * Resumes the current player, or starts it from the beginning if it has stopped, and reposts
     * the notification; without a player only a toast is shown.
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
     * Pauses the player and reposts the notification; the position thread keeps posting the paused
     * position.
     */
    public void pausBtnClick(View view) {
            if (mp != null) {
                mp.pause();
                setNotification(songName);
            } else {
                Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Moves to the next track and wraps to the first after the last. For example, with 5 tracks,
     * index 4 goes to 0.
     */
    public void nextBtnClick(View view) {

            // An empty list, as a new search leaves it until its titles come, has no track to
            // step to.
            if (mp != null && !videotitle.isEmpty()) {
                // Counts each step made with the next or previous buttons.
                newadsat3++;
                // The old player is released before the next one is created, so only one stream is
                // open at a time.
                if (curresID < videotitle.toArray().length - 1) {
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
                    // Duration and seek bar maximum are set before playback starts, so the first
                    // position message already fits the bar.
                    totaltime = mp.getDuration();
                    positionbar.setMax(totaltime);
                    mp.start();
                    setNotification(songName);
                } else {
                    // Index at or past the last title, including one left too high by a new
                    // shorter search, restarts at index 0.
                    mp.release();
                    curresID = 0;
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

    public void prevBtnClick(View view) {
            if (mp != null && !videotitle.isEmpty()) {
                newadsat3++;
                // Wraps to the last track before the first. For example, with 5 tracks, index 0
                // goes to 4. So does an index past the end of a new search's shorter list.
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
                    // The last index is the list size minus one; for 5 tracks this is 4.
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
        Uri uri = Uri.parse("https://twitter.com/SampleStudio");
        Intent like = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(like);
    }

    public void insta(View view) {
        Uri uri = Uri.parse("https://www.instagram.com/samplestudio/");
        Intent like = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(like);
    }

    public void rateus(View view) {
        Intent like = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivity(like);

    }

    public void share(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=SampleStudio");
        startActivity(Intent.createChooser(share, "Share USING"));
    }

    /**
     * Releasing and clearing mp ends the position thread, and the notification is cancelled before
     * the other screen opens.
     */
    public void hotclick(View view) {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), hot.class));
    }

    public void Offlineclick(View view) {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), offline.class));
    }

    /**
     * Detects horizontal swipes on the activity's own touch events: a start x is stored on
     * ACTION_DOWN and compared with the x on ACTION_UP.
     */
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            // remember the x coordinate where the touch starts
            case MotionEvent.ACTION_DOWN: {
                x1 = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                x2 = touchevent.getX();
                float deltaX = x2 - x1;
                // A right swipe longer than 150 px opens the hot screen. For example, down at x
                // 100 and up at x 300 gives deltaX 200.
                if (deltaX > MIN_DISTANCE)
                {
                    if (mp != null) {
                        mp.release();
                        mp = null;
                    }
                    notificationManager.cancel(1);
                    startActivity(new Intent(getApplicationContext(), hot.class));
                }
                // A left swipe longer than 150 px opens the offline screen, stopping playback the
                // same way as the right swipe.
                if (deltaX < -MIN_DISTANCE)
                {
                    if (mp != null) {
                        mp.release();
                        mp = null;
                    }
                    notificationManager.cancel(1);
                    startActivity(new Intent(getApplicationContext(), offline.class));
                }

                break;
            }
        }
        return super.onTouchEvent(touchevent);
    }
    /**
     * Starts an extraction for one video id; the result arrives later in onExtractionComplete, in
     * any order relative to the other ids of the search.
     */
    public void getmusic(View view, String vid) {
        String youtubeLink = "https://www.youtube.com/watch?v=" + vid;
        YouTubeExtractor ytEX;
        //Initializing YoutubeVideoExtractor Library
        ytEX = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                if (ytFiles != null) {
                    finmusic(ytFiles, videoMeta);
                }
                else {
                    // Counted as a video without streams, so the progress and the completion
                    // check still run.
                    finmusic(new SparseArray<YtFile>(), videoMeta);
                }
            }
        };
        // Launches the extraction; the anonymous subclass above receives the outcome, so this call
        // returns before any stream is known.
        ytEX.extract(youtubeLink, true, true);
    }
   /**
    * Records the outcome for one video: a stored track when some stream has a URL, otherwise one
    * more failure. Either way the progress text is updated and the spinner may be hidden.
    */
   public void finmusic(SparseArray<YtFile> ytFiles, VideoMeta videoMeta)
    {
        String videomp3ext ="";
        String videomp3url ="";
        // Keeps the URL and extension of the last stream, so at most one stream per video is
        // stored. The streams are keyed by itag, so they are read by index with valueAt.
        for (int i = 0; i < ytFiles.size(); i++) {
            if(ytFiles.valueAt(i)!=null)
            {

                videomp3url = ytFiles.valueAt(i).getUrl();
                videomp3ext = (ytFiles.valueAt(i).getFormat().getExt());
            }

        }
                // When no stream was read, videomp3url is still the initial literal and the else
                // branch counts the video as failed.
                if(videomp3url!="") {
                    Log.d("videomp3add", "videomp3 : " + videomp3url + " videotitle : " + videoMeta.getTitle());
                    // All three parallel lists are appended here in the same order, which keeps
                    // their indexes aligned.
                    videotitle.add(videoMeta.getTitle());
                    videomp3.add(videomp3url);
                    videomp3exe.add(videoMeta.getTitle() + "." + videomp3ext);
                    showresult();
                    Log.d("videomp3", "mp3failed : " +mp3failed + " videomp3 : " + videomp3.toArray().length + " videoId : " + videoId.toArray().length);
                    // Shows handled videos over found ids. For example, 3 stored and 1 failed out
                    // of 10 ids shows "4/10".
                    progrestxt.setText((videomp3.toArray().length+mp3failed) +"/" +(videoId.toArray().length));
                    if (videomp3.toArray().length+mp3failed >= videoId.toArray().length-1) {
                        showresult();
                        // Marks the search as over and hides the spinner, with the list bound once
                        // more to the final titles.
                        issearching = false;
                        spinner.setVisibility(View.GONE);
                    }
                }else {
                    mp3failed++;
                    progrestxt.setText((videomp3.toArray().length+mp3failed) +"/" +(videoId.toArray().length));
                    if (videomp3.toArray().length+mp3failed >= videoId.toArray().length-1) {
                        showresult();
                        issearching = false;
                        spinner.setVisibility(View.GONE);
                    }
                }


    }
    /**
     * Downloads the current stream to external storage in the background, with a non-cancelable
     * horizontal progress dialog shown until it ends.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Download");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Toast.makeText(getApplicationContext(), "Download Started D'ont Close The App", Toast.LENGTH_LONG).show();
        }

        /**
         * Saves to a fixed folder under external storage, named after curmp3name with every slash
         * removed so that the title cannot add subfolders.
         */
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                //File name from the current track name
                fileName = curmp3name.replace("/", "");

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "App/Listen Download Mp3 Music App/Music/" + getString(R.string.app_name) + "/";
                //Create the folder if it does not exist
                File directory = new File(folder);
                // mkdirs creates any missing parent folders along the path in one call.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);
                // Reads in 1024-byte chunks from a stream buffered at 8192 bytes, writing each
                // chunk as soon as it is read.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // total is a long, so total times 100 cannot overflow for large files. For
                        // 512000 of 2048000 bytes this gives 25. An unknown length, reported as
                        // -1, posts no progress.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Drops the last four characters of the name, so "Song.mp4" is announced as "Song
                // Downloaded Complete".
                return fileName.substring(0, fileName.length() - 4) + " Downloaded Complete";
            } catch (Exception e) {
                // Every exception in the download, including a failed open, connection or write,
                // gives the same message to the toast.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Something went wrong";
            }
        }

        protected void onProgressUpdate(String... progress) {
            // Set progress percentage in progress dialog
            progressDialog.setTitle("Download");
            // The percentage comes as text from publishProgress and is parsed back to an int for
            // the dialog.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            // Display the result message
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs a storage card and the write permission. Without the permission it only asks for it,
     * and the download starts later from onPermissionsGranted.
     */
    public void down(View view) {
        if (CheckForSDCard.isSDCardPresent()) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (curmp3 != "") {
                    url = curmp3;
                    new DownloadFile().execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
                }
            } else {
                // The request result arrives in onRequestPermissionsResult, which forwards it to
                // EasyPermissions so the granted and denied callbacks below are called.
                EasyPermissions.requestPermissions(this, getString(R.string.write_file), WRITE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver lets EasyPermissions route the result to
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int Code, List<String> list) {
        // Downloads the track loaded, as down does: a new search may have refilled the lists
        // after the permission was requested.
        if (curmp3 != "") {
            url = curmp3;
            new DownloadFile().execute(url);
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsDenied(int Code, List<String> list) {
        // A denial is only logged, so a later press of the download button asks again.
        Log.d(TAG, "Permission has been denied");
    }
    /**
     * Turns the notification's broadcast actions into a command in the static notifaction field;
     * the activity's polling thread acts on it on the UI thread. Actions other than the six listed
     * leave the field unchanged.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Open".equals(intent.getAction())) {
                notifaction=intent.getAction();
            }
            if ("Close".equals(intent.getAction())) {
                notifaction=intent.getAction();
            }
            else if("Play".equals(intent.getAction()))
            {
                notifaction=intent.getAction();
            }
            else if("Paus".equals(intent.getAction()))
            {
                notifaction=intent.getAction();
            }
            else if("Prev".equals(intent.getAction()))
            {
                notifaction=intent.getAction();
            }
            else if("Next".equals(intent.getAction()))
            {
                notifaction=intent.getAction();
            }
        }
    }

    public void Searchclick(View view) {
    }
    public void More(View view){
    }
}
