package com.daldevel.haozi.cdvolunteer.tool;

import android.os.Handler;
import android.os.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Forwards the received reply line to the handler as MSG_SUCCESS, then closes the channel.
 */
public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private Handler handler ;
    public NettyClientHandler(Handler h) {
        handler = h ;
    }
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        Message message = new Message();
        message.what = Constants.MSG_SUCCESS;
        // msg is one decoded line of text.
        message.obj = msg;
        handler.sendMessage(message);
        // One reply per line sent: the channel closes once it has arrived.
        ctx.close();
    }
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Called when the connection closes; nothing is sent to the handler.
        System.out.println("Client close ");
        super.channelInactive(ctx);
    }
}
