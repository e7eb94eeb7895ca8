/*
 * Keeps a list of Container items in sync with a Firebase Realtime Database path chosen by the
 * "table" argument, and shows an in-house ad banner above it. getInstance stores the table name,
 * onCreate builds the database reference, and onCreateView sets up the RecyclerView over
 * myContainersList, loads the ad and the animations, and then starts syncing. Syncing signs in
 * first. Once signed in, a ChildEventListener edits myContainersList on each child event and
 * rebuilds the adapter through update_by_Sync. onDestroyView detaches that listener. The banner's
 * entry animations are static fields that are filled by loadAnimations and picked at random for
 * each ad view. liveStart shows MainActivity's progress bar and hands the stream to AdService.
 */
package com.peltelor.eotctv.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.eotctv.Activities.MainActivity;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.AdService;
import com.peltelor.eotctv.Adapters.ContainerListAdapater;
import com.peltelor.eotctv.Adapters.GridSpacingItemDecoration;
import com.peltelor.eotctv.Managers.MyAdsManager;
import com.peltelor.eotctv.Models.Container;
import com.peltelor.eotctv.Models.MyAds;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Resource.Utils;
import com.peltelor.eotctv.Services.LiveStartListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lists containers from the Firebase path eotc_tv/<table> and an in-house ad banner.
 */
public class InternationalFragment extends Fragment implements LiveStartListener {

    /**
     * Bundle key under which getInstance stores the table name and onCreate reads it back.
     */
    private static String ARG_PAGE = "table";
    public String table;
    public FirebaseDatabase firebaseDatabase;
    public DatabaseReference ContainerRef;
    private List<Container> myContainersList;
    private RecyclerView recyclerView;
    private ContainerListAdapater myAdapter;
    private CircleProgressBar mPrgLoading;
    /**
     * Holds the listener from the most recent SyncContainer call, so onDestroyView can detach it.
     * It stays null if sign-in never succeeded.
     */
    private ChildEventListener containerListener;

    public Context myContext;
    private FirebaseAuth myAuth;
    private static String TAG = "Syncing";

//    Ads Related:
    private static Animation animFadeIn, animFadeOut, animCrossFadeIn,
            animCrossFadeOut, animBlink, animZoomIn, animZoomOut, animRotate,
            animMove, animSlideUp, animSlideDown, animSequential, animTogether,
            animBounce;

    public ImageView iv_ads;
    public TextView ads_title;
    public TextView ads_description;
    public TextView btn_install;
    public LinearLayout adsLinearLayout;
    public LinearLayout.LayoutParams layoutParams;
    public MyAdsManager myAdsManager;
    public InternationalFragment() {
    }

    /**
     * Fragments must be created through this factory. With the plain constructor, getArguments
     * returns null and onCreate fails when it reads the table name.
     */
    public static InternationalFragment getInstance(String table) {
        InternationalFragment pageFragment = new InternationalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, table);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        table = getArguments().getString(ARG_PAGE);

        firebaseDatabase = FirebaseDatabase.getInstance();
        // The table name becomes a child key, so each instance listens under a different eotc_tv
        // subtree.
        ContainerRef = firebaseDatabase.getReference("eotc_tv").child(table);
        // Stored because the ad helpers and the Firebase listeners use this context.
        myContext = getActivity();
        // A missing connection only shows a dialog. Setup goes on, and the Firebase calls made
        // later are still issued.
        if (!Utils.isNetworkAvailable(myContext)) {
            Utils.showDialog(getString(R.string.no_connection_found), myContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_main, container, false);
        mPrgLoading = (CircleProgressBar) rootView.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.accent_color);
        // The progress bar stays visible until the first container with both a title and an image
        // URL arrives in onChildAdded.
        mPrgLoading.setVisibility(View.VISIBLE);
        // A new list is made on each view creation. The adapter and the Firebase callbacks both
        // work on this same list instance.
        myContainersList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        myAdapter = new ContainerListAdapater(myContext, myContainersList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dpToPx(1, myContext), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);
        // Stops the RecyclerView from sending nested scroll events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // Ads Initialisation Start:
        iv_ads = (ImageView) rootView.findViewById(R.id.iv_ads);
        ads_title = (TextView) rootView.findViewById(R.id.tv_ads_title);
        ads_description = (TextView) rootView.findViewById(R.id.tv_ads_description);
        btn_install = (TextView) rootView.findViewById(R.id.btn_ads_install);
        adsLinearLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_ads);
        // The banner starts hidden. Only onAdLoaded with a non-empty title and type "0", "1" or
        // "2" makes it visible.
        adsLinearLayout.setVisibility(View.GONE);
        // Kept as a field so hideMyAdView can reuse it to collapse the banner to zero height.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myAdsManager = new MyAdsManager(myContext);
        loadMyAds();
        // getAnimForTitle, getAnimForDesc and getAnimForButton read the static fields filled here.
        // Because the fields are static, every instance of the fragment shares the same Animation
        // objects.
        loadAnimations();
        //        Data fetching starts here.
        StartSyncing();

        return rootView;
    }


    public void loadAnimations() {
        animFadeIn = AnimationUtils.loadAnimation(myContext, R.drawable.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(myContext, R.drawable.fade_out);
        // The cross-fade animations load the same fade resources as animFadeIn and animFadeOut,
        // but each is a separate Animation object.
        animCrossFadeIn = AnimationUtils.loadAnimation(myContext, R.drawable.fade_in);
        animCrossFadeOut = AnimationUtils.loadAnimation(myContext, R.drawable.fade_out);
        animBlink = AnimationUtils.loadAnimation(myContext, R.drawable.blink);
        animZoomIn = AnimationUtils.loadAnimation(myContext, R.drawable.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(myContext, R.drawable.zoom_out);
        animRotate = AnimationUtils.loadAnimation(myContext, R.drawable.rotate);
        animMove = AnimationUtils.loadAnimation(myContext, R.drawable.move);
        animSlideUp = AnimationUtils.loadAnimation(myContext, R.drawable.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(myContext, R.drawable.slide_down);
        animBounce = AnimationUtils.loadAnimation(myContext, R.drawable.bounce);
        animSequential = AnimationUtils.loadAnimation(myContext, R.drawable.sequential);
        animTogether = AnimationUtils.loadAnimation(myContext, R.drawable.together);

    }

    /**
     * Builds a new adapter over the same list and sets it on the RecyclerView, instead of
     * notifying the current adapter. Every sync event therefore rebinds all rows.
     */
    public void update_by_Sync() {
        myAdapter = new ContainerListAdapater(myContext, myContainersList,this);
        recyclerView.setAdapter(myAdapter);
    }


    /**
     * The listener is attached only after a user is signed in. A failed sign-in calls this method
     * again after five seconds, while the view exists, until it succeeds.
     */
    public void StartSyncing() {
        myAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = myAuth.getCurrentUser();
        if (currentUser != null) {
//        Already Logged In.
            SyncContainer();
            Log.d(TAG, "Already Signed in User:" + currentUser.getUid());
        } else {
            Log.d(TAG, "Trying to Sign in Again");
            // Signs in with a fixed email and password account when there is no current Firebase
            // user.
            myAuth.signInWithEmailAndPassword("user@mail.example", "PASSWORD_PLACEHOLDER").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        SyncContainer();
                        Log.d(TAG, "Successfully Signed in: " + task.getResult().getUser().getUid());

                    } else {
                        // The Handler posts to the looper of the thread this callback runs on. The
                        // getView check ends the retry loop once the fragment's view has been
                        // destroyed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    StartSyncing();
                                }
                            }
                        }, 5000);
                        Log.d(TAG, "Sign in Failed : " + task.getException());
                    }
                }
            });
        }
    }

    /**
     * Each call registers a listener on ContainerRef, which onDestroyView removes. Firebase first
     * delivers onChildAdded for every existing child, then further events as the data changes.
     */
    public void SyncContainer() {
        containerListener = ContainerRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String s) {
                try {
                    Container container = snapshot.getValue(Container.class);
                    // The snapshot key becomes the container ID. The change and remove callbacks
                    // match list entries by this ID.
                    container.setContainerID("" + snapshot.getKey());
                    // Drops any entry with the same ID before adding, so the list does not fill
                    // with duplicates when the same child is delivered again, for example after a
                    // second registration.
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                            myContainersList.remove(i);
                        }
                    }

                    // A child is listed only if both title and imageURL are present. Others are
                    // logged and left out, so a later onChildChanged cannot update them either.
                    if (container.getTitle() != null && container.getImageURL() != null) {
                        myContainersList.add(container);
                        Log.d(TAG, "Container: Added: " + snapshot.getChildren());
                        mPrgLoading.setVisibility(View.GONE);
                        // MainActivity's static banner view is made visible once real content has
                        // loaded.
                        MainActivity.mAdViewBanner.setVisibility(View.VISIBLE);
                        update_by_Sync();
                    } else {
                        Log.i(TAG, "Invalid Format: " + snapshot.getKey());
                    }
                } catch (Exception e){
    
                }
              
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String s) {
                Container container = snapshot.getValue(Container.class);
                container.setContainerID(snapshot.getKey());
                // Updates the matching entry in place, so it keeps its position in the list. A
                // changed child with no matching entry is ignored.
                for (int i = 0; i < myContainersList.size(); i++) {
                    if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                        myContainersList.get(i).setTitle(container.getTitle());
                        myContainersList.get(i).setDescription(container.getDescription());
                        myContainersList.get(i).setTitle(container.getTitle());
                        myContainersList.get(i).setImageURL(container.getImageURL());
                        myContainersList.get(i).setType(container.getType());
                    }
                }
                update_by_Sync();
                Log.d(TAG, "Container Updated:-> " + container.getContainerID());
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Log.d(TAG, "Container:-> " + snapshot.getKey());
                // For a removal, the snapshot holds the data as it was before the child was
                // deleted, so its key still identifies the entry to drop.
                Container container = snapshot.getValue(Container.class);
                container.setContainerID(snapshot.getKey());

                for (int i = 0; i < myContainersList.size(); i++) {
                    if (myContainersList.get(i).getContainerID().equals(container.getContainerID())) {
                        myContainersList.remove(i);
                    }
                }
                update_by_Sync();
                Log.d(TAG, "Container Removed:-> " + container.getContainerID());
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String s) {
                Log.d(TAG, "Album:-> " + snapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d(TAG, "Album:-> " + error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where sign-in never succeeded, so SyncContainer never ran
        // and there is no listener to remove.
        if (containerListener != null) {
            ContainerRef.removeEventListener(containerListener);
        }
    }


//    Ads Related:
    public void hideMyAdView() {
        // Setting the height to zero collapses the banner's space even if its visibility is later
        // changed back.
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    public void loadMyAds() {
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {

                // A null or empty title is treated as no ad, and the banner is hidden just as in
                // onFailed.
                if (ads.getTitle() == null || ads.getTitle().equals("")) {
                    Log.i("AdTest", "In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideMyAdView();
                } else {
                    // Selecting the description is what lets a TextView set to marquee ellipsizing
                    // scroll its text.
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    if (ads.getGallery() != null) {
                        Glide.with(myContext)
                                .load(ads.getGallery().getThumbnail_url())
                                .into(iv_ads);
                    }

                    ads_title.startAnimation(getAnimForTitle());
                    ads_description.startAnimation(getAnimForDesc());
                    btn_install.startAnimation(getAnimForButton());

                    // The type sets the button label: "0" is install, "1" is open, and "2" has no
                    // label. Any other type leaves the banner hidden even though its text was
                    // already filled in.
                    if ("0".equals(ads.getType())) {
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(ads.getType())) {
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if ("2".equals(ads.getType())) {
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }


                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every click is logged with the ad ID and the ad unit before any
                            // action runs, including for type "2", which does nothing else.
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_1));
                            if (ads.getType() != null) {
                                if (ads.getType().equals("0")) {
//                                    Install App
                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {
//                                   Open In-App Webview
                                    Intent intent = new Intent(myContext, MyWebView.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());
                                    intent.putExtras(bundle);
                                    myContext.startActivity(intent);
                                }
                                if (ads.getType().equals("2")) {
//                                  Do Nothing
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String cause) {
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();
                Log.i("MyAdsTest:", "On Failed ");

            }
        }, myContext.getString(R.string.my_ad_unit_1));
    }


    public static Animation getAnimForTitle() {
        Animation animation;
        Random random = new Random();
        // nextInt(6) yields 0 to 5, one value for each of the six animations listed below. For
        // example, 3 picks animCrossFadeIn and 5 picks animSlideDown.
        int pos = random.nextInt(6);
//        0: Bounce
//        1: Blink
//        2: Sequential
//        3: Cross-Fade
//        4: Fade
//        5: Slide Down
        if (pos == 0) {
            animation = animBounce;
        } else if (pos == 1) {
            animation = animBlink;
        } else if (pos == 2) {
            animation = animSequential;
        } else if (pos == 3) {
            animation = animCrossFadeIn;
        } else if (pos == 4) {
            animation = animFadeIn;
        } else {
            animation = animSlideDown;
        }
        return animation;
    }

    public static Animation getAnimForButton() {
        Animation animation;
        Random random = new Random();
        // nextInt(3) yields 0 to 2. The button can only bounce, blink or play the sequential
        // animation.
        int pos = random.nextInt(3);
//        0: Bounce
//        1: Blink
//        2: Sequential
        if (pos == 0) {
            animation = animBounce;
        } else if (pos == 1) {
            animation = animBlink;
        } else {
            animation = animSequential;
        }
        return animation;
    }

    public static Animation getAnimForDesc() {
        Animation animation;
        Random random = new Random();
        // nextInt(4) yields 0 to 3. The title and the description can draw the same shared
        // Animation object, for example both bounce.
        int pos = random.nextInt(4);
//        0: Bounce
//        1: Cross-Fade
//        2: Fade
//        3: Slide Down
        if (pos == 0) {
            animation = animBounce;
        } else if (pos == 1) {
            animation = animCrossFadeIn;
        } else if (pos == 2) {
            animation = animFadeIn;
        } else {
            animation = animSlideDown;
        }
        return animation;
    }


//    AdService Related:
    @Override
    public void liveStart(int liveID, String liveUrl) {
        // Shows MainActivity's static progress bar before AdService takes over opening the stream
        // for this live ID and URL.
        MainActivity.mPrgLoading.setVisibility(View.VISIBLE);
        AdService.handleLiveStreamOpen(myContext, liveID, liveUrl);
    }
}
