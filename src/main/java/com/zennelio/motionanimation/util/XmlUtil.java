/*
 * Writes and reads small XML files under the app root: a works list in cache/recode.xml, the
 * browse history in cache/history.xml, and a per-product video list in vedio/recode.xml. Each
 * writer serializes one element per entry with a fixed set of child elements. Each reader
 * pull-parses its file: it starts a record at each opening entry tag, fills fields from the child
 * texts and adds the record at the closing tag. Errors are caught inside every method. The readers
 * then return whatever they had built so far.
 */
package com.zennelio.motionanimation.util;

import com.zennelio.base.util.DxConstant;

import android.util.Log;
import android.util.Xml;

import com.zennelio.motionanimation.bean.UserProductInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 创建作品xml，pullxml
 * 
 */
public class XmlUtil
{

	/**
	 * 创建作品集合xml
	 */
	public static void createXml(List<Map<String, String>> vedioList)
	{
		// Errors are only printed, so a failure can leave a partly written recode.xml without the
		// caller knowing.
		try
		{
			// 用于写xml形式文件的输出流
			File f = new File(DxConstant.APPROOTPATH + "/cache" + "/recode.xml");
			FileOutputStream out = new FileOutputStream(f);
			OutputStreamWriter outw = new OutputStreamWriter(out);
			BufferedWriter writer = new BufferedWriter(outw);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "works");
			for (Map<String, String> vediomap : vedioList)
			{
				xmlSerializer.startTag(null, "work");
				xmlSerializer.startTag(null, "workid");
				// The workid element holds the entry's imgpath value.
				xmlSerializer.text(vediomap.get("imgpath"));
				xmlSerializer.endTag(null, "workid");
				xmlSerializer.startTag(null, "vediopath");
				xmlSerializer.text(vediomap.get("vediopath"));
				xmlSerializer.endTag(null, "vediopath");
				xmlSerializer.endTag(null, "work");
			}
			xmlSerializer.endTag(null, "works");
			xmlSerializer.endDocument();
			// endDocument flushes the serializer's output through the buffered writer, so closing
			// the underlying stream afterwards keeps all of the written text.
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 创建浏览历史作品集合xml
	 */
	public static void createBrowseHistoryXml(List<UserProductInfo> workList)
	{
		FileOutputStream out = null;
		File f = null;
		OutputStreamWriter outw;
		try
		{
			// 用于写xml形式文件的输出流
			f = new File(DxConstant.APPROOTPATH + "/cache" + "/history.xml");
			out = new FileOutputStream(f);
			outw = new OutputStreamWriter(out);
		} catch (Exception e)
		{
			// If the file cannot be opened, the method returns without writing anything and
			// without any report.
			return;
		}

		// Any failure while writing is dropped silently, which can leave history.xml partly
		// written.
		try
		{
			BufferedWriter writer = new BufferedWriter(outw);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "works");
			for (UserProductInfo work : workList)
			{
				xmlSerializer.startTag(null, "work");
				xmlSerializer.startTag(null, "workid");
				xmlSerializer.text(work.getworkid());
				xmlSerializer.endTag(null, "workid");
				xmlSerializer.startTag(null, "version");
				// Numbers are written as decimal text. pullBrowseHistoryXML reads version, zan,
				// browse, sharecount and commentcount back with Integer.parseInt, so they must
				// stay whole numbers within int range.
				xmlSerializer.text(String.valueOf(work.getVersion()));
				xmlSerializer.endTag(null, "version");
				xmlSerializer.startTag(null, "filename");
				xmlSerializer.text(work.getFilename());
				xmlSerializer.endTag(null, "filename");
				xmlSerializer.startTag(null, "zan");
				xmlSerializer.text(String.valueOf(work.getZanCount()));
				xmlSerializer.endTag(null, "zan");
				xmlSerializer.startTag(null, "browse");
				xmlSerializer.text(String.valueOf(work.getBrowseCount()));
				xmlSerializer.endTag(null, "browse");
				xmlSerializer.startTag(null, "nickpic");
				xmlSerializer.text(work.getNick_pic());
				xmlSerializer.endTag(null, "nickpic");
				xmlSerializer.startTag(null, "imgpath");
				xmlSerializer.text(work.getIsrc());
				xmlSerializer.endTag(null, "imgpath");
				xmlSerializer.startTag(null, "sharecount");
				xmlSerializer.text(String.valueOf(work.getShareCount()));
				xmlSerializer.endTag(null, "sharecount");
				xmlSerializer.startTag(null, "commentcount");
				xmlSerializer.text(String.valueOf(work.getCommentCount()));
				xmlSerializer.endTag(null, "commentcount");
				xmlSerializer.startTag(null, "vediopath");
				xmlSerializer.text(work.getRemotevideopath());
				xmlSerializer.endTag(null, "vediopath");
				xmlSerializer.endTag(null, "work");
			}
			xmlSerializer.endTag(null, "works");
			xmlSerializer.endDocument();
			out.close();
		} catch (Exception e)
		{
		}
	}

	/**
	 * 解析作品集合，返回送作品集合
	 */
	public static List<UserProductInfo> pullBrowseHistoryXML()
	{
		File f = new File(DxConstant.APPROOTPATH + "/cache" + "/history.xml");
		// The list is created at the START_DOCUMENT event, the parser's first event. It therefore
		// stays null only if opening or reading the file fails before that event.
		List<UserProductInfo> worklist = null;
		UserProductInfo work = null;
		// 有了输入流如何得到pull解析对象
		XmlPullParser pull = Xml.newPullParser();
		try
		{
			FileInputStream inputStream = new FileInputStream(f);
			pull.setInput(inputStream, "UTF-8");
			// Each nextText call below leaves the parser on the child's end tag, and next() then
			// moves past it, so child end tags never reach the switch.
			for (int eventCode = pull.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = pull
					.next())
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					// 如果是文档开始的事件
					worklist = new LinkedList<UserProductInfo>();
					break;
				case XmlPullParser.START_TAG:
					// 如果是标签开始的的事件
					String tagName = pull.getName();
					if ("work".equals(tagName))
					{
						// A new record starts at each work tag. "work" matches none of the field
						// names below, so nothing else is read for that tag.
						work = new UserProductInfo();
					}
					// Tags outside a work element, such as works, find work null and are skipped.
					// For example, <work><zan>3</zan></work> creates a record, sets its zan count
					// to 3 and adds it at </work>. Field order in the file does not matter because
					// matching is by name.
					if (work != null)
					{
						if ("imgpath".equals(tagName))
						{
							work.setIsrc(pull.nextText());
						} else if ("vediopath".equals(tagName))
						{
							work.setRemotevideopath(pull.nextText());
						} else if ("commentcount".equals(tagName))
						{
							work.setCommentCount(Integer.parseInt(pull
									.nextText()));
						} else if ("sharecount".equals(tagName))
						{
							work.setShareCount(Integer.parseInt(pull.nextText()));
						} else if ("browse".equals(tagName))
						{
							work.setBrowseCount(Integer.parseInt(pull.nextText()));
						} else if ("zan".equals(tagName))
						{
							work.setZanCount(Integer.parseInt(pull.nextText()));
						} else if ("filename".equals(tagName))
						{
							work.setFilename(pull.nextText());
						} else if ("version".equals(tagName))
						{
							work.setVersion(Integer.parseInt(pull.nextText()));
						} else if ("workid".equals(tagName))
						{
							work.setworkid(pull.nextText());
						} else if ("nickpic".equals(tagName))
						{
							work.setNick_pic(pull.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// 如果是结束标签事件
					if ("work".equals(pull.getName()))
					{
						// A record is added only at its closing tag, so a record that is still
						// unfinished when parsing stops is lost.
						worklist.add(work);
						work = null;
					}
					break;

				}
			}
		} catch (Exception e)
		{
			// The exception is discarded. The caller gets the records completed before the
			// failure, or null if it happened before the list existed.
			e.toString();
		}
		return worklist;
	}

	/**
	 * 创建视频列表xml
	 */
	public static void createXml(List<Map<String, String>> vedioList,
			String productFolder)
	{

		Log.i("create", "createXml" +

		vedioList.size());
		try
		{
			// 用于写xml形式文件的输出流
			File f = new File(DxConstant.APPROOTPATH + productFolder
					+ "/vedio/recode.xml");
			// The false flag truncates any earlier recode.xml instead of appending to it.
			FileOutputStream out = new FileOutputStream(f, false);
			OutputStreamWriter outw = new OutputStreamWriter(out);
			BufferedWriter writer = new BufferedWriter(outw);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "vedios");
			for (Map<String, String> vediomap : vedioList)
			{
				xmlSerializer.startTag(null, "vedio");
				xmlSerializer.startTag(null, "imgpath");
				xmlSerializer.text(vediomap.get("imgpath"));
				xmlSerializer.endTag(null, "imgpath");
				xmlSerializer.startTag(null, "vediopath");
				xmlSerializer.text(vediomap.get("vediopath"));
				xmlSerializer.endTag(null, "vediopath");
				xmlSerializer.startTag(null, "vedioduration");
				// The map's "duration" value is stored under vedioduration. pullXML maps it back
				// to the "duration" key, so a write followed by a read keeps the same map keys.
				xmlSerializer.text(vediomap.get("duration"));
				xmlSerializer.endTag(null, "vedioduration");
				xmlSerializer.endTag(null, "vedio");
			}
			xmlSerializer.endTag(null, "vedios");
			xmlSerializer.endDocument();
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 解析xml，返回视频的list
	 */
	public static List<Map<String, String>> pullXML(String productFolder)
	{
		Map<String, String> vedio = null;
		List<Map<String, String>> vediomap = null;
		File f = new File(DxConstant.APPROOTPATH + productFolder
				+ "/vedio/recode.xml");

		// A missing file yields an empty list rather than null, unlike pullBrowseHistoryXML.
		if (!f.exists())
		{
			return new ArrayList<Map<String, String>>();
		}
		// 有了输入流如何得到pull解析对象
		XmlPullParser pull = Xml.newPullParser();
		try
		{
			FileInputStream inputStream = new FileInputStream(f);
			pull.setInput(inputStream, "UTF-8");
			for (int eventCode = pull.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = pull
					.next())
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					// 如果是文档开始的事件
					vediomap = new ArrayList<Map<String, String>>();
					break;
				case XmlPullParser.START_TAG:
					// 如果是标签开始的的事件
					String tagName = pull.getName();
					if ("vedio".equals(tagName))
					{
						vedio = new HashMap<String, String>();
					}
					if (vedio != null)
					{
						// These are separate ifs, but tagName does not change, so at most one of
						// them matches per tag.
						if ("imgpath".equals(tagName))
						{
							vedio.put("imgpath", pull.nextText());
						}
						if ("vediopath".equals(tagName))
						{
							vedio.put("vediopath", pull.nextText());
						}
						if ("vedioduration".equals(tagName))
						{
							vedio.put("duration", pull.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// 如果是结束标签事件
					if ("vedio".equals(pull.getName()))
					{
						vediomap.add(vedio);
						vedio = null;
					}
					break;
				// Whitespace text between elements arrives here and is ignored.
				case XmlPullParser.TEXT:
					break;
				}
			}
			inputStream.close();
		} catch (Exception e)
		{
			// The error is discarded. The result is the videos completed so far, or null if the
			// failure came before START_DOCUMENT.
			e.toString();
		}
		return vediomap;
	}
}
