package com.dranetor.ReportViewer;

/**
 * Definition of a static rich text. Its format state becomes the context's current one, so the
 * paragraph records that follow fill it; StaticTextObject objects draw it.
 */
class StaticTextStartRecord extends ItemDefinition
{
    protected FormatState formatState = new FormatState();

    public FormatState getFormatState()
    {
        return formatState;
    }

    public boolean read(TslvRecord record, RenderContext context)
    {
        if (!super.read(record, context))
            return false;
        context.setFormatState(formatState);
        return true;
    }
}
