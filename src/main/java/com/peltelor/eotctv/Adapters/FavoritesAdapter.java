/*
 * Lists favourite YoutubeVideo items in a RecyclerView, loading each thumbnail through the Volley
 * ImageLoader taken from MySingleton and scaling rows in the first time they appear. Tapping a row
 * sends its video ID to the OnVideoSelectedListener, and the overflow icon opens a popup menu that
 * either removes the favourite or shares it as plain text. The adapter works directly on the list
 * it was given, so sorting and removal change the caller's list.
 */
package com.peltelor.eotctv.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltelor.eotctv.Models.YoutubeVideo;
import com.peltelor.eotctv.MySingleton;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Services.OnVideoSelectedListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.DataObjectHolder> {

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private List<YoutubeVideo> videos;
    private Context favContext;
    private OnVideoSelectedListener onVideoSelectedListener;

    private final ImageLoader IMAGE_LOADER;
    public  FavoritesAdapter(List<YoutubeVideo> videos, Context myContext,OnVideoSelectedListener onVideoSelectedListener)
    {
        this.videos = videos;
        this.favContext = myContext;
        this.onVideoSelectedListener = onVideoSelectedListener;

        // Fetched once at construction, so every row loads its thumbnail through the same loader.
        IMAGE_LOADER = MySingleton.getInstance(favContext).getImageLoader();
    }

    /**
     * Orders by id from largest to smallest, e.g. ids 3, 7, 5 become 7, 5, 3; it does not notify
     * the adapter, so the caller must refresh the view afterwards.
     */
    public void sort(){

        Collections.sort(videos, new Comparator<YoutubeVideo>() {
            @Override
            public int compare(YoutubeVideo o1, YoutubeVideo o2) {
                if (o1.getId() > o2.getId()){
                    return -1;
                }else if (o1.getId() < o2.getId()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_video_list, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.mTxtTitle.setText(videos.get(position).getTitle());
        holder.mTxtDuration.setText(videos.get(position).getDuration());
        // The duration text is set but the view is then hidden, so it never shows in this list.
        holder.mTxtDuration.setVisibility(View.GONE);

        // empty_photo serves both as the placeholder while the thumbnail loads and as the image
        // shown if loading fails.
        IMAGE_LOADER.get(videos.get(position).getThumbnails(), ImageLoader.getImageListener(holder.mImgThumbnail,
                R.mipmap.empty_photo, R.mipmap.empty_photo));


        //More Options
        holder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu handler reuses this bind-time position, so it acts on the item at that
                // index.
                showPopupMenu(holder.mImgMoreOption,position);
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoSelectedListener.onVideoSelected(videos.get(position).getVideoID());
            }
        });

        setAnimation(holder.itemView,position);
    }

    private void showPopupMenu(View view, final int position) {

        PopupMenu popupMenu = new PopupMenu(favContext,view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_favorite,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_remove_favourite){
                    // The model's delete is called before the item leaves the list; redrawing
                    // every row afterwards rebinds the remaining rows so their listeners hold
                    // their new positions.
                    videos.get(position).delete();
                    videos.remove(position);
                    notifyDataSetChanged();
                }else if (item.getItemId() == R.id.action_share_to_friend){
                    shareToFriend(position);
                }
                return false;
            }
        });
        popupMenu.show();


    }

    private void shareToFriend(int position) {
        String summary = videos.get(position).getTitle();
        // The message is the app name, a blank line, the title directly followed by the video's
        // watch link, then a promotion line and the share_app_link_2_web string.
        String text = favContext.getResources().getString(R.string.app_name)+" \n \n "+ summary + "https://www.youtube.com/watch?v="+videos.get(position).getVideoID()+
                "\n \nGet Ethiopian Drama & Movies app to watch more at \n" + favContext.getResources().getString(R.string.share_app_link_2_web);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,summary);
        intent.putExtra(Intent.EXTRA_TEXT,text);

        // The chooser lets the user pick the sharing app and is titled with the app name.
        favContext.startActivity(Intent.createChooser(intent,favContext.getResources().getString(R.string.app_name)));
    }

    /**
     * Rows scale in from their centre only when their position is above the highest one animated
     * so far, so scrolling back up does not replay it; e.g. after positions 0, 1 and 2 are shown,
     * rebinding 1 is not animated.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(scaleAnimation);
            lastPosition = position;
        }
    }

    /**
     * Looks up the title, published date, duration, thumbnail, overflow icon and row container
     * from the adapter_video_list layout.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView mTxtTitle,mTxtPublishedAt,mTxtDuration;
        private ImageView mImgThumbnail,mImgMoreOption;
        private LinearLayout linearLayout;

        public DataObjectHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mTxtPublishedAt = (TextView) itemView.findViewById(R.id.txtPublishedAt);
            mTxtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
            mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            mImgMoreOption = (ImageView) itemView.findViewById(R.id.iv_more_options);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_video_list);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }
}
