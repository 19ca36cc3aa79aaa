/*
 * Uploads a local file to an FTP server and can resume a partial upload. connect must succeed
 * first; it logs in, switches to passive mode and binary type, and every later call uses that one
 * FTPClient. upload makes the remote folders, compares the remote file's size with the local one,
 * and then either stops or calls send with a start offset. send streams the bytes and reports the
 * percentage to the handler. A listing that times out in getMvExistState sets outTime.
 */
package com.zennelio.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * 断点续传上传. Upload progress goes to the handler as what = PROGRESS with the percentage in
 * arg1.
 */
public class ContinueFtp {

	/**
	 * Message what code of the progress messages.
	 */
	public static final int PROGRESS = 7;
	/**
	 * Milliseconds, used for the connect, default and socket read timeouts.
	 */
	private static final int TIMEOUT = 10000;

	public enum UploadStatus {
		Create_Directory_Fail, // 远程服务器相应目录创建失败
		Upload_New_File_Success, // 上传新文件成功
		Upload_New_File_Failed, // 上传新文件失败
		File_Exits, // 文件已经存在
		Remote_Bigger_Local, // 远程文件大于本地文件
		Upload_From_Break_Success, // 断点续传成功
		Upload_From_Break_Failed // 断点续传失败
	}

	/** Set when the server stops answering in time. */
	public boolean outTime = false;

	private FTPClient ftpClient = new FTPClient();
	private Handler handler;

	public ContinueFtp(Context context, Handler handler) {
		this.handler = handler;
	}

	public boolean connect(String host, int port, String user, String password) throws IOException {
		ftpClient.setConnectTimeout(TIMEOUT);
		ftpClient.setDefaultTimeout(TIMEOUT);
		ftpClient.connect(host, port);
		ftpClient.setControlEncoding("GBK");
		ftpClient.setSoTimeout(TIMEOUT);
		// Login is tried only after a positive reply to the connect.
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) && ftpClient.login(user, password)) {
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		}
		disconnect();
		return false;
	}

	/**
	 * True when the remote file exists.
	 */
	public boolean getMvExistState(String remote) {
		try {
			return ftpClient.listFiles(remote).length > 0;
		} catch (SocketTimeoutException e) {
			outTime = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uploads local to remote, creating the remote folders. A remote file shorter than the local
	 * one is completed from where it stopped.
	 */
	public UploadStatus upload(String local, String remote) throws IOException {
		// Keeps everything up to and including the last slash: "/a/b/c.mp4" gives "/a/b/"; a path
		// without a slash gives "".
		String dir = remote.substring(0, remote.lastIndexOf('/') + 1);
		if (!createDirectory(dir)) {
			return UploadStatus.Create_Directory_Fail;
		}
		File file = new File(local);
		FTPFile[] files = ftpClient.listFiles(remote);
		// Exactly one match is taken as an earlier upload; its size picks equal, remote bigger, or
		// resume from that size.
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			if (remoteSize == file.length()) {
				return UploadStatus.File_Exits;
			} else if (remoteSize > file.length()) {
				return UploadStatus.Remote_Bigger_Local;
			}
			return send(file, remote, remoteSize) ? UploadStatus.Upload_From_Break_Success
					: UploadStatus.Upload_From_Break_Failed;
		}
		return send(file, remote, 0) ? UploadStatus.Upload_New_File_Success
				: UploadStatus.Upload_New_File_Failed;
	}

	private boolean createDirectory(String dir) throws IOException {
		String path = "";
		// "/a/b/" walks "/a" and then "/a/b", making each folder that cannot be entered; empty
		// parts from leading or doubled slashes are skipped.
		for (String part : dir.split("/")) {
			if (part.length() == 0) {
				continue;
			}
			path += "/" + part;
			if (!ftpClient.changeWorkingDirectory(path) && !ftpClient.makeDirectory(path)) {
				return false;
			}
		}
		// Goes back to the root, so the result also depends on that change succeeding.
		return ftpClient.changeWorkingDirectory("/");
	}

	private boolean send(File file, String remote, long offset) throws IOException {
		// A non-zero offset appends to the remote file; zero creates or overwrites it.
		OutputStream out = offset > 0 ? ftpClient.appendFileStream(remote)
				: ftpClient.storeFileStream(remote);
		if (out == null) {
			return false;
		}
		InputStream in = new FileInputStream(file);
		// Skips the bytes the server already has, so the appended data continues where the remote
		// file ends.
		in.skip(offset);
		long total = file.length();
		long done = offset;
		int percent = -1;
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			done += n;
			// Counts from the offset: 5 MB done of 20 MB gives 25. A message is sent only when the
			// whole percentage changes, so at most 101 are sent.
			int now = (int) (done * 100 / total);
			if (now != percent) {
				percent = now;
				Message msg = handler.obtainMessage(PROGRESS);
				msg.arg1 = percent;
				handler.sendMessage(msg);
			}
		}
		in.close();
		out.close();
		// After a stream transfer the server's final reply must be read here, or the next command
		// on this connection fails.
		return ftpClient.completePendingCommand();
	}

	public void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}
}
