/*
 * Turns command templates read from the asset cmd/cmd.properties into argument arrays for the
 * native ffmpeg call. getInstance loads the properties once into a static field that every builder
 * method reads, so it has to run before any builder, static or not, is used. Each builder fetches
 * one keyed template, fills its %s slots in order with String.format, and splits the result on
 * single spaces into the argument array.
 */
package com.zennelio.ffmpeg4android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * Provide ffmpeg command to assemble 
 * */
public class CmdUtil {
	private CmdUtil(){
		
	}
	/**
	 * Both fields are set together on the first getInstance call and shared by every later caller;
	 * the Context passed on later calls is ignored.
	 */
	private static CmdUtil instance=null;
	private static Properties properties = null;
	public static CmdUtil getInstance(Context context) {
		if(instance==null){
			instance = new CmdUtil();
			properties = new Properties();
			try {
				InputStream inputStream = context.getAssets().open("cmd/cmd.properties");
				properties.load(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	/**
	 * mp4添加logo图片
	 * in_mp4  原mp4视频
	 * logo 图片
	 * out_mp4 输出的视频
	 * */
	public  static String[] mp4AddLogo(String in_mp4,String logo,String out_mp4){
		String cmd1 = properties.getProperty("cmd1");
		cmd1 = String.format(cmd1, in_mp4,logo,out_mp4);
		// Splitting on single spaces means a path that contains a space is cut into several
		// arguments.
		return cmd1.split(" ");
	}
	/**
	 * 图片转成视频
	 * */
	public static String[] imgConvertToVideo(String frameRate,String jpgs,String out_mp4){
		// A null frame rate falls back to "3".
		if(frameRate==null){
			frameRate = "3";
		}
		String cmd2 = properties.getProperty("cmd2");
		cmd2 = String.format(cmd2,frameRate,jpgs,out_mp4);
		return cmd2.split(" ");
	}
	/**
	 * mp4转成ts格式(用于快速合成视频)
	 * 
	 * */
	public static String[] convertMp4ToTS(String mp4,String ts){
		String cmd3 = properties.getProperty("cmd3");
		cmd3 = String.format(cmd3, mp4,ts);
		return cmd3.split(" ");
	}
	/**
	 * mp4添加音频
	 * **/
	public static String[] mp4Addmp3(String mp3,String mp4,String outmp4){ 
		String cmd4 = properties.getProperty("cmd4");
		cmd4 = String.format(cmd4, mp3,mp4,outmp4);
		return cmd4.split(" ");
	}
	/**
	 * mp4镜像效果
	 * */
	public static String[] mp4ToMirrorEffect(String mp4,String outmp4){
		String cmd5 = properties.getProperty("cmd5");
		cmd5 = String.format(cmd5, mp4,outmp4);
		return cmd5.split(" ");
	}
	
	/**
	 * mp4文件添加水印
	 * */
	public static String[] suiyin(String mp4,String png,String outmp4){
		String cmd6 = properties.getProperty("cmd6");
		cmd6 = String.format(cmd6, mp4,png,outmp4);
		return cmd6.split(" ");
	}
	
	/**
	 * mp4文件附加字幕
	 * */
	public static String[] addSrt(String mp4,String srt,String outmp4){
		String cmd = properties.getProperty("cmd7");
		cmd = String.format(cmd, mp4,srt,outmp4);
		return cmd.split(" ");
	}
	/**
	 * 视频合成(两个输入,一个输出)
	 * */
	public  String[] dgsphc(String input1,String input2,String output){
		String cmd = properties.getProperty("cmd8");
		cmd = String.format(cmd, input1,input2,output);
		return cmd.split(" ");
	}
	/**
	 * mp4添加gif效果
	 * */
	public String [] addGifToMp4(String gif,String mp4,String outmp4){
		String cmd = properties.getProperty("cmd9");
		cmd = String.format(cmd, gif,mp4,outmp4);
		return cmd.split(" ");
	}
	/**
	 * ffplay 播放视频
	 * */
	public String[] ffplay(String mp4){
		String cmd = properties.getProperty("cmd10");
		cmd = String.format(cmd, mp4);
		return cmd.split(" ");
	}
	/**
	 * 拼接视频(拼接的顺序按照输入的文件先后顺序排列)
	 * [inputs[0],inputs[1],inputs[2]...inputs[length-1],output]
	 * ex:in1.mp4+in2.mp4+out.mp4
	 * **/
	public String[] joinerVideo(String ...inputs){
		String cmd = properties.getProperty("cmd11");
		String joiner="";
		// At least two inputs and one output are needed: for ("a.mp4","b.mp4","out.mp4") the loop
		// builds "a.mp4|b.mp4", which becomes "concat:a.mp4|b.mp4", with "out.mp4" as the second
		// format argument.
		if(inputs.length>=3){
			for(int i=0;i<inputs.length-1;i++){
				joiner+=inputs[i];
				// The separator goes between inputs only, never after the last input before the
				// output.
				if(i<inputs.length-2){
					joiner+="|";
				}
			}
			joiner="concat:"+joiner;
			String output=inputs[inputs.length-1];
			cmd = String.format(cmd, joiner,output);
			return cmd.split(" ");
		}else{
			// Fewer than three arguments give null rather than an array, so callers must check
			// before executing.
			return null;
		}
	}
	/**
	 * 视频转图片
	 * */
	public String[] videoToImg(String mp4,String img){
		String cmd = properties.getProperty("cmd12");
		cmd = String.format(cmd, mp4,img);
		return cmd.split(" ");
	}
	/**
	 * 快速或慢速
	 * */
	public String[] ajustSpeed(String inmp4,String speed,String outmp4){
		// Speed change reads key cmd14, while splitMp3 below reads cmd13.
		String cmd = properties.getProperty("cmd14");
		cmd = String.format(cmd, inmp4,speed,outmp4);
		return cmd.split(" ");
	}
	
	public String[] splitMp3(String inmp3,String endSec,String outmp3){
		String cmd = properties.getProperty("cmd13");
		cmd = String.format(cmd, inmp3,endSec,outmp3);
		return cmd.split(" ");
	}
	
	
	
	
	
}
