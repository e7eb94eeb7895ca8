/*
 * Runs the live tab. It watches three database nodes, one for the live stream URL and two on/off
 * switches, and shows or hides the main and other sections to match the switches. Taps open the
 * stream, a website or a fetched ad in a web view. onCreate builds the database references;
 * onCreateView inflates the views and starts both the database listeners and the ad request. The
 * listeners write shared fields (liveEotcUrl, is_on, is_on_others) that startEotc and
 * updateMainLayout read later. Listeners are removed when the view is destroyed, and the spinner
 * shown by startEotc is hidden again when the fragment pauses, stops, detaches or is destroyed.
 */
package com.peltelor.eotctv.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.MyWebView2;
import com.peltelor.eotctv.Managers.MyAdsManager;
import com.peltelor.eotctv.Models.MyAds;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Resource.Utils;

public class LiveFragment extends Fragment {
    public Context context;

    public static LiveFragment getInstance(){
        return new LiveFragment();
    }

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference refEotc;
    private DatabaseReference refIsSystemOn;
    private DatabaseReference refIsOthersOn;
    private LinearLayout layout_live_eotc;
    private LinearLayout layout_previous_videos;
    private LinearLayout layout_website;
    private LinearLayout layout_main;
    private LinearLayout layout_others;
    private CircleProgressBar mPrgLoading;
    /**
     * Switch values mirrored from the database; 0 hides the matching section and any other value
     * shows it. They live on the fragment, not the view, so a recreated view starts from the last
     * value seen.
     */
    private long is_on = 0;
    private long is_on_others = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseDatabase = FirebaseDatabase.getInstance();
        refEotc = firebaseDatabase.getReference("eotc_tv").child("live_eotc");
        refIsSystemOn = firebaseDatabase.getReference("eotc_tv").child("is_on");
        refIsOthersOn = firebaseDatabase.getReference("eotc_tv").child("is_on_others");

        // Kept in a field because the click handlers and ad callbacks start activities and load
        // images through it long after onCreate returns.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_live_start,container,false);

        // updateMainLayout, which the database listeners call, reads these two layouts, so they
        // are looked up before syncLiveUrl registers the listeners.
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main_live);
        layout_others = (LinearLayout) view.findViewById(R.id.layout_others);

        syncLiveUrl();

        layout_live_eotc = (LinearLayout) view.findViewById(R.id.layout_live_kana);
        layout_previous_videos = (LinearLayout) view.findViewById(R.id.layout_previous_videos);
        layout_website = (LinearLayout) view.findViewById(R.id.layout_website);
        layout_previous_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layout_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,MyWebView.class);
                i.putExtra("url","http://www.kanatelevision.com");
                context.startActivity(i);
            }
        });
        layout_live_eotc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEotc();
            }
        });

        //update layout
        updateMainLayout();

        mPrgLoading = (CircleProgressBar) view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        // Stays hidden until startEotc shows it just before launching the stream activity.
        mPrgLoading.setVisibility(View.GONE);

        iv_ads = (ImageView) view.findViewById(R.id.iv_ads);
        ads_title = (TextView) view.findViewById(R.id.tv_ads_title);
        ads_description = (TextView) view.findViewById(R.id.tv_ads_description);
        btn_install = (TextView) view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = (LinearLayout) view.findViewById(R.id.layout_my_ads);
        // The ad block stays hidden until loadMyAds receives an ad whose type is 0, 1 or 2.
        adsLinearLayout.setVisibility(View.GONE);
        // Kept so hideMyAdView can collapse the block by setting only its height to 0 while
        // keeping full width.
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The manager must exist before loadMyAds, which calls it straight away.
        myAdsManager = new MyAdsManager(context);
        loadMyAds();
        return view;
    }
    /**
     * Maps each switch to a visibility; for example is_on 1 with is_on_others 0 shows layout_main
     * and hides layout_others.
     */
    private void updateMainLayout(){
        if(is_on==0){
            layout_main.setVisibility(View.GONE);
        }else{
            layout_main.setVisibility(View.VISIBLE);
        }
        if(is_on_others==0){
            layout_others.setVisibility(View.GONE);
        }else{
            layout_others.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Null until the first live_eotc snapshot arrives; startEotc treats null as not yet loaded.
     */
    private String liveEotcUrl;
    private String liveEotcType = null;
    /**
     * Held so removeLiveListeners can detach exactly the instances registered by the last
     * syncLiveUrl call.
     */
    private ValueEventListener eotcListener, isOnListener, isOthersOnListener;

    // Replaces the listeners of an earlier call, so a tap that syncs again adds none.
    public void syncLiveUrl(){
        removeLiveListeners();
        eotcListener = refEotc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The URL is read before the type, so it is kept even when reading the type
                    // fails below.
                    liveEotcUrl = (String) dataSnapshot.child("url").getValue();
                    // An integer type arrives as a Long, so 2 becomes "2"; a missing type makes
                    // the cast yield null and the unboxing throw, which lands in the fallback "1".
                    liveEotcType = "" + ((Long) dataSnapshot.child("type").getValue()).longValue();
                }catch (Exception e){
                    liveEotcType = "1";
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        isOnListener = refIsSystemOn.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Reads the is_on child beneath the is_on node; a missing child gives null,
                    // whose unboxing throws, and a non-integer value fails the cast, so both cases
                    // switch the section off through the catch.
                    is_on = (long) dataSnapshot.child("is_on").getValue();
                }catch (Exception e){
                    is_on = 0;
                }
                // Called on every change so the section shows or hides as soon as the switch
                // flips.
                updateMainLayout();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        isOthersOnListener = refIsOthersOn.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Same rule as is_on, applied to the other section's switch.
                    is_on_others = (long) dataSnapshot.child("is_on").getValue();
                }catch (Exception e){
                    is_on_others = 0;
                }
                updateMainLayout();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    private void removeLiveListeners(){
        // All three listeners are assigned together in syncLiveUrl, so checking one tells whether
        // any were registered.
        if (eotcListener != null) {
            refEotc.removeEventListener(eotcListener);
            refIsSystemOn.removeEventListener(isOnListener);
            refIsOthersOn.removeEventListener(isOthersOnListener);
        }
    }
    public void startEotc(){

        // The network check comes first, so an offline tap gets a dialog rather than a stream or a
        // retry.
        if(!Utils.isNetworkAvailable(context))
            Utils.showDialog(getString(R.string.no_connection_found),context);
        else if(liveEotcUrl != null){
            // The spinner stays up until onPause or a later lifecycle callback hides it as the new
            // activity takes over.
            mPrgLoading.setVisibility(View.VISIBLE);
            Intent i = new Intent(context,MyWebView2.class);
            i.putExtra("url",liveEotcUrl);
            context.startActivity(i);
        }else {
            // Reached when no URL has arrived yet; syncing again re-registers the listeners so a
            // later tap can find the URL.
            Utils.showToastMessageLong(context,"Loading Server Info. Please click again.");
            syncLiveUrl();
        }
    }
    //Ad
    public ImageView iv_ads = null;
    public TextView ads_title = null;
    public TextView ads_description = null;
    public TextView btn_install = null;
    public LinearLayout adsLinearLayout = null;
    public LinearLayout.LayoutParams layoutParams = null;
    public MyAdsManager myAdsManager = null;

    public void hideMyAdView(){
        // Height 0 collapses the block so it takes no space in the layout.
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }
    public void loadMyAds(){

        // The ad unit id comes from resources and is sent again with click logs, so both requests
        // name the same unit.
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {

                // An ad without a title is treated as no ad, and the block is hidden and
                // collapsed.
                if(ads.getTitle() == null || ads.getTitle().equals("")){
                    Log.i("AdTest","In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideMyAdView();
                }else{
                    // Selecting the description lets it scroll when its layout uses marquee
                    // ellipsizing.
                    ads_description.setSelected(true);

                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    // The image is loaded only when the response carried a gallery.
                    if(ads.getGallery() != null){
                        Glide.with(context).load(ads.getGallery().getThumbnail_url()).into(iv_ads);
                    }
                    // Only types 0, 1 and 2 make the block visible; any other type leaves it
                    // hidden, though the click handler below is still attached.
                    if("0".equals(ads.getType())){
                        btn_install.setText(context.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if("1".equals(ads.getType())){
                        btn_install.setText(context.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }else if("2".equals(ads.getType())){
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every click is logged before acting, whatever the type.
                            myAdsManager.logAdClick(ads.getId(),context.getString(R.string.my_ad_unit_1));
                            if(ads.getType() != null){
                                // Type 0 hands the link to the install helper; type 1 opens it in
                                // the in-app web view along with the ad title.
                                if(ads.getType().equals("0"))
                                    Utils.installApp(context,ads.getLink_url());
                                if(ads.getType().equals("1")){
                                    Intent goToWebView = new Intent(context, MyWebView.class);
                                    Bundle extras = new Bundle();
                                    extras.putString("url",ads.getLink_url());
                                    extras.putString("title",ads.getTitle());
                                    goToWebView.putExtras(extras);
                                    context.startActivity(goToWebView);
                                }
                                if(ads.getType().equals("2")){
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String message) {
                // Any failure from the manager, including a response with no result, hides and
                // collapses the block.
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();
                Log.i("MyAdsTest:","On Failed ");
            }
        },context.getString(R.string.my_ad_unit_1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the database listeners so snapshots stop updating views that are gone;
        // syncLiveUrl adds them again for a new view.
        removeLiveListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPrgLoading.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner shown by startEotc so it is not still spinning when the user comes
        // back.
        mPrgLoading.setVisibility(View.GONE);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mPrgLoading.setVisibility(View.GONE);
    }
}
