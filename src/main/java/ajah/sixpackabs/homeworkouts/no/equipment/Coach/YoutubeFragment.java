package ajah.sixpackabs.homeworkouts.no.equipment.Coach;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Video guide opened from a break screen with "videoid", "nameExericse" and "des". It shows the
 * exercise, and a tap opens the video in whatever app takes it. Back returns to the break.
 */
public class YoutubeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        Bundle args = getArguments();
        final String videoId = args.getString("videoid");
        ((TextView) view.findViewById(R.id.txt_youtube_name)).setText(args.getString("nameExericse"));
        ((TextView) view.findViewById(R.id.txt_youtube_des)).setText(args.getString("des"));

        view.findViewById(R.id.txt_youtube_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.youtube_no_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
