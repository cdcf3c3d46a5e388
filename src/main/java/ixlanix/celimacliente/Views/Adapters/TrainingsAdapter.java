/*
 * Shows a list of Training entries in a RecyclerView, one item_training row per entry, and opens a
 * detail dialog when a row is tapped. The adapter keeps the list and the Activity it was given.
 * The inner view holder finds its text views once when created, and onBindViewHolder fills them
 * for each position. A tap reads the training at the holder's current adapter position, fills a
 * dialog_traning layout from it and shows that layout in an AlertDialog built on the stored
 * Activity.
 */
package ixlanix.celimacliente.Views.Adapters;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixlanix.celimacliente.Backend.Entity.Training;
import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.Functions;

import java.util.List;

public class TrainingsAdapter extends RecyclerView.Adapter<TrainingsAdapter.TrainingViewHolder> {

    /**
     * Held by reference, not copied, so a change the caller makes must be followed by a notify
     * call on this adapter; binding and the click dialog both index into it.
     */
    private List<Training> trainings;
    /**
     * Used as the Context for the dialog builder and its inflater, so the dialog opens in this
     * Activity's window.
     */
    private Activity activity;

    public TrainingsAdapter(List<Training> trainings, Activity activity) {
        this.trainings = trainings;
        this.activity = activity;
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params apply.
        return new TrainingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_training, parent, false));
    }

    @Override
    public void onBindViewHolder(final TrainingViewHolder holder, int position) {

        // Uses the holder's adapter position rather than the position argument; during binding
        // both name the same row.
        Training training = trainings.get(holder.getAdapterPosition());

        holder.tvName.setText(training.getTheme());
        holder.tvDescription.setText(training.getDescription());
        // Month and day come from the same date value, split by Functions helpers into two text
        // views.
        holder.tvMonth.setText(Functions.monthOfDate(training.getDate()));
        holder.tvDay.setText(Functions.dayOfDate(training.getDate()));
        // Joined as department - province - district; string concatenation turns a null part into
        // the text null.
        holder.tvLocation.setText(training.getDepartment() + " - " + training.getProvince() + " - " + training.getDistrict());
    }

    @Override
    public int getItemCount() {
        return trainings.size();
    }

    public class TrainingViewHolder extends RecyclerView.ViewHolder{

        private TextView tvMonth, tvDay, tvName, tvDescription, tvLocation;

        public TrainingViewHolder(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.month_training);
            tvDay = view.findViewById(R.id.day_training);
            tvName = view.findViewById(R.id.name_training);
            tvDescription = view.findViewById(R.id.info_training);
            tvLocation = view.findViewById(R.id.location_training);

            // The listener is set once per holder and reads getAdapterPosition at click time, so a
            // recycled holder opens the dialog for the row it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Inflated with a null root because the AlertDialog, not a parent view, hosts
                    // this layout.
                    View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_traning, null);
                    TextView theme,
                            description, headquarter, date, duration, certificate;

                    theme = itemView.findViewById(R.id.theme_training);
                    description = itemView.findViewById(R.id.description_training);
                    headquarter = itemView.findViewById(R.id.headquarter_training);
                    date = itemView.findViewById(R.id.date_training);
                    duration = itemView.findViewById(R.id.duration_training);
                    certificate = itemView.findViewById(R.id.certificate_training);

                    theme.setText(trainings.get(getAdapterPosition()).getTheme());
                    description.setText(trainings.get(getAdapterPosition()).getDescription());
                    headquarter.setText(trainings.get(getAdapterPosition()).getHeadquarter());
                    date.setText(Functions.dateTrainingToPeruvian(trainings.get(getAdapterPosition()).getDate()));
                    // Uses the singular hora only when duration is exactly 1; for example 1 gives
                    // "1 hora", while 3 gives "3 horas" and 0 gives "0 horas".
                    duration.setText(trainings.get(getAdapterPosition()).getDuration() == 1 ?
                            trainings.get(getAdapterPosition()).getDuration() + " hora" :
                            trainings.get(getAdapterPosition()).getDuration() + " horas");
                    // Only a value of 1 shows the yes text; 0 or any other value shows the
                    // no-certificate text.
                    if(trainings.get(getAdapterPosition()).getCertificate() == 1){
                        certificate.setText(R.string.text_yes_certificate_training);
                    }else{
                        certificate.setText(R.string.text_not_certificate_training);
                    }

                    builder.setView(itemView);

                    // Each tap builds and shows a new dialog, and nothing keeps a reference to it.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

        }
    }
}
