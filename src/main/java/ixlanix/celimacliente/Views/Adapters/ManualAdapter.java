/*
 * Binds a list of Manual items to a RecyclerView using three row kinds chosen by each item's view
 * type. Type 0 gives a standard row, type 1 a white-styled row, and any other type or a null entry
 * a progress footer. Both manual rows show title, description and an image, and their download
 * icon opens the manual's file as a PDF. When no installed app can open it, an alert is shown and
 * the error is reported to Firebase Crash. The list is kept by reference, so callers that change
 * it must notify the adapter.
 */
package ixlanix.celimacliente.Views.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Manual;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;

import com.bumptech.glide.Glide;
import com.google.firebase.crash.FirebaseCrash;

import java.util.List;

public class ManualAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Manual> manuals;
    private Activity activity;

    public ManualAdapter(List<Manual> manuals, Activity activity) {
        this.manuals = manuals;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to type 2, the loading footer; for example, a list [m, m, null] shows
        // two manuals followed by a spinner.
        return manuals.get(position) != null ? manuals.get(position).getViewType() : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 falls through to the footer layout.
        return viewType == 0
                ? new ManualsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_manual, parent, false))
                : viewType == 1
                ? new ManualsWhiteViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_manual_white, parent, false))
                : new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For footer rows this is null, but it is only used inside the two manual-holder branches,
        // so binding a footer does nothing.
        final Manual manual = manuals.get(position);
        if (holder instanceof ManualsViewHolder) {
            ((ManualsViewHolder) holder).titleManual.setText(manual.getTitle());
            ((ManualsViewHolder) holder).descriptionManual.setText(manual.getDescription());

            // Image strings not starting with "http", such as an empty string, fall back to the
            // bundled ic_manual icon.
            if (!manual.getImage().startsWith("http")) {
                ((ManualsViewHolder) holder).imageManual.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ic_manual));
            } else {
                // Glide ties the load to the activity's lifecycle and fills the view
                // asynchronously.
                Glide.with(activity).load(manual.getImage()).into(((ManualsViewHolder) holder).imageManual);
            }

            ((ManualsViewHolder) holder).downloadManual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // Setting the PDF MIME type limits the chooser to apps that declare they
                        // can view PDFs; the file string is parsed as-is into a URI.
                        intent.setDataAndType(Uri.parse(manual.getFile()), "application/pdf");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Thrown by startActivity when no app handles the intent; the alert is
                        // shown with no title.
                        Functions.showAlert(activity, null,
                                activity.getString(R.string.text_not_app_pdf));
                        FirebaseCrash.report(new Exception(e));
                    }
                }
            });
        } else if (holder instanceof ManualsWhiteViewHolder) {
            ((ManualsWhiteViewHolder) holder).titleManualWhite.setText(manual.getTitle());
            ((ManualsWhiteViewHolder) holder).descriptionManualWhite.setText(manual.getDescription());

            // Same rule as the standard row, but the fallback is the white icon variant.
            if (!manual.getImage().startsWith("http")) {
                ((ManualsWhiteViewHolder) holder).imageManualWhite.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ic_manual_white));
            } else {
                Glide.with(activity).load(manual.getImage()).into(((ManualsWhiteViewHolder) holder).imageManualWhite);
            }

            ((ManualsWhiteViewHolder) holder).downloadManualWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(manual.getFile()), "application/pdf");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Functions.showAlert(activity, null,
                                activity.getString(R.string.text_not_app_pdf));
                        FirebaseCrash.report(new Exception(e));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return manuals.size();
    }

    /**
     * Holder for the footer row used for null entries and unknown view types.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
        }

    }

    /**
     * Holder for viewType 1 rows, inflated from item_manual_white.
     */
    private class ManualsWhiteViewHolder extends RecyclerView.ViewHolder {

        private TextView titleManualWhite, descriptionManualWhite;
        private ImageView downloadManualWhite, imageManualWhite;

        private ManualsWhiteViewHolder(View view) {
            super(view);
            titleManualWhite = view.findViewById(R.id.title_manual_white);
            descriptionManualWhite = view.findViewById(R.id.description_manual_white);
            downloadManualWhite = view.findViewById(R.id.download_manual_white);
            imageManualWhite = view.findViewById(R.id.image_manual_white);
        }

    }

    /**
     * Holder for viewType 0 rows, inflated from item_manual.
     */
    private class ManualsViewHolder extends RecyclerView.ViewHolder {

        private TextView titleManual, descriptionManual;
        private ImageView downloadManual, imageManual;

        private ManualsViewHolder(View view) {
            super(view);
            titleManual = view.findViewById(R.id.title_manual);
            descriptionManual = view.findViewById(R.id.description_manual);
            downloadManual = view.findViewById(R.id.download_manual);
            imageManual = view.findViewById(R.id.image_manual);
        }

    }

}
