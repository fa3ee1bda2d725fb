/*
 * Holds one notification's data and turns it into Java-serialized bytes or back, so it can travel
 * in Intent extras and alarm parameters. to and from encode those bytes as ISO-8859-1, which maps
 * each byte to one char and back, so the bytes survive the string round trip.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObject implements Serializable {
	public Integer type;
	public Integer delaySeconds;
	public Integer colddownTime;
	public Integer remindType;//1、 无提示   2、铃声提示   3、震动提示   4、铃声和震动提示
	public @DrawableRes int icon;
	public String title;
	public String subText;
	public String content;
	/**
	 * Starts empty, so notifyByAlarm falls back to firstTime unless times are added.
	 */
	public List<Long> times = new ArrayList<Long>();
	public String param;
	public Class<? extends Activity> activityClass;
	public Integer alertId;
	public Boolean offNotify;
	public Long firstTime;

	public static byte[] toBytes(NotifyObject obj) throws IOException{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(bo);
		os.writeObject(obj);
		os.close();
		byte[] data = bo.toByteArray();
		bo.close();
		return data;
	}

	public static String to(NotifyObject obj) throws IOException{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(bo);
		os.writeObject(obj);
		os.close();
		byte[] data = bo.toByteArray();
		String str = new String(data, "ISO-8859-1");
		bo.close();
		return str;
	}

	/**
	 * Expects a string produced by to; any other input fails with an exception from
	 * ObjectInputStream or the cast.
	 */
	public static NotifyObject from(String str) throws IOException, ClassNotFoundException{
		byte[] data = str.getBytes("ISO-8859-1");
		ByteArrayInputStream bi = new ByteArrayInputStream(data);
		ObjectInputStream is = new ObjectInputStream(bi);
		NotifyObject obj = (NotifyObject) is.readObject();
		is.close();
		bi.close();
		return obj;
	}
}
