/*
 * Describes the ReportViewerBean class to JavaBeans introspection and builder tools by supplying a
 * display name, color icons, thirty property descriptors, two listener event sets, nine public
 * operations with parameter hints, and the Applet class's own bean info to merge in. Each getter
 * builds new descriptor arrays on every call. The only shared state is the set of static Class
 * fields, which classForName fills the first time each one is needed and which are reused
 * afterward. A failing lookup inside a getter makes that getter return null, so Introspector falls
 * back to plain reflection for that category alone.
 */
package com.dranetor.ReportViewer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Extending SimpleBeanInfo supplies null defaults for every BeanInfo method not overridden here,
 * and provides the loadImage helper that getIcon uses.
 */
public class ReportViewerBeanBeanInfo extends SimpleBeanInfo
{

//  #region PUBLIC BeanInfo Implementation

  public BeanDescriptor getBeanDescriptor() {
		// The ternary is the caching pattern used throughout the class: it reuses the static Class
		// if it is already set, and otherwise resolves it by name and stores it so later calls
		// skip the lookup.
		BeanDescriptor reportViewerBeanDescriptor =
		    new BeanDescriptor(reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
		// Builder tools show this name in palettes instead of the plain class name; it is the only
		// descriptor attribute set here.
		reportViewerBeanDescriptor.setDisplayName(DEFAULT_BEAN_NAME);
		return reportViewerBeanDescriptor;
	}

  /**
   * Only the two color sizes get images; loadImage resolves each file name as a resource next to
   * this class and yields null if the file cannot be read.
   */
  public Image getIcon(int iconKind) {
		// Starting from null means any icon kind not matched by the switch also returns null.
		Image icon = null;

		switch (iconKind) {
			case ICON_COLOR_16x16: {
				icon = loadImage("ReportViewer16.gif");
				break;
			}

			case ICON_COLOR_32x32: {
				icon = loadImage("ReportViewer32.gif");
				break;
			}

			// Both monochrome kinds are set to null explicitly, so asking for them gives the same
			// result as asking for an unknown kind.
			case ICON_MONO_16x16: {
				icon = null;
				break;
			}

			case ICON_MONO_32x32: {
				icon = null;
				break;
			}
		}

		return icon;
	}

  /**
   * The two-argument PropertyDescriptor constructor derives accessor names from the property name,
   * and the four-argument form names them directly, where a null write method makes the property
   * read-only. Any accessor that cannot be found throws IntrospectionException and abandons the
   * whole array.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// For "reportName" the derived accessors are getReportName (or isReportName for a
			// boolean) and setReportName; both must exist as public methods on the bean.
			PropertyDescriptor reportNameProperty =
				new PropertyDescriptor("reportName", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			// Bound tells tools to expect PropertyChangeEvents, and constrained tells them that
			// the setter may veto through PropertyVetoException. These flags are metadata only and
			// do not make the bean fire anything.
			reportNameProperty.setBound(true);
			reportNameProperty.setConstrained(true);

			// The accessor names are given explicitly here rather than derived, so renaming the
			// property string would not change which methods are looked up.
			PropertyDescriptor reportParameterProperty =
				new PropertyDescriptor("reportParameter", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getReportParameter", "setReportParameter");

			reportParameterProperty.setBound(true);
			reportParameterProperty.setConstrained(true);

			PropertyDescriptor languageProperty =
				new PropertyDescriptor("language", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			languageProperty.setBound(true);
			languageProperty.setConstrained(true);

			// Tools use this editor class when presenting the language property. The class is
			// resolved lazily and cached like the bean class, and a missing editor class surfaces
			// as NoClassDefFoundError, not as IntrospectionException.
			languageProperty.setPropertyEditorClass(languageEditorClass != null ? languageEditorClass : (languageEditorClass = classForName("com.dranetor.ReportViewer.LanguageEditor")));
			
			PropertyDescriptor hasToolBarProperty =
				new PropertyDescriptor("hasToolBar", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasToolBarProperty.setBound(true);
			hasToolBarProperty.setConstrained(true);

			// The null write method makes this property read-only, and the getter is named
			// explicitly as isPrintingPossible. It is flagged neither bound nor constrained, so
			// tools will not listen for changes to it.
			PropertyDescriptor printingPossibleProperty =
				new PropertyDescriptor("printingPossible", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isPrintingPossible", null);
			
			// Both flags are set false explicitly; this is the same as the descriptor defaults.
			printingPossibleProperty.setBound(false);
			printingPossibleProperty.setConstrained(false);
			
			PropertyDescriptor hasPrintButtonProperty =
				new PropertyDescriptor("hasPrintButton", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasPrintButtonProperty.setBound(true);
			hasPrintButtonProperty.setConstrained(true);

			// This follows the same read-only, unbound pattern as printingPossible and uses
			// isExportingPossible as its getter.
			PropertyDescriptor exportingPossibleProperty =
				new PropertyDescriptor("exportingPossible", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isExportingPossible", null);
			
			exportingPossibleProperty.setBound(false);
			exportingPossibleProperty.setConstrained(false);
			
			PropertyDescriptor hasExportButtonProperty =
				new PropertyDescriptor("hasExportButton", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasExportButtonProperty.setBound(true);
			hasExportButtonProperty.setConstrained(true);

			PropertyDescriptor hasRefreshButtonProperty =
				new PropertyDescriptor("hasRefreshButton", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasRefreshButtonProperty.setBound(true);
			hasRefreshButtonProperty.setConstrained(true);

			PropertyDescriptor hasGroupTreeProperty =
				new PropertyDescriptor("hasGroupTree", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasGroupTreeProperty.setBound(true);
			hasGroupTreeProperty.setConstrained(true);

			PropertyDescriptor showGroupTreeProperty =
				new PropertyDescriptor("showGroupTree", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			showGroupTreeProperty.setBound(true);
			showGroupTreeProperty.setConstrained(true);

			PropertyDescriptor hasZoomControlProperty =
						new PropertyDescriptor("hasZoomControl", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasZoomControlProperty.setBound(true);
			hasZoomControlProperty.setConstrained(true);

			PropertyDescriptor zoomFactorProperty =
				new PropertyDescriptor("zoomFactor", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			zoomFactorProperty.setBound(true);
			zoomFactorProperty.setConstrained(true);

			PropertyDescriptor hasTextSearchControlsProperty =
				new PropertyDescriptor("hasTextSearchControls", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			hasTextSearchControlsProperty.setBound(true);
			hasTextSearchControlsProperty.setConstrained(true);
			
			PropertyDescriptor canDrillDownProperty =
				new PropertyDescriptor("canDrillDown", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			
			canDrillDownProperty.setBound(true);
			canDrillDownProperty.setConstrained(true);
			
			// This is read-only but still bound, so tools may subscribe to change events even
			// though there is no setter. Constrained is false because no setter exists that could
			// veto a change.
			PropertyDescriptor currentPageNumberProperty =
				new PropertyDescriptor("currentPageNumber", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentPageNumber", null);
			
			currentPageNumberProperty.setBound(true);
			currentPageNumberProperty.setConstrained(false);
			
			PropertyDescriptor lastPageNumberProperty =
				new PropertyDescriptor("lastPageNumber", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getLastPageNumber", null);
			
			lastPageNumberProperty.setBound(true);
			lastPageNumberProperty.setConstrained(false);
			
			// This shares the read-only, bound pattern of the page-number properties, but its
			// getter uses the is prefix.
			PropertyDescriptor lastPageNumberKnownProperty =
				new PropertyDescriptor("lastPageNumberKnown", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isLastPageNumberKnown", null);
			
			lastPageNumberKnownProperty.setBound(true);
			lastPageNumberKnownProperty.setConstrained(false);
			
			PropertyDescriptor currentViewNameProperty =
				new PropertyDescriptor("currentViewName", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentViewName", null);
			
			currentViewNameProperty.setBound(true);
			currentViewNameProperty.setConstrained(false);
			
			// The getter is named explicitly as getCanCloseCurrentView, so the lookup does not try
			// an is-prefixed name first.
			PropertyDescriptor canCloseCurrentViewProperty =
				new PropertyDescriptor("canCloseCurrentView", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCanCloseCurrentView", null);
			
			canCloseCurrentViewProperty.setBound(true);
			canCloseCurrentViewProperty.setConstrained(false);
			
			PropertyDescriptor busyProperty =
				new PropertyDescriptor("busy", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isBusy", null);
			
			busyProperty.setBound(true);
			busyProperty.setConstrained(false);
			
			PropertyDescriptor searchTextProperty =
				new PropertyDescriptor("searchText", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getSearchText", null);
			
			searchTextProperty.setBound(true);
			searchTextProperty.setConstrained(false);			
			
			// Unlike the read-only status properties around it, this one names both a getter and a
			// setter and is both bound and constrained.
			PropertyDescriptor selectionFormulaProperty =
				new PropertyDescriptor("selectionFormula", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getSelectionFormula", "setSelectionFormula");

			selectionFormulaProperty.setBound(true);
			selectionFormulaProperty.setConstrained(true);

			PropertyDescriptor promptOnRefreshProperty =
				new PropertyDescriptor("promptOnRefresh", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			promptOnRefreshProperty.setBound(true);
			promptOnRefreshProperty.setConstrained(true);
			
			PropertyDescriptor hasStatusBarProperty =
				new PropertyDescriptor("hasStatusBar", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			hasStatusBarProperty.setBound(true);
			hasStatusBarProperty.setConstrained(true);
			
			PropertyDescriptor currentMessageProperty =
				new PropertyDescriptor("currentMessage", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentMessage", null);

			currentMessageProperty.setBound(true);
			currentMessageProperty.setConstrained(false);
			
			PropertyDescriptor currentTipProperty =
				new PropertyDescriptor("currentTip", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentTip", null);

			currentTipProperty.setBound(true);
			currentTipProperty.setConstrained(false);


			// The descriptor's property name is "enableHyperlink", not the variable name.
			// Accessors are therefore derived as getEnableHyperlink or isEnableHyperlink, plus
			// setEnableHyperlink.
			PropertyDescriptor hyperLinkProperty =
				new PropertyDescriptor("enableHyperlink", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			hyperLinkProperty.setBound(true);
			hyperLinkProperty.setConstrained(true);


			PropertyDescriptor showReportTooltipsProperty =
				new PropertyDescriptor("showReportTooltips", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			showReportTooltipsProperty.setBound(true);
			showReportTooltipsProperty.setConstrained(true);


			PropertyDescriptor showCrystalLogoProperty =
				new PropertyDescriptor("showCrystalLogo", reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));

			showCrystalLogoProperty.setBound(true);
			showCrystalLogoProperty.setConstrained(true);

			


			// Order matters: getDefaultPropertyIndex returns 0, which selects the first entry,
			// reportName. Inserting a descriptor at the front would change the default property.
			PropertyDescriptor[] propertyDescriptors =
				new PropertyDescriptor[] {
					reportNameProperty,
					reportParameterProperty,
					languageProperty,
					hasToolBarProperty,
					printingPossibleProperty,
					hasPrintButtonProperty,
					exportingPossibleProperty,
					hasExportButtonProperty,
					hasRefreshButtonProperty,
					hasGroupTreeProperty,
					showGroupTreeProperty,
					hasZoomControlProperty,
					zoomFactorProperty,
					hasTextSearchControlsProperty,
					canDrillDownProperty,
					currentPageNumberProperty,
					lastPageNumberProperty, 
					lastPageNumberKnownProperty,
					currentViewNameProperty,
					canCloseCurrentViewProperty,
					busyProperty,
					searchTextProperty,
					selectionFormulaProperty,
					promptOnRefreshProperty,
					hasStatusBarProperty,
					currentMessageProperty,
					currentTipProperty,
					hyperLinkProperty,
					showReportTooltipsProperty,
				showCrystalLogoProperty};
			return propertyDescriptors;

		} catch (IntrospectionException e) {
			// One missing accessor discards all thirty descriptors, and returning null makes
			// Introspector derive the properties by reflection instead.
			return null;
		}
	}

  /**
   * Index 0 refers to reportName in the array built by getPropertyDescriptors.
   */
  public int getDefaultPropertyIndex() { return 0; }

  /**
   * Each EventSetDescriptor pairs a listener interface with the bean's add and remove methods. The
   * constructor checks that the listener interface declares every named method and that the bean
   * has the add and remove methods, and throws IntrospectionException otherwise.
   */
  public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// The three names must match the methods declared on ViewChangeListener; a missing or
			// misspelled name makes the constructor fail.
			String[] viewChangeListenerMethodNames = new String[3];
			viewChangeListenerMethodNames[0] = "viewOpened";
			viewChangeListenerMethodNames[1] = "viewActivated";
			viewChangeListenerMethodNames[2] = "viewClosed";			

			// "View Change Event" is passed as the event set name, so it is what tools list for
			// this group of listener methods.
			EventSetDescriptor viewChangeListenerEvent =
				new EventSetDescriptor(reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "View Change Event", viewChangeListenerClass != null ? viewChangeListenerClass : (viewChangeListenerClass = classForName("com.dranetor.ReportViewer.ViewChangeListener")), viewChangeListenerMethodNames, "addViewChangeListener", "removeViewChangeListener");

			// These two names must likewise exist on ServerRequestListener, and that set is
			// registered through addServerRequestListener and removeServerRequestListener.
			String[] serverRequestListenerMethodNames = new String[2];
			serverRequestListenerMethodNames[0] = "requestStarted";
			serverRequestListenerMethodNames[1] = "requestEnded";			

			EventSetDescriptor serverRequestListenerEvent =
				new EventSetDescriptor(reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "Server Request Event", serverRequestListenerClass != null ? serverRequestListenerClass : (serverRequestListenerClass = classForName("com.dranetor.ReportViewer.ServerRequestListener")), serverRequestListenerMethodNames, "addServerRequestListener", "removeServerRequestListener");


			EventSetDescriptor[] eventSetDescriptors =
				new EventSetDescriptor[] {
				viewChangeListenerEvent,
				serverRequestListenerEvent}
					;
			return eventSetDescriptors;

		} catch (IntrospectionException e) {
			// A failure in either event set drops both, leaving Introspector to find listener
			// registrations by reflection.
			return null;
		}
	}

  /**
   * Each operation is looked up with getMethod, which finds only public methods (including
   * inherited ones) and needs an exact parameter type list. Each ParameterDescriptor array must
   * follow the same order as its Class array.
   */
  public MethodDescriptor[] getMethodDescriptors() {
		try {
			// An empty Class array selects the no-argument overload.
			Class[] closeCurrentViewArguments = new Class[0];

			Method closeCurrentViewMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("closeCurrentView", closeCurrentViewArguments);

			// A null parameter-descriptor array is used for the operations that take no arguments.
			MethodDescriptor closeCurrentViewMethodDescriptor =
				new MethodDescriptor(closeCurrentViewMethod, null);

			closeCurrentViewMethodDescriptor.setShortDescription(
				CLOSE_CURRENT_VIEW_DESCRIPTION);


			// Only a short description is set on this parameter, with no name, so tools show just
			// that hint for the page argument.
			ParameterDescriptor pageNumberParameter =
				new ParameterDescriptor();

			pageNumberParameter.setShortDescription(
				PAGE_NUMBER_PARAMETER_DESCRIPTION);

			Class[] showPageArguments = new Class[1];
			// Integer.TYPE is the primitive int, so the lookup matches showPage(int) and would not
			// match a showPage(Integer).
			showPageArguments[0] = Integer.TYPE;

			ParameterDescriptor[] showPageParameters =
				new ParameterDescriptor[1];
			showPageParameters[0] = pageNumberParameter;

			Method showPageMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("showPage", showPageArguments);

			MethodDescriptor showPageMethodDescriptor =
				new MethodDescriptor(showPageMethod, showPageParameters);

			showPageMethodDescriptor.setShortDescription(
				SHOW_PAGE_DESCRIPTION);

			Class[] showLastPageArguments = new Class[0];

			Method showLastPageMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("showLastPage", showLastPageArguments);

			MethodDescriptor showLastPageMethodDescriptor =
				new MethodDescriptor(showLastPageMethod, null);

			showLastPageMethodDescriptor.setShortDescription(
				SHOW_LAST_PAGE_DESCRIPTION);

			Class[] stopAllCommandsArguments = new Class[0];

			Method stopAllCommandsMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("stopAllCommands", stopAllCommandsArguments);

			MethodDescriptor stopAllCommandsMethodDescriptor =
				new MethodDescriptor(stopAllCommandsMethod, null);

			stopAllCommandsMethodDescriptor.setShortDescription(
				STOP_ALL_COMMANDS_DESCRIPTION);

			Class[] printViewArguments = new Class[0];

			Method printViewMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("printView", printViewArguments);

			MethodDescriptor printViewMethodDescriptor =
				new MethodDescriptor(printViewMethod, null);

			printViewMethodDescriptor.setShortDescription(
				PRINT_VIEW_DESCRIPTION);

			// The format and file parameter descriptors are shared by both exportView overloads
			// below, so editing their text changes both.
			ParameterDescriptor formatParameter =
				new ParameterDescriptor();

			formatParameter.setShortDescription(
				FORMAT_PARAMETER_DESCRIPTION);

			ParameterDescriptor fileParameter =
				new ParameterDescriptor();

			fileParameter.setShortDescription(
				FILE_PARAMETER_DESCRIPTION);
			
			// The first overload is exportView(int, File). Its argument list is the only thing
			// that distinguishes it from the four-argument overload with the same name.
			Class[] exportViewEngineArguments =
				new Class[2];
			exportViewEngineArguments[0] = Integer.TYPE;
			// File is resolved by name and cached in fileClass, so the range overload below reuses
			// it without a second lookup.
			exportViewEngineArguments[1] = fileClass != null ? fileClass : (fileClass = classForName("java.io.File"));

			ParameterDescriptor[] exportViewEngineParameters =
				new ParameterDescriptor[2];
			exportViewEngineParameters[0] = formatParameter;
			exportViewEngineParameters[1] = fileParameter;


			
			Method exportViewEngineMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("exportView", exportViewEngineArguments);

			MethodDescriptor exportViewEngineMethodDescriptor =
				new MethodDescriptor(exportViewEngineMethod, exportViewEngineParameters);

			exportViewEngineMethodDescriptor.setShortDescription(
				EXPORT_VIEW_DESCRIPTION);

			ParameterDescriptor firstPageNumberParameter =
				new ParameterDescriptor();

			firstPageNumberParameter.setShortDescription(
				FIRST_PAGE_NUMBER_PARAMETER_DESCRIPTION);

			ParameterDescriptor lastPageNumberParameter =
				new ParameterDescriptor();

			lastPageNumberParameter.setShortDescription(
				LAST_PAGE_NUMBER_PARAMETER_DESCRIPTION);
			
			// The second overload is exportView(int, int, int, File); its parameter hints read
			// format, first page, last page, file, in that order.
			Class[] exportViewRangeArguments =
				new Class[4];
			exportViewRangeArguments[0] = Integer.TYPE;
			exportViewRangeArguments[1] = Integer.TYPE;
			exportViewRangeArguments[2] = Integer.TYPE;
			exportViewRangeArguments[3] = fileClass != null ? fileClass : (fileClass = classForName("java.io.File"));

			ParameterDescriptor[] exportViewRangeParameters =
				new ParameterDescriptor[4];
			exportViewRangeParameters[0] = formatParameter;
			exportViewRangeParameters[1] = firstPageNumberParameter;
			exportViewRangeParameters[2] = lastPageNumberParameter;
			exportViewRangeParameters[3] = fileParameter;

										
			Method exportViewRangeMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("exportView", exportViewRangeArguments);

			MethodDescriptor exportViewRangeMethodDescriptor =
				new MethodDescriptor(exportViewRangeMethod, exportViewRangeParameters);

			exportViewRangeMethodDescriptor.setShortDescription(
				EXPORT_VIEW_RANGE_DESCRIPTION);

			Class[] refreshReportArguments = new Class[0];

			Method refreshReportMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("refreshReport", refreshReportArguments);

			MethodDescriptor refreshReportMethodDescriptor =
				new MethodDescriptor(refreshReportMethod, null);

			refreshReportMethodDescriptor.setShortDescription(
				REFRESH_REPORT_DESCRIPTION);
		
			ParameterDescriptor searchTextParameter =
				new ParameterDescriptor();

			searchTextParameter.setShortDescription(
				SEARCH_TEXT_PARAMETER_DESCRIPTION);
		
			Class[] searchForTextArguments =
				new Class[1];
			// String is resolved and cached through the same lazy path as the other classes,
			// giving the signature searchForText(String).
			searchForTextArguments[0] = stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));

			ParameterDescriptor[] searchForTextParameters =
				new ParameterDescriptor[1];
			searchForTextParameters[0] = searchTextParameter;
		
			Method searchForTextMethod = (reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("searchForText", searchForTextArguments);

			MethodDescriptor searchForTextMethodDescriptor =
				new MethodDescriptor(searchForTextMethod, searchForTextParameters);

			searchForTextMethodDescriptor.setShortDescription(
				SEARCH_FOR_TEXT_DESCRIPTION);

												
			// The array order is the order tools list these operations.
			MethodDescriptor[] methodDescriptors =
				new MethodDescriptor[] {
				closeCurrentViewMethodDescriptor,
				showPageMethodDescriptor,
				showLastPageMethodDescriptor,
				stopAllCommandsMethodDescriptor,
				printViewMethodDescriptor,
				exportViewEngineMethodDescriptor,
				exportViewRangeMethodDescriptor,
				refreshReportMethodDescriptor,
				searchForTextMethodDescriptor}
					;
			return methodDescriptors;

		} catch (SecurityException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

  /**
   * Introspector merges the returned BeanInfo objects with this one, and the descriptors declared
   * in this class take precedence over those from Applet when both describe the same feature.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] additionalBeanInfo =
				new BeanInfo[] {(Introspector.getBeanInfo(appletClass != null ? appletClass : (appletClass = classForName("java.applet.Applet"))))}
					;
			return additionalBeanInfo;

		} catch (IntrospectionException e) {
			// If Applet cannot be introspected, no additional info is merged and only this class's
			// explicit descriptors apply.
			return null;
		}
	}

//  #endregion

	private static final String DEFAULT_BEAN_NAME =
		"Crystal Report Viewer";

	
	/**
	 * These strings become the short descriptions attached in getMethodDescriptors; changing them
	 * affects only what tools display.
	 */
	private static final String CLOSE_CURRENT_VIEW_DESCRIPTION =
		"Closes the current view, if allowed";
	
	private static final String SHOW_PAGE_DESCRIPTION =
		"Shows the requested page in the current view";
	
	private static final String SHOW_LAST_PAGE_DESCRIPTION =
		"Shows the last page in the current view";
	
	private static final String STOP_ALL_COMMANDS_DESCRIPTION =
		"Stops the current command and any pending ones";
	
	private static final String PRINT_VIEW_DESCRIPTION =
		"Prints all pages of the current view";
	
	private static final String EXPORT_VIEW_DESCRIPTION =
		"Exports all pages of the current view";
	
	private static final String EXPORT_VIEW_RANGE_DESCRIPTION =
		"Exports a range of pages from the current view";

	private static final String REFRESH_REPORT_DESCRIPTION =
		"Refreshes the data for the report and redisplays it";

	private static final String SEARCH_FOR_TEXT_DESCRIPTION =
		"Searches the current view for the next occurrence of the given text";

	/**
	 * The parameter descriptions below are attached to the unnamed ParameterDescriptor objects;
	 * the format and file texts serve both exportView overloads.
	 */
	private static final String PAGE_NUMBER_PARAMETER_DESCRIPTION =
		"The requested page number";

	private static final String FORMAT_PARAMETER_DESCRIPTION =
		"The file format to export to";

	private static final String FILE_PARAMETER_DESCRIPTION =
		"Where to write the exported file";

	private static final String FIRST_PAGE_NUMBER_PARAMETER_DESCRIPTION =
		"The first page to export";

	private static final String LAST_PAGE_NUMBER_PARAMETER_DESCRIPTION =
		"The last page to export";

	private static final String SEARCH_TEXT_PARAMETER_DESCRIPTION =
		"The text to search for";


    // Lazily resolved class references, cached after the first lookup.
    private static Class reportViewerBeanClass;
    /**
     * This field is used only for the language property's editor.
     */
    private static Class languageEditorClass;
    private static Class viewChangeListenerClass;
    private static Class serverRequestListenerClass;
    private static Class appletClass;
    /**
     * This field is shared by both exportView signatures.
     */
    private static Class fileClass;
    /**
     * This field is needed only for the searchForText signature.
     */
    private static Class stringClass;

// Loads a class by name; a missing class is reported as NoClassDefFoundError.
private static Class classForName(String name) {
		try {
			// Class.forName uses the class loader of this BeanInfo class and initializes the class
			// it loads.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Wrapping the checked exception in an Error lets the lookup sit inside the ternary
			// expressions without a throws clause. Because it is an Error, none of the getters'
			// catch blocks intercept it, so it propagates to the caller instead of becoming a null
			// result.
			throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
