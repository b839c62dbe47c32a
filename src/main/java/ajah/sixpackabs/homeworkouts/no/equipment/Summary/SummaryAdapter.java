/*
 * Turns a list of SessionEntry items into list rows, one item_summary layout per session. Each row
 * shows plan name, date, start and end time, round label, duration, a feel rating string and a
 * marker image. Rows are recycled through a ViewHolder stored as the view's tag. The list is read
 * live, so the owner changes it and then calls notifyDataSetChanged.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SummaryAdapter extends BaseAdapter {
    private List<SessionEntry> items;
    private Context context;
    /**
     * Indexed directly by feel level: the six entries cover levels 0 to 5, and any other level
     * throws ArrayIndexOutOfBoundsException in getView.
     */
    private String[] stars = new String[] {"\u2729\u2729\u2729\u2729\u2729",
            "\u272d\u2729\u2729\u2729\u2729",
            "\u272d\u272d\u2729\u2729\u2729",
            "\u272d\u272d\u272d\u2729\u2729",
            "\u272d\u272d\u272d\u272d\u2729",
            "\u272d\u272d\u272d\u272d\u272d"
    };


    private LayoutInflater inflater=null;
    public SummaryAdapter(List<SessionEntry> items , Context context){
        this.items=items;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        TextView
                planNameText,
                startTimeText,
                dateText,
                endTimeText,
                roundText,
                durationText,
                feelingText;

        ImageView challengeImage;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row; otherwise its tag is the ViewHolder set in
        // this branch earlier.
        if(v==null) {
            v = inflater.inflate(R.layout.item_summary, null);

            holder = new ViewHolder();

            holder.planNameText = (TextView) v.findViewById(R.id.planName);
            holder.challengeImage = (ImageView) v.findViewById(R.id.imgChalenge);
            holder.dateText = (TextView) v.findViewById(R.id.timeDate);
            holder.roundText = (TextView) v.findViewById(R.id.round);
            holder.durationText = (TextView) v.findViewById(R.id.duration);
            holder.endTimeText = (TextView) v.findViewById(R.id.endTime);
            holder.startTimeText = (TextView) v.findViewById(R.id.startTime);
            holder.feelingText = (TextView) v.findViewById(R.id.feelingLevel);

            v.setTag(holder);

        } else {
            holder =  (ViewHolder)v.getTag();
        }

        SessionEntry item = (SessionEntry)getItem(position);
        if (item!=null) {
            holder.startTimeText.setText(item.getTimeStart());
            holder.dateText.setText(item.getDate());
            holder.endTimeText.setText(item.getTimeEnd());
            holder.planNameText.setText(item.getPlanName());
            // Duration is taken as milliseconds and shown as minutes:seconds. For example, 65000
            // gives 1 minute and 65 − 60 = 5 seconds, printed as 01:05; 100 minutes or more print
            // three digits.
            holder.durationText.setText(context.getString(R.string.duration) + " : " + String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) item.getDuration()),
                    TimeUnit.MILLISECONDS.toSeconds((long) item.getDuration()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) item.getDuration()))
            ));

            holder.roundText.setText(item.getRoundLabel());
            holder.feelingText.setText(stars[item.getFeelLevel()]);
            // Plan ids above 9999 show the imgChalenge view. Other ids set it GONE, which also
            // clears it on a recycled row.
            if (item.getPlanId()>9999) {
                holder.challengeImage.setVisibility(View.VISIBLE);
            } else {
                holder.challengeImage.setVisibility(View.GONE);
            }

        }
        return v;
    }

}
