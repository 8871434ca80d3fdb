/*
 * Subclasses the push SDK's JCommonService without overriding anything, so it inherits all of its
 * behaviour.
 */
package com.bralavio.teacher.Mode.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
