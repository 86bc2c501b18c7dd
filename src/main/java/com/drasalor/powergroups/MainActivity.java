/*
 * Hosts the tabbed main screen and runs a timed cycle of interstitial-ad prompts. onCreate starts
 * a background connectivity ping, shows a blocking consent dialog, and sets up the pager, tabs and
 * banner. It then posts six delayed runnables, at 50, 120, 190, 370, 460 and 580 seconds. Each
 * runnable asks the shared interstitial to load and calls AdIsComingMsg, but only while the
 * process is at least STARTED. The dialog AdIsComingMsg shows depends on the AdWatched field,
 * which its own buttons update, and the exit buttons end the whole process through System.exit.
 */
package com.drasalor.powergroups;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.drasalor.powergroups.ui.main.SectionsPagerAdapter;

/**
 * Shows a consent dialog on start, then schedules interstitial ad prompts at fixed delays after
 * onCreate. Each run of onCreate, including recreation, posts a fresh set of timers, and
 * onDestroy removes those that have not run.
 */
public class MainActivity extends AppCompatActivity {

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    // The handlers are created with the activity on the UI thread, so every runnable, and the
    // dialogs it opens, runs on the main looper. onDestroy removes the runnables still waiting.
    private final Handler h50=new Handler();
    private final Handler h2=new Handler();
    private final Handler h3=new Handler();
    private final Handler h4=new Handler();
    private final Handler h5=new Handler();
    private final Handler h6=new Handler();
    private final Handler h7=new Handler();



    /**
     * Selects the prompt in AdIsComingMsg: 1 gives the ready-or-later dialog, 0 a must-watch
     * dialog and 2 another must-watch dialog, while any other value shows nothing. It starts at 0
     * and is not saved, so the first prompt after every onCreate is the must-watch one.
     */
    int AdWatched=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ping can take seconds, so it runs on its own thread. A failed ping brings up the offline
        // dialog.
        new Thread(this::internetIsConnected).start();
        // The dialog is non-blocking, so the layout, banner and timers below are set up while it
        // is still open, before the user has chosen.
        ShowConsentsDialog();

        setContentView(R.layout.activity_main);
        // The completion listener is empty, so nothing waits for initialization and the ad
        // requests below are issued right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // swiping in step.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // This one InterstitialAd is shared by every timer and dialog: the timers call loadAd on
        // it again, and each Show an Ad button shows whatever it currently holds.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Every runnable checks the lifecycle of the whole process, not of this activity, so a
        // prompt appears only while some activity of the app is started. Otherwise that slot is
        // logged and skipped for good. Delays count from this onCreate, so 50000 ms fires 50 s
        // after it.
        h50.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    // loadAd only starts an asynchronous request, so the ad may still be unloaded
                    // when the user taps Show an Ad, whether the prompt comes before or after the
                    // call.
                    AdIsComingMsg();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 50000);
        //120 s

        h50.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    AdIsComingMsg();
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 120000);


        // The 190 s slot, 70 s after the previous one.
        h2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    AdIsComingMsg();
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 190000);


        // The last three slots, at 370, 460 and 580 s, all go through h4. After 580 s this
        // activity instance schedules no further prompts.
        h4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    AdIsComingMsg();
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 370000);
        h4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    AdIsComingMsg();
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 460000);
        h4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    AdIsComingMsg();
                }
                else
                {
                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                }
            }}, 580000);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on the handler. Only h50, h2 and
        // h4 carry posts, so these three calls cancel all six timers. Without them the runnables
        // would still fire later and try to open dialogs for the destroyed activity.
        h50.removeCallbacksAndMessages(null);
        h2.removeCallbacksAndMessages(null);
        h4.removeCallbacksAndMessages(null);
    }
    /**
     * Neither button records the choice, so the consent dialog appears again on every onCreate,
     * including after recreation. Because it is not cancelable, only Accept or Decline can close
     * it.
     */
    public void ShowConsentsDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("Privacy notice: Accept the consents");
        dialog.setMessage("Powerfriends will collect personally unidentifiable information. By using this app, you give us the consents to transfer this data to our partners, like Firebase Analytics and personalized advertisments with MoPub and Google Admob. For more information go to appmaker.example/datenschutz. If you don't want to give us this consent, please write to contact@appmaker.example, and we'll find a solution.");
        dialog.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("Decline(close app)", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish alone would leave the process and its pending handler posts alive.
                // System.exit(0) ends the process immediately afterwards.
                finish();
                System.exit(0);
            }
        });

        dialog.show();
    }
    /**
     * Returns true only if ping exits with status 0, which means one reply came back. A non-zero
     * exit or an exception returns false and shows the offline dialog on the UI thread.
     */
    public boolean internetIsConnected() {
        try {
            // The host comes from the system property powergroups.ping.host if it is set, and from
            // the given default otherwise. The option -c 1 sends a single echo request.
            String command = "ping -c 1 " + System.getProperty("powergroups.ping.host", "google.com");
            // waitFor blocks the calling thread until ping exits.
            Process ping = Runtime.getRuntime().exec(command);
            boolean connected = ping.waitFor() == 0;
            ping.destroy();
            // This method runs on the worker thread, so the dialog is handed to the UI thread. The
            // caller in onCreate discards the returned boolean.
            if(!connected) runOnUiThread(this::NotConnectMessage);
            return connected;
        } catch (Exception e) {
            runOnUiThread(this::NotConnectMessage);
            return false;
        }

    }

    private void NotConnectMessage(){
        // ping may end after this activity is gone, and a dialog needs a live window.
        if(getLifecycle().getCurrentState()==Lifecycle.State.DESTROYED) return;

        // The dialog is cancelable by default, so Back dismisses it and the app keeps running. Its
        // only button exits the process.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("You're not connected to the internet!");
        dialog.setMessage("To run Powerfriends, you need to be connected to the internet. Please check your network and try again then.");
        dialog.setNegativeButton("Close App", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);

            }
        });
        dialog.show();
     }

    /**
     * Only shows a prompt; it neither loads nor shows the ad itself, because that happens in the
     * button handlers. Any exception raised while building or showing a dialog becomes a generic
     * toast instead of a crash.
     */
    private void AdIsComingMsg(){
        try{
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {

                if(AdWatched==1)
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle("Are you ready for an ad?");
                    dialog.setMessage(" If you're ready now, we'll show you an ad. If you don't want to be interrupted now, you can also see the ad later.");
                    dialog.setPositiveButton("Show an Ad", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again at click time because a non-cancelable dialog can stay
                            // open while the app goes to the background.
                            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                            {
                                // AdWatched moves to 1 only if an ad has already loaded, yet show
                                // is called either way. If nothing was loaded, AdWatched keeps its
                                // value, so the next timer brings up the same kind of prompt.
                                if(mInterstitialAd.isLoaded()) AdWatched=1;
                                dialog.cancel();
                                mInterstitialAd.show();
                            }
                            else
                            {
                                Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                            }

                        }
                    });
                    dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Later resets to 0, so the next timer shows the must-watch dialog,
                            // which has no Later option.
                            AdWatched=0;

                        }
                    });
                    dialog.show();
                }
                else
                {
                    // This dialog has a single button and cannot be cancelled, so it stays until
                    // Show an Ad is pressed.
                    if(AdWatched==0)
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setCancelable(false);
                        dialog.setTitle("Please watch an ad.");
                        dialog.setMessage("The next time you can choose again. Please click on Show an Ad when you're ready.");
                        dialog.setPositiveButton("Show an Ad", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                {
                                    // From state 0, a loaded ad moves AdWatched to 1, so the next
                                    // prompt offers Later again. Without a loaded ad, AdWatched
                                    // stays 0 and the next prompt is again the must-watch dialog.
                                    if(mInterstitialAd.isLoaded()) AdWatched=1;
                                    dialog.cancel();
                                    mInterstitialAd.show();
                                }
                                else
                                {
                                    Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                                }
                            }
                        });

                        dialog.show();
                    }
                    else
                    {
                        if(AdWatched==2)
                        {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setCancelable(false);
                            dialog.setTitle("Please watch an ad.");
                            dialog.setMessage("Please now click on Show an Ad when you're ready :-)");
                            dialog.setPositiveButton("Show an Ad", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                    {
                                        // In this state a loaded ad resets AdWatched to 0 rather
                                        // than 1, so the following prompt is the must-watch dialog
                                        // again.
                                        if(mInterstitialAd.isLoaded()) AdWatched=0;
                                        dialog.cancel();
                                        mInterstitialAd.show();

                                    }
                                    else
                                    {
                                        Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
                                    }
                                }
                            });

                            dialog.show();
                        }
                    }
                }
            }
            else
            {
                Log.d("AppInBackground","App Is In Background Ad Is Not Going To Show");
            }
        }
        catch (Exception erroruser)
        {
            // The exception is replaced by the toast and not logged, so its details are lost.
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

        }

    }


}
