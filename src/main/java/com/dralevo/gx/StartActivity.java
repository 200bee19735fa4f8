/*
 * Shows a start image that fades in, pauses, fades out, and then opens MainActivity while closing
 * itself. Each step starts the next: the fade-in's end listener posts a delayed message, the
 * handler starts the fade-out, and the fade-out's end listener launches the next screen.
 */
package com.dralevo.gx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class StartActivity extends Activity {

	View v;
	Animation anim;
	Animation anim3;

	/**
	 * Runs on the main thread. Message 100 is the only message it handles, and it starts the
	 * fade-out on the start image.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				v.startAnimation(anim3);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs disk and network access made on this thread, without stopping it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.activity_start);
		v = this.findViewById(R.id.start_img);
		anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// Keeps the image at its final faded-in state so it stays visible during the 1300 ms
		// pause.
		anim.setFillAfter(true);
		anim3 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		anim3.setFillAfter(true);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Message m = updateHandler.obtainMessage();
				m.what = 100;
				StartActivity.this.updateHandler.sendMessageDelayed(m, 1300);

			}
		});

		anim3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				// Finishing this activity removes the start screen, so going back from
				// MainActivity does not return here.
				StartActivity.this.finish();
				StartActivity.this.startActivity(intent);

			}
		});

		
		v.startAnimation(anim);

	}

}
