/*
 * Shows a list of YouTube videos in an UltimateRecyclerView, binding each row's title, duration,
 * publish date and thumbnail from a YoutubeVideo in the caller's list. Tapping a row passes the
 * video ID to the OnVideoSelectedListener. The overflow icon opens a popup menu that either stores
 * the video as a favorite through the Sugar ORM or shares a watch link through an ACTION_SEND
 * chooser. Row positions are shifted down by one when a custom header view is present. Rows that
 * scroll past the furthest position seen so far slide in from the left.
 */
package com.peltelor.eotctv.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.peltelor.eotctv.Models.YoutubeVideo;
import com.peltelor.eotctv.MySingleton;
import com.peltelor.eotctv.R;
import com.peltelor.eotctv.Resource.Utils;
import com.peltelor.eotctv.Services.OnVideoSelectedListener;

import java.util.List;

public class VideoListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private static int TYPE_ADS, TYPE_MUSIC = 1;
    private final List<YoutubeVideo> DATA;
    private final int ANIMATION_DURATION = 300;
    private final ImageLoader IMAGE_LOADER;
    private Context context;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Highest adapter position already animated; starting at 5 means positions 0 to 5 never get
     * the slide-in, and each later position animates only the first time it goes past this mark.
     */
    private int mLastPosition = 5;
    private OnVideoSelectedListener mCallBack;

    public VideoListAdapter(Context context, List<YoutubeVideo> data, OnVideoSelectedListener callBack) {
        // Keeps the caller's list itself, not a copy, so getAdapterItemCount and binding follow
        // later changes the caller makes to that list.
        DATA = data;
        IMAGE_LOADER = MySingleton.getInstance(context).getImageLoader();
        this.context = context;
        mCallBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_list_2, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public void sendFavoriteLog(int position) {
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only rows that map to a data item are bound. With a header and 3 videos, positions 1 to
        // 3 pass and read indexes 0 to 2; without a header, positions 0 to 2 pass and read the
        // same indexes.
        if (position < getItemCount() && (customHeaderView != null ? position <= DATA.size() : position < DATA.size()) && (customHeaderView == null || position > 0)) {
            final YoutubeVideo element = this.DATA.get(customHeaderView != null ? position - 1 : position);
            final ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.mTxtTitle.setText(element.getTitle());
            viewHolder.mTxtDuration.setText(element.getDuration());
            viewHolder.mTxtPublishedAt.setText(element.getPubDate());
            final String strUrl = element.getThumbnails();
            // The empty_photo image is shown while the thumbnail loads and also if the load fails.
            IMAGE_LOADER.get(strUrl, ImageLoader.getImageListener(viewHolder.mImgThumbnail, R.mipmap.empty_photo, R.mipmap.empty_photo));

            viewHolder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header offset is applied again here, so showPopupMenu always receives a
                    // DATA index and not an adapter position.
                    showPopupMenu(viewHolder.mImgMoreOption, customHeaderView != null ? position - 1 : position);
                }
            });
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ListTest", "Clicked");
                    mCallBack.onVideoSelected(element.getVideoID());
                }
            });

        }

        // Each SlideInLeft animator runs for 300 ms. Raising mLastPosition afterwards keeps a row
        // from animating again when it is rebound while scrolling back.
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = position;
        } else {
            // Rows at or below the mark are reset through ViewHelper.clear, so a recycled view
            // does not keep properties left by an earlier animation.
            ViewHelper.clear(holder.itemView);
        }


    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does no findViewById
     * lookups.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        private TextView mTxtTitle, mTxtPublishedAt, mTxtDuration;
        private ImageView mImgThumbnail;
        private ImageView mImgMoreOption;
        private LinearLayout linearLayout;

        public ViewHolder(View itemView) {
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
    }

    private void showPopupMenu(View view, final int position) {
// inflate menu

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_videos, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add_favourite) {

                    // Looks for a stored YoutubeVideo with the same VIDEO_ID, so adding the same
                    // video twice saves only one copy.
                    YoutubeVideo existingVideo = Select.from(YoutubeVideo.class).where(Condition.prop("VIDEO_ID").eq(DATA.get(position).getVideoID())).first();

                    if (existingVideo==null) {
                        DATA.get(position).save();
                        Utils.showToastMessage(context,"Video is successfully added to favorites");
                    } else {
                        Utils.showToastMessage(context,"Video already saved to favorites.");
                    }
                }
                else if(item.getItemId()==R.id.action_share_to_friend){
                    shareToFriend(position);
                }

                return false;
            }
        });
        popup.show();
    }

    private void shareToFriend(int position) {

        String title = DATA.get(position).getTitle();

        final String itemName = context.getResources().getString(R.string.app_name)+" \n \n "+title;
        final String link = "https://www.youtube.com/watch?v="+DATA.get(position).getVideoID();
        // The message is the app name, two line breaks, the title, the watch link appended
        // directly after it, and then the share text and the app's web link taken from string
        // resources.
        final String mesg =  itemName+ link + "\n \n"+context.getString(R.string.share_app)+" \n"+context.getResources().getString(R.string.share_app_link_2_web);
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mesg);
        // The chooser is titled with the app name, and the title also goes in as EXTRA_SUBJECT for
        // apps that use a subject line.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
    }

    @Override
    public int getAdapterItemCount() {
        return DATA.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here are the library's base type, not ViewHolder. onBindViewHolder casts to
        // ViewHolder only for positions that map to data.
        return new UltimateRecyclerviewViewHolder(view);
    }

}
