/*
 * Binds a list of AppInfo entries to rows inflated from row_pwa, each showing a Glide icon cropped
 * to a circle and the entry's name. Tapping a row hands that entry to the PwaClickListener.
 * Binding, counting and clicks all read the same apps list the caller passed in, since it is not
 * copied. A change to that list therefore needs an adapter notification before the rows reflect
 * it.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavik.reeldownload.models.AppInfo;

import java.util.List;

import josh.video.download.without.watermark.R;

public class PwaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppInfo> apps;
    public PwaClickListener listener;
    public Context context;

    public PwaListAdapter(Context context, List<AppInfo> apps, PwaListAdapter.PwaClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pwa, parent, false);
        return new PwaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A bind error, for example a holder of an unexpected type failing the cast, is printed
        // and that row is left unbound instead of the exception propagating.
        try {
            PwaViewHolder viewHolder = (PwaViewHolder) holder;
            Glide.with(context)
                    .load(apps.get(position).getIcon())
                    .circleCrop()
                    .into(viewHolder.icon);
            viewHolder.appName.setText(apps.get(position).getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows nothing.
        return apps.size();
    }

    public interface PwaClickListener {
        void onPwaSelected(AppInfo appInfo);
    }

    /**
     * Each holder registers itself as the click listener for its whole row view once, at creation,
     * and keeps it through recycling.
     */
    public class PwaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView appName;

        public PwaViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.app_name);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows the adapter's current order.
            // A row being removed has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onPwaSelected(apps.get(getAdapterPosition()));
        }
    }

}
