/*
 * Holds three independent flags, one each for ringtone, alarm and notification use. All are false
 * until set, and each getter adds an "is" prefix to its field name.
 */
package com.yc.musicBean;

public class CheckWork {
	private boolean isringtones;//铃音
	private boolean isalarms;//报警
	private boolean isnotifications;//消息
	
	public boolean isIsringtones() {
		return isringtones;
	}
	public void setIsringtones(boolean isringtones) {
		this.isringtones = isringtones;
	}
	public boolean isIsalarms() {
		return isalarms;
	}
	public void setIsalarms(boolean isalarms) {
		this.isalarms = isalarms;
	}
	public boolean isIsnotifications() {
		return isnotifications;
	}
	public void setIsnotifications(boolean isnotifications) {
		this.isnotifications = isnotifications;
	}
	
}
