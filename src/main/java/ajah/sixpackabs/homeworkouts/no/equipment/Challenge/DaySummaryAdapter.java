/*
 * Backs the challenge summary list, with one row per ChallengeDay showing the day label, the time
 * taken and the date. It uses the same holder pattern as DaySquareAdapter. The three TextViews are
 * looked up once, when item_challenge_summary is inflated, and stored in a holder kept as the
 * view's tag. They are then reused whenever the list passes back a recycled view.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DaySummaryAdapter extends BaseAdapter {
    private Context context;
    private List<ChallengeDay> items;
    private LayoutInflater inflater = null;

    public DaySummaryAdapter(Context context,
                          List<ChallengeDay> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DaySummaryViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_challenge_summary, null);
            holder = new DaySummaryViewHolder();

            holder.dayView = (TextView) convertView.findViewById(R.id.dayf);
            holder.timeView = (TextView) convertView.findViewById(R.id.timef);
            holder.dateView = (TextView) convertView.findViewById(R.id.datecreatef);

            convertView.setTag(holder);
        } else
            holder = (DaySummaryViewHolder) convertView.getTag();
        ChallengeDay item = (ChallengeDay) getItem(position);
        if (item != null) {

            // Uses the same day_with_number format as the challenge screens.
            holder.dayView.setText(this.context.getString(R.string.day_with_number, item.getDay()));
            // Converts milliseconds to minutes and leftover seconds. For example, 95000 gives
            // "01:35" and 3700000 gives "61:40", since minutes are not wrapped at 60. A duration
            // of zero or less shows the layout's "--:--".
            if (item.getDuration()>0) {
                holder.timeView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(item.getDuration()), TimeUnit.MILLISECONDS.toSeconds(item.getDuration())
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(item.getDuration()))));
            } else {
                // Set explicitly because a recycled row may still show an earlier row's time.
                holder.timeView.setText("--:--");
            }
            // The date string is shown as stored, with no parsing or reformatting.
            holder.dateView.setText(item.getDate());

        }

        return convertView;
    }

    class DaySummaryViewHolder {
        TextView timeView;
        TextView dayView;
        TextView dateView;
    }
}
