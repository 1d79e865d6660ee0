/*
 * Builds every endpoint by appending a fixed path to one root, so changing the root moves all of
 * them; the values are fixed once, when the class is loaded.
 */
package com.bgy.activity.frame;

/**
 * 服务器地址
 * 指向本机的服务器替身，可用 -Dlfthpd.root 改写
 */
public class Url {

	public static final String ROOT = System.getProperty("lfthpd.root", "http://127.0.0.1:8686");

	/** 接口地址 */
	public static final String REQUEST_URL_ROOT = ROOT + "/open/handler.ashx";

	/** 支付结果通知地址 */
	public static final String NOTIFY_URL = ROOT + "/open/notify.ashx";

	/** 项目位置页，后接 areaGUID */
	public static final String XMWZ = ROOT + "/page/xmwz.html?areaGUID=";
}
