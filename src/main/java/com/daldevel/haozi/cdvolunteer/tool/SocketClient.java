/*
 * Runnable that sends one message line over TCP and reports the first reply line to a Handler. On
 * success it posts MSG_SUCCESS with the reply text; if connecting, writing or reading throws, it
 * posts MSG_FAILURE with null. The socket is opened in run and closed once a reply has been read.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketClient implements Runnable{
	private Socket socket;
	private String host;
	private String message;
	private int port;
	private Handler handler;
	// 缓存数组的大小（字节）
	private int bufferSize = 1024;
	public SocketClient(String host,int port,String message,Handler handler) {
		this.host = host;
		this.port = port;
		this.handler = handler;
		this.message = message;
	}
	@Override
	public void run() {
		try{
			BufferedReader in;
			DataOutputStream out;
			// Connects with a 5 s timeout, but only when no open socket is held.
			if(socket==null||socket.isClosed()){
				socket = new Socket();
				SocketAddress address = new InetSocketAddress(host, port);
				socket.connect(address, 5000);
			}
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new DataOutputStream(socket.getOutputStream());
			// CRLF ends the line the server reads, and the UTF-8 encoding fixes the byte count.
			byte[] buffer = (message+"\r\n").getBytes("UTF-8");
			System.out.print("发送数字的大小"+String.valueOf(buffer.length));
			 // Messages longer than 1024 bytes go out in 1024-byte chunks, each flushed. For
			 // example, 2500 bytes go as 1024, 1024 and 452, and then a length of 0 ends the loop.
			 if (buffer.length > bufferSize) {
				 int index = 0;
				 while (true) {
				     int length = bufferSize;
				     if (index + bufferSize > buffer.length) {
				         length = buffer.length - index;
				     }
				     if (length == 0) {
				         break;
				     }
				     byte[] temp = new byte[length];
				     System.arraycopy(buffer,
				             index, temp, 0, length);
				     out.write(temp);
				     out.flush();
				     index += length;
				 }
			 }else{
				 out.write(buffer);
				 out.flush();
			 }
			// Blocks until the server sends a line; reply is null if the server closes first.
			String reply = in.readLine();
			Message msg = new Message();
			msg.what = Constants.MSG_SUCCESS;
			msg.obj = reply;
			// sendMessage delivers the result on the Handler's thread, so the receiver can update
			// the UI there.
			handler.sendMessage(msg);
			out.close();
			in.close();
			socket.close();
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a connect timeout, posts MSG_FAILURE with no payload.
			Message msg = new Message();
			msg.what = Constants.MSG_FAILURE;
			msg.obj = null;
			handler.sendMessage(msg);
		}
	}
}
