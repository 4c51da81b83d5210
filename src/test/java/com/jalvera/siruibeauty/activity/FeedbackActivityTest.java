/*
 * Submits feedback through FeedbackActivity to the local server. send() starts a fresh activity,
 * picks the spinner's second type, fills the content, taps submit and returns the field, so each
 * test can check whether it was cleared. Accepted text earns the thanks toast and an empty field,
 * while whitespace-only text gets no thanks and stays as typed.
 */
package com.jalvera.siruibeauty.activity;

import android.widget.EditText;
import android.widget.Spinner;

import com.jalvera.siruibeauty.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestBase {
    private static final String THANKS = "您的宝贵反馈对我们很有帮助，非常感谢！";

    private EditText send(String text) throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((Spinner) feedback.findViewById(R.id.layout_feedback_type)).setSelection(1);
        EditText content = feedback.findViewById(R.id.layout_feedback_content);
        content.setText(text);
        click(feedback.findViewById(R.id.layout_feedback_submit));
        return content;
    }

    @Test
    public void feedbackIsThankedAndTheFieldCleared() throws Exception {
        EditText content = send("预约很方便");
        waitForToast(THANKS);
        assertEquals("", content.getText().toString());
    }

    @Test
    public void blankContentRefusedByTheServerGetsNoThanksAndIsKept() throws Exception {
        EditText content = send("  ");
        // There is no toast text to wait for here, so the test sleeps for the reply and then runs
        // the main looper once to deliver it.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // Only the thanks message is ruled out: any other toast, or no toast at all, passes.
        assertNotEquals(THANKS, ShadowToast.getTextOfLatestToast());
        assertEquals("  ", content.getText().toString());
    }
}
