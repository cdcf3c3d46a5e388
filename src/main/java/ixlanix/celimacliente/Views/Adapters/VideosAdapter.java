/*
 * Lists Video entries in a RecyclerView: each row shows an image loaded with Glide, a name and a
 * description. A tap opens the video's address in another app. The view holder looks up its views
 * once and onBindViewHolder fills them per position. The click listener reads the video at the
 * holder's current position and sends an ACTION_VIEW intent through the stored Activity.
 */
package ixlanix.celimacliente.Views.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Video;
import ixlanix.celimacliente.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    /**
     * Held by reference, so changes made by the caller need a matching notify call on this
     * adapter.
     */
    private List<Video> videos;
    /**
     * Serves as the Glide context, which ties image loads to this Activity's lifecycle, and as the
     * starter of the view intent.
     */
    private Activity activity;

    public VideosAdapter(List<Video> videos, Activity activity) {
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Video video = videos.get(position);

        // An absent image arrives as the literal text "null", not a null reference, so only other
        // values are loaded; a recycled row drops the image of the video it showed before.
        if(!video.getImage().equals("null")) {
            Glide.with(activity).load(video.getImage()).into(holder.imageVideo);
        } else {
            Glide.clear(holder.imageVideo);
        }

        // Text is set on every bind, so a recycled row always shows the current video's name and
        // description.
        holder.nameVideo.setText(video.getName());
        holder.descriptionVideo.setText(video.getDescription());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageVideo;
        private TextView nameVideo, descriptionVideo;

        public VideoViewHolder(View view) {
            super(view);
            imageVideo = view.findViewById(R.id.image_tutorial);
            nameVideo = view.findViewById(R.id.name_tutorial);
            descriptionVideo = view.findViewById(R.id.description_tutorial);

            // getAdapterPosition is read at click time, so a recycled holder opens the URL of the
            // row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An implicit ACTION_VIEW intent with the parsed URL lets the system pick the
                    // app that opens it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(videos.get(getAdapterPosition()).getUrlVideo()));
                    activity.startActivity(i);
                }
            });
        }
    }
}
