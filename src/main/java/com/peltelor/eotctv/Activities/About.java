/*
 * Shows a list of entries kept in step with the "more_apps" node of a Firebase Realtime Database,
 * plus a clickable layout that opens a fixed channel link. onCreate builds the views and then
 * calls StartSyncing. StartSyncing signs in through FirebaseAuth if no user is signed in, retrying
 * every five seconds while the screen is open, and then calls syncData. syncData attaches a child
 * listener that adds, updates or removes entries in moreApps by database key, and rebuilds the
 * adapter after each change. onDestroy detaches that listener.
 */
package com.peltelor.eotctv.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.peltelor.eotctv.Adapters.MoreAppsAdapter;
import com.peltelor.eotctv.Models.MoreApps;
import com.peltelor.eotctv.R;

import java.util.ArrayList;

public class About extends AppCompatActivity {
    public RecyclerView myRecyclerView;
    public RecyclerView.Adapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Local mirror of the children under "more_apps", keyed by each entry's id (the snapshot key);
     * updateView hands this same list to a fresh adapter after every change.
     */
    public ArrayList<MoreApps> moreApps ; 

    /**
     * Points at the "more_apps" node; syncData attaches the listener here and onDestroy removes it
     * from the same reference.
     */
    DatabaseReference myRef ; 
    FirebaseDatabase database  ; 

    private Context myContext;
    private FirebaseAuth myAuth;
    private LinearLayout linearLayout_telegram   ;
    /**
     * Stays null until syncData runs, so if sign-in never succeeds there is nothing to detach in
     * onDestroy.
     */
    private ChildEventListener moreAppsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myContext = this; 

        database = FirebaseDatabase.getInstance(); 
        myRef = database.getReference("more_apps");

        moreApps = new ArrayList<>(); 
        myRecyclerView = (RecyclerView) findViewById(R.id.more_apps_recycler);

        mLayoutManager = new LinearLayoutManager(myContext);
        myRecyclerView.setLayoutManager(mLayoutManager);
        linearLayout_telegram = (LinearLayout)findViewById(R.id.layout_telegram) ; 
        linearLayout_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegram();
            }
        });

        // Called last because the sync callbacks call updateView, which needs myRecyclerView and
        // its layout manager already set.
        StartSyncing(); 
        
    }
    /**
     * Fires a plain ACTION_VIEW intent for the fixed link and lets the system choose the handling
     * app.
     */
    void openTelegram(){
        Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse("https://telegram.me/example_channel"));
        startActivity(i);
    }
    /**
     * Builds a new MoreAppsAdapter on every call instead of notifying the old one, so each
     * database event redraws the whole list.
     */
    public void updateView() {
        mAdapter = new MoreAppsAdapter(moreApps, myContext);
        myRecyclerView.setAdapter(mAdapter);
    }
    /**
     * With a signed-in user it attaches the listener at once; otherwise it signs in with email and
     * password and calls syncData only after the sign-in succeeds.
     */
    public void StartSyncing(){
        myAuth = FirebaseAuth.getInstance();
        if (myAuth.getCurrentUser() != null){
            syncData();
        }else {
            myAuth.signInWithEmailAndPassword("user@mail.example","PASSWORD_PLACEHOLDER")
                    .addOnCompleteListener((new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()){
                                syncData();
                            }else {
                                // Retry sign-in after five seconds while the screen is open
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The check ends the retry chain once the activity is
                                        // closing; without it, failed sign-ins would keep
                                        // rescheduling after the user leaves.
                                        if (!isFinishing()) {
                                            StartSyncing();
                                        }
                                    }
                                }, 5000);

                            }
                        }
                    }));
        }
    }

    public void syncData() {
        moreAppsListener = myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // If the snapshot has no value, getValue yields null and setId throws; the
                    // empty catch below then drops the event silently.
                    MoreApps muccContent = dataSnapshot.getValue(MoreApps.class);
                    muccContent.setId(dataSnapshot.getKey());
                    // Any entry with the same key is removed before appending, so a child
                    // delivered again replaces the old entry instead of duplicating it. For
                    // example, with [a, b], a second add for b gives [a, b], where b now holds the
                    // new data at the end.
                    for (int i = 0; i < moreApps.size(); i++){
                        if (moreApps.get(i).getId().equals(muccContent.getId())){
                            moreApps.remove(i);
                        }
                    }
                    moreApps.add(muccContent);
                    updateView();

                }catch (Exception e){
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    MoreApps muccContent = dataSnapshot.getValue(MoreApps.class);
                    // Changes are copied field by field into the matching object, so the entry
                    // keeps its place in the list; a key with no match is not added.
                    muccContent.setId(dataSnapshot.getKey());
                    for (int i = 0; i < moreApps.size(); i++){
                        if (moreApps.get(i).getId().equals(muccContent.getId())){
                           moreApps.get(i).setId(muccContent.getId());
                           moreApps.get(i).setTitle(muccContent.getTitle());
                           moreApps.get(i).setDescription(muccContent.getDescription());
                           moreApps.get(i).setImgURL(muccContent.getImgURL());
                           moreApps.get(i).setAppID(muccContent.getAppID());

                        }
                    }
                    updateView();

                }catch (Exception e){
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    // Only the key of the removed snapshot is used, to find and drop the local
                    // entry with that id.
                    MoreApps muccContent = dataSnapshot.getValue(MoreApps.class);
                    muccContent.setId(dataSnapshot.getKey());
                    for (int i = 0; i < moreApps.size(); i++){
                        if (moreApps.get(i).getId().equals(muccContent.getId())){
                            moreApps.remove(i);
                        }
                    }
                    updateView();

                }catch (Exception e){
                }
            }

            // Moves and cancellations are ignored, so list order stays the order in which children
            // first arrived.
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Shows the current (possibly empty) list at once; existing children arrive later, one by
        // one, through onChildAdded.
        try {
            updateView();
        }catch (Exception e){
            
        }

    }

    /**
     * Tries the store app's market URI first and falls back to the web page when no app can handle
     * it.
     */
    public void moreApps() {
        String link = "market://details?id=com.example.app";

        Uri uri = Uri.parse(link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No store app installed; fall back to the web page
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null check is needed because the listener is assigned only once syncData has run.
        if (moreAppsListener != null) {
            myRef.removeEventListener(moreAppsListener);
        }

    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates no menu resource, so this activity adds no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed with no action; every other item, including the up arrow,
        // goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
