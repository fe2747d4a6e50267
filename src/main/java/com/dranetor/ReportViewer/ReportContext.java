package com.dranetor.ReportViewer;

/**
 * Holds records that other readers attach to a report. Each getter returns null until its setter
 * has been called.
 */
class ReportContext extends EPRecord
{

    ReportContext()
    {
    }

    public SectionRegistrar getReportOptions()
    {
        return reportOptions;
    }

    public void setReportOptions(SectionRegistrar reportOptions)
    {
        this.reportOptions = reportOptions;
    }

    public ElementHandler getViewOptions()
    {
        return viewOptions;
    }

    public void setViewOptions(ElementHandler viewOptions)
    {
        this.viewOptions = viewOptions;
    }

    public ViewerAttachHandler getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(ViewerAttachHandler dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * TextObject4 takes its text indents from this record; null means all indents are 0.
     */
    public ServerInfoRecord getPageStore()
    {
        return pageStore;
    }

    public void setPageStore(ServerInfoRecord pageStore)
    {
        this.pageStore = pageStore;
    }

    public DateFormatRecord getFormatOptions()
    {
        return formatOptions;
    }

    public void setFormatOptions(DateFormatRecord formatOptions)
    {
        this.formatOptions = formatOptions;
    }

    public SimpleElementReader getExportOptions()
    {
        return exportOptions;
    }

    public void setExportOptions(SimpleElementReader exportOptions)
    {
        this.exportOptions = exportOptions;
    }

    public SectionRecord getSearchState()
    {
        return searchState;
    }

    public void setSearchState(SectionRecord searchState)
    {
        this.searchState = searchState;
    }

    public RegistrationHandler getSessionState()
    {
        return sessionState;
    }

    public void setSessionState(RegistrationHandler sessionState)
    {
        this.sessionState = sessionState;
    }

    /**
     * Reads nothing from the record. It only registers itself and always succeeds, so the fields
     * must be filled through the setters.
     */
    public boolean read(TslvRecord record, RenderContext context)
    {
        context.addReportContext(this);
        return true;
    }

    protected SectionRegistrar reportOptions;
    protected ElementHandler viewOptions;
    protected ViewerAttachHandler dataSource;
    protected ServerInfoRecord pageStore;
    protected DateFormatRecord formatOptions;
    protected SimpleElementReader exportOptions;
    protected SectionRecord searchState;
    protected RegistrationHandler sessionState;
}
