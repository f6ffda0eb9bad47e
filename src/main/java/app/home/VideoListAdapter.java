/*
 * Shows one row per local video file path, inflated from row_videos. Each thumbnail is loaded by
 * Glide from a file URI. Tapping the thumbnail opens PlayerScreen with the path. Tapping the other
 * button sends the file with an ACTION_SEND intent through a FileProvider content URI. The
 * videoPaths list is held by reference and read at bind and click time.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavik.reeldownload.PlayerScreen;

import java.io.File;
import java.util.ArrayList;

import josh.video.download.without.watermark.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<String> videoPaths;
    public Context context;

    public VideoListAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An error while binding, including a failed cast, is printed and the row stays unbound
        // instead of crashing the list.
        try {

            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            Uri uri = Uri.fromFile(new File(videoPaths.get(position)));

            // enablePicasso comes from remote config, falling back to the string resource. When it
            // is true the image loads at full size. When it is false Glide decodes at 600 by 200
            // and first shows a copy scaled to 10%.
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
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per path; an empty list shows no rows.
        return videoPaths.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;

        public ImageView whatsappButton;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            whatsappButton = itemView.findViewById(R.id.whatsapp);
            // Both views share one onClick, which tells them apart by view id.
            whatsappButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Every view except the thumbnail is handled as share.
            if(v.getId() != R.id.thumbnail)
            {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    // The read grant lets the receiving app open the content URI. NEW_TASK lets
                    // startActivity run when context is not an Activity.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // getUriForFile throws when the authority or the file's location does not
                    // match the FileProvider setup; the catch prints it.
                    Uri uri = FileProvider.getUriForFile(context, "josh.video.download.without.watermark.fileProvider",new File(videoPaths.get(getAdapterPosition())));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(shareIntent);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                // "local" true with "url" set to the file path tells PlayerScreen to play that
                // file.
                context.startActivity(new Intent(context, PlayerScreen.class)
                        .putExtra("local", true)
                        .putExtra("url", videoPaths.get(getAdapterPosition())));
            }

        }
    }

}
