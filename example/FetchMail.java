import com.torrovel.util.pop.Pop3Client;
import com.torrovel.util.pop.Pop3MailInformation;

/**
 * Prints each message of a POP3 mailbox, after its number and uid; with "delete" last, removes each
 * message it printed.
 * java -cp target/classes example/FetchMail.java HOST PORT USER PASSWORD [delete]
 */
public class FetchMail {

  public static void main(String[] args) throws Exception {
    Pop3Client client = new Pop3Client();
    if (!client.connect(args[0], Integer.parseInt(args[1]))) {
      System.err.println("the server refused the connection");
      System.exit(1);
    }
    if (!client.login(args[2], args[3])) {
      System.err.println("the server refused the login");
      client.disconnect();
      System.exit(1);
    }
    boolean delete = args.length > 4 && args[4].equals("delete");
    Pop3MailInformation[] mailInformations = client.getMailInformations();
    for (int i = 0; i < mailInformations.length; i++) {
      int number = mailInformations[i].getNumber();
      System.out.println("--- number " + number + ", uid " + mailInformations[i].getUid());
      client.getMailMessageStream(number).transferTo(System.out);
      System.out.println();
      if (delete) {
        client.removeMailMessage(number);
      }
    }
    client.logout();
    client.disconnect();
  }
}
