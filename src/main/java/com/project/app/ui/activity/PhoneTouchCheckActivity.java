/*
 * Runs a screen-touch test. When the window first gains focus, every TextView under the decor view
 * is stored in uncheckedViews with its screen rectangle, except the countdown label, the quit
 * label, two excluded ids and INVISIBLE views. Each unconsumed touch is matched on a worker thread
 * and posted to checkHandler, which removes the hit view and repaints it as checked. waitForViews
 * polls until collection is done, then starts a 60-second countdown. When the map empties or time
 * runs out, "1" or "-1" is cached under touchQuality and the activity finishes with RESULT_OK.
 */
package com.project.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.project.app.base.BaseActivity;
import com.qhj.evaluate.xjh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneTouchCheckActivity extends BaseActivity {

	/**
	 * Found by id during view collection, not by ButterKnife, so it stays null until
	 * onWindowFocusChanged has run.
	 */
	private TextView countDownText;
	/**
	 * Kept so onDestroy can cancel further ticks.
	 */
	private CountDownTimer countDownTimer;
	
	/**
	 * Maps views still to be touched to their rectangles in screen pixels. It is a concurrent map
	 * because worker threads iterate it while the main thread removes entries, and its iterator
	 * does not throw on such changes. The test passes once it is empty.
	 */
	private ConcurrentHashMap<TextView, RectF> uncheckedViews;
	
	/**
	 * Set once every view has been hit; after that, touches are ignored.
	 */
	private boolean checkFinished = false;
	/**
	 * Guards the one-time view collection and tells waitForViews when the countdown may start.
	 */
	private boolean viewsCollected = false;
	
	/**
	 * Uses screen coordinates so the rectangle compares directly with MotionEvent raw coordinates;
	 * a view at (100, 200) of 50 x 30 px gives (100, 200, 150, 230).
	 */
	public static RectF getViewRect(View v) {
		   int[] location = new int[2];
		   v.getLocationOnScreen(location);
		   return new RectF(location[0], location[1], location[0] + v.getWidth(),  location[1] + v.getHeight());
	}

	/**
	 * Sets the countdown label from the string in msg.obj, and only code 0 is handled. Built with
	 * the no-argument constructor while the activity is created on the main thread, so updates run
	 * on that thread.
	 */
	private Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = (String)msg.obj;
			if (msg.what == 0) {
				countDownText.setText(text);
			}
		}
	};
	
	/**
	 * Searches uncheckedViews off the main thread and posts only the first rectangle that contains
	 * the point, so a touch on overlapping views marks just one. Each touch starts a new thread.
	 */
	private void dispatchTouchCheck(final float x, final float y){
		if (checkFinished) {
			return;
		}
		
		new Thread() {
			public void run() {
				for(Map.Entry<TextView, RectF> entry : uncheckedViews.entrySet()) {
					if(entry.getValue().contains(x, y)) {
						TextView textView = entry.getKey();
						Message message = new Message();
						message.what = 0;
						message.obj = textView;
						checkHandler.sendMessage(message);
						break;
					}
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the main thread, where every map removal and background change happens.
	 */
	private Handler checkHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				TextView textView = (TextView)msg.obj;
				// Several touch threads can post the same view before it is removed; this check
				// makes the later copies do nothing.
				if(uncheckedViews.containsKey(textView))
				{
					uncheckedViews.remove(textView);
					textView.setBackgroundResource(R.drawable.shape_touch_checked);
				}
			}
		}
	};
	
	/**
	 * Depth-first, each parent before its children; the root itself is not included, and a view
	 * that is not a ViewGroup yields an empty list.
	 */
	private List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
	    if (view instanceof ViewGroup) {
	        ViewGroup vp =  (ViewGroup) view;
	        for (int i = 0; i < vp.getChildCount(); i++) {
	            View viewchild = vp.getChildAt(i);
	            allchildren.add(viewchild);
	            allchildren.addAll(getAllChildViews(viewchild));
	        }
	    }
	    return allchildren;
	}
	
	/**
	 * Re-posts itself every 1000 ms until onWindowFocusChanged has filled the map, so this
	 * countdown never starts on an empty map, which would pass the test at its first tick.
	 */
	private void waitForViews() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (viewsCollected) {
					// 启动倒计时
					startCountdown();
				}
				else {
					waitForViews();
				}
			}
		}, 1000);
	}
	
	/**
	 * The outcome travels through the application cache, not through the result intent.
	 */
	private void reportQuality(String result) {
		app.putCachedValue("touchQuality", result);
	}
	
	/**
	 * Back and outside touches cannot close the dialog, so only its two buttons can. Cancel only
	 * dismisses it, and the countdown keeps running.
	 */
	private void showExitDialog() {
	    final AlertDialog dialog = new AlertDialog.Builder(this).create();
	    dialog.show();
	    dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_sure_cancle_dialog);
        
        TextView contentText = (TextView) window.findViewById(R.id.tv_set);
        contentText.setText("您确定检测完成并返回吗");
        LinearLayout llcancel = (LinearLayout) window.findViewById(R.id.llCancel);
        
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * The intent carries an empty bundle; the caller gets the outcome from the cached touchQuality
	 * value.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void startCountdown() {
		// 参数时间毫秒，间隔时间毫秒
		countDownTimer = new CountDownTimer(60000, 1000) {
			
	        @Override
	        public void onTick(long millisUntilFinished) {
	        	// Integer division truncates, so 59,400 ms left shows 59.
	        	long seconds = millisUntilFinished / 1000;
	        	Message message = new Message();
	        	message.what = 0;
	        	message.obj = String.valueOf(seconds);
	        	textHandler.sendMessage(message);
	        	// Completion is checked once per tick, not on each hit, so the screen closes up to
	        	// a second after the last view is touched.
	        	if (uncheckedViews.size() == 0) {
	        		checkFinished = true;
	        		reportQuality("1");
	    			finishWithResult();
				}
	        }
	
	        @Override
	        public void onFinish() {
	        	Message message = new Message();
	        	message.what = 0;
	        	message.obj = "0";
	        	textHandler.sendMessage(message);
	        	// When time runs out, any view still in the map fails the test.
	        	if (uncheckedViews.size() > 0) {
	        		// 还有没有点中的View
	        		reportQuality("-1");
	        		finishWithResult();
				}
	        	else {
	        		reportQuality("1");
	    			finishWithResult();
				}
	        }
	    };
		countDownTimer.start();
	}
	
	/**
	 * Shows the help text in a dialog; its OK button starts the countdown.
	 */
	@Override
	public void showMessageDialog(final String dialogString) {
	    final AlertDialog dialog = new AlertDialog.Builder(this).create();
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.phone_touch_check_help_dialog);
        
        TextView txtMsgTitle = (TextView) window.findViewById(R.id.txtMsgTitle);
        txtMsgTitle.setText("屏幕触摸检测提示");
        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        tvContent.setText(dialogString);

        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动倒计时
				startCountdown();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Covers the whole decor view, not only the content layout.
	 */
	public List<View> getCheckViews() {
		View rootView = getWindow().getDecorView();
		return getAllChildViews(rootView);
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here. Raw coordinates are in screen
		// pixels, like getViewRect.
		dispatchTouchCheck(event.getRawX(), event.getRawY());
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	// With views left, "-1" is cached before asking; if the user cancels, it stays cached
	    	// until the test reports again.
	    	if (uncheckedViews.size() > 0) {
        		reportQuality("-1");
        		showExitDialog();
			}
			else {
				reportQuality("1");
				finishWithResult();
			}
			// Consumed, so the default back handling does not close the screen before the user
			// answers the dialog.
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the timer so onFinish cannot report and finish again after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Focus arrives after layout, so sizes and screen positions are valid here. The flag
		// limits collection to the first focus gain.
		if (viewsCollected == false && hasFocus) {
			List<View> views = getCheckViews();
			for (View view : views) {
				if (view instanceof TextView) {
					TextView textView = (TextView)view;
					if (textView.getId() == R.id.txtCountDownTimer) {
						countDownText = textView;
					}
					else if(textView.getId() == R.id.txtQuit)
					{
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {								    	
					    	  	// Same handling as the back key.
					    	  	if (uncheckedViews.size() > 0) {
					        		reportQuality("-1");
					        		showExitDialog();
					    		}
					    		else {
					    			reportQuality("1");
					    			finishWithResult();
					    		}
							}
						});
					}
					else if (textView.getVisibility() != View.INVISIBLE && textView.getId() != R.id.txtExclude1 && textView.getId() != R.id.txtExclude2) {
						// Views set INVISIBLE are skipped, as are the two excluded ids and the
						// labels handled above.
						uncheckedViews.put(textView, getViewRect(textView));						
					}
				}
			}
			viewsCollected = true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_check);
		ButterKnife.bind(this);
		// Created before waitForViews and the first focus change, both of which depend on it.
		uncheckedViews = new ConcurrentHashMap<TextView, RectF>();
		checkFinished = false;
		waitForViews();
	}
}
