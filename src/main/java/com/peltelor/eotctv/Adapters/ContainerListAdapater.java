/*
 * Feeds a RecyclerView from a list of Container models, turning each container's numeric type into
 * one of six row kinds and wiring each row's taps to a different action. getItemViewType maps type
 * 5 to an ad row, 6 to a website row, 7, 8 and 9 to live rows and anything else to a plain item
 * row; onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks its
 * branch by the holder's class. Plain items open VideoListLoader, ad rows pass the container's app
 * URL to installApp, and website rows open MyWebView through openWebsite. Live rows pass the
 * holder's stored view type and the app URL to the LiveStartListener. Every row's image goes
 * through getYoutubeImageUrl before Glide loads it.
 */
package com.peltelor.eotctv.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelor.eotctv.Activities.MyWebView;
import com.peltelor.eotctv.Activities.VideoListLoader;
import com.peltelor.eotctv.Models.Container;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Services.LiveStartListener;

import java.util.List;

public class ContainerListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //View Types
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_WEBSITE = 2;
    /**
     * The three live view types share one layout and one holder class; they differ only in the
     * value stored in the holder and later handed to liveStart.
     */
    private final int VIEW_TYPE_LIVE_YOUTUBE = 3;
    private final int VIEW_TYPE_LIVE_WEBVIEW = 4;
    private final int VIEW_TYPE_LIVE_STREAM_PLAYER = 5;


    /**
     * Stored by reference, so getItemCount and every bind read the caller's list as it is at that
     * moment; the caller must notify the adapter after changing it.
     */
    private List<Container> myContainers;
    private Context myContext;
    /**
     * When a live row is tapped it receives the adapter view type (3, 4 or 5), not the container
     * type (7, 8 or 9), together with the container's app URL.
     */
    public LiveStartListener liveStartListener;

    public ContainerListAdapater(Context context, List<Container> myContainers, LiveStartListener liveStartListener){
        myContext = context;
        this.myContainers = myContainers;
        this.liveStartListener = liveStartListener;
    }

    /**
     * Plain item rows inflate from the parent's context, while every other kind inflates from the
     * context given to the constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.container_item, null);

            return new DataObjectHolder(view);
        }else if (viewType == VIEW_TYPE_ADS){
            View view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_ads, null);
            return new AdsViewHolder(view);
        }else if (viewType == VIEW_TYPE_WEBSITE){
            View view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_website, null);
            return new WebsiteViewHolder(view);
        }else if (viewType == VIEW_TYPE_LIVE_YOUTUBE){
            View view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            // Live rows reuse one layout; the view type is kept in the holder so the bind step can
            // tell the listener which kind of stream to start.
            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_YOUTUBE);
        }

        else if (viewType == VIEW_TYPE_LIVE_WEBVIEW){
            View view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_WEBVIEW);
        }

        else if (viewType == VIEW_TYPE_LIVE_STREAM_PLAYER){
            View view = LayoutInflater.from(myContext)
                    .inflate(R.layout.container_item_live_stream, null);
            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_STREAM_PLAYER);
        }

        else {
            // getItemViewType only returns 0 to 5, so this branch is reached only if a view type
            // is added there without a matching case here.
            return null;
        }

    }

    /**
     * Branches on the holder's class rather than on the position's view type; each holder class is
     * created only for its own view types, so the two agree.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataObjectHolder){
            DataObjectHolder local_holder = (DataObjectHolder) holder;

            local_holder.Title.setText(myContainers.get(position).getTitle());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(local_holder.AlbumImage);
            // The listener keeps the bind-time position and reads the list again on tap, so it
            // acts on whatever container sits at that index when clicked.
            local_holder.AlbumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(myContext,VideoListLoader.class);
                    // open_type is sent as the string "0", and video_link_id below carries the
                    // container's raw image URL, not the thumbnail URL built for display.
                    i.putExtra("open_type","0");
                    i.putExtra("playlist_id", myContainers.get(position).getPlayListID());
                    i.putExtra("video_link_id",myContainers.get(position).getImageURL());
                    i.putExtra("title",myContainers.get(position).getTitle());
                    i.putExtra("description",myContainers.get(position).getDescription());
                    i.putExtra("type",myContainers.get(position).getType());
                    myContext.startActivity(i);
                }
            });
        }else if (holder instanceof AdsViewHolder){
            AdsViewHolder local_holder = (AdsViewHolder) holder;
            local_holder.Title.setText(myContainers.get(position).getTitle());
            local_holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(local_holder.adImage);

            // Tapping the whole ad row and tapping its install button both call installApp with
            // the same app URL.
            local_holder.linearLayout_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });
            local_holder.btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });
        }else if (holder instanceof WebsiteViewHolder){
            WebsiteViewHolder local_holder = (WebsiteViewHolder) holder;
            local_holder.Title.setText(myContainers.get(position).getTitle());
            local_holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(local_holder.adImage);

            local_holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });
            local_holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });
        }else if (holder instanceof LiveStreamViewHolder){
            LiveStreamViewHolder local_holder = (LiveStreamViewHolder) holder;
            // Copied into a final local so the click listeners can use it; it is 3, 4 or 5
            // depending on which view type created this holder.
            final int type = local_holder.type;
            local_holder.Title.setText(myContainers.get(position).getTitle());
            local_holder.Description.setText(myContainers.get(position).getDescription());
            Glide.with(myContext).load(getYoutubeImageUrl(myContainers.get(position).getImageURL())).into(local_holder.adImage);

            local_holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveStartListener.liveStart(type,myContainers.get(position).getApp_url());

                }
            });
            local_holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveStartListener.liveStart(type, myContainers.get(position).getApp_url());
                }

            });
        }

    }

    /**
     * myContext must be an Activity here or the cast throws ClassCastException; when no app can
     * handle the URI the exception is caught and the tap has no visible effect.
     */
    public void installApp(String final_app_url){
        Uri uri = Uri.parse(final_app_url);
        final Intent downloadIntent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            ((Activity) myContext).startActivity(downloadIntent);
        } catch (ActivityNotFoundException e) {
        }
    }
    /**
     * Sends the URL under the extra key "url"; unlike installApp it neither casts the context nor
     * catches ActivityNotFoundException.
     */
    public void openWebsite(String url){
        Intent i = new Intent(myContext,MyWebView.class);
        i.putExtra("url",url);
        myContext.startActivity(i);
    }
    @Override
    public int getItemCount() {
        return myContainers.size();
    }

    /**
     * Example: a container of type 6 becomes VIEW_TYPE_WEBSITE (2), type 8 becomes
     * VIEW_TYPE_LIVE_WEBVIEW (4), and a type such as 0 or 10 falls through to VIEW_TYPE_ITEM (0).
     */
    @Override
    public int getItemViewType(int position) {
        if (myContainers.get(position).getType() == 5){
            return VIEW_TYPE_ADS;
        }else if (myContainers.get(position).getType() == 6){
            return VIEW_TYPE_WEBSITE;
        }else if (myContainers.get(position).getType() == 7){
            return VIEW_TYPE_LIVE_YOUTUBE;
        }else if (myContainers.get(position).getType()  == 8){
            return VIEW_TYPE_LIVE_WEBVIEW;
        }else if (myContainers.get(position).getType()  == 9){
            return VIEW_TYPE_LIVE_STREAM_PLAYER;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holder for plain item rows; its constructor looks up only the title and image views, which
     * are the only ones onBindViewHolder uses for this row kind.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


        private TextView Title;
        private TextView PubDate;
        private TextView Content;
        private ImageView AlbumImage;
        private ImageView Overflow;

        public DataObjectHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.title);
            AlbumImage = (ImageView) itemView.findViewById(R.id.img_container_img);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
    /**
     * A non-static inner class, so each instance keeps a reference to the adapter; it binds the ad
     * layout's title, description, image, row container and install button.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


        private TextView Title,Description;
        private ImageView adImage;
        private LinearLayout linearLayout_ads;
        private Button btn_install;

        public AdsViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.tv_ads_title);
            Description = (TextView) itemView.findViewById(R.id.tv_ads_description);
            adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            linearLayout_ads = (LinearLayout) itemView.findViewById(R.id.LinearLayout_ads);
            btn_install = (Button) itemView.findViewById(R.id.btn_ads_install);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
    public class WebsiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


        private TextView Title,Description;
        private ImageView adImage;
        private LinearLayout linearLayout_website;
        private Button btn_open;

        public WebsiteViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.tv_website_title);
            Description = (TextView) itemView.findViewById(R.id.tv_website_description);
            // The id img_ads_img is looked up in the website layout too, so container_item_website
            // must define an image view with that id.
            adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            linearLayout_website = (LinearLayout) itemView.findViewById(R.id.LinearLayout_website);
            btn_open = (Button) itemView.findViewById(R.id.btn_website_open);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


        private TextView Title,Description;
        private ImageView adImage;
        private LinearLayout linearLayout_website;
        private Button btn_open;

        private int type = 0;

        /**
         * Looks up the website row's ids inside container_item_live_stream, so that layout must
         * define the same ids as the website layout or the bind step gets null views.
         */
        public LiveStreamViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            Title = (TextView) itemView.findViewById(R.id.tv_website_title);
            Description = (TextView) itemView.findViewById(R.id.tv_website_description);
            adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            linearLayout_website = (LinearLayout) itemView.findViewById(R.id.LinearLayout_website);
            btn_open = (Button) itemView.findViewById(R.id.btn_website_open);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }



    private String getYoutubeImageUrl(String url){
        if (url.startsWith("http://www.youtube") || url.startsWith("https://www.youtube")){
            Uri uri=Uri.parse(url);
            String youtubeid = uri.getQueryParameter("v");
            return "http://img.youtube.com/vi/" + youtubeid +"/0.jpg";
        }else {
            return url;
        }

    }

}
