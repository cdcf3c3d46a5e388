/*
 * Shows a list of Master entries in a RecyclerView, split by view type the same way. Type 0 gives
 * item_master, type 1 gives item_master_white, and anything else or a null entry gives a progress
 * footer. Binding builds the full name, shows the speciality, and loads the photo with Glide or
 * uses a default drawable. It also hides the prominent badge, the training text and the address
 * line when their data is zero or empty. Tapping either master row opens DetailMasterActivity with
 * the master's ID, photo and speciality.
 */
package ixlanix.celimacliente.Views.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Master;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Views.Activitys.DetailMasterActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class MastersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Master> masters;
    private Activity activity;

    public MastersAdapter(List<Master> masters, Activity activity) {
        this.masters = masters;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes type 2, the progress footer, which lets a loading row sit at the
        // end of the list.
        return masters.get(position) != null ? masters.get(position).getViewType() : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0
                ? new MastersViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_master, parent, false))
                : viewType == 1
                ? new MastersWhiteViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_master_white, parent, false))
                : new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders match neither branch, so no list item is read for a null entry.
        if (holder instanceof MastersViewHolder) {
            MastersViewHolder masterViewHolder = (MastersViewHolder)holder;
            // Uses the holder's adapter position rather than the position argument; during a
            // normal bind both give the same index.
            Master master = masters.get(masterViewHolder.getAdapterPosition());
            // Parts are joined with single spaces, e.g. first "X", last "Y" and maid "Z" give "X Y
            // Z"; an empty maid name leaves a trailing space.
            masterViewHolder.nameMaster.setText(master.getFirstName() + " " + master.getLastName() +
                    " " + master.getMaidName());
            masterViewHolder.specialityMaster.setText(master.getSpeciality());

            // An empty image string shows the bundled resource_3 drawable; any other value is
            // handed to Glide as the source.
            if (!master.getImage().equals(""))
                Glide.with(activity).load(master.getImage()).into(masterViewHolder.imageMaster);
            else
                masterViewHolder.imageMaster.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.resource_3));

            // Both branches set visibility because holders are recycled; otherwise a badge hidden
            // for one master would stay hidden for the next. A value of 0 hides it and any other
            // value shows it.
            if (master.getProminent() == 0)
                masterViewHolder.imageProminentMaster.setVisibility(View.GONE);
            else
                masterViewHolder.imageProminentMaster.setVisibility(View.VISIBLE);

            // Training text is shown only when non-empty, and it is hidden explicitly for the same
            // recycling reason.
            if (!master.getTraining().equals("")) {
                masterViewHolder.trainingMaster
                        .setText(master.getTraining());
                masterViewHolder.trainingMaster.setVisibility(View.VISIBLE);
            } else
                masterViewHolder.trainingMaster
                        .setVisibility(View.GONE);

            // Only the department is checked; province and district are appended as-is, giving
            // e.g. "D - P - T", or "D -  - " when both are empty.
            if (!master.getDepartment().equals("")) {
                masterViewHolder
                        .addressMaster.setText(master.getDepartment() + " - " + master.getProvince() +
                        " - " + master.getDistrict());
                masterViewHolder
                        .addressMaster.setVisibility(View.VISIBLE);
            } else
                masterViewHolder
                        .addressMaster.setVisibility(View.GONE);
        } else if (holder instanceof MastersWhiteViewHolder) {
            MastersWhiteViewHolder masterWhiteViewHolder = (MastersWhiteViewHolder)holder;
            Master master = masters.get(masterWhiteViewHolder.getAdapterPosition());
            // The white row applies exactly the same rules as the standard row to its own views.
            masterWhiteViewHolder.nameMasterWhite.setText(master.getFirstName() + " " + master.getLastName() +
                    " " + master.getMaidName());
            masterWhiteViewHolder.specialityMasterWhite.setText(master.getSpeciality());

            if (!master.getImage().equals(""))
                Glide.with(activity).load(master.getImage()).into(masterWhiteViewHolder.imageMasterWhite);
            else
                masterWhiteViewHolder.imageMasterWhite.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.resource_3));

            if (master.getProminent() == 0)
                masterWhiteViewHolder.imageProminentMasterWhite.setVisibility(View.GONE);
            else
                masterWhiteViewHolder.imageProminentMasterWhite.setVisibility(View.VISIBLE);

            if (!master.getTraining().equals("")) {
                masterWhiteViewHolder.trainingMasterWhite
                        .setText(master.getTraining());
                masterWhiteViewHolder.trainingMasterWhite.setVisibility(View.VISIBLE);
            } else
                masterWhiteViewHolder.trainingMasterWhite
                        .setVisibility(View.GONE);

            if (!master.getDepartment().equals("")) {
                masterWhiteViewHolder
                        .addressMasterWhite.setText(master.getDepartment() + " - " + master.getProvince() +
                        " - " + master.getDistrict());
                masterWhiteViewHolder
                        .addressMasterWhite.setVisibility(View.VISIBLE);
            } else
                masterWhiteViewHolder
                        .addressMasterWhite.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    /**
     * Holder for the loading footer row.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
        }

    }

    /**
     * Holder for viewType 1 rows, inflated from item_master_white.
     */
    public class MastersWhiteViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageMasterWhite, imageProminentMasterWhite;
        private TextView nameMasterWhite, specialityMasterWhite, addressMasterWhite,
                trainingMasterWhite;

        public MastersWhiteViewHolder(View view) {
            super(view);
            imageMasterWhite = view.findViewById(R.id.image_master_white);
            imageProminentMasterWhite = view.findViewById(R.id.image_prominent_white);
            nameMasterWhite = view.findViewById(R.id.name_master_white);
            specialityMasterWhite = view.findViewById(R.id.speciality_master_white);
            trainingMasterWhite = view.findViewById(R.id.training_master_white);
            addressMasterWhite = view.findViewById(R.id.address_master_white);
            // Set once when the holder is created; the position is read at click time, so a
            // recycled holder opens the master it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, DetailMasterActivity.class);
                    // The receiving screen can get these values only under these exact keys:
                    // "MasterId", "Photo" and "Speciality".
                    intent.putExtra("MasterId", masters.
                            get(getAdapterPosition()).getMasterId());
                    intent.putExtra("Photo", masters.
                            get(getAdapterPosition()).getImage());
                    intent.putExtra("Speciality", masters.
                            get(getAdapterPosition()).getSpeciality());
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Holder for viewType 0 rows, inflated from item_master.
     */
    public class MastersViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageMaster, imageProminentMaster;
        private TextView nameMaster, specialityMaster, addressMaster,
                trainingMaster;

        public MastersViewHolder(View view) {
            super(view);
            imageMaster = view.findViewById(R.id.image_master);
            imageProminentMaster = view.findViewById(R.id.image_prominent);
            nameMaster = view.findViewById(R.id.name_master);
            specialityMaster = view.findViewById(R.id.speciality_master);
            trainingMaster = view.findViewById(R.id.training_master);
            addressMaster = view.findViewById(R.id.address_master);
            // Same click behaviour as the white row, looking up the master at the holder's current
            // adapter position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, DetailMasterActivity.class);
                    intent.putExtra("MasterId", masters.
                            get(getAdapterPosition()).getMasterId());
                    intent.putExtra("Photo", masters.
                            get(getAdapterPosition()).getImage());
                    intent.putExtra("Speciality", masters.
                            get(getAdapterPosition()).getSpeciality());
                    activity.startActivity(intent);
                }
            });
        }

    }

}
