/*
 * Forwards each candidate point that the ZXing decoder reports during scanning to the
 * ViewfinderView given at construction, so the view can add it.
 */
package com.project.app.library.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 视图查找结果回调
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback
{
	
	private final ViewfinderView viewfinderView;
	
	public ViewfinderResultPointCallback(ViewfinderView viewfinderView)
	{
		this.viewfinderView = viewfinderView;
	}
	
	@Override
	public void foundPossibleResultPoint(ResultPoint point)
	{
		viewfinderView.addPossibleResultPoint(point);
	}
	
}
