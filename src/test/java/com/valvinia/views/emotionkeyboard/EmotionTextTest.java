/*
 * Checks the emotion helpers on plain Robolectric views. getEmotionContent should place an
 * ImageSpan over each known bracketed code. The click helpers should insert a code at the cursor
 * and delete a spanned code as one unit.
 */
package com.valvinia.views.emotionkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valvinia.views.emotionkeyboard.utils.EmotionUtils;
import com.valvinia.views.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Emoji codes in a message show as pictures, and the text keeps its codes. */
@RunWith(RobolectricTestRunner.class)
public class EmotionTextTest {

    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void knownCodesBecomeImageSpansAndTheTextKeepsTheCodes() {
        // Of the three bracketed codes, the test expects only the first two to exist in the
        // classic set.
        String message = "早上好[微笑]，今天[玫瑰][没有这个]";
        Spanned spanned = SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, context, new TextView(context), message);

        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[微笑]", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals("[玫瑰]", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
        // The spans lie over the text, so the plain string stays unchanged.
        assertEquals(message, spanned.toString());
        // Null text with a null view is expected to give an empty result instead of throwing.
        assertEquals(0, SpanStringUtils.getEmotionContent(1, context, null, null).length());
    }

    @Test
    public void clickingAnEmojiInsertsItsCodeAtTheCursorAndDeleteRemovesTheWholeCode() {
        EditText editText = new EditText(context);
        editText.setText("你好");
        editText.setSelection(1);

        GlobalOnItemClickManagerUtils.insertEmotion(editText, EmotionUtils.EMOTION_CLASSIC_TYPE, "[大笑]");
        assertEquals("你[大笑]好", editText.getText().toString());
        // The cursor was at 1; adding the four characters of the code puts it at 5.
        assertEquals(5, editText.getSelectionStart());
        assertEquals(1, editText.getText().getSpans(0, editText.length(), ImageSpan.class).length);

        // One delete removes all four spanned characters at once; the next delete removes a single
        // plain character.
        GlobalOnItemClickManagerUtils.deleteBeforeCursor(editText);
        assertEquals("你好", editText.getText().toString());

        GlobalOnItemClickManagerUtils.deleteBeforeCursor(editText);
        assertEquals("好", editText.getText().toString());

        editText.setText("a[b]");
        editText.setSelection(4);
        GlobalOnItemClickManagerUtils.deleteBeforeCursor(editText);
        // [b] is not expected to be a known code, so only the closing bracket goes.
        assertEquals("a[b", editText.getText().toString());
        assertTrue(EmotionUtils.getEmotionCodes(1).size() > 20);
    }
}
