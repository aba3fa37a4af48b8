package com.daldevel.haozi.cdvolunteer.push;

import com.igexin.sdk.PushService;

/**
 * 个推 推送消息service
 */

public class VPushService extends PushService {
}
