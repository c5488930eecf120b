/*
 * Returns null for any input text.
 */
package com.synelia.incarapp.api;

public class Translate {

    public static String getTranslatedText(String inputText) {
        String translatedText = null;
        return translatedText;

    }

}
