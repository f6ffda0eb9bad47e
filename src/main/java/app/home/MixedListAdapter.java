/*
 * Shows thumbnails of local video files, followed by one extra trailing row. Positions 0 to size-1
 * are video rows (view type 0, row_videos_small); position size is the trailing row (view type 1,
 * row_videos_all). For this reason getItemCount returns size+1, and getItemViewType and
 * onCreateViewHolder must stay in step with it. Tapping a thumbnail opens PlayerScreen with the
 * file path. Tapping the other button shares the file through a FileProvider URI. Tapping the
 * trailing row sends a local "DOWNLOAD_COMPLETE" broadcast.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavik.reeldownload.PlayerScreen;

import java.io.File;
import java.util.ArrayList;

import josh.video.download.without.watermark.R;

public class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<String> videoPaths;
    public Context context;

    public MixedListAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
    }


    @Override
    public int getItemViewType(int position) {
        // the extra last item opens the full list
        if (position == videoPaths.size()) {
            // For example, with 3 paths, positions 0 to 2 return 0 and position 3 returns 1.
            return 1;
        }
        else return 0;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than 1 gets a video row, so any new view type has to be handled here as
        // well.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_videos_small, parent, false);
            return new SmallVideoViewHolder(view);
        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_videos_all, parent, false);
            return new AllVideosViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The trailing row has nothing to bind, so only video holders are filled in. This also
            // keeps videoPaths.get from being called with the out-of-range position size.
            if (holder instanceof SmallVideoViewHolder) {

                SmallVideoViewHolder viewHolder = (SmallVideoViewHolder) holder;
                Uri uri = Uri.fromFile(new File(videoPaths.get(position)));

                // hasBooleanResource reads enablePicasso from remote config, falling back to the
                // string resource. When it is true the image loads at full size. Otherwise Glide
                // decodes it at 600 by 200 and shows a version scaled to 10% while that loads.
                if(RemoteConfigHelper.hasBooleanResource(R.string.enablePicasso)) {

                    Glide.with(context)
                            .load(uri)
                            .into(viewHolder.thumbnail);
                }
                else {
                    Glide.with(context)
                            .load(uri)
                            .override(600, 200)
                            .thumbnail(.1f)
                            .into(viewHolder.thumbnail);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing row, so an empty path list still shows exactly one row.
        return (videoPaths.size()+1);
    }

    public class SmallVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public ImageView whatsappButton;

        public SmallVideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);

            whatsappButton = itemView.findViewById(R.id.whatsapp);
            // The thumbnail and the share button share one onClick, which tells them apart by view
            // id.
            whatsappButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // A row being removed has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Any view other than the thumbnail is treated as the share button.
            if(v.getId() != R.id.thumbnail)
            {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    // The read grant lets the receiving app open the content URI. NEW_TASK lets
                    // startActivity work when context is not an Activity.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority must match a FileProvider configured for the app, or
                    // getUriForFile throws; the catch below prints that.
                    Uri uri = FileProvider.getUriForFile(context, "josh.video.download.without.watermark.fileProvider",new File(videoPaths.get(getAdapterPosition())));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(shareIntent);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                // The "local" flag and the "url" path together tell PlayerScreen to play the file
                // at that path.
                context.startActivity(new Intent(context, PlayerScreen.class)
                        .putExtra("local", true)
                        .putExtra("url", videoPaths.get(getAdapterPosition())));
            }
        }
    }

    public class AllVideosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AllVideosViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // This row reads no list entry, so unlike the video rows it needs no position check.
            Intent in = new Intent("DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(in);
        }
    }
}
