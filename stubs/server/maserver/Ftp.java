/*
 * Part of the "MaServer" backend stand-in: the FTP server on port 22 over <data>/ftp,
 * with the user and password pairs the app uses, passive mode on 127.0.0.1.
 */
package maserver;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.nio.file.Path;
import java.util.List;

class Ftp {

	private static final String[][] ACCOUNTS = {
			{ "user1", "YOUR_FTP_PASSWORD" }, { "FTP_USERNAME", "FTP_PASSWORD" }, { "FTP_USER", "FTP_PASSWORD" } };

	static void start(Path root, int port) throws Exception {
		FtpServerFactory server = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory passive = new DataConnectionConfigurationFactory();
		passive.setPassiveAddress("127.0.0.1");
		passive.setPassivePorts("30000-30200");
		listener.setDataConnectionConfiguration(passive.createDataConnectionConfiguration());
		server.addListener("default", listener.createListener());

		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager manager = users.createUserManager();
		for (String[] account : ACCOUNTS) {
			BaseUser user = new BaseUser();
			user.setName(account[0]);
			user.setPassword(account[1]);
			user.setHomeDirectory(root.toString());
			user.setAuthorities(List.<Authority>of(new WritePermission()));
			manager.save(user);
		}
		server.setUserManager(manager);
		server.createServer().start();
	}
}
