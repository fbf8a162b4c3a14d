/*
 * Hosts LikesFragment as the whole content of the screen.
 */
package com.telsavia.moovy.views.gallery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telsavia.moovy.views.gallery.fragments.LikesFragment;

public class LikesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy on screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LikesFragment())
                    .commit();
        }
    }
}
