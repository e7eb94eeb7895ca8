/*
 * Shows a list of MoreApps entries in a RecyclerView, each with a title, a description, a
 * Glide-loaded image and an install button. The button passes the entry's app ID to installApp,
 * which opens it as a URI with ACTION_VIEW. Rows scale in the first time a position beyond the
 * highest one already shown is bound.
 */
package com.peltelor.eotctv.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelor.eotctv.Models.MoreApps;
import com.peltelor.eotctv.R;

import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.DataObjectHolder>{

    /**
     * Highest position animated so far; starting at -1 lets the first row animate on its first
     * bind.
     */
    private int lastPosition = -1;
    private List<MoreApps> moreApps;
    private Context myContext;

    public MoreAppsAdapter(List<MoreApps> moreApps, Context myContext)
    {
        this.moreApps = moreApps;
        this.myContext = myContext;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.title.setText(moreApps.get(position).getTitle());
        holder.description.setText(moreApps.get(position).getDescription());

        Glide.with(myContext).load(moreApps.get(position).getImgURL()).into(holder.appImage);

        holder.btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app ID is parsed as a URI exactly as stored, so it must carry its own scheme
                // for any app to handle it.
                installApp(moreApps.get(position).getAppID());
            }
        });

        setAnimation(holder.itemView,position);
    }
    /**
     * Only a position above the highest one animated so far scales in, so rows shown again when
     * scrolling back do not replay the effect.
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
     * Starts the activity from the plain context with no cast; when no app handles the URI, the
     * failure is logged under the AppInstall tag and the tap otherwise does nothing.
     */
    public void installApp(String final_app_url) {
        Uri uri = Uri.parse(final_app_url);
        final Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            myContext.startActivity(downloadIntent);
        } catch (ActivityNotFoundException e) {
            Log.i("AppInstall","installing app error" +e.getMessage());
        }
    }
    @Override
    public int getItemCount() {
        return moreApps.size();
    }

    /**
     * The fields are package-private, so onBindViewHolder reads them directly; they are looked up
     * once from the more_app_item layout.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


        TextView title,description;
        ImageView appImage;
        Button btn_install;

        public DataObjectHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.more_apps_tv_title);
            description = (TextView) itemView.findViewById(R.id.more_apps_tv_description);
            appImage = (ImageView) itemView.findViewById(R.id.more_apps_iv_image);
            btn_install = (Button) itemView.findViewById(R.id.more_apps_btn_install_app);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
