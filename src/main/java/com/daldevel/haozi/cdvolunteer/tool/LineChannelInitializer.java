/*
 * Builds the Netty pipeline for each new socket channel. Incoming bytes are split into lines,
 * decoded as UTF-8 strings and handed to NettyClientHandler, which gets the Android Handler passed
 * to the constructor; outgoing strings are encoded as UTF-8.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.os.Handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

public class LineChannelInitializer extends ChannelInitializer<SocketChannel> {

	private Handler handler;
	
	public LineChannelInitializer(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected void initChannel(SocketChannel socketChannel) throws Exception {
		// Frames end at \n or \r\n with the delimiter removed, and a line longer than 8192 bytes
		// raises TooLongFrameException. The framer must come before the string decoder so that
		// each decoded string is one whole line.
		ChannelPipeline pipeline = socketChannel.pipeline();
        // Add the text line codec combination first.
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
        pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
        pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
        // and then business logic.
        pipeline.addLast("handler", new NettyClientHandler(handler));
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		super.channelRead(ctx, msg);
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		super.channelReadComplete(ctx);
	}
	
	

}
