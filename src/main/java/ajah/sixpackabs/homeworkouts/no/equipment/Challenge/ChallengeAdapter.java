/*
 * Lists challenges in a RecyclerView, one card per ChallengeItem, drawn as started when its day is
 * above 1 and as not started otherwise. Tapping a card opens Activity_showChallenge_2 with the
 * challenge id and title. The overflow icon opens a popup with two actions: one shows a
 * ChallengeEndFragment in the hosting Activity's fragment container, and the other, after a
 * confirmation, resets the challenge in the dat2 database and in the list. The context passed in
 * must be the Challenge Activity, since both the card click and the progress action cast it to
 * that class.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The same list the caller passes in; the reset action changes entries in place and then calls
     * notifyDataSetChanged.
     */
    private List<ChallengeItem> items;

    public ChallengeAdapter(Context context, List<ChallengeItem> modelList) {
        this.context = context;
        this.items = modelList;

    }
    /**
     * Each popup gets a new listener bound to the position at the time of the tap, so its actions
     * work on that item.
     */
    private void showPopupMenu(View view, int pos) {
        // inflate menu
        PopupMenu popup = new PopupMenu(this.context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.reset_challenge, popup.getMenu());
        popup.setOnMenuItemClickListener(new ChallengeMenuListener(pos));
        popup.show();
    }
    /**
     * Inflates item_challenge against the parent without attaching it, since RecyclerView attaches
     * the view itself.
     */
    public ChallengeViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_challenge, parent, false);

        return new ChallengeViewHolder(itemView);
    }
    /**
     * Both branches set the same views because holders are reused; leaving one out would carry an
     * earlier card's colors, visibility or text into this one.
     */
    public void bindHolder(ChallengeViewHolder holder, int position) {
        ChallengeItem item = items.get(position);

        int day = item.getDay();
        holder.thumbnailView.setText(this.context.getString(R.string.day_with_number, day));
        // Day 1 is the value the reset writes, so only a day above 1 counts as started. For day 5
        // the count shows 26 followed by the day_remaining text, from 31 minus the day.
        if (day>1)
        {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.green));
            holder.overflowButton.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.countView.setText((31 - day ) + " "+this.context.getString(R.string.day_remaining));
            holder.countView.setTextSize(14);
            holder.dateView.setText(this.context.getString(R.string.date_started)+" "+item.getDateStarted());
            holder.thumbnailView.setBackgroundResource(R.drawable.bg_blue);
            holder.thumbnailView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }
        else {
            holder.dateView.setVisibility(View.GONE);
            holder.overflowButton.setVisibility(View.GONE);
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.button_gray));
            holder.thumbnailView.setBackgroundResource(R.drawable.bg_xam);
            holder.countView.setText(R.string.get_ready);
            holder.thumbnailView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            holder.countView.setTextSize(12);
        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * RecyclerView calls these two methods with its base holder type; the cast in onBindViewHolder
     * holds because createHolder only ever makes a ChallengeViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       bindHolder((ChallengeViewHolder)viewHolder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    /**
     * Holds one card's views and routes its taps. The whole card and its four child views share
     * this listener, and only the overflow icon is handled differently.
     */
    public class ChallengeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView countView;
        public TextView dateView;
        public TextView thumbnailView;
        private ImageView overflowButton;
        public ChallengeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            countView = (TextView) view.findViewById(R.id.count);
            thumbnailView = (TextView) view.findViewById(R.id.thumbnail);
           dateView = (TextView)view.findViewById(R.id.datecreate);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
            view.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            countView.setOnClickListener(this);
            overflowButton.setOnClickListener(this);
            dateView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {

            // Views are compared by id, not by reference, so any clicked view that has the
            // overflow's id opens the menu.
            if (view.getId() == overflowButton.getId()) {

                // getAdapterPosition gives the item's current place in the adapter at the moment
                // of the tap.
                showPopupMenu(overflowButton, getAdapterPosition());
            }else
            {
                // Throws ClassCastException if the adapter was built with any other context.
                Activity activity = (Activity) context;
                Intent intent = new Intent(ChallengeAdapter.this.context, Activity_showChallenge_2.class);
                // The extra keys match the ones Activity_showChallenge_2 reads in onCreate.
                intent.putExtra("idCha", items.get(getAdapterPosition()).getChallengeId());
                intent.putExtra("NAME_SAVE_SEND", items.get(getAdapterPosition()).getTitle());
                context.startActivity(intent);
                // Called right after startActivity so that this slide animation applies to the
                // transition.
                activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }

    }
    class ChallengeMenuListener implements PopupMenu.OnMenuItemClickListener {
        private int position;
        public ChallengeMenuListener(int position)
        {
            this.position=position;

        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

                // The fragment goes into fragment_container_showplan, the same container the
                // Activity fills in onCreate. It is added to the back stack so that back returns
                // to the list; the Activity's onBackPressed counts those entries and shows an
                // interstitial at exactly two.
                case R.id.action_progress:
                    FragmentTransaction transaction = ((Activity)context).getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("idCha", items.get(position).getChallengeId());
                    android.support.v4.app.Fragment newFragment = new ChallengeEndFragment();
                    newFragment.setArguments(bundle);
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    transaction.replace(R.id.fragment_container_showplan, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    // This case breaks out to the final return false instead of returning true.
                    break;
                case R.id.action_reset:

                    new android.support.v7.app.AlertDialog.Builder(ChallengeAdapter.this.context)

                            .setTitle(R.string.reset)
                            .setMessage(R.string.delete_tip)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The reset clears both tables for this challenge. The
                                    // Challenge row goes back to day 1 with no saved day date or
                                    // start date, and every DetailChallenge row for it loses its
                                    // done date and its time.
                                    SQLiteDatabase dbDelete = context.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
                                    ContentValues values = new ContentValues();
                                    values.put("day", 1);
                                    values.putNull("today");
                                    values.putNull("datecreate");
                                    dbDelete.update("Challenge", values, "idchallenge LIKE ?", new String[]{"" + items.get(position).getChallengeId()});
                                    ContentValues valuesDetailChallenge = new ContentValues();
                                    valuesDetailChallenge.putNull("datedone");
                                    valuesDetailChallenge.putNull("timedoing");
                                    dbDelete.update("DetailChallenge", valuesDetailChallenge, "idchallenge LIKE ?", new String[]{"" + items.get(position).getChallengeId()});
                                    dbDelete.close();
                                    // The item in memory is set to day 1 as well, so the rebind
                                    // draws the not-started state without reading the database
                                    // again.
                                    ChallengeItem challengeItem = items.get(position);
                                    challengeItem.setDay(1);
                                    items.set(position, challengeItem);
                                    notifyDataSetChanged();

                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                    // Returns true once the dialog is shown; the database is only changed if the
                    // positive button is pressed.
                    return true;
                default:
            }
            return false;
        }
    }
}
