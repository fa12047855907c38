/*
 * Runs a full-screen display quality check as six pages in a ViewPager: a help page, then five
 * color pages. Tapping a page moves to the next one. Tapping the fourth color page, landing on the
 * last page, or pressing Back opens a dialog with three quality levels. Picking a level stores it
 * under "displayscreen" in the app cache and finishes with RESULT_OK. viewPager must be found
 * before initPages runs, because the click listeners and the adapter use it.
 */
package com.project.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.app.base.BaseActivity;
import com.qhj.evaluate.xjh.R;

import java.util.ArrayList;

/**
 * 显示质量检测
 */
public class PhoneScreenShowQualityCheckActivity extends BaseActivity
        implements OnPageChangeListener {
	private View helpView, colorView1, colorView2, colorView3, colorView4,
	        colorView5;
	private ArrayList<View> pageViews;
	private PageViewAdapter pagerAdapter;
	private ViewPager viewPager;

	/**
	 * Inflates every page up front and wires each one to jump to a fixed pager index. Those
	 * indices match the order in which the views are added to pageViews below, so the two must
	 * change together.
	 */
	private void initPages()
	{
		LayoutInflater inflater = getLayoutInflater();
		helpView = inflater.inflate(R.layout.view_screen_show_check_help, null);

		colorView1 = inflater.inflate(R.layout.screen_show_color1, null);
		colorView2 = inflater.inflate(R.layout.screen_show_color2, null);
		colorView3 = inflater.inflate(R.layout.screen_show_color3, null);

		colorView4 = inflater.inflate(R.layout.screen_show_color4, null);
		colorView5 = inflater.inflate(R.layout.screen_show_color5, null);

		// The help page and both of its result texts all lead to page 1, the first color page.
		helpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(1);
			}
		});

		colorView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(2);
			}
		});

		colorView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(3);
			}
		});

		colorView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(4);
			}
		});

		// The fourth color page opens the result dialog instead of moving on.
		colorView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showCheckDialog();
			}
		});

		TextView titleText1 = (TextView) helpView
		        .findViewById(R.id.txtCheckResult1);
		titleText1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(1);
			}
		});

		TextView titleText2 = (TextView) helpView
		        .findViewById(R.id.txtCheckResult2);
		titleText2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				viewPager.setCurrentItem(1);
			}
		});

		pageViews = new ArrayList<View>();
		pageViews.add(helpView);
		pageViews.add(colorView1);
		pageViews.add(colorView2);
		pageViews.add(colorView3);
		pageViews.add(colorView4);
		pageViews.add(colorView5);

		pagerAdapter = new PageViewAdapter(pageViews);
		// The listener is registered before the adapter is set. onPageSelected relies on
		// pageViews, which is already filled by this point.
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * 显示结果弹出框
	 */
	private void showCheckDialog()
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.phone_sreen_show_check_dialog);

		TextView l2Text = (TextView) window
		        .findViewById(R.id.txtDisplayScreen_l2);
		l2Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The chosen level is stored in the check cache; finishWithResult returns RESULT_OK
				// with an empty bundle for every level.
				app.putCachedValue("displayscreen", "displayscreen_l2");

				finishWithResult();
				// The dialog is cancelled after finish() has been requested, so it does not
				// outlive the activity on screen.
				dialog.cancel();
			}
		});

		TextView l1Text = (TextView) window
		        .findViewById(R.id.txtDisplayScreen_l1);
		l1Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Each level writes the same key, so the last choice wins.
				app.putCachedValue("displayscreen", "displayscreen_l1");

				finishWithResult();
				dialog.cancel();
			}
		});

		TextView l0Text = (TextView) window
		        .findViewById(R.id.txtDisplayScreen_l0);
		l0Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				app.putCachedValue("displayscreen", "displayscreen_l0");

				finishWithResult();
				dialog.cancel();
			}
		});
	}

	/**
	 * A fixed-list pager adapter. Each page view serves as its own key object, which is why
	 * isViewFromObject is an identity check.
	 */
	class PageViewAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;

		public PageViewAdapter(ArrayList<View> pageViews)
		{
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			ViewPager pViewPager = ((ViewPager) container);
			// Removes the view stored at this position, not the object passed in. For this adapter
			// the two are the same view.
			pViewPager.removeView(pageViews.get(position));
		}

		@Override
		public int getCount()
		{
			if (pageViews != null)
			{
				return pageViews.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			ViewPager pViewPager = ((ViewPager) container);
			// Adds the page at child index 0 and returns the view itself as the key for this
			// position.
			pViewPager.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return (view == object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Landing on the last page (index 5, colorView5) opens the result dialog.
		if (position == pageViews.size() - 1)
		{
			showCheckDialog();
		}
	}

	/**
	 * Returns RESULT_OK with an empty bundle. The chosen level travels only through the app cache.
	 */
	private void finishWithResult()
	{
		Bundle conData = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(conData);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 全屏显示
		getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_screen_show_quality_check);
		viewPager = (ViewPager) findViewById(R.id.firstViewpager);
		initPages();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the result dialog instead of closing the screen. Neither branch calls
		// super.onKeyDown, and every other key returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showCheckDialog();
			return false;
		}
		return true;
	}
}
