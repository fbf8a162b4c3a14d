package com.telsavia.moovy.views.welcome.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telsavia.moovy.viewModels.welcome.WelcomeViewModel;

/**
 * Launcher: opens the questions on the first run and the gallery afterwards.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WelcomeViewModel(this).decideAction();
    }
}
