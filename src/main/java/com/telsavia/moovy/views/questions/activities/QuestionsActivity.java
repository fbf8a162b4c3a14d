/*
 * Runs a two-step questionnaire in one container: a genres fragment, then an actors fragment, then
 * GalleryActivity, after which this activity finishes. The "type" intent extra is read in onCreate
 * and, when present, passed to each fragment in a Bundle. Each fragment reports completion through
 * its public finished method, which moves the flow forward. Back handling depends on type:
 * "mandatory" uses the default back behaviour, and any other value skips straight to the gallery.
 */
package com.telsavia.moovy.views.questions.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.telsavia.moovy.R;
import com.telsavia.moovy.views.gallery.activities.GalleryActivity;
import com.telsavia.moovy.views.questions.fragments.ActorsFragment;
import com.telsavia.moovy.views.questions.fragments.GenresFragment;

public class QuestionsActivity extends AppCompatActivity {

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        setContentView(R.layout.activity_questions);

        if (getIntent() != null){

            // Both branches open the genres step, so type makes no difference at startup; it only
            // affects fragment arguments and back handling.
            type = getIntent().getStringExtra("type");

            if ("mandatory".equals(type)) {
                goToGenresFragment();
            }else {
                goToGenresFragment();
            }

        }

    }

    private void goToGenresFragment(){

        Fragment fragment = new GenresFragment();

        // Without the extra no Bundle is set, so the fragment gets no arguments at all, not a
        // Bundle holding a null type.
        if (type != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
        }

        // replace swaps whatever step is showing, and with no back-stack entry a back press does
        // not return to the previous step; onBackPressed decides instead.
        getFragmentManager().beginTransaction().replace(R.id.activity_questions, fragment).commit();

    }

    /**
     * The genres step leads to the actors step, and the actors step to the gallery.
     */
    public void genresFragmentFinished(){
        goToActorsFragment();
    }

    private void goToActorsFragment(){

        Fragment fragment = new ActorsFragment();

        if (type != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
        }

        getFragmentManager().beginTransaction().replace(R.id.activity_questions, fragment).commit();

    }

    public void actorsFragmentFinished(){
        goToNextActivity();
    }

    /**
     * Finishing after the start removes the questionnaire from the task, so back from the gallery
     * does not reopen it.
     */
    public void goToNextActivity(){

        startActivity(new Intent(this, GalleryActivity.class));
        finish();

    }

    /**
     * Re-reads type from the intent instead of using the field. For "mandatory" the default back
     * handling runs; for any other value, including a missing extra, the user is sent to the
     * gallery. If getIntent() returned null, the back press would do nothing.
     */
    @Override
    public void onBackPressed() {

        if (getIntent() != null){

            type = getIntent().getStringExtra("type");

            if ("mandatory".equals(type)) {
                super.onBackPressed();
            }else {
                goToNextActivity();
            }

        }

    }
}
