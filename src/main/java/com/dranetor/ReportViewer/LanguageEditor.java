/*
 * Lets a bean property sheet edit a language code while showing a language name, using the
 * parallel ReportViewerStrings.LANGUAGE_CODES and LANGUAGE_NAMES arrays. getTags offers the names
 * as choices, setAsText maps a chosen name back to its code, and getAsText maps the stored code to
 * its name. Unknown input on either side is printed to System.err and replaced by "English" or
 * "en".
 */
package com.dranetor.ReportViewer;

import java.beans.PropertyEditorSupport;

public class LanguageEditor extends PropertyEditorSupport
{
    /**
     * Holds the code, not the display name; getJavaInitializationString wraps this value in quotes
     * as it is.
     */
    protected String language = "";

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getValue()
     */
    public Object getValue()
    {
        return language;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#setValue(java.lang.Object)
     */
    public void setValue(Object value)
    {
        language = (String)value;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getTags()
     */
    public String[] getTags()
    {
        return ReportViewerStrings.LANGUAGE_NAMES;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getAsText()
     */
    public String getAsText()
    {
        String languageName = findLanguageName(language);
        if (languageName == null)
        {
            System.err.println("Unknown language code: " + language);
            return "English";
        }
        return languageName;
    }
    
    /**
     * Relies on LANGUAGE_CODES[i] and LANGUAGE_NAMES[i] describing the same language. A code with
     * no exact match loses its last '_' segment and is tried again, so "fr_ca_x" tries "fr_ca_x",
     * then "fr_ca", then "fr". Returns null only when no prefix matches.
     */
    private String findLanguageName(String code)
    {
        for (int i = 0; i < ReportViewerStrings.LANGUAGE_CODES.length; i++)
        {
            if (code.equals(ReportViewerStrings.LANGUAGE_CODES[i]))
            {
                return ReportViewerStrings.LANGUAGE_NAMES[i];
            }
        }
        // fall back to the code without its last "_" suffix
        int lastUnderscore = code.lastIndexOf('_');
        if (lastUnderscore >= 0)
        {
            return findLanguageName(code.substring(0, lastUnderscore));
        }
        return null;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#setAsText(java.lang.String)
     */
    public void setAsText(String text)
    {
        // Cleared first so the null check below catches a name that is not in LANGUAGE_NAMES;
        // matching is exact and case-sensitive.
        language = null;
        for (int i = 0; i < ReportViewerStrings.LANGUAGE_NAMES.length; i++)
        {
            if (text.equals(ReportViewerStrings.LANGUAGE_NAMES[i]))
            {
                language = ReportViewerStrings.LANGUAGE_CODES[i];
                break;
            }
        }
        if (language == null)
        {
            System.err.println("Unknown language: " + text);
            language = "en";
        }
        // Listeners are notified even when the "en" fallback was used.
        firePropertyChange();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyEditor#getJavaInitializationString()
     */
    public String getJavaInitializationString()
    {
        return "\"" + language + "\"";
    }

}
