package com.dranetor.ReportViewer;

/**
 * Paragraph context: holds the indents and the records without data that the records read after
 * it attach to the last context. Each getter returns null until its setter has been called.
 */
class ParagraphContext extends EPRecord
{

    ParagraphContext()
    {
    }

    public ContextAttachment77 getAttachment77()
    {
        return attachment77;
    }

    public void setAttachment77(ContextAttachment77 attachment77)
    {
        this.attachment77 = attachment77;
    }

    public ContextAttachment78 getAttachment78()
    {
        return attachment78;
    }

    public void setAttachment78(ContextAttachment78 attachment78)
    {
        this.attachment78 = attachment78;
    }

    public ContextAttachment79 getAttachment79()
    {
        return attachment79;
    }

    public void setAttachment79(ContextAttachment79 attachment79)
    {
        this.attachment79 = attachment79;
    }

    /**
     * The text objects that name this context take their indents from this record; null means all
     * indents are 0.
     */
    public ParagraphIndentRecord getIndents()
    {
        return indents;
    }

    public void setIndents(ParagraphIndentRecord indents)
    {
        this.indents = indents;
    }

    public ContextAttachment9 getAttachment9()
    {
        return attachment9;
    }

    public void setAttachment9(ContextAttachment9 attachment9)
    {
        this.attachment9 = attachment9;
    }

    public SimpleElementReader getAttachment80()
    {
        return attachment80;
    }

    public void setAttachment80(SimpleElementReader attachment80)
    {
        this.attachment80 = attachment80;
    }

    public ContextAttachment81 getAttachment81()
    {
        return attachment81;
    }

    public void setAttachment81(ContextAttachment81 attachment81)
    {
        this.attachment81 = attachment81;
    }

    public ContextAttachment82 getAttachment82()
    {
        return attachment82;
    }

    public void setAttachment82(ContextAttachment82 attachment82)
    {
        this.attachment82 = attachment82;
    }

    /**
     * Reads nothing from the record. It only registers itself and always succeeds, so the fields
     * must be filled through the setters.
     */
    public boolean read(TslvRecord record, RenderContext context)
    {
        context.addParagraphContext(this);
        return true;
    }

    protected ContextAttachment77 attachment77;
    protected ContextAttachment78 attachment78;
    protected ContextAttachment79 attachment79;
    protected ParagraphIndentRecord indents;
    protected ContextAttachment9 attachment9;
    protected SimpleElementReader attachment80;
    protected ContextAttachment81 attachment81;
    protected ContextAttachment82 attachment82;
}
