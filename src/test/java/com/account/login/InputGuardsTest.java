/*
 * Robolectric tests of two input guards on real widgets: an emoji filter on an EditText and a
 * click listener that drops a rapid repeat. Each test builds a bare activity only to give the
 * widget a context.
 */
package com.account.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputGuardsTest {

    @Test
    public void emojiFilterDropsEmojiAndCjkFromTypedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setFilters(new InputFilter[]{EmojiInputFilters.defaultEmojiFilter()});

        // setText runs through the field's filters, so the expected text is this input with its
        // escaped characters removed.
        field.setText("ab\uD83D\uDE00c\u4E2D@x.com\u2764\uFE0F");

        assertEquals("abc@x.com", field.getText().toString());
    }

    @Test
    public void debouncedClickPassesTheFirstClickAndSwallowsARapidSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        // An array so the lambda can change the count it captures.
        int[] clicks = {0};
        button.setOnClickListener(new DebouncedClickListener(v -> clicks[0]++));

        // Two clicks with no time between them; only the first reaches the wrapped listener.
        button.performClick();
        button.performClick();

        assertEquals(1, clicks[0]);
    }
}
