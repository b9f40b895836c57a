/*
 * Lists the audio files found in one folder on external storage and plays them with a single
 * MediaPlayer, controlled by on-screen buttons, a right swipe and buttons in an ongoing
 * notification. getdownloaded fills four parallel lists (id, title, full path, file name) from the
 * folder, and showresult binds the titles to the list view, where a tap creates the player for
 * that index and starts a thread that reports the play position to a handler for the seek bar and
 * time labels. Notification buttons send broadcasts that Receiver stores in the static field
 * notifaction; a polling thread started in onCreate reads that field on the UI thread and calls
 * the matching button method. Delete and rename change the current file, then clear and rescan the
 * lists. Before hotclick, Searchclick or a right swipe open another screen, the player is released
 * and the notification with id 1 is cancelled.
 */
package com.zalnefen.listendownloadmp3music;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class offline extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Created and loaded in onCreate, and shown by the two-second timer only if loading has
     * finished by then.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Raw HTTP response text stored by the uiUpdater handler before it is scanned for video ids.
     */
    public String htmlcode;
    /**
     * Four parallel lists in which entry i of each describes the same file, so they are filled and
     * cleared together; curresID indexes all four, and videoId's size serves as the list length
     * for next and previous.
     */
    ArrayList<String> videoId = new ArrayList<String>();
    ArrayList<String> videotitle = new ArrayList<String>();
    ArrayList<String> videomp3 = new ArrayList<String>();
    ArrayList<String> videomp3exe = new ArrayList<String>();

    private EditText requestUrlEditor = null;
    private Button requestUrlButton = null;
    private ListView responseTextView = null;
    private Handler uiUpdater = null;
    String notificationService = Context.NOTIFICATION_SERVICE;
    NotificationManager notificationManager;
    /**
     * X positions of the last touch-down and touch-up, compared in onTouchEvent.
     */
    private float x1,x2;
    /**
     * Minimum rightward travel, in pixels, for a touch to count as a swipe.
     */
    static final int MIN_DISTANCE = 150;
    private static final int REQUEST_CODE_SHOW_RESPONSE_TEXT = 1;
    private static final String KEY_RESPONSE_TEXT = "KEY_RESPONSE_TEXT";
    private static final String TAG_HTTP_URL_CONNECTION = "HTTP_URL_CONNECTION";
    private static final String REQUEST_METHOD_GET = "GET";
    /**
     * Static so the static Receiver can write it without an activity instance; holds the last
     * notification action until the polling thread handles it and resets it to "".
     */
    static String notifaction;
    /**
     * Static title shown in the notification; replaced each time a new entry starts.
     */
    static String songName="SampleDev";
    private String url;

    private static final int WRITE_REQUEST_CODE = 300;
    private static final String TAG = offline.class.getSimpleName();
    /**
     * mp3failed is reset to 0 after delete and rename; newadsat3 starts at 3 in onCreate and grows
     * by one on each next or previous step.
     */
    public int mp3failed,newadsat3;

    Button playbtn;
    /**
     * Index of the current entry in the four parallel lists.
     */
    int curresID = 0;
    /**
     * Full path of the current file, used by delete, rename and download; empty until a song is
     * picked.
     */
    String curmp3 = "";
    /**
     * Current file name with its extension, such as "song.mp3", used for rename and as the
     * download target name.
     */
    String curmp3name = "";
    TextView sngname,progrestxt,elpasttime,remaintime;
    EditText renametxt=null;
    SeekBar positionbar;
    private RelativeLayout spinner;
    private Thread mThread;
    /**
     * Runs on the main thread, where views may be changed; the position thread posts to it about
     * once a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // msg.what carries the play position in milliseconds, the same unit as the seek bar
            // maximum taken from getDuration.
            int currentPosition = msg.what;
            // Update positionBar.
            positionbar.setProgress(currentPosition);

            elpasttime.setText(createtimelabel(currentPosition));

            // Shows totaltime, the full length of the song, rather than the time left.
            remaintime.setText(createtimelabel(totaltime));

        }
    };
    /**
     * The one player; null before the first pick, after a failed create and after leaving for
     * another screen. While it is non-null the position thread keeps running.
     */
    MediaPlayer mp;
    /**
     * Length in milliseconds of the current song, read from getDuration after each create.
     */
    int totaltime;
    public boolean issearching=false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline);
        // Start values: newadsat3 is raised by next and previous, and counter by the timer ticks
        // below.
        newadsat3=3;
        counter=200;


        if (mp != null) {
            mp.reset();
        }
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Loading starts here so the ad may be ready when the two-second timer ends.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Ticks about once a second for two seconds, then calls onFinish once.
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
        // Needed before any setNotification or cancel call, which all go through this manager.
        notificationManager = (NotificationManager) offline.this.getSystemService(notificationService);
        sngname=findViewById(R.id.sngname);
        elpasttime=findViewById(R.id.elpasttime);
        remaintime=findViewById(R.id.remaintime);
        progrestxt=findViewById(R.id.progressBar1text);
        positionbar = findViewById(R.id.positionbar);
        spinner = findViewById(R.id.progressBar1);
        spinner.setVisibility(View.GONE);

        // Poll for notification button presses recorded by the Receiver, until onDestroy
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when onDestroy interrupts the thread; sleep then throws
                    // InterruptedException and control leaves through the catch.
                    while (!isInterrupted()) {
                        Thread.sleep(100);
                        // The actions change views and the player, so each poll is posted to the
                        // UI thread instead of running on this worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if("offlineOpen".equals(notifaction)){
                                    Intent intent = new Intent(offline.this.getApplicationContext(), offline.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    // Clearing the field after handling it stops the same press
                                    // from being acted on again at the next 100 ms poll.
                                    notifaction="";
                                }if("offlineClose".equals(notifaction)){

                                    notificationManager.cancel(1);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                    offline.this.finish();
                                    notifaction="";
                                }else if("offlinePlay".equals(notifaction)){
                                    // The button methods do not read their view argument; they
                                    // only check mp.
                                    playBtnClick(findViewById(R.id.notifbtnPlay));
                                    notifaction="";
                                }else if("offlinePaus".equals(notifaction)){
                                    pausBtnClick(findViewById(R.id.notifbtnPaus));
                                    notifaction="";
                                }else if("offlinePrev".equals(notifaction)){
                                    prevBtnClick(findViewById(R.id.btnPrevious));
                                    notifaction="";
                                }else if("offlineNext".equals(notifaction)){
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
        mThread.start();
        // Position Bar
        positionbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The handler's own setProgress calls arrive with
                // fromUser false and must not move playback. Before any song there is no player.
                if (fromUser && mp != null) {
                    // The bar's range is the song length in milliseconds, so progress is passed
                    // straight to seekTo.
                    mp.seekTo(progress);
                    positionbar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // initControls must run first, because showresult, called from getdownloaded, uses the
        // list view looked up there.
        initControls();
        getdownloaded();


    }

    /* Initialize controls in layout. */
    private void initControls()
    {
        // Get HTTP request EditText object.
        if(requestUrlEditor == null)
            requestUrlEditor = findViewById(R.id.http_url_editor);
        if(renametxt == null)
            renametxt = findViewById(R.id.renametxt);
        if(requestUrlButton == null)
            requestUrlButton = findViewById(R.id.http_url_request_button);
        // Get response text view object in layout.
        if(responseTextView == null)
            responseTextView = findViewById(R.id.http_url_response_text_view);
        // Built only once; it receives the text posted by startSendHttpRequestThread.
        if(uiUpdater == null)
            uiUpdater = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == REQUEST_CODE_SHOW_RESPONSE_TEXT)
                    {
                        Bundle responseTextBundle = msg.getData();
                        if(responseTextBundle != null)
                        {
                            htmlcode=responseTextBundle.getString(KEY_RESPONSE_TEXT);
                            int indexvar=0;
                            // Collect up to 10 distinct video ids from the response
                            for(int i=0;i<htmlcode.length();i=indexvar+1){
                                if(htmlcode.indexOf("\"videoId\":\"",i)>0 &&videoId.toArray().length<10){
                                    // The marker "videoId":" is 11 characters long, so the id
                                    // begins 11 past the marker and ends at the next quote. For
                                    // x"videoId":"abc" the marker is at 1, the id runs from 12 to
                                    // the quote at 15, giving abc; indexvar becomes 6, so the next
                                    // turn searches from 7.
                                    indexvar = htmlcode.indexOf("\"",htmlcode.indexOf("\"videoId\":\"", i)) + 5;
                                    // An id already in the list is skipped, keeping the ids
                                    // distinct.
                                    if(!videoId.contains(htmlcode.substring(htmlcode.indexOf("\"videoId\":\"",i)+11,htmlcode.indexOf("\"",htmlcode.indexOf("\"videoId\":\"",i)+12)))){
                                        videoId.add(htmlcode.substring(htmlcode.indexOf("\"videoId\":\"", i) + 11,htmlcode.indexOf("\"",htmlcode.indexOf("\"videoId\":\"",i)+12)));
                                    }
                                }else{
                                    // With no marker left, or ten ids collected, jumping to the
                                    // last index makes the loop end after its increment.
                                    indexvar=htmlcode.length()-1;
                                }
                            }
                        }
                    }

                }
            };

    }

    /**
     * Scans one fixed folder and appends one entry per file to each of the four lists, then binds
     * them through showresult. It appends without clearing, so a rescan needs the lists cleared
     * first, as delet and renamebtn do. listFiles returns null when the folder is missing or is
     * not a directory; the no-songs notice is shown in that case.
     */
    public void getdownloaded() {
        String path = Environment.getExternalStorageDirectory() + File.separator + "App/Listen Download Mp3 Music App/Music/" + getString(R.string.app_name) + "/";
        java.io.File dir = new java.io.File(path);
        java.io.File fl[] = dir.listFiles();
        if (fl != null) {
            findViewById(R.id.nosongs).setVisibility(View.GONE);

            for (int i = 0; i < fl.length; i++) {
                // The part of the name before the last dot is both id and title, so "my song.mp3"
                // gives "my song".
                videoId.add(fl[i].getName().substring(0, fl[i].getName().lastIndexOf(".")));
                videotitle.add(fl[i].getName().substring(0, fl[i].getName().lastIndexOf(".")));
                // The full path is what MediaPlayer.create and delete use.
                videomp3.add(path + fl[i].getName());
                videomp3exe.add(fl[i].getName());
            }
        }else{
            findViewById(R.id.nosongs).setVisibility(View.VISIBLE);
        }
        showresult();
    }

    /**
     * Binds videotitle to the list and installs the tap handler; each rescan calls it again,
     * replacing both.
     */
    public void showresult(){
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, videotitle);
        responseTextView.setAdapter(adapter);
        responseTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous player is released before a new one replaces it in mp. Its position
                // thread goes on with the new one, so only a first pick starts one.
                boolean ticking = mp != null;
                if (mp != null) {
                    mp.release();
                }
                curresID = position;
                sngname.setText(videotitle.toArray()[position].toString());
                songName=videotitle.toArray()[position].toString();

                // MediaPlayer.create returns null when the file cannot be opened or prepared; that
                // case is handled below.
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[position].toString()));
                curmp3=videomp3.toArray()[position].toString();
                curmp3name=videomp3exe.toArray()[position].toString();
                // On failure mp stays null, which ends the position thread and makes the buttons
                // show a hint; the next tap then sees ticking false and starts a new thread.
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                mp.start();
                setNotification(songName);
                // Read after creation so the seek bar maximum and the duration label use this
                // song's length.
                totaltime = mp.getDuration();
                // Position Bar
                positionbar.setMax(totaltime);

                // Thread; it reads mp once a turn, as the UI thread may null it, or release it
                // while the next song's player is created.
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
     * Issues a GET to reqUrl on a new thread with 10-second connect and read timeouts, and hands
     * the whole body to uiUpdater, which extracts video ids on the main thread.
     */
    private void startSendHttpRequestThread(final String reqUrl)
    {
        Thread sendHttpRequestThread = new Thread(){
            @Override
            public void run() {
                // Lines are appended without their line breaks, so the text reaches the handler as
                // one joined string.
                StringBuffer responseBuffer = new StringBuffer();
                // Create URL object use the request url string.
                URL url = null;
                HttpURLConnection httpConn = null;
                InputStreamReader isr = null;
                BufferedReader reader = null;
                try {
                    url = new URL(reqUrl);
                    // Open HttpURLConnection link.
                    httpConn = (HttpURLConnection)url.openConnection();
                    // Set http connect timeout.
                    httpConn.setConnectTimeout(10000);
                    // Set http read timeout.
                    httpConn.setReadTimeout(10000);
                    // Set request method.
                    httpConn.setRequestMethod(REQUEST_METHOD_GET);
                    // Get read stream.
                    isr = new InputStreamReader(httpConn.getInputStream());
                    // Read data from input stream use buffered reader.
                    reader = new BufferedReader(isr);
                    String line = reader.readLine();
                    while (line != null) {
                        responseBuffer.append(line);
                        line = reader.readLine();
                    }
                    Message msg = new Message();
                    msg.what = REQUEST_CODE_SHOW_RESPONSE_TEXT;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_RESPONSE_TEXT, responseBuffer.toString());
                    msg.setData(bundle);
                    // Only a fully read response is posted; on a malformed URL or an I/O error no
                    // message is sent and the lists stay as they are.
                    uiUpdater.sendMessage(msg);
                }catch(MalformedURLException e)
                {

                }catch(IOException e)
                {

                }finally {
                    // The reader, the stream reader and the connection are closed whether or not
                    // the request succeeded.
                    try {
                        if (reader != null)
                            reader.close();
                        if (isr != null)
                            isr.close();
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }catch(IOException e){

                    }
                }
            }
        };
        sendHttpRequestThread.start();
    }

    /**
     * Formats milliseconds as m:ss. For 125000, min is 2 and sec is (125000 - 120000) / 1000 = 5,
     * which is below 10, so a zero is added and the label is "2:05".
     */
    public String createtimelabel(int time) {
        String timelabel = "";
        int min = time / 1000 / 60;
        int sec = (time - min * 60 * 1000) / 1000;
        timelabel = min + ":";
        if (sec < 10) {
            timelabel += "0";
        }
        timelabel += sec;
        // Keeping two characters after the colon always yields exactly m:ss.
        return timelabel.substring(0, timelabel.indexOf(":") + 3);
    }

    /**
     * Posts, or replaces, notification 1 with a custom layout showing the song name and six
     * clickable views. Each view sends a broadcast with its own action string, which Receiver
     * records. All of them use request code 0, but their actions differ, so each PendingIntent is
     * distinct.
     */
    @SuppressLint("NewApi")
    public void setNotification(String songName) {
        // Using RemoteViews to bind custom layouts into Notification
        Notification notification = new Notification(R.drawable.bgnotif, null, System.currentTimeMillis());
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        notificationView.setTextViewText(R.id.textSongName, songName);
        // Open NowPlaying on Notification Click
        Intent open = new Intent("offlineOpen");
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pOpen = PendingIntent.getBroadcast(this, 0, open, 0);
        notificationView.setOnClickPendingIntent(R.id.imageViewAlbumArt, pOpen);
        // Close Notification
        Intent close = new Intent("offlineClose");
        close.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pClose = PendingIntent.getBroadcast(this, 0, close, 0);
        notificationView.setOnClickPendingIntent(R.id.close, pClose);
        // playbtn
        Intent play = new Intent("offlinePlay");
        play.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pplay = PendingIntent.getBroadcast(this, 0, play, 0);
        notificationView.setOnClickPendingIntent(R.id.notifbtnPlay, pplay);
        // pausbtn
        Intent paus = new Intent("offlinePaus");
        paus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent ppaus = PendingIntent.getBroadcast(this, 0, paus, 0);
        notificationView.setOnClickPendingIntent(R.id.notifbtnPaus, ppaus);
        // prevbtn
        Intent prev = new Intent("offlinePrev");
        prev.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pprev = PendingIntent.getBroadcast(this, 0, prev, 0);
        notificationView.setOnClickPendingIntent(R.id.btnPrevious, pprev);
        // nexttbtn
        Intent next = new Intent("offlineNext");
        next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pnext = PendingIntent.getBroadcast(this, 0, next, 0);
        notificationView.setOnClickPendingIntent(R.id.btnNext, pnext);
        // The custom layout replaces the standard notification content.
        notification.contentView = notificationView;
        // FLAG_NO_CLEAR keeps the notification through clear-all; it is removed only by cancel(1).
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Send the notification; id 1 is used later to cancel it.
        notificationManager.notify(1, notification);
    }

    /**
     * Resumes the current player and posts the notification again, so it comes back even after a
     * cancel.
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
     * Pauses the current player; the notification is posted again with the same song name.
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
     * Moves to the next entry, wrapping from the last entry to the first. The list size is taken
     * from videoId, which is filled alongside the other lists. An empty list, as deleting the last
     * song leaves it, has no entry to move to.
     */
    public void nextBtnClick(View view) {
        if (mp != null && !videoId.isEmpty()) {
            // Counts each next or previous step.
            newadsat3++;

            // With 3 entries, curresID 0 or 1 moves up by one, while 2 wraps to 0 in the else
            // branch.
            if (curresID < videoId.toArray().length - 1) {

                // The old player is released before the new one is created, so its resources are
                // freed first; the position thread picks up the new one on its next turn.
                mp.release();
                curresID++;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName=videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3=videomp3.toArray()[curresID].toString();
                curmp3name=videomp3exe.toArray()[curresID].toString();
                // On failure mp is null, so the position thread stops and the next button press
                // shows a hint.
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    return;
                }
                // The new length is set on the seek bar before playback starts, so the first
                // position update fits in the range.
                totaltime = mp.getDuration();
                positionbar.setMax(totaltime);
                mp.start();
                setNotification(songName);

            } else {
                // Wrap-around from the last entry to the first, with the same release, create and
                // start steps.
                mp.release();
                curresID=0;
                sngname.setText(videotitle.toArray()[0].toString());
                songName=videotitle.toArray()[0].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[0].toString()));
                curmp3=videomp3.toArray()[0].toString();
                curmp3name=videomp3exe.toArray()[0].toString();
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

    /**
     * Moves to the previous entry and wraps from the first to the last, using the same steps as
     * nextBtnClick; an empty list, as deleting the last song leaves it, has no entry to move to.
     */
    public void prevBtnClick(View view) {
        if (mp != null && !videoId.isEmpty()) {
            newadsat3++;

            // With 3 entries, curresID 1 or 2 moves down by one, while 0 wraps to 2 in the else
            // branch.
            if (curresID > 0) {
                mp.release();
                curresID--;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName=videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3=videomp3.toArray()[curresID].toString();
                curmp3name=videomp3exe.toArray()[curresID].toString();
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
                // The last index is the list size minus one, taken from videoId.
                curresID=videoId.toArray().length-1;
                sngname.setText(videotitle.toArray()[curresID].toString());
                songName=videotitle.toArray()[curresID].toString();
                mp = MediaPlayer.create(getApplicationContext(), Uri.parse(videomp3.toArray()[curresID].toString()));
                curmp3=videomp3.toArray()[curresID].toString();
                curmp3name=videomp3exe.toArray()[curresID].toString();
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

    /**
     * Opens a fixed profile page with whatever app handles ACTION_VIEW for web links.
     */
    public void twiter(View view) {
        Uri webpage = Uri.parse("https://twitter.com/sampledev");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    public void insta(View view) {
        Uri webpage = Uri.parse("https://www.instagram.com/sampledev/");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * The market: scheme opens the store listing for this app's own package name.
     */
    public void rateus(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * Shares a plain-text link with the app name as subject, through a chooser.
     */
    public void share(View view){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=SampleDev");
        startActivity(Intent.createChooser(sendIntent, "Share USING"));
    }
    /**
     * Releasing mp and setting it to null also ends the position thread started in showresult.
     */
    public void hotclick(View v){
        if (mp != null) {
            mp.release();
            mp=null;
        }
        // Cancelling notification 1 means its buttons no longer act on a player that has been
        // released.
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), hot.class));
    }
    public void Offlineclick(View v){

    }
    public void More(View v){
    }
    /**
     * Releases the player, removes the notification and opens the search screen, just as a right
     * swipe does.
     */
    public void Searchclick(View v){
        if (mp != null) {
            mp.release();
            mp=null;
        }
        notificationManager.cancel(1);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Records the x position at touch-down and compares it with touch-up; a rightward move above
     * MIN_DISTANCE leaves for the search screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {

        // Swipe right returns to the search screen
        switch (touchevent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x1 = touchevent.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = touchevent.getX();
                // Down at 100 and up at 300 gives 200, above 150, so it counts as a swipe; a
                // leftward move gives a negative value and is ignored.
                if (x2 - x1 > MIN_DISTANCE)
                {
                    if (mp != null) {
                        mp.release();
                        mp=null;
                    }
                    notificationManager.cancel(1);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }

                break;
        }
        // The event always goes on to the default handling as well.
        return super.onTouchEvent(touchevent);
    }

    /**
     * Deletes the current file, curmp3, empties all four parallel lists together and rescans the
     * folder, so the list again matches the files on disk. curresID may then name another file.
     */
    public void delet(View v){
        // The player check stands for "a song has been picked", since mp is set when curmp3 is.
        if (mp != null) {
            File file = new File(curmp3);
            file.delete();
            mp3failed=0;
            videoId.clear();
            videomp3.clear();
            videomp3exe.clear();
            videotitle.clear();
            // showresult binds the emptied list first; getdownloaded then refills the lists and
            // binds them again at its end.
            showresult();
            getdownloaded();
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Two-step action. The first press shows the field, filled with the current file name minus
     * its extension. The second press renames the current file inside the scan folder and keeps
     * the original extension, so "song.mp3" renamed to "tune" becomes "tune.mp3". An empty name
     * is refused.
     */
    public void renamebtn(View v){
        // The first press only fills the field; the second performs the rename.
        if (mp != null) {
            if(renametxt.getVisibility()==View.VISIBLE){
                if(renametxt.getText().toString().length()>0) {
                    File dir   = new File(curmp3);
                    // The extension comes from the last dot of curmp3, so the target is the scan
                    // folder plus the typed name plus, for example, ".mp3".
                    File renamed = new File (Environment.getExternalStorageDirectory() + File.separator + "App/Listen Download Mp3 Music App/Music/" + getString(R.string.app_name) + "/" + renametxt.getText()+dir.toString().substring(dir.toString().lastIndexOf(".")));
                    // Another file's name is refused, as renameTo would replace that file. The
                    // renamed file stays the current one.
                    if (renamed.equals(dir) || (!renamed.exists() && dir.renameTo(renamed))) {
                        curmp3 = renamed.toString();
                        curmp3name = renamed.getName();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                    mp3failed=0;
                    videoId.clear();
                    videomp3.clear();
                    videomp3exe.clear();
                    videotitle.clear();

                    // Focus is cleared and the keyboard hidden before the field is hidden.
                    renametxt.clearFocus();
                    View view = offline.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)offline.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    renametxt.setVisibility(View.GONE);
                    findViewById(R.id.closerename).setVisibility(View.GONE);
                    showresult();
                    getdownloaded();
                }else{
                    Toast.makeText(getApplicationContext(), "Name Cannot be null.", Toast.LENGTH_LONG).show();
                }
            }else{
                // Strips the extension from curmp3name, so "song.mp3" fills the field with "song".
                renametxt.setVisibility(View.VISIBLE);
                findViewById(R.id.closerename).setVisibility(View.VISIBLE);
                renametxt.setText(curmp3name.substring(0, curmp3name.toString().lastIndexOf(".")));
            }
        } else {
            Toast.makeText(getApplicationContext(), "Search Or Select Songs First.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Hides the keyboard, the rename field and its close button without renaming anything.
     */
    public void closerename(View v){
        View view = offline.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)offline.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        renametxt.setVisibility(View.GONE);
        findViewById(R.id.closerename).setVisibility(View.GONE);
    }

    /**
     * Static, so it needs no activity instance; it only stores the received action in notifaction,
     * and the polling thread in onCreate acts on it.
     */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Record which notification button was pressed
            if ("offlineOpen".equals(intent.getAction())) {
                // Each of the six notification actions is stored as is; any other action leaves
                // the field unchanged.
                notifaction=intent.getAction();
            }if ("offlineClose".equals(intent.getAction())) {
                notifaction=intent.getAction();
            } else if ("offlinePlay".equals(intent.getAction())) {
                notifaction=intent.getAction();
            } else if ("offlinePaus".equals(intent.getAction())) {
                notifaction=intent.getAction();
            } else if ("offlinePrev".equals(intent.getAction())) {
                notifaction=intent.getAction();
            }
            else if ("offlineNext".equals(intent.getAction())) {
                notifaction=intent.getAction();
            }

        }
    }

    /**
     * Checks for an SD card and the write permission before starting a download of the current
     * entry. Without the permission it only requests it; the download then starts from
     * onPermissionsGranted.
     */
    public void down(View v) {

        if (CheckForSDCard.isSDCardPresent()) {

            if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, getString(R.string.write_file), WRITE_REQUEST_CODE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Only starts when an entry has been picked, so curmp3 is set.
                if(curmp3!="") {
                    url = curmp3;
                    // Each call starts a new task; the source is curmp3 and the target name is
                    // curmp3name.
                    new offline.DownloadFile().execute(url);
                }else{
                    Toast.makeText(getApplicationContext(),"Search Or Select Songs First.",Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does the same check and start as the granted branch of down.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


        // Runs once the storage permission is granted and downloads the current entry, as down
        // does.
        if(curmp3!="") {
            url = curmp3;
            new offline.DownloadFile().execute(url);
        }else{
            Toast.makeText(getApplicationContext(),"Search Or Select Songs First.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Interrupting the polling thread ends its loop, so it stops posting checks after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mThread.interrupt();
    }

    /**
     * A denial is only logged; no download starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        Log.d(TAG, "Permission has been denied");
    }

    /**
     * Starts at 200 in onCreate and rises on each timer tick.
     */
    public int counter;


    /**
     * Copies the file at the given URL into the scan folder under curmp3name. onPreExecute,
     * onProgressUpdate and onPostExecute run on the UI thread, and doInBackground runs on a
     * worker.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private boolean isDownloaded;
        private String fileName, folder;


        @Override
        protected String doInBackground(String... url) {
            try {
                // Only the first argument is used.
                URL myurl = new URL(url[0]);

                URLConnection connection = myurl.openConnection();
                connection.connect();
                // getContentLength is -1 when the length is unknown; progress is then not published.
                int lenghtOfFile = connection.getContentLength();
                // The data is read through a second stream from the URL; the earlier connection is
                // used only for the length.
                InputStream input = new BufferedInputStream(myurl.openStream(), 8192);
                // The target name is read once here, so picking another song during the copy does
                // not change it.
                fileName = curmp3name;
                folder = Environment.getExternalStorageDirectory() + File.separator + "App/Listen Download Mp3 Music App/Music/" + getString(R.string.app_name)+"/";

                File directory = new File(folder);

                // mkdirs creates the folder and any missing parents.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // FileOutputStream truncates a file of the same name, so an existing copy is
                // overwritten.
                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow; 512000 of 1024000 bytes
                        // gives 50.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // Drops the last four characters, so "song.mp3" gives "song Downloaded Complete".
                return fileName.substring(0, fileName.length() - 4) + " Downloaded Complete";

            } catch (Exception e) {
                // Any exception is logged and the task returns the generic failure message.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            return "Something went wrong";

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created before the background work starts, so onProgressUpdate and
            // onPostExecute always find it.
            progressDialog = new ProgressDialog(offline.this);
            progressDialog.setTitle("Download");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();


            Toast.makeText(getApplicationContext(), "Download Started D'ont Close The App", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            progressDialog.setTitle("Download");
            // The percentage arrives as a string from publishProgress and is parsed back to an
            // int.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Closes the dialog and shows the message returned by doInBackground, whether it reports
         * success or failure.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            // Display the result message
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

}
