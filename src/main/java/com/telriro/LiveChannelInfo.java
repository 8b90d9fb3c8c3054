/*
 * Plain public-field record holding a channel name and two URL strings.
 */
package com.telriro;

public class LiveChannelInfo {
	public String Name;
	public String SrcUrl;
	public String FGUrl;
}
