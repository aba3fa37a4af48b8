/*
 * AsyncTask that shows a connecting message, then runs a SocketClient on a thread of its own. The
 * server reply reaches the caller through the Handler, not through the task result.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import java.net.Socket;

//AsyncTask<Params, Progress, Result>
public class SocketSendTask extends AsyncTask<String, Integer, String>{
	private TextView textView;
	private String message;
	private String host;
	private int port;
	private Handler handler;
	Socket socket = null;
	private int bufferSize = 1024;
	public SocketSendTask(TextView textView,String message,String host,int port,Handler handler) {
		this.textView = textView;
		this.message = message;
		this.handler = handler;
		this.host = host;
		this.port = port;
	}
	//第一个执行方法
	@Override
	protected void onPreExecute() {
		textView.setText("正在玩命为您连接服务器...");
	}
	//第二步执行
	@Override
	protected String doInBackground(String... params) {
		// The background step only starts another thread and returns at once, so the socket work
		// continues after the task has finished.
		SocketClient socketClient = new SocketClient(host,port,message,handler);
		new Thread(socketClient).start();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	//第三步执行
	@Override
	protected void onPostExecute(String result) {
		// result is always null here, so the TextView is set to empty text; the reply arrives
		// separately through the Handler.
		textView.setText(result);
	}
}
