/*
 * Robolectric tests that open the feedback page from the me tab and the complaint page directly.
 * They fill the pages in, send, and wait for the server's answer. Each test starts the program
 * through OtherPagesTestSupport.start. @After ends it, and @AfterClass stops the servers
 * StandInServers runs once every test has finished. contrast computes a contrast ratio and is also
 * used by IpoAndAccountPagesTest for its colour checks.
 */
package com.drateren.newmtrader.other;

import static com.drateren.newmtrader.other.OtherPagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AdviceActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.my.FeedbackActivity;
import com.drateren.newmtrader.utils.record.RecordingService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback with a voice note (from the me tab) and complaints reach the mobile background server's upload (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPagesTest {

    /**
     * Ends the program after every test so the next test starts from a fresh main screen.
     */
    @After
    public void endProgram() throws InterruptedException {
        OtherPagesTestSupport.end();
    }

    @AfterClass
    public static void stopStandIns() {
        standin.server.StandInServers.stop();
    }

    @Test
    public void feedbackIsSentFromTheMeTabAndThePageCloses() throws Exception {
        MainActivity main = OtherPagesTestSupport.start();
        // the user has allowed storage access when the main screen asked for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // meRow gives the intent the me-tab row starts, and open launches it as the named
        // activity.
        FeedbackActivity page = OtherPagesTestSupport.open(OtherPagesTestSupport.meRow(main, "tab3fragment_feedback"), FeedbackActivity.class);
        // a photo: the first slot offers the camera or the album
        OtherPagesTestSupport.layout(page.getWindow().getDecorView());
        // The decor view is laid out first so the image slot has a size when it is tapped.
        OtherPagesTestSupport.tap(page.findViewById(R.id.iv_img_one));
        // The photo sheet is the latest dialog; choosing the album must start an ACTION_PICK
        // intent.
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(OtherPagesTestSupport.word(sheet, "Take photo"));
        OtherPagesTestSupport.tapWord(sheet, "Choose from album");
        assertEquals(android.content.Intent.ACTION_PICK, OtherPagesTestSupport.nextStarted().getAction());

        // a voice note: tap to record (the recording service runs), tap again to stop
        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Hold to record");
        // The first tap must start RecordingService, read from the application's shadow.
        assertEquals(RecordingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The condition never becomes true, so this just waits two seconds and gives the recording
        // a length before the second tap stops it.
        OtherPagesTestSupport.await(() -> false, 2_000);
        OtherPagesTestSupport.tap(page.findViewById(R.id.ll_record));
        // After stopping, the label starts with the recorded text and the close control becomes
        // visible.
        String recorded = ((android.widget.TextView) page.findViewById(R.id.tv_record)).getText().toString();
        assertTrue(recorded, recorded.startsWith(page.getString(R.string.feedback_recorded)));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.tv_close).getVisibility());

        // the send button waits for a contact, which the phone field asks for; then its word reads
        EditText phone = page.findViewById(R.id.et_phone);
        assertEquals("Your phone number (required)", phone.getHint().toString());
        Button send = page.findViewById(R.id.btn_confirm);
        // Send stays disabled while the content and phone fields are empty; it becomes enabled
        // once both are filled.
        assertFalse(send.isEnabled());
        ((EditText) page.findViewById(R.id.et_content)).setText("行情刷新慢");
        phone.setText("13900004444");
        assertTrue(send.isEnabled());
        // The button's fill comes from its GradientDrawable. Its text must reach a contrast ratio
        // of at least 3 on that fill.
        int fill = ((GradientDrawable) send.getBackground()).getColor().getDefaultColor();
        assertTrue("Submit reads on its button", contrast(send.getCurrentTextColor(), fill) >= 3);
        OtherPagesTestSupport.tapWord(page.getWindow().getDecorView(), "Submit");

        // Polls for up to 15 seconds until a showing dialog has its single-button layout visible.
        // Confirming that dialog must finish the page.
        assertTrue("the server's answer is shown", await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.access_dialog_singlelayout_confirm) != null
                    && d.findViewById(R.id.access_dialog_layout_singlebtn_layout).getVisibility() == android.view.View.VISIBLE;
        }, 15_000));
        ShadowDialog.getLatestDialog().findViewById(R.id.access_dialog_singlelayout_confirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void complaintNeedsContentAndContactThenIsSent() throws Exception {
        OtherPagesTestSupport.start();
        // only the legacy Tab3Fragment, which no screen shows, opens the complaint page
        AdviceActivity page = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // The checks run in order: content first, then contact. Each empty field gives its own
        // toast, so the second click shows only the phone prompt.
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowToast.showedToast(page.getString(R.string.adviceactivity_fill_conter)));

        ((EditText) page.findViewById(R.id.et_content)).setText("成交回报延迟");
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowToast.showedToast(page.getString(R.string.adviceactivity_fill_phone)));

        ((EditText) page.findViewById(R.id.et_phone)).setText("user@example.com");
        // The contact field here holds an email address. The page still sends it and finishes, and
        // the success toast is checked afterwards.
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue("sent", await(page::isFinishing, 15_000));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.adviceactivity_send_succeed)));
    }

    /** The contrast ratio (1 to 21) of a text colour on a fill laid over the white page. */
    public static double contrast(int text, int fill) {
        // The fill is blended over white by its alpha, each channel becoming (c*a +
        // 255*(255-a))/255. With alpha 255 the fill is kept, with 0 it is white, and red 0 at
        // alpha 128 gives 127.
        int a = Color.alpha(fill);
        int over = Color.rgb((Color.red(fill) * a + 255 * (255 - a)) / 255, (Color.green(fill) * a + 255 * (255 - a)) / 255,
                (Color.blue(fill) * a + 255 * (255 - a)) / 255);
        double l1 = Color.luminance(text) + 0.05;
        double l2 = Color.luminance(over) + 0.05;
        // Each luminance is raised by 0.05 and the larger is divided by the smaller. White on
        // black gives 1.05/0.05 = 21, and equal colours give 1.
        return Math.max(l1, l2) / Math.min(l1, l2);
    }
}
