/*
 * Shows the app-update prompt as an alert dialog with a custom layout. newInstance stores the four
 * strings in the fragment arguments and keeps the listener in a static field. onCreateDialog reads
 * the strings back to fill the version labels and a numbered list of change notes. An update flag
 * of "1" marks a forced update: the cancel text is hidden and back offers only to quit the app.
 * Any other flag lets the user dismiss the prompt. Confirm and cancel are reported through
 * ConfirmListener.
 */
package com.project.app.tools.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.app.base.ActivityStack;
import com.project.app.tools.dialog.CommonDialogFragment.CommonDialogListener;
import com.project.app.tools.dialog.DialogHelper;
import com.project.app.tools.util.StringUtils;
import com.qhj.evaluate.xjh.R;

/**
 * 软件更新提示对话框
 */
public class UpdateDialogFragment extends DialogFragment
{
	
	String		forceUpdate;
	String	updateMsg;
	String	newVersion;
	String	oldVersion;
	/**
	 * Static, so every instance shares it, and each newInstance call replaces it; it is not stored
	 * in the arguments bundle.
	 */
	static ConfirmListener listener;
	
	public static UpdateDialogFragment newInstance(String updateflag,
			String newversion, String oldversion, String updatemsg, ConfirmListener l)
	{
		
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		listener=l;
		Bundle args = new Bundle();
		// Null inputs are stored as empty strings, so the later equals calls on forceUpdate and
		// the version labels never see null.
		args.putString("updatemsg",  updatemsg==null?"":updatemsg);
		args.putString("updateflag", updateflag==null?"":updateflag);
		args.putString("oldversion", oldversion==null?"":oldversion);
		args.putString("newversion", newversion==null?"":newversion);
		
		fragment.setArguments(args);
		return fragment;
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		updateMsg = getArguments().getString("updatemsg");
		forceUpdate = getArguments().getString("updateflag");
		newVersion = getArguments().getString("newversion");
		oldVersion = getArguments().getString("oldversion");
		
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown first, and then its window content is replaced by the custom layout
		// whose views are looked up below.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.appupdate_dialog);
		
		LinearLayout lvContent = (LinearLayout) window.findViewById(R.id.lvUpCntent);
		if (!StringUtils.isEmpty(updateMsg))
		{
			// Notes are separated by "|": for example, "Fix crash|Faster load" gives two rows, "1、
			// Fix crash" and "2、 Faster load".
			String[] items = updateMsg.split("\\|");
			for (int i = 0; i < items.length; i++)
			{
				String item = items[i];
				TextView textView = new TextView(getActivity());
				textView.setTextColor(getResources().getColor(R.color.bg_size_black));
				textView.setText((i + 1) + "、 " + item);
				lvContent.addView(textView);
			}
		}
		
		TextView currentV = (TextView) window.findViewById(R.id.current_version_tv);
		currentV.setText("当前版本：V" + oldVersion);
		TextView newV = (TextView) window.findViewById(R.id.update_version_tv);
		newV.setText("最新版本：V" + newVersion);
		
		TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
		cancel.setText("不用了");
		// Only the exact flag "1" hides the cancel text; any other value, including empty, keeps
		// it clickable.
		if (forceUpdate.equals("1"))
		{
			cancel.setVisibility(View.GONE);
		}
		else
		{
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onCancel();
					dialog.dismiss();
				}
			});
		}
		TextView ok = (TextView) window.findViewById(R.id.tv_ok);
		ok.setText("立即升级");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm calls the listener but does not dismiss the dialog; the listener decides
				// what follows.
				listener.onConfirm();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
			{
				// Acts only on key release and returns true, so back never cancels the prompt
				// directly and a confirmation is shown instead.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					if (!(forceUpdate.equals("1")))
					{
						// For an optional update, confirming only closes the prompt, and the
						// listener is not called.
						DialogHelper.showCommonDialog(getActivity(),
								"您确定要忽略本次升级吗？",
								new CommonDialogListener()
								{
									@Override
									public void onSubmit()
									{
										dialog.dismiss();
									}
									
									@Override
									public void onCancel()
									{
										
									}
								});
					}
					else
					{
						DialogHelper.showCommonDialogWithMessage(getActivity(),
								"您确定不立即升级程序吗？",
								"点击确定按钮将关闭整个程序",
								new CommonDialogListener()
								{
									@Override
									public void onSubmit()
									{
										// For a forced update, declining closes every activity and
										// ends the process with status 1.
										dialog.dismiss();
										// 关闭activity
				                        ActivityStack.getInstance().finishAll(getActivity());
				                        System.exit(1);
									}
									
									@Override
									public void onCancel()
									{
										
									}
								});
					}
					return true;
				}
				return false;
			}
		});
		
		return dialog;
	}
	
	public interface ConfirmListener{
		public void onConfirm();
		public void onCancel();
	}
}
