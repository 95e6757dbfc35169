/*
 * A full-screen scan screen: pressing and holding the scanner image plays a sound, sweeps a scan
 * line and steps a gauge image through frames. If the scan-line animation reaches its end without
 * a release, the phone vibrates, a progress dialog shows for about two seconds and SecondActivity
 * opens. A Handler loop started in onCreate drives the gauge while gaugeRunning is set; the
 * animation start re-arms it and a release stops it. The touch listener and onAnimationEnd share
 * check and checkStatus to tell a completed hold from an early release. The info popup clears
 * touch_check, which turns the scanner off until the popup is dismissed.
 */
package com.lanmelix.weight.machine.prank.free.fun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

	double counter;
	double checker;

	ImageView ScanLine, PrintIcon, scanner, thermometer, info;

	/**
	 * On press both flags are cleared. On release check becomes true, so an end callback arriving
	 * after the release leaves checkStatus false. Only a hold that lasts until the animation ends
	 * keeps check false, which sets checkStatus true and shows the result.
	 */
	Boolean checkStatus = true;
	Boolean check = false;

	/**
	 * Gauge counters for animate(): count counts down the scan in steps of 21 ticks, with ms as
	 * the tick countdown inside each step. count1 picks the frame and climbs by 8 each tick.
	 */
	int count = 0;
	int ms = 0;
	int count1 = 0;

	private Boolean gaugeRunning = true;

	SeekBar seek;

	private MediaPlayer mediaPlayer;

	/**
	 * False while the help popup is open. The scanner's touch listener then ignores every touch.
	 */
	private Boolean touch_check = true;
	private LinearLayout adLayout;
	private AdView adview;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		ScanLine = findViewById(R.id.scan_line);
		PrintIcon = findViewById(R.id.print_icon);
		scanner = findViewById(R.id.scanner);
		thermometer = findViewById(R.id.seekbarImg1);
		info = findViewById(R.id.info);

		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scanning and further info taps stay off until the popup's dismiss button sets
				// both back.
				touch_check = false;
				info.setClickable(false);
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// next we inflate the custom view by calling the inflate method
				// on the inflater object
				// the method takes these parameters, the resource id of the
				// custom view XML
				// the root Viewgroup for the popup, here we do not have one so
				// we set it to null
				View popUpView = layoutInflater.inflate(R.layout.popup, null);
				final PopupWindow popupWindow = new PopupWindow(popUpView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView pop_up_gun = popUpView
						.findViewById(R.id.pop_up_gun);
				TextView scroll_text = popUpView
						.findViewById(R.id.scroll_text);
				scroll_text.setTextSize(10);
				scroll_text.setTextColor(Color.WHITE);
				pop_up_gun.setText("How to Use");
				// The help body is the text Read_File's LoadData returns for info.txt.
				scroll_text.setText(new Read_File(getBaseContext())
						.LoadData("info.txt"));
				// the dismiss button lives in the popup view, not the
				// root view.
				Button btnDismiss = popUpView
						.findViewById(R.id.dismiss);
				btnDismiss.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						touch_check = true;
						info.setClickable(true);
						popupWindow.dismiss();
					}
				});

				// Centered in the window that holds info, with no offset.
				popupWindow.showAtLocation(info, Gravity.CENTER, 0, 0);
			}
		});

		animate();

		final Animation anim1 = AnimationUtils.loadAnimation(this,
				R.anim.move_anim);

		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Re-arms the gauge. With count 4 and ms 0, each step lasts 21 ticks (ms counts 20
				// down to 0). The last step makes count -1 on tick 85, and tick 86 turns
				// gaugeRunning off, about 8.6 s at 100 ms per tick.
				count = 4;
				ms = 0;

				gaugeRunning = true;
				thermometer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				Toast.makeText(getApplicationContext(), "Repeat Method",
						Toast.LENGTH_SHORT).show();
				Log.e("Repeat Method", "Repeat Method");

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				Log.e("Animation End", "Animation End");
				if (mediaPlayer != null) mediaPlayer.stop();
				// No release came during this run, so the scan counts as complete.
				if (!check) {
					checkStatus = true;
				}
				// Only a complete hold starts the result sequence: a 100 ms vibration, then
				// ResultTask.
				if (checkStatus) {
					scanner.setImageResource(R.drawable.box_blue);
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);
					new ResultTask().execute();
				}
				counter = 0;
			}

		});

		scanner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the popup is open the listener returns false and leaves the touch
				// unhandled.
				if (touch_check) {
					scanner.setImageResource(R.drawable.box_green);
					PrintIcon.setVisibility(View.VISIBLE);
					ScanLine.bringToFront();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						PrintIcon.setImageResource(R.drawable.red_thumb);
						playSound(R.raw.scanning);
						ScanLine.startAnimation(anim1);
						// Clears any release flag left from an earlier scan so this hold can
						// complete.
						check = false;
						checkStatus = false;
						break;
					case MotionEvent.ACTION_UP:

						Log.e("Action up", "Action up");
						checkStatus = false;
						if (mediaPlayer != null) mediaPlayer.stop();

						// Stops the gauge and rewinds its frame counter, so the next scan starts
						// again from ray_1.
						gaugeRunning = false;
						count1 = 0;
						thermometer.setVisibility(View.INVISIBLE);

						scanner.setImageResource(R.drawable.box_blue);
						PrintIcon.setImageResource(R.drawable.blue_thumb);

						if (!checkStatus) {
							// checkStatus was set false just above, so check always becomes true
							// here. It is set before clearAnimation so an end callback from the
							// cleared animation sees it.
							check = true;
						}
						scanner.setImageResource(R.drawable.box_red);
						PrintIcon.setImageResource(R.drawable.red_thumb);
						ScanLine.clearAnimation();
						break;
					}
					// Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
					return true;
				} else
					return false;
			}
		});

	}

	/**
	 * Runs on the Handler of the thread that created it, here the main thread. It re-posts itself
	 * every 100 ms whether or not gaugeRunning is set, idling between scans, until the activity is
	 * destroyed.
	 */
	private void animate() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// While the gauge runs, ms drops by one each tick. When ms passes below zero it
				// resets to 20 and count drops by one. Once count is below zero the gauge stops.
				if (gaugeRunning) {
					ms--;
					if (count < 0) {
						gaugeRunning = false;
					} else {
						if (ms < 0) {
							ms = 20;
							count--;
						}

						// count1 goes up in steps of 8 from 0, so it hits each value exactly.
						// Frames ray_1 to ray_14 show over the first 14 ticks (8 to 112), and
						// after 112 the last frame stays.
						count1 = count1 + 8;

						if (count1 == 8) {
							thermometer.setImageResource(R.drawable.ray_1);
						} else if (count1 == 16) {
							thermometer.setImageResource(R.drawable.ray_2);
						} else if (count1 == 24) {
							thermometer.setImageResource(R.drawable.ray_3);
						} else if (count1 == 32) {
							thermometer.setImageResource(R.drawable.ray_4);
						} else if (count1 == 40) {
							thermometer.setImageResource(R.drawable.ray_5);
						} else if (count1 == 48) {
							thermometer.setImageResource(R.drawable.ray_6);
						} else if (count1 == 56) {
							thermometer.setImageResource(R.drawable.ray_7);
						} else if (count1 == 64) {
							thermometer.setImageResource(R.drawable.ray_8);
						} else if (count1 == 72) {
							thermometer.setImageResource(R.drawable.ray_9);
						} else if (count1 == 80) {
							thermometer.setImageResource(R.drawable.ray_10);
						} else if (count1 == 88) {
							thermometer.setImageResource(R.drawable.ray_11);
						} else if (count1 == 96) {
							thermometer.setImageResource(R.drawable.ray_12);
						} else if (count1 == 104) {
							thermometer.setImageResource(R.drawable.ray_13);
						} else if (count1 == 112) {
							thermometer.setImageResource(R.drawable.ray_14);
						}
					}
				}
				if (!isDestroyed()) animate();
			}
		}, 100);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Puts the scanner and thumb back to their idle images each time the screen comes back
		// into view, for example after returning from SecondActivity.
		scanner.setImageResource(R.drawable.box_blue);
		PrintIcon.setImageResource(R.drawable.blue_thumb);

	}

	/**
	 * Releases the previous player, if any, and creates a fresh one on each call. The completion
	 * listener releases it and clears the field. Any failure, such as a resource that will not load,
	 * is swallowed and no sound plays.
	 */
	public void playSound(int sound) {// to start a sound which is overlap able
		try {
			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(MainActivity.this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.stop();
							mp.release();
							mediaPlayer = null;
						}
					});

		} catch (Exception e) {
		}

	}

	/**
	 * Holds the progress dialog in the activity's dialog field from onPreExecute to onPostExecute.
	 * The two-second wait runs on the background thread, so the UI keeps drawing the spinner.
	 */
	private class ResultTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MainActivity.this, "",
					"Calculating ...", true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Simulate something long running
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The dialog is closed before SecondActivity starts.
			dialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					SecondActivity.class);

			startActivity(intent);
		}
	}

}
