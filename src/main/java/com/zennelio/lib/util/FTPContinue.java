/*
 * Downloads one file over FTP with resume and pause, reporting through mHandler to the parent
 * Handler given to the constructor. connect logs in, then download lists the remote path and
 * either writes a new local file or appends to a shorter existing one from its current length
 * using a restart offset. BreakDownload toggles interceptFlag to pause the copy loop, or
 * reconnects and resumes, while a marker file set up through isDone records a pause and is removed
 * on completion. Parent codes are 2 with the percentage in arg1, 6 for finished, 7 for a local
 * file not smaller than the remote, and 12 for a failed transfer.
 */
package com.zennelio.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.zennelio.base.util.URLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPContinue {
	
	
	
	
	public FTPClient ftpClient = new FTPClient();
	
	/**
	 * Checked before each block is written; setting it stops the copy loop after the current read.
	 */
	private boolean interceptFlag = false;
	/**
	 * Stays true after a pause, which is what lets BreakDownload resume; only DOWN_OVER clears it.
	 */
	private boolean isDownloading=false;
	
	private Context mContext;
	private Handler mParentHandler;
	
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_BREAK = 3;
	private static final int FILE_NOT_EXIST=4;
	private static final String ftpHost=URLHelper.HOST;
	private static final String ftpUserName="user1";
	private static final String ftpPassword="YOUR_FTP_PASSWORD";
	private static final int ftpPort=22;
	private File flagLoad;
	private Thread mThread;
	
	/**
	 * Last whole percentage reported, read by mHandler for arg1.
	 */
	private long process;
	String remote;
	String local;
	
	
	public FTPContinue(Context context,Handler mHandler){
		mContext=context;
		mParentHandler=mHandler;
	}
	
	
	
	/**
	 * Returns true at once when already connected; otherwise it connects, requires a positive
	 * reply and a successful login, and disconnects on either failure so the next call starts
	 * fresh.
	 */
	public boolean connect() throws IOException {
		boolean result=false;
		if(!checkIfConnect()){
			ftpClient.connect(ftpHost, ftpPort);
			// commons-net takes this keep-alive interval in seconds.
			ftpClient.setControlKeepAliveTimeout(300);
			ftpClient.setControlEncoding("GBK");
			int reply = ftpClient.getReplyCode();
			if (FTPReply.isPositiveCompletion(reply) && ftpClient.login(ftpUserName, ftpPassword)) {
				result=true;
			}else{
				disconnect();
			}
		}else{
			result=true;
		}
		return result;
	}
	
	public boolean checkIfConnect(){
		return ftpClient.isConnected();
	}
	

	
	public void download(String strRemote, String strLocal) throws IOException {
		Log.i("file", "download");
		isDownloading=true;
		// A download started again after a pause runs on.
		interceptFlag=false;
		remote = strRemote;
		local = strLocal;
		try {
			// 检查远程文件是否存在
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// The remote name is encoded as GBK bytes and those bytes are read back as ISO-8859-1
			// characters, the same form used for every remote path in this class.
			FTPFile[] files = ftpClient.listFiles(new String(remote.getBytes("GBK"),"iso-8859-1"));
			if (files.length <= 0) {
				System.out.println("remote" + remote);
				// 文件不存在
				mHandler.sendEmptyMessage(FILE_NOT_EXIST);
			}else{ 
				long lRemoteSize= files[0].getSize();
				File f = new File(local);
				// 本地不存在文件，从头下载
				if (!f.exists()) {
					OutputStream out = new FileOutputStream(f);
					BufferedOutputStream bos = new BufferedOutputStream(out);
					InputStream in = ftpClient
							.retrieveFileStream(new String(remote.getBytes("GBK"),"iso-8859-1"));
					BufferedInputStream bf = new BufferedInputStream(in);
					byte[] bytes = new byte[1024];
					int c;
					// Progress is counted in hundredths of the remote size: for 250000 bytes the
					// step is 2500, so 5000 bytes copied gives 2; the max keeps the step at 1 for
					// files under 100 bytes so the division never divides by zero.
					long step = Math.max(1L, lRemoteSize /100); 
					long localSize = 0L;
					process = 0L;
					long nowProcess=0L;
					while ((c = bf.read(bytes)) != -1) {
						if (interceptFlag) {
							break;
						}
						bos.write(bytes, 0, c);
						localSize += c;
						nowProcess = localSize / step;
						// Only a rise in the whole percentage posts DOWN_UPDATE, so messages go
						// out once per step rather than once per block.
						if (nowProcess > process) {
							process = nowProcess;
							if ((process % 1) == 0)
								// 每隔1%的进度发送一次消息
								mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					bf.close();
					bos.close();
					// DOWN_OVER is sent once, when the server confirms the whole transfer.
					// Commons-net requires this after closing the retrieveFileStream stream, to
					// read the transfer's final reply.
					if (ftpClient.completePendingCommand()) {
						if(!interceptFlag){
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
					} else {
						mHandler.sendEmptyMessage(DOWN_BREAK);
					}
				} else {
					// 本地存在文件，进行断点下载
					long localSize = f.length();
					// An existing local file that is not smaller than the remote one is left
					// untouched, and code 7 goes to the parent.
					if (localSize < lRemoteSize) {
						FileOutputStream out = new FileOutputStream(f, true);
						BufferedOutputStream bos = new BufferedOutputStream(out);
						// The server is asked to start sending at the local length, and the file
						// is opened in append mode so the new bytes follow the existing ones.
						ftpClient.setRestartOffset(localSize);
						InputStream in = ftpClient
								.retrieveFileStream(new String(remote.getBytes("GBK"),"iso-8859-1"));
						BufferedInputStream bf = new BufferedInputStream(in);
						byte[] bytes = new byte[1024];
						int c;
						long step = Math.max(1L, lRemoteSize / 100);
						// Progress starts from the bytes already on disk, so resuming at 100000 of
						// 250000 bytes reports from 40 onward.
						process = localSize / step;
						while ((c = bf.read(bytes)) != -1) {
							if (interceptFlag) {						
								break;
							}else{
								bos.write(bytes, 0, c);
								localSize += c;
								long nowProcess = localSize / step;
								if (nowProcess >process ) {
									process = nowProcess;
									if ((process % 1) == 0)
										System.out.println("下载进度：" + process);
									mHandler.sendEmptyMessage(DOWN_UPDATE);
								}
							}
						}
						bf.close();
						bos.close();
						if (ftpClient.completePendingCommand()) {
							// A paused transfer sends nothing here, leaving isDownloading set for
							// a later resume.
							if(interceptFlag){
							}else{
								mHandler.sendEmptyMessage(DOWN_OVER);
							}
						} else {
							mHandler.sendEmptyMessage(DOWN_BREAK);
						}
					} else {
						System.out.println("本地文件大于远程文件，下载中止");
						mParentHandler.sendEmptyMessage(7);
					}
				}
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public void mutiDownLoader(InputStream input,int offset,int length){
		
	}
	
	public void disconnect(){
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean CreateDirecroty(String remote,FTPClient ftpClient) throws IOException {
		boolean success = true;
		// Keeps everything up to and including the last slash, so "/a/b/f.txt" gives "/a/b/".
		String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
		// 如果远程目录不存在，则逐级创建远程服务器目录
		if (!directory.equalsIgnoreCase("/")
				&& !ftpClient.changeWorkingDirectory(new String(directory
						.getBytes("GBK"), "iso-8859-1"))) {
			int start = 0;
			int end = 0;
			if (directory.startsWith("/")) {
				start = 1;
			}
			end = directory.indexOf("/", start);
			// Walks one segment at a time: for "/a/b/" it handles "a" (start 1, end 2), then "b"
			// (start 3, end 4); then indexOf returns -1 and the loop ends, leaving the working
			// directory at the deepest level.
			while (true) {
				String subDirectory = new String(remote.substring(start, end)
						.getBytes("GBK"), "iso-8859-1");
				if (!ftpClient.changeWorkingDirectory(subDirectory)) {
					// A missing segment is created and entered; if it cannot be created, the
					// method returns false at once.
					if (ftpClient.makeDirectory(subDirectory)) {
						ftpClient.changeWorkingDirectory(subDirectory);
					} else {
						System.out.println("创建目录失败");
						return false;
					}
				}
	
				start = end + 1;
				end = directory.indexOf("/", start);
	
				// 检查所有目录是否创建完毕
				if (end <= start) {
					break;
				}
			}
		}
		return success;
	}
	
	public boolean isDownLoading(){
		return isDownloading;
	}
	
	/**
	 * Besides reporting whether the marker file exists next to local, this sets flagLoad, which
	 * BreakDownload needs in order to create the marker, so it should be called before pausing.
	 */
	public boolean isDone(String local,String filename){
		boolean result=false;
		String flagFile=local.substring(0, (local.lastIndexOf("/")) + 1);
		flagLoad=new File(flagFile+filename);
		if(flagLoad.exists()){
			result=true;
		}
		return result;
	}
	
	/**
	 * Does nothing unless a download has started; after that, a first call pauses, and the next
	 * call reconnects and calls download again with the saved remote and local paths.
	 */
	public void BreakDownload(){
		// （1）如果正在下载,则停下来
		if (isDownloading) {
			// 如果已经中断则恢复下载
			if (interceptFlag) {
				try {
					// 首先要先取连接
					if(connect()){
						interceptFlag = false;
						download(remote, local);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Log.i("ppi", "BreakDownload ...2");
				interceptFlag = true;	
				try{
					if(flagLoad!=null){
						// The marker is created only when isDone has set flagLoad.
						flagLoad.createNewFile();			
					}
				}catch(IOException e1){
					e1.printStackTrace();
				}
			}
		}
	}
	
	protected void downloadOver(){
		mParentHandler.sendEmptyMessage(6);
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so messages
	 * sent from download are handled on that thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Forwards the current percentage to the parent as code 2 in arg1.
				Message mm=new Message();
				mm.what=2;
				mm.arg1=(int)process;	
				mParentHandler.sendMessage(mm);					
				break;
			case DOWN_OVER:
				isDownloading=false;
				if(flagLoad!=null)flagLoad.delete();
				downloadOver();
				break;
			case DOWN_BREAK:
				disconnect();
				mParentHandler.sendEmptyMessage(12);
				Toast.makeText(mContext, "下载已经取消", Toast.LENGTH_SHORT).show();
				break;
			case FILE_NOT_EXIST:
				// Falls through to default, which does nothing more.
				Toast.makeText(mContext, "远程文件不存在", 1000).show();
			default:
				break;
			}
		}
	};
	
	
	
}
