package com.daldevel.haozi.cdvolunteer.tool;

import android.os.Handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

/**
 * Sends one line over Netty, waits for the reply line and closes the event loop. The reply goes
 * to the handler through LineChannelInitializer.
 */
public class NettyClient {
	private String host ; // ip地址
	private int port ; // 端口号
	private NioEventLoopGroup eventLoopGroup ;
	private Handler handler ;
	private String message ;
	public NettyClient(String host, int port, String message , Handler handler) {
		this.message = message ;
		this.host = host ;
		this.port = port ;
		this.handler = handler ;
	}
	public void connect(){
		eventLoopGroup = new NioEventLoopGroup();
		try {
			Bootstrap b=new Bootstrap();
			b.channel(NioSocketChannel.class);
			b.handler(new LineChannelInitializer(handler));
			b.option(ChannelOption.SO_KEEPALIVE, true);
			b.option(ChannelOption.TCP_NODELAY, true);
			b.option(ChannelOption.SO_TIMEOUT, 6000);
			b.group(eventLoopGroup);
			// sync blocks the caller until the connection is made, so this must not run on the UI
			// thread.
			Channel ch = b.connect(new InetSocketAddress(host, port)).sync().channel();
			// The "\r\n" ends the line; await waits until the write completes.
			ch.writeAndFlush(message + "\r\n").await(); // 向服务端发送消息
			ch.read();
			// Waits (at most 6 s) until the reply line has reached the handler, which then closes
			// the channel, before the loop shuts down.
			ch.closeFuture().await(6000);
			eventLoopGroup.shutdownGracefully().sync();
		} catch (Exception e) {
			e.printStackTrace();
			if(eventLoopGroup!=null){
				eventLoopGroup.shutdownGracefully();
			}
		}
	}

}
