/*
 * Drives LanguageSetingActivity through Robolectric. The choose helper taps a language row and
 * then the save text. It checks that the pick is stored under SETTING_LANGUAGE_MULTI, that the
 * screen finishes and starts NorviraMainActivity, and then builds that activity from the very
 * intent it started. The test picks rl_simple (stored as 0) and checks that the main screen and a
 * reopened language screen show Chinese text and marks, then picks rl_english (stored as 2) and
 * sees English again.
 */
package com.norvira.magparents.ui.setting;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chosen language is saved, applied, and the main screen reopens in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSetingActivityTest {

    /** Chooses a row, saves, and opens the main screen that the save starts. */
    private static Activity choose(int row, int language) {
        LanguageSetingActivity lang = Robolectric.buildActivity(LanguageSetingActivity.class).setup().get();
        tap(lang.findViewById(row));
        tap(lang.findViewById(R.id.txt_editor));
        assertTrue(lang.isFinishing());
        // The -1 default cannot pass for either tested value, 0 or 2, so a save that writes
        // nothing fails here.
        assertEquals(language, SPUtils.getParam(lang, SPUtils.SETTING_LANGUAGE_MULTI, -1));
        Intent main = shadowOf(lang).getNextStartedActivity();
        assertEquals(NorviraMainActivity.class.getName(), main.getComponent().getClassName());
        // The whole flag word is compared, so any extra flag on the intent, or a missing one,
        // fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        // Built from the started intent, so the main screen comes up in whatever language the save
        // applied.
        return Robolectric.buildActivity(NorviraMainActivity.class, main).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingChineseThenEnglishReopensTheMainScreenInIt() {
        LanguageSetingActivity first = Robolectric.buildActivity(LanguageSetingActivity.class).setup().get();
        // A row's ImageView holds a drawable only when that row is marked; null means unmarked.
        assertNotNull("the system language (English) is marked",
                ((ImageView) first.findViewById(R.id.check_English)).getDrawable());

        Activity main = choose(R.id.rl_simple, 0);
        assertEquals("设备", text(main, R.id.tv_tab_device));
        assertEquals("设置", text(main, R.id.tv_entry_setting));

        LanguageSetingActivity again = Robolectric.buildActivity(LanguageSetingActivity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.check_simple)).getDrawable());
        assertNull(((ImageView) again.findViewById(R.id.check_English)).getDrawable());
        // Even the language screen's own save label is now in Chinese, so the choice reaches
        // screens opened later, not only the main one.
        assertEquals("保存", text(again, R.id.txt_editor));

        main = choose(R.id.rl_english, 2);
        assertEquals("Settings", text(main, R.id.tv_entry_setting));
    }
}
