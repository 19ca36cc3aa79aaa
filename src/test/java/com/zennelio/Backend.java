package com.zennelio;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Puts data on the backend stand-in through its own API, as the app's users would. */
public final class Backend {

	private Backend() {
	}

	/**
	 * setDoOutput makes the request a POST with a UTF-8 JSON body; the whole reply is parsed as
	 * one JSONObject, and an error status makes getInputStream throw.
	 */
	public static JSONObject post(String service, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8081/MaServer/services/"
				+ service).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Binary mode keeps JPEG and MP4 bytes from line-ending translation; a false storeFile result
	 * fails the test.
	 */
	public static void upload(String remote, byte[] data) throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 22);
		ftp.login("FTP_USERNAME", "FTP_PASSWORD");
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		// Makes the parent folder, e.g. "/42" for "/42/t1.jpg"; the result is ignored, so a folder
		// that already exists does not stop the upload.
		ftp.makeDirectory(remote.substring(0, remote.lastIndexOf('/')));
		if (!ftp.storeFile(remote, new ByteArrayInputStream(data))) {
			throw new AssertionError("upload failed: " + remote);
		}
		ftp.disconnect();
	}

	/** Uploads a work's cover and video and registers it, as the app's upload does. */
	public static void addWork(String userid, String folder, String title, byte[] cover, byte[] video)
			throws Exception {
		// Cover and video share the folder name, which is also sent as workid and filename.
		upload("/" + userid + "/" + folder + ".jpg", cover);
		upload("/" + userid + "/" + folder + ".mp4", video);
		post("works/addWorksV1", new JSONObject().put("userid", userid).put("workid", folder)
				.put("username", "u" + userid).put("worksname", title).put("createdate", "2026-12-17")
				.put("commendcount", 0).put("sharecount", 0).put("filename", folder).toString());
	}

	/** The id that the backend gave the work with this title. */
	public static int idOf(String title) throws Exception {
		// Pages from 1 until a page comes back empty, which fails the test; with duplicate titles
		// the first match wins.
		for (int page = 1;; page++) {
			org.json.JSONArray list = post("works/getWorksOfDate", "{\"page\":" + page + "}").getJSONArray("list");
			if (list.length() == 0) {
				throw new AssertionError("no work " + title);
			}
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("worksname").equals(title)) {
					return list.getJSONObject(i).getInt("id");
				}
			}
		}
	}
}
