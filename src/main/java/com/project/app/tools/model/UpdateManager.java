/*
 * Checks a server for a newer build, asks the user, downloads the APK on a background thread and
 * hands it to the system installer. checkUpdate posts the installed versionCode and receives an
 * AppInfo on a Handler. When the flag is "0" or "1", it shows the update prompt, whose confirm
 * opens the progress dialog, which in turn starts the download thread. That thread writes a .tmp
 * file, renames it to .apk at end of stream and reports through messageHandler. Case 2 of
 * messageHandler installs the file only if its package name and signatures match the running app.
 * One shared instance holds the context, dialogs, paths and progress values that the UI and
 * download threads exchange.
 */
package com.project.app.tools.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.project.app.api.ApiConfig;
import com.project.app.api.ApiResult;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.api.ResponseParser;
import com.project.app.base.ActivityStack;
import com.project.app.base.AppApplication;
import com.project.app.tools.dialog.CommonDialogFragment.CommonDialogListener;
import com.project.app.tools.dialog.DialogHelper;
import com.project.app.tools.util.StringUtils;
import com.qhj.evaluate.xjh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * 软件更新
 */
public class UpdateManager implements Serializable
{
	
	/**
	 * Created on the first getInstance call; checkUpdate and showDownloadDialog replace the
	 * context and dialogs it holds.
	 */
	private static UpdateManager	instance			= null;
	private int						versionCode;						// 软件版本号
	private String					updateMessage		= "";			// 软件更新描述
	private String					downloadUrl			= "";			// 下载地址
	private String					downloadDir			= "";			// 下载目录
	private String					apkPath				= "";			// APK文件路径
	private String					tmpPath				= "";			// 临时文件路径
	private Dialog					checkDialog;								// 检查版本结果提示框
	private Dialog					updateDialog;								// 下载进度框
	private Context					context;									// 上下文
	/**
	 * The UI thread sets this when the user stops the download, and the download loop reads it
	 * after each chunk; getInstance and showDownloadDialog reset it.
	 */
	private boolean					cancelRequested;							// 是否请求结束线程
	/**
	 * The download thread writes this as bytes read divided by the content length, times 100,
	 * before each message 1; messageHandler reads it.
	 */
	private int						progressPercent;	                        // 进度百分比 
	private TextView				progressText;								// 进度文字
	private ProgressDialog			checkProgressDialog;						// 正在检查版本提示框
	
	/**
	 * Sizes formatted in megabytes with two decimals, for example "1.50MB"; the download thread
	 * writes them and message 1 shows them as "downloaded/total".
	 */
	private String downloadedSizeText;
	private String totalSizeText;
	private ProgressBar				progressBar;								// 进度条
	private AppInfo updateInfo;

	/**
	 * Created without a looper, so it runs on the thread that built the instance. The download
	 * thread sends what codes here: 0 storage unavailable, 1 progress, 2 finished, 3 failed.
	 */
	private Handler					messageHandler		= new Handler()
														{
															@Override
															public void handleMessage(Message msg)
															{
																// Messages arrive only after showDownloadDialog has
																// created updateDialog, progressBar and
																// progressText, which every case relies on.
																switch (msg.what)
																{
																	case 0: // 无法下载
																		updateDialog.dismiss();
																		Toast.makeText(context,
																				"无法下载安装文件，请检查SD卡是否挂载",
																				Toast.LENGTH_SHORT)
																				.show();
																		break;
																	case 1: // 更新进度条
																		progressBar.setProgress(progressPercent);
																		progressText.setText(downloadedSizeText+"/"+totalSizeText);
																		break;
																	case 2: // 下载已结束，取消对话框并安装APK
																		updateDialog.dismiss();
																		// installApk runs here on the handler's thread,
																		// after the progress dialog has been closed.
																		installApk();
																		break;
																	case 3: // 下载失败
																		updateDialog.dismiss();
																		Toast.makeText(context,
																				"下载安装文件失败，请检查网络后重试",
																				Toast.LENGTH_SHORT)
																				.show();
																		break;
																}
															}
														};
	
	private Thread					downloadThread;								// 下载线程
	
	/**
	 * Runs on downloadThread. File names embed the new version: version 2.1 gives
	 * qhjevaluate_2.1.tmp, renamed to qhjevaluate_2.1.apk, under qhj/update/ on external storage.
	 */
	private Runnable				downloadTask		= new Runnable()
														{
															@Override
															public void run()
															{
																try
																{
																	String apkName = "qhjevaluate_"+updateInfo.getNewVersion()+".apk";// 完整的文件名
																	String tmpName = "qhjevaluate_"+updateInfo.getNewVersion()+".tmp";// 临时文件名
																	apkPath = "";
																	if (Environment.getExternalStorageState()
																			.equals(Environment.MEDIA_MOUNTED))
																	{// 当前SD卡可用时，获取包文件夹名
																		downloadDir = Environment.getExternalStorageDirectory()
																				.getAbsolutePath()
																				+ "/qhj/update/";
																		File file = new File(downloadDir);
																		if (!file.exists())
																		{
																			file.mkdirs();
																		}
																		apkPath = downloadDir + apkName; // 包文件路径
																		tmpPath = downloadDir + tmpName; // 临时文件路径
																		
																	}
																	
																	// With no mounted storage the paths stay empty in
																	// this run, and the download is abandoned with
																	// message 0.
																	if (apkPath == null || apkPath == "")
																	{
																		messageHandler.sendEmptyMessage(0);
																		// 提示sd卡无法下载
																		return;
																	}
																	
																	File apkFile = new File(apkPath);
																	// An APK left from an earlier download with the same
																	// name is removed before the fresh copy is written.
																	if (apkFile.exists())// 删除已存在的文件
																	{
																		apkFile.delete();
																	}
																	
																	File tmpFile = new File(tmpPath);
																	FileOutputStream fos = new FileOutputStream(tmpFile);
																	
																	URL url = new URL(downloadUrl);
																	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
																	conn.connect();
																	// getContentLength returns -1 when the server sends
																	// no length. For example, 1572864 bytes gives
																	// totalSizeText "1.50MB".
																	int length = conn.getContentLength();
																	
																	InputStream is = conn.getInputStream();
																	DecimalFormat df = new DecimalFormat("0.00");
																	totalSizeText = df.format((float) length / 1024 / 1024) + "MB";
																	int count = 0;
																	byte[] buf = new byte[1024];// 缓冲文件
																	// Reads 1 KB chunks and sends a progress message
																	// after each read, including the last one. For
																	// example, 786432 of 1572864 bytes gives
																	// progressPercent 50.
																	do
																	{
																		int rCount = is.read(buf);
																		count += rCount;// 累计读取的文件长度
																		downloadedSizeText = df.format((float) count / 1024 / 1024) + "MB";
																		progressPercent = (int) (((float) count / length) * 100);
																		messageHandler.sendEmptyMessage(1);// 更新进度
																		// End of stream: the temp file is renamed to the
																		// APK, and message 2 requests the install only if
																		// the rename succeeds.
																		if (rCount <= 0)
																		{
																			if (tmpFile.renameTo(apkFile))
																			{
																				messageHandler.sendEmptyMessage(2);// 下载完成，请求安装
																				
																			}
																			break;
																		}
																		else
																		{
																			fos.write(buf, 0, rCount);
																		}
																	} while (!cancelRequested);// 不取消更新则继续下载，否则退出循环
																	fos.close();
																	is.close();
																}
																catch (MalformedURLException e)
																{
																	e.printStackTrace();
																	new File(tmpPath).delete();
																	// A malformed download URL is handled like an I/O
																	// failure: the temp file is removed and message 3
																	// closes the dialog.
																	messageHandler.sendEmptyMessage(3);
																}
																catch (IOException e)
																{
																	e.printStackTrace();
																	// The partial download is dropped and the progress
																	// dialog closed.
																	new File(tmpPath).delete();
																	messageHandler.sendEmptyMessage(3);
																}
															}
														};
	
	/**
	 * Returns the shared instance, creating it on the first call, and clears any earlier cancel
	 * request on every call.
	 */
	public static UpdateManager getInstance()
	{
		if (null == instance) instance = new UpdateManager();
		instance.cancelRequested = false;
		return instance;
	}
	
	// 显示结果提示框
	private void showResultDialog(int type)
	{
		// Type 0 means already up to date and type 1 means no update info; any other type leaves
		// the message null. Any earlier result dialog is dismissed first, so only one is shown.
		if (checkDialog != null)
		{
			checkDialog.dismiss();
			checkDialog = null;
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("系统提示");
		String message = null;
		if (type == 0)
		{
			message = "您当前已经是最新版本";
		}
		else if (type == 1)
		{
			message = "无法获取版本更新信息";
		}
		dialogBuilder.setPositiveButton("确定", null);
		checkDialog = dialogBuilder.create();
		checkDialog.show();
		Window window = checkDialog.getWindow();
		window.setContentView(R.layout.common_sure_cancle_dialog);
		TextView tv = (TextView) window.findViewById(R.id.tv_set);
		tv.setText(message);
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
		tvCancel.setVisibility(View.GONE);
		TextView tvSubmit= (TextView) window.findViewById(R.id.tv_ok);
		// The custom layout's tv_ok takes the place of the builder's positive button, so the
		// dialog is closed here.
		tvSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkDialog.cancel();
			}
		});
	}
	
	// 显示更新提示框
	private void showUpdateDialog(AppInfo info)
	{
		// Passes the server flag, the new version, the installed versionName and the notes to the
		// prompt. Only confirm acts, by opening the download dialog.
		DialogHelper.showConfirmDialog(context,info.getUpdateFlag(),info.getNewVersion(), getVersionName(), info.getUpdateMessage(),new UpdateDialogFragment.ConfirmListener(){

			@Override
			public void onConfirm() {
				showDownloadDialog();
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	// 加载当前版本信息
	private void loadVersionCode()
	{
		// If the package lookup fails, versionCode keeps its previous value, which is 0 on a new
		// instance.
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
	}
	
	// 安装APK包
	private void installApk()
	{
		File apkFile = new File(apkPath);
        
        // If the renamed APK is missing, nothing is installed and no activity is closed.
        if (!apkFile.exists())
        {
            return;        	
        }
        
        // An archive whose package name or signature set differs from the running app is deleted
        // and never offered to the installer.
        if (!isSignedLikeInstalledApp(apkFile))
        {
            apkFile.delete();
            return;
        }
        
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(i);
        // Every activity is finished right after the installer is started, so the installer is
        // left in front.
        ActivityStack.getInstance().finishAll(context);
	}
	
	// 校验安装包的包名及签名是否与当前应用一致
	private boolean isSignedLikeInstalledApp(File apkFile)
	{
		PackageManager pm = context.getPackageManager();
		// A null result means the file could not be read as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null)
			{
				return false;
			}
			// Compared as sets, so signature order does not matter but both sides must hold the
			// same signatures. For example, installed {A} against archive {A, B} fails.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 检测软件更新
	 * 
	 * @param showLoading
	 * 是否显示检测进度及已是最新版本的提示信息
	 */
	public void checkUpdate(Context context, final boolean showLoading, TreeMap<String, String> params)
	{
		// context must be an Activity, because it is cast for the request, and its application
		// must be an AppApplication, because it is cast for parsing.
		this.context = context;
		loadVersionCode();
		
		// With showLoading false, no progress dialog is made, and an up-to-date result is not
		// reported.
		if (showLoading)
		{
			// A new progress dialog is made unless one is showing, so a check after the user
			// cancelled the last one is shown and answered. While it shows, later calls return
			// early, avoiding parallel checks.
			if (checkProgressDialog == null || !checkProgressDialog.isShowing())
			{
				checkProgressDialog = ProgressDialog.show(this.context,
						null,
						"正在检测，请稍后...",
						true,
						true);
				checkProgressDialog.setCanceledOnTouchOutside(false);
			}
			else
			{
				if (checkProgressDialog.isShowing()
						|| (checkDialog != null && checkDialog.isShowing()))
				{
					return;
				}
			}
		}
		// Created on the calling thread, so the response is handled there. A result is processed
		// only if no progress dialog exists or it is still showing, so cancelling the dialog with
		// back discards the response.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (checkProgressDialog == null || checkProgressDialog.isShowing())
				{
					if (showLoading && checkProgressDialog != null)
					{
						checkProgressDialog.dismiss();
						checkProgressDialog = null;
					}
					// Only what 1 from onSuccess is handled. A failure (what -1) or a status other
					// than "ResponseSuccess" only closes the progress dialog.
					if (msg.what == 1)
					{
						@SuppressWarnings("unchecked")
						ApiResult<AppInfo> result = (ApiResult<AppInfo>) msg.obj;
						if (result.getStatus().equals("ResponseSuccess"))
						{
							updateInfo = result.getData();
							if (updateInfo!=null)
							{
								String flag=updateInfo.getUpdateFlag();
								// "0" or "1" opens the prompt, and "-1" shows the up-to-date
								// notice only when loading was shown; any other flag does nothing.
								// A null flag would throw here.
								if (flag.equals("0")||flag.equals("1")) // 标志为0或1时说明有新版本
								{
								// 显示提示对话框
									downloadUrl=updateInfo.getUpdateUrl();
									updateMessage=updateInfo.getUpdateMessage();
									if (!StringUtils.isEmpty(downloadUrl))
									{
										// A timestamp parameter is appended so each check yields a
										// distinct URL: "a.apk" becomes "a.apk?time=<millis>" and
										// "a.apk?v=2" becomes "a.apk?v=2&time=<millis>".
										String suffix = "time=" + System.currentTimeMillis();
										downloadUrl += (downloadUrl.contains("?") ? "&" : "?") + suffix;
										updateInfo.setUpdateUrl(downloadUrl);
									}
									showUpdateDialog(updateInfo);
								}
								else if(flag.equals("-1"))
								{
									if (showLoading){
										showResultDialog(0);
									}
								}
								
							}
							else
							{
								// Missing data shows the "no update info" dialog even when
								// showLoading is false.
								showResultDialog(1);
							}
						}
					}
				}
			}
		};
		
		// The installed versionCode is sent as buildversion; the caller's map is changed in place.
		String version = String.valueOf(versionCode);
		params.put("buildversion", version);
		new RequestSender().postRequest((Activity) this.context,
				ApiConfig.endpointG0011,
				params,
				new ResponseListener()
				{

					@Override
					public void onSuccess(String result)
					{
						Message msg = new Message();
						ApiResult<AppInfo> content = ResponseParser.parseVersion((AppApplication) UpdateManager.this.context.getApplicationContext(), result);
						msg.what = 1;
						msg.obj = content;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String error)
					{
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "";
						handler.sendMessage(msg);
					}
					
				});
		
	}
	
	/**
	 * Returns "unknown" if the package lookup fails; the prompt uses it for its current-version
	 * label.
	 */
	public String getVersionName()
	{
		String versionName="unknown";
		try
		{
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			

		}
		
		return versionName;
	}
	
	/**
	 * Must follow checkUpdate, which sets context. Both the cancel text and back on release ask
	 * for confirmation. Submitting sets cancelRequested, which stops the loop after its current
	 * chunk, and dismisses the dialog.
	 */
	public void showDownloadDialog()
	{
		updateDialog = new AlertDialog.Builder(context).create();
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.download_progress);
		
		
		progressBar = (ProgressBar) window.findViewById(R.id.update_progress);
		progressText = (TextView) window.findViewById(R.id.update_progress_text);
		
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				DialogHelper.showCommonDialog(context, "正在下载最新版本，建议您下载完成并安装，您确定要停止下载吗？",new CommonDialogListener(){

					@Override
					public void onSubmit() {
						cancelRequested = true;
						updateDialog.dismiss();
					}

					@Override
					public void onCancel() {
					}});

			}
		});

		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					DialogHelper.showCommonDialog(context, "正在下载最新版本，建议您下载完成并安装，您确定要停止下载吗？",new CommonDialogListener(){

						@Override
						public void onSubmit() {
							// 设置取消状态
							cancelRequested = true;
							updateDialog.dismiss();
						}

						@Override
						public void onCancel() {
						}});
					
					return true;
				}
				return false;
			}
		});
		
		// 重置取消状态
		instance.cancelRequested = false;
		
		// 开始下载
		startDownload();
	}
	
	/**
	 * Each call starts a new thread, and downloadThread keeps only the latest one. All such
	 * threads write the same path and progress fields.
	 */
	public void startDownload()
	{
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
}
