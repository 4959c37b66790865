package test.com.nara.util.pop;

import com.torrovel.util.pop.Pop3Client;
import com.torrovel.util.pop.Pop3MailInformation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Pop3Client Test
 * 
 */
public class Pop3ClientTest extends TestCase {

	// server
	private final String SERVER_NAME = "mail.example";

	// id
	private final String ID = "testuser";

	// password
	private final String PASSWORD = "YOUR_PASSWORD";

	// pop3 port
	private final int PORT = 110;

	// メールを保存するフォルダー
	private final String STORE_PATH = "test/message";

	// クライアント
	private Pop3Client client;

	public static void main(String[] args) {
		TestRunner.run(Pop3ClientTest.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		this.client = new Pop3Client();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public Pop3ClientTest(String arg0) {
		super(arg0);
	}

	/**
	 * ログインテスト
	 * 
	 * @throws Exception
	 * 
	 */
	public void testLogin() throws Exception {
		client.connect(SERVER_NAME, PORT);
		if (!client.login(ID, PASSWORD)) {
			fail("login fail");
			return;
		}
		client.logout();
		client.disconnect();
	}

	/**
	 * メール情報取得テスト
	 * 
	 * @throws Exception
	 */
	public void testGetMailInformations() throws Exception {
		client.connect(SERVER_NAME, PORT);
		if (!client.login(ID, PASSWORD)) {
			fail("login fail");
			return;
		}
		// This test only prints the entries and asserts nothing about them.
		Pop3MailInformation[] mailInformations = client.getMailInformations();
		for (int i = 0; i < mailInformations.length; i++) {
			System.out.println("number: " + mailInformations[i].getNumber());
			System.out.println("uid: " + mailInformations[i].getUid());
			System.out.println("size: " + mailInformations[i].getSize());
		}
		client.logout();
		client.disconnect();
	}

	/**
	 * 全メールの保存テスト
	 * 
	 * @throws Exception
	 */
	public void testSaveMailMessage() throws Exception {
		client.connect(SERVER_NAME, PORT);
		client.login(ID, PASSWORD);
		Pop3MailInformation[] mailInformations = client.getMailInformations();
		for (int i = 0; i < mailInformations.length; i++) {
			InputStream inStream = client.getMailMessageStream(mailInformations[i]
					.getNumber());
			saveMailMessage(inStream, mailInformations[i]);
		}
		client.logout();
		client.disconnect();
	}

	/**
	 * メールを保存
	 * 
	 * @param inStream
	 * @param mi
	 * @throws Exception
	 */
	private void saveMailMessage(InputStream inStream, Pop3MailInformation mi)
			throws Exception {
		// 保存パスファイル
		File baseDir = new File(STORE_PATH);
		// Each message is stored under its UID, so two entries with the same UID write to the same
		// file and the later one wins.
		File file = new File(baseDir, mi.getUid());
		String basePath = baseDir.getCanonicalPath();
		// Without the trailing separator, a base of ".../test/message" would also accept
		// ".../test/message2/x" as a prefix match.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// The UID names the file, so a UID containing ".." or a separator could resolve outside
		// STORE_PATH; comparing canonical paths rejects any such UID before anything is written.
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid uid: " + mi.getUid());
		}

		// 出力ストリーム
		BufferedOutputStream outStream = new BufferedOutputStream(
				new FileOutputStream(file));

		byte[] buffer = new byte[8192];
		int readBytes = 0;
		// Only readBytes bytes are written, because the last read may fill the buffer partly; -1
		// marks the end of the message.
		while ((readBytes = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, readBytes);
		}
		outStream.flush();
		inStream.close();
		outStream.close();
	}
}
