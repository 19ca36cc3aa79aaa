/*
 * Converts a list of clip entries (maps holding "vediopath" and "imgpath") one at a time into
 * numbered .ts files under the current work folder, then joins them into one mp4. joinTheVedio
 * starts the chain with the first entry. Each later convertMp4ToTs call with the same list
 * converts one more entry. Once the list is empty, that call builds the join command and leaves a
 * single entry for the joined file in the list. currentConvertVedio is the shared counter that
 * keeps file numbers in step between the two methods. adjustSpeed separately runs a speed-change
 * command through ExecCmdTask.
 */
package com.zennelio.motionanimation.util;

import com.zennelio.base.util.FileUtil;

import android.content.Context;
import android.os.Handler;

import com.zennelio.ffmpeg4android.CmdUtil;
import com.zennelio.ffmpeg4android.ExecCmdTask;
import com.zennelio.motionanimation.activity.WorkingActivity;
import com.zennelio.motionanimation.handler.VedioHandler;
import com.zennelio.motionanimation.service.ConvertService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VedioJoinHelper
{

	/**
	 * Receives every conversion and join command built here, so it must be set through
	 * stepConverService before joinTheVedio or convertMp4ToTs is called.
	 */
	private ConvertService convertService;
	private Handler vedioJoinHandler;
	private Handler tsHandler;
	private VedioHandler adjustSpeedHandler;

	public void stepConverService(ConvertService convertService)
	{
		this.convertService = convertService;
	}

	public Handler getTsHandler()
	{
		return tsHandler;
	}

	public void setTsHandler(Handler tsHandler)
	{
		this.tsHandler = tsHandler;
	}

	public Handler getVedioJoinHandler()
	{
		return vedioJoinHandler;
	}

	public VedioHandler getAdjustSpeedHandler()
	{
		return adjustSpeedHandler;
	}

	public void setAdjustSpeedHandler(VedioHandler adjustSpeedHandler)
	{
		this.adjustSpeedHandler = adjustSpeedHandler;
	}

	public void setVedioJoinHandler(Handler vedioJoinHandler)
	{
		this.vedioJoinHandler = vedioJoinHandler;
	}

	/**
	 * Counts conversions after the first in the chain. While it is n, the next file is (n+1).ts,
	 * so the first clip becomes 1.ts.
	 */
	private int currentConvertVedio;
	private String vedioName;
	private Context context;
	private String vedioPicPath;

	public VedioJoinHelper(Context context)
	{
		this.context = context;
	}

	public void joinTheVedio(List<Map<String, String>> list)
	{
		if (list.size() > 0)
		{
			Map<String, String> vedio = list.remove(0);
			vedioPicPath = vedio.get("imgpath");
			String[] cmd = CmdUtil.getInstance(context).convertMp4ToTS(
					vedio.get("vediopath"),
					WorkingActivity.currentPath + "/vedio/"
							+ (currentConvertVedio + 1) + ".ts");
			convertService.convertMp4ToTs(cmd);
		}
	}

	public void convertMp4ToTs(List<Map<String, String>> list)
	{
		if (list.size() > 0)
		{
			currentConvertVedio++;
			String[] cmd = CmdUtil.getInstance(context).convertMp4ToTS(
					list.remove(0).get("vediopath"),
					WorkingActivity.currentPath + "/vedio/"
							+ (currentConvertVedio + 1) + ".ts");
			convertService.convertMp4ToTs(cmd);
		} else if (list.size() == 0)
		{
			// Worked example: after three clips the counter is 2, so the array has 4 slots holding
			// 1.ts, 2.ts, 3.ts and then the output mp4.
			String[] str = new String[currentConvertVedio + 2];
			for (int i = 0; i < currentConvertVedio + 1; i++)
			{
				str[i] = WorkingActivity.currentPath + "/vedio/" + (i + 1)
						+ ".ts";
			}

			// The output is named after the last path segment of currentPath, so ".../abc" gives
			// abc.mp4.
			vedioName = WorkingActivity.currentPath.substring(
					WorkingActivity.currentPath.lastIndexOf("/") + 1,
					WorkingActivity.currentPath.length());

			str[currentConvertVedio + 1] = WorkingActivity.currentPath
					+ "/vedio/" + vedioName + ".mp4";

			String[] cmd = CmdUtil.getInstance(context).joinerVideo(str);

			Map<String, String> newVedio = new HashMap<String, String>();
			newVedio.put("imgpath", vedioPicPath);
			newVedio.put("vediopath", WorkingActivity.currentPath + "/vedio/"
					+ vedioName + ".mp4");
			// The list is empty here, so afterwards it holds only the joined video, and
			// list.get(0) below reads vedioPicPath.
			list.add(newVedio);

			if (WorkingActivity.list.size() > 0)
				FileUtil.copyFile(
						list.get(0).get("imgpath"),
						WorkingActivity.currentPath + "/vedio/" + "0" + ".jpg");

			convertService.joinTheTSToMp4(cmd);
		}
	}

	public void adjustSpeed(String vediopath, String speed)
	{
		// Keeps the path up to the first ".mp4" and appends "_bak.mp4", so /a/b.mp4 becomes
		// /a/b_bak.mp4. A path without ".mp4" makes substring throw.
		String newPath = vediopath.substring(0, vediopath.indexOf(".mp4"))
				+ "_bak.mp4";
		String[] cmd = CmdUtil.getInstance(context).ajustSpeed(vediopath,
				speed, newPath);
		// Both paths are set on the handler before exec, because that handler receives the
		// command's result.
		adjustSpeedHandler.setVedioPath(vediopath);
		adjustSpeedHandler.setNewPath(newPath);
		ExecCmdTask.getInstance().exec(cmd, adjustSpeedHandler);
	}

	public int getcurrentConvertVedio()
	{
		return currentConvertVedio;
	}
}
