/*
 * Robolectric tests of the mail screens. They cover CreateMailActivity's checks before it sends,
 * how it carries a reply's CC list, and how it sends the user to AccountSelectActivity when no
 * mail account is stored. They also cover MailBodyFragment showing a stored message and starting a
 * reply to it. Each test signs in through NoticeTestSupport and signs out afterwards. Tests that
 * need a mail account save it through AccountInfoStore before the activity is built.
 */
package com.elnoren.mobile.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.dao.MailStore;
import com.elnoren.mobile.mail.manager.AccountInfoStore;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import javax.mail.internet.InternetAddress;

@RunWith(RobolectricTestRunner.class)
public class MailScreensTest {
    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    /**
     * The hosts are the imap. and smtp. hosts of the address's domain, the same pair
     * AccountSelectActivity is expected to derive from the address in the account-screen test.
     */
    private static MailAccountInfo account() {
        MailAccountInfo info = new MailAccountInfo();
        info.setAccount("ann@school.example");
        info.setPassword("secret");
        info.setImapHost("imap.school.example");
        info.setSmtpHost("smtp.school.example");
        return info;
    }

    @Test
    public void aMailIsNotSentToAnAddressThatIsNotOne() {
        new AccountInfoStore(RuntimeEnvironment.getApplication()).saveAccountInfo(account());
        CreateMailActivity activity = Robolectric.buildActivity(CreateMailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMailActivity.class)).setup().get();
        View send = activity.findViewById(R.id.tvSend);

        // With every field empty, the receiver check fails first and its toast says the receiver
        // cannot be empty.
        send.performClick();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) activity.findViewById(R.id.etReceiver)).setText("bob@;");
        ((android.widget.EditText) activity.findViewById(R.id.etTitle)).setText("Hello");
        // "bob@;" is not a well-formed address, so with receiver and title filled the send stops
        // at the format check, whose toast says the receiver address format is wrong.
        send.performClick();
        assertEquals("收件人邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // The loading view is still GONE, which shows that the send never started.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aReplyWhoseCcFieldIsClearedIsSentToNoCopiedReceiver() throws Exception {
        new AccountInfoStore(RuntimeEnvironment.getApplication()).saveAccountInfo(account());
        MailMessage reply = new MailMessage();
        ArrayList<InternetAddress> cc = new ArrayList<>();
        cc.add(new InternetAddress("carl@school.example"));
        // The reply brings one CC address, which the activity writes into etCc followed by ';', as
        // the next assertion checks.
        reply.setListCc(cc);
        CreateMailActivity activity = Robolectric.buildActivity(CreateMailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMailActivity.class).putExtra("mailMessage", reply)).setup().get();
        android.widget.EditText ccEdit = activity.findViewById(R.id.etCc);
        assertEquals("carl@school.example;", ccEdit.getText().toString());

        // Clearing etCc must leave the outgoing message with an empty CC list rather than the
        // copied address.
        ccEdit.setText("");
        ((android.widget.EditText) activity.findViewById(R.id.etReceiver)).setText("bob@school.example");
        ((android.widget.EditText) activity.findViewById(R.id.etTitle)).setText("Re: Trip");
        activity.findViewById(R.id.tvSend).performClick();
        // ReflectionHelpers reads the private mailMessage field that the send built from the form.
        MailMessage sent = org.robolectric.util.ReflectionHelpers.getField(activity, "mailMessage");
        assertTrue(sent.getListCc().isEmpty());
    }

    @Test
    public void withoutAnAccountTheAccountScreenOpensAndGivesTheServersOfTheDomain() {
        // No account was saved in this test, so creating the mail screen starts
        // AccountSelectActivity at once.
        CreateMailActivity mail = Robolectric.buildActivity(CreateMailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMailActivity.class)).setup().get();
        Intent opened = shadowOf(mail).getNextStartedActivity();
        assertEquals(AccountSelectActivity.class.getName(), opened.getComponent().getClassName());

        AccountSelectActivity activity = Robolectric.buildActivity(AccountSelectActivity.class, opened).setup().get();
        activity.accountEdit.setText("ann@school.example");
        activity.passwordEdit.setText("secret");
        activity.done();

        MailAccountInfo info = shadowOf(activity).getResultIntent().getParcelableExtra("mailAccountInfo");
        assertEquals("imap.school.example", info.getImapHost());
        assertEquals("smtp.school.example", info.getSmtpHost());
    }

    @Test
    public void aKeptMailIsShownToThePageAndReplyingAddressesItsSender() throws Exception {
        MailMessage message = new MailMessage();
        message.setId("<m1@school.example>");
        message.setEmailAccount("ann@school.example");
        message.setFolderName(MailMessage.FOLDER_INBOX);
        message.setSubject("Trip");
        message.setContentTxt("See you");
        ArrayList<InternetAddress> from = new ArrayList<>();
        from.add(new InternetAddress("bob@school.example", "Bob"));
        message.setListFrom(from);
        ArrayList<InternetAddress> to = new ArrayList<>();
        to.add(new InternetAddress("ann@school.example"));
        message.setListTo(to);
        // The message is saved under account, inbox folder and id, and the same three values read
        // it back at the end.
        new MailStore(RuntimeEnvironment.getApplication()).saveMessage(message);

        Bundle args = new Bundle();
        args.putParcelable("mailMessage", message);
        // FragmentContainerActivity shows the fragment class given under FRAGMENT_KEY and passes
        // it the bundle under EXTRAS_KEY, which here holds the message as "mailMessage".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, MailBodyFragment.class)
                .putExtra(FragmentContainerActivity.EXTRAS_KEY, args);
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        MailBodyFragment page = (MailBodyFragment) host.currentFragment;
        // JsInterface is an inner class, so it is created on the fragment instance. Its getters
        // give the sender's display name, the To addresses as a JSON array, the text body, and an
        // empty string when there are no attachments.
        MailBodyFragment.JsInterface bridge = page.new JsInterface();
        assertEquals("Bob", bridge.getFrom());
        assertEquals("[\"ann@school.example\"]", bridge.getArrayTo());
        assertEquals("See you", bridge.getContent());
        assertEquals("", bridge.getAttachments());

        // The reply button starts an activity whose "mailMessage" has the subject prefixed with
        // "Re: " and the original sender as its first To address.
        host.findViewById(R.id.btnReply).performClick();

        Intent reply = shadowOf(host).getNextStartedActivity();
        MailMessage replyMessage = reply.getParcelableExtra("mailMessage");
        assertEquals("Re: Trip", replyMessage.getSubject());
        assertEquals("bob@school.example", replyMessage.getListTo().get(0).getAddress());
        // The host stays open after starting the reply.
        assertFalse(host.isFinishing());
        // Opening the message also set the SEEN flag on the stored copy.
        assertTrue(new MailStore(host).getMessage("ann@school.example", MailMessage.FOLDER_INBOX, "<m1@school.example>")
                .getFlags().contains(javax.mail.Flags.Flag.SEEN));
    }
}
