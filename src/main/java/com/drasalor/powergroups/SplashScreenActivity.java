/*
 * Shows a full-screen splash screen with header and footer text, then opens MainActivity when the
 * timeout passed to withSplashTimeOut runs out.
 */
package com.drasalor.powergroups;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gr.net.maroulis.library.EasySplashScreen;

public class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library view becomes the whole content and starts the target activity itself, so
        // this activity needs no other code.
        setContentView(
                new EasySplashScreen(SplashScreenActivity.this)
                        .withFullScreen()
                        .withTargetActivity(MainActivity.class)
                        .withSplashTimeOut(2)
                        .withHeaderText("Powerfriends for Snap")
                        .withFooterText("(C) Appmaker 2020")
                        .create()
        );
    }
}
