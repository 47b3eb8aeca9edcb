/*
 * Checks that Language.init picks prompt strings by the default locale's language: English,
 * French, Brazilian Portuguese and Filipino each give their own text. The default locale is saved
 * and restored in finally because Locale.setDefault is JVM-wide and would leak into later tests.
 */
package com.cyvebex.tool;

import static org.junit.Assert.assertEquals;

import com.lanronor.archery.AppTestCase;
import com.lanronor.archery.MainActivity;

import java.util.Locale;

import org.junit.Test;

public class LanguageTest extends AppTestCase {

    @Test
    public void initSetsPromptsForTheLocaleLanguage() {
        MainActivity activity = startActivity();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            Language.init(activity);
            assertEquals("Help Us", Language.helpUs);

            Locale.setDefault(Locale.FRANCE);
            Language.init(activity);
            assertEquals("Aidez-nous", Language.helpUs);
            assertEquals("D'ACCORD", Language.qtOk);
            // Under French, prompt stays "Prompt", so not every string is translated.
            assertEquals("Prompt", Language.prompt);

            Locale.setDefault(new Locale("pt", "BR"));
            Language.init(activity);
            assertEquals("Ajude-nos", Language.helpUs);
            Locale.setDefault(new Locale("tl", "PH"));
            Language.init(activity);
            assertEquals("Paalala", Language.qtTitle);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
