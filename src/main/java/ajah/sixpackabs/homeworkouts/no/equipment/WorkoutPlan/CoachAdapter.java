/*
 * Shows a list of PlanItem objects in a RecyclerView, one coach_card row each with an image, a
 * title and a description. RecyclerView's onCreateViewHolder and onBindViewHolder just forward to
 * createCoachViewHolder and bindCoachViewHolder. The holder looks up its three views once per
 * inflated row, and binding reuses them. The list is kept by reference, so changes made by the
 * caller appear only after the adapter is notified.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CoachAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PlanItem> items;
    private LayoutInflater inflater;

    public CoachAdapter(Context context, List<PlanItem> items){
        this.context = context;
        this.items = items;
        // The inflater is built once from the constructor's context and reused for every row, so
        // rows inflate with that context's theme.
        inflater = LayoutInflater.from(this.context);
    }

    class CoachViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView titleView;
        private TextView descriptionView;

        public CoachViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.tv_code);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView)itemView.findViewById(R.id.tv_lyric);
            // The description is made visible only when the saved language is "en"; otherwise it
            // keeps the visibility given in coach_card. The preference is read when a holder is
            // created, so recycled holders keep the choice made then.
            if (new LanguagePrefs(context).getSavedLanguage().equals("en")){
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public CoachViewHolder createCoachViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row root gets the right layout params.
        View view = inflater.inflate(R.layout.coach_card, parent, false);
        return new CoachViewHolder(view);
    }

    public void bindCoachViewHolder(CoachViewHolder holder, int position) {
        // The position must be inside the list; imageId is boxed as an Integer below so Glide
        // loads it as a drawable resource id.
        PlanItem item = items.get(position);
        // Load the image into the ImageView
        Glide.with(context).
                load(Integer.valueOf(item.getImageId()))
                .into(holder.imageView);
        holder.titleView.setText(item.getName());
        holder.descriptionView.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CoachViewHolder instances.
        bindCoachViewHolder((CoachViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoachViewHolder(parent, viewType);
    }
}
