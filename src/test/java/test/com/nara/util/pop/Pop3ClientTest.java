/*
 * Tests a POP3 client against a GreenMail POP3 server started in the same process. Before each
 * test, setUp starts the server on port 3111, adds one user and delivers the two sample messages
 * from 1.eml and 2.eml. After each test, tearDown disconnects the client and stops the server, so
 * every test begins with both messages in place. Each test opens its own session and checks login,
 * listing, retrieval, deletion or line parsing. Retrieved messages are written under STORE_PATH,
 * named by UID, and compared byte for byte with the sample files.
 */
package test.com.nara.util.pop;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.torrovel.util.pop.CrlfTerminatedInputStream;
import com.torrovel.util.pop.Pop3Client;
import com.torrovel.util.pop.Pop3MailInformation;
import com.torrovel.util.pop.PopRequest;
import com.torrovel.util.pop.PopResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Pop3Client Test
 * 
 */
public class Pop3ClientTest extends TestCase {

	// server
	private final String SERVER_NAME = "localhost";

	// id
	private final String ID = "testuser";

	// password
	private final String PASSWORD = "YOUR_PASSWORD";

	// pop3 port
	private final int PORT = 3111;

	// メールを保存するフォルダー
	private final String STORE_PATH = "test/message";

	// サーバーに届けるメール (stubs/pop3-server も同じファイルを使う)
	private final File MAIL_PATH = new File("stubs/mail/testuser@localhost/INBOX");

	// クライアント
	private Pop3Client client;

	// POP3 サーバー
	private GreenMail server;

	/**
	 * Runs every test method with the JUnit text runner, outside an IDE or build tool.
	 */
	public static void main(String[] args) {
		TestRunner.run(Pop3ClientTest.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// JUnit 3 calls setUp before each test, so each test gets a new server on the fixed port;
		// the stop in tearDown frees that port for the next one.
		this.server = new GreenMail(new ServerSetup(PORT, SERVER_NAME, ServerSetup.PROTOCOL_POP3));
		this.server.start();
		// The login name is ID, while the mailbox address is ID@localhost.
		GreenMailUser user = this.server.setUser(ID + "@localhost", ID, PASSWORD);
		for (int i = 1; i <= 2; i++) {
			// Delivery order fixes the message numbers: sample(1) becomes message 1 and sample(2)
			// becomes message 2.
			user.deliver(GreenMailUtil.newMimeMessage(new String(sample(i), "US-ASCII")));
		}
		// The client starts unconnected, and each test calls connect itself.
		this.client = new Pop3Client();
	}

	protected void tearDown() throws Exception {
		// tearDown runs even when a test fails partway, and tests that already disconnected call
		// disconnect here a second time.
		this.client.disconnect();
		this.server.stop();
		super.tearDown();
	}

	public Pop3ClientTest(String name) {
		super(name);
	}

	private byte[] sample(int number) throws IOException {
		// For example, sample(2) reads stubs/mail/testuser@localhost/INBOX/2.eml in full.
		return Files.readAllBytes(new File(MAIL_PATH, number + ".eml").toPath());
	}

	/**
	 * ログインテスト
	 * 
	 * @throws Exception
	 * 
	 */
	public void testLogin() throws Exception {
		assertTrue(client.connect(SERVER_NAME, PORT));
		// login reports a rejected password by returning false, as the assertion below expects.
		if (!client.login(ID, PASSWORD)) {
			fail("login fail");
			return;
		}
		client.logout();
		client.disconnect();

		// A second session is needed because the first one ended with logout.
		assertTrue(client.connect(SERVER_NAME, PORT));
		assertFalse(client.login(ID, "wrong password"));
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
		Pop3MailInformation[] mailInformations = client.getMailInformations();
		for (int i = 0; i < mailInformations.length; i++) {
			System.out.println("number: " + mailInformations[i].getNumber());
			System.out.println("uid: " + mailInformations[i].getUid());
			System.out.println("size: " + mailInformations[i].getSize());
		}
		assertEquals(2, mailInformations.length);
		for (int i = 0; i < mailInformations.length; i++) {
			assertEquals(i + 1, mailInformations[i].getNumber());
			// The test expects the server to use each message number, as a string, for its UID.
			assertEquals(String.valueOf(i + 1), mailInformations[i].getUid());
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
			// saveMailMessage closes each stream before the next message is requested.
			InputStream inStream = client.getMailMessageStream(mailInformations[i]
					.getNumber());
			saveMailMessage(inStream, mailInformations[i]);
		}
		assertEquals(2, mailInformations.length);
		for (int i = 0; i < mailInformations.length; i++) {
			// 終端の CRLF.CRLF がメールの最後の CRLF を含む
			byte[] expected = sample(i + 1);
			// A 300-byte sample file is compared with its first 298 bytes.
			expected = Arrays.copyOf(expected, expected.length - 2);
			// The messages were saved under their UIDs "1" and "2".
			byte[] saved = Files.readAllBytes(new File(STORE_PATH, mailInformations[i].getUid()).toPath());
			assertEquals(new String(expected, "US-ASCII"), new String(saved, "US-ASCII"));
		}
		try {
			// Only two messages exist, so the server's -ERR text is expected to arrive as the
			// IOException message.
			client.getMailMessageStream(3);
			fail("no message 3");
		} catch (IOException e) {
			assertEquals("no such message", e.getMessage());
		}
		client.logout();
		client.disconnect();
	}

	/**
	 * メール削除テスト
	 * 
	 * @throws Exception
	 */
	public void testRemoveMailMessage() throws Exception {
		client.connect(SERVER_NAME, PORT);
		client.login(ID, PASSWORD);
		assertTrue(client.removeMailMessage(1));
		// The same number fails a second time because message 1 is already marked deleted in this
		// session.
		assertFalse(client.removeMailMessage(1));
		// Under POP3, deletions take effect only when the session ends with QUIT, so the new
		// session must list just one message.
		assertTrue(client.logout());
		client.disconnect();

		client.connect(SERVER_NAME, PORT);
		client.login(ID, PASSWORD);
		assertEquals(1, client.getMailInformations().length);
	}

	/**
	 * 要求行・応答行の解析テスト
	 * 
	 * @throws Exception
	 */
	public void testProtocolLines() throws Exception {
		try {
			// The bare LF comes before the final CRLF, and the test passes only if readLine
			// throws.
			CrlfTerminatedInputStream.readLine(new ByteArrayInputStream("USER a\nb\r\n".getBytes("US-ASCII")));
			fail("bare LF accepted");
		} catch (IOException e) {
		}

		PopRequest request = new PopRequest();
		request.setRequest("TOP 1 10");
		assertTrue(request.getCommand().isTop());
		assertEquals("1", request.getArgument().getFirstArgument());
		assertEquals("10", request.getArgument().getSecondArgument());
		// The first word gives the command, the next two give the arguments, and toString rebuilds
		// the original line.
		assertEquals("TOP 1 10", request.toString());

		PopResponse response = new PopResponse();
		response.setResponse("+OK 2 320");
		assertTrue(response.getCode().isOk());
		assertEquals("2 320", response.getMessage());
		// The text after the status word is split on spaces, so "+OK 2 320" gives the message "2
		// 320" and the arguments "2" and "320".
		assertEquals(Arrays.asList(new String[] { "2", "320" }), Arrays.asList(response.getArguments()));
		// The same response object is reused, and setResponse replaces the code and message that
		// were parsed before.
		response.setResponse("-ERR no such message");
		assertTrue(response.getCode().isError());
		assertEquals("no such message", response.getMessage());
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
		// mkdirs returns false when the folder already exists, and that result is ignored here.
		baseDir.mkdirs();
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

		try {
			byte[] buffer = new byte[8192];
			int readBytes = 0;
			// Only readBytes bytes are written, because the last read may fill the buffer partly; -1
			// marks the end of the message.
			while ((readBytes = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, readBytes);
			}
			outStream.flush();
		} finally {
			// Both streams are closed even when a read or write throws.
			inStream.close();
			outStream.close();
		}
	}
}
