/*
 * Checks the server for a different app version and, if there is one, offers to download and
 * install it. The constructor starts DownloadTask right away. DownloadTask reads JSON through
 * getResponse and stores versioncode, url and msg in fields, and the handler turns each result
 * into a dialog, a toast, or the closing of the progress dialog. Accepting the dialog starts
 * DownloadAPK, which passes the stored url to getFileFromServer and hands the file to installApk.
 * error_flag is shared between these steps: the cancel button sets it to 1, which stops the copy
 * loop and makes installApk report failure.
 */
package com.dralevo.gx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionByAsyncTask {
	private String resultStr = "";
	private int error_flag = 0;
	private Context mContext;
	private Activity activity;
	/**
	 * Compared as a string with the server's versioncode, so any different value, higher or lower,
	 * counts as an update.
	 */
	private final static String versionCodeNow = "3";

	

	/**
	 * Starting the check here means creating the object is all a caller does. The handler field is
	 * built with no Looper argument, so it binds to the creating thread's Looper.
	 */
	public UpdateVersionByAsyncTask(Activity context) {
		mContext = context;
		activity = context;
		new DownloadTask().execute();
	}

	private static final int UPDATE_NOTIFY = 0;
	private static final int DOWN_ERROR = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int INSTALL_ERROR = 3;
	private String versionCode;
	private String url;
	private ProgressDialog progressDialog;
	private File file;
	private String msg;

	/**
	 * Streams path into an apk file in the external storage root and reports the bytes copied to
	 * pd, whose maximum is the content length; for a 10000-byte file the bar ends at 10000.
	 * Returns null if storage is not mounted or if any exception occurs, and an exception also
	 * sends DOWN_ERROR.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) {
		try {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 获取到文件的大小
			int Max = conn.getContentLength();
			pd.setMax(Max);
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"fanwaymt" + "3.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[2048];
			int len;
			int total = 0;
			// Checking error_flag before each read lets the cancel button stop the copy. The
			// partly written file is still returned, and installApk rejects it because the flag is
			// 1.
			while (error_flag == 0 && (len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			conn.disconnect();
			return file;
		}
		else{
			return null;
		}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = DOWN_ERROR;
			handler.sendMessage(msg);
			return null;
		}
		
	}

	/** 处理版本检测和下载的结果 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_NOTIFY:
				showUpdataDialog();
				break;
			case DOWN_ERROR:
				Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_LONG).show();
				closeProgressDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				closeProgressDialog();
				break;
			case INSTALL_ERROR:
				Toast.makeText(mContext, "安装新版本失败", 2).show();
				closeProgressDialog();
				break;
			// 200 comes from DownloadTask when the versions match, three seconds after the check
			// finishes.
			case 200:
				closeProgressDialog();
				break;
			}
		}
	};

	protected void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("有最新版是否更新?");
		builder.setMessage(msg);
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DownloadAPK().execute(url);
			}
		});
		// 当点取消按钮时不再提示更新
		builder.setNegativeButton("待会再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// While GS.up stays 0, DownloadTask does not post UPDATE_NOTIFY, so this dialog is
				// not shown.
				GS.up=0;
				closeProgressDialog();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void installApk(File file) {
		if (null == file || error_flag == 1) {
			Message msg = new Message();
			msg.what = INSTALL_ERROR;
			handler.sendMessage(msg);
		} else {
			if (file.toString().endsWith(".apk")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				activity.finish();
				mContext.startActivity(intent);
				
			} else {
				Message msg = new Message();
				msg.what = INSTALL_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	class DownloadAPK extends AsyncTask<String, Integer, File> {

		// onPreExecute用于异步处理前的操作
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			/* 设置setMessage */
			progressDialog.setMessage("下载更新");
			progressDialog.setTitle("笑话盒子");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancel(false) does not interrupt doInBackground, so the flag is what
							// ends the loop. Once the task is cancelled, onPostExecute is not
							// called, so installApk is skipped.
							error_flag = 1;
							DownloadAPK.this.cancel(false);
							progressDialog.dismiss();
							closeProgressDialog();
						}
					});
			progressDialog.show();
			super.onPreExecute();
		}

		// doInBackground(Params... params)
		// 后台执行，比较耗时的操作都可以放在这里。
		// 注意这里不能直接操作UI
		@Override
		protected File doInBackground(String... params) {
			// 这里没有使用params参数，直接使用url字段
			try {
				file = getFileFromServer(url, progressDialog);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = DOWN_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return file;
		}

		protected void onPostExecute(File result) {
			installApk(result);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	class DownloadTask extends AsyncTask<String, Integer, String> {

		// doInBackground(Params... params)
		// 后台执行，比较耗时的操作都可以放在这里。
		// 注意这里不能直接操作UI
		@Override
		protected String doInBackground(String... params) {
			return getResponse(params);
		}

		protected void onPostExecute(String result) {
			// A null or empty result means the request failed: getResponse returns an empty string
			// when it throws, and Weburl returns null on read errors.
			if (result == null || result.equals("")) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
			} else {
				try {
					JSONObject holder = new JSONObject(result);
					versionCode = holder.getString("versioncode");
					url = holder.getString("url");
					msg = holder.getString("msg");
					// Example: with versioncode "3" the progress dialog is closed after 3000 ms.
					// With "4" the update dialog appears only while GS.up is 1; otherwise nothing
					// is posted.
					if (versionCode.equals(versionCodeNow)) {
						Message msg = new Message();
						msg.what = 200;
						handler.sendMessageDelayed(msg, 3000);
					} else {
						if(GS.up==1){
						Message msg = new Message();
						msg.what = UPDATE_NOTIFY;
						handler.sendMessage(msg);
						
						}
					}

				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = GET_UNDATAINFO_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

		}
	}

	public String getResponse(String... params) {

		String url = "";
		String result = "";
		try {
			// 记录页面地址
			url = GS.gs_url.get("root_dom")+"/gx!getversion.action";
			Weburl web = new Weburl();
			// 得到服务器返回的版本信息(utf-8)
			result = web.getDataDetail(url);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;

	}

	private void closeProgressDialog() {
		// progressDialog stays null until DownloadAPK's onPreExecute creates it, so version-check
		// messages can reach this method before any download has started.
		if (null != mContext && null != progressDialog) {
			progressDialog.dismiss();
		}
	}

}
