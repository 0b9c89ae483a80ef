/*
 * Subclass of the JPush common service that adds no behavior of its own.
 */
package app.webshell.jiguang;

import cn.jpush.android.service.JCommonService;

public final class JiguangService extends JCommonService {
}
