package cn.velrorex.kom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video from the assets on its own surface through a MediaPlayer. The video's end, or
 * a touch where skipping is allowed, releases the player and tells the OnFinishListener once.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer mPlayer = null;
	private OnFinishListener mListener = null;
	private boolean mCanSkip = false;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mListener = listener;
	}

	public void SetCanSkip(boolean bCanSkip) {
		mCanSkip = bCanSkip;
	}

	/**
	 * Starts playing at once; the picture shows from the moment the surface exists.
	 */
	public void setVideo(AssetFileDescriptor afd) throws IOException {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mPlayer.prepare();
		mPlayer.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}

	/**
	 * Touches stop here, so the game under the video gets none.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanSkip && event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	private void finish() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			if (mListener != null) {
				mListener.onVideoFinish();
			}
		}
	}
}
