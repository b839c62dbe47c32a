/*
 * A dialog that shows an exercise's name and description from its arguments and loops that
 * exercise's video from the app's raw resources. onCreateView binds the views, trims the "path"
 * argument to a resource name and then calls playVideo, which needs that name already set.
 * Playback starts after a 700 ms delay; onPause hides the video, onResume plays it again when it
 * is not playing, and onDetach stops it. Tapping the guide image closes the dialog.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class ExerciseVideoFragment extends android.support.v4.app.DialogFragment {

    // Declare variables
    private TextView descriptionView, nameView;
    private VideoView videoView;
    private ImageView guideImage;
    /**
     * Raw resource name of the video; set in onCreateView before any call to playVideo.
     */
    private String videoPath;


    private void playVideo() {
        videoView.setZOrderOnTop(true);
        // Builds an android.resource URI of the form package/raw/name, so videoPath must name a
        // file in res/raw.
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + videoPath));
        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // One 700 ms countdown with an equal interval, so only onFinish matters; it starts the
        // video and makes it visible again after onPause hid it.
        new CountDownTimer(700, 700) {
            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    private void bindViews(View rootView) {
        guideImage = (ImageView) rootView.findViewById(R.id.videoGuide);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_des);
        videoView = (VideoView) rootView.findViewById(R.id.img_Gif);

        Bundle pack = getArguments();
        descriptionView.setText(pack.getString("des"));
        nameView.setText(pack.getString("name"));

    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_view_ex, container, false);
        bindViews(rootView);

        videoPath = getArguments().getString("path");
        // Keeps the text after the first slash as the raw resource name. For example,
        // "video/plank" gives "plank". With no slash, indexOf returns -1, nameStart is 0, and the whole
        // string is kept.
        int nameStart = videoPath.indexOf("/") + 1;
        videoPath = videoPath.substring(nameStart);

        playVideo();

        return rootView;
    }

    @Override
    public void onDetach() {
        if (videoView != null) {
            videoView.stopPlayback();
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Right after onCreateView the delayed start has not fired, so isPlaying is false here
            // and playVideo runs a second time.
            if (!videoView.isPlaying()) {
                playVideo();
            }
        }
    }

}
