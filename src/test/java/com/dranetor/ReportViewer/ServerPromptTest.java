/*
 * Drives the viewer's parameter prompt dialog as a user would, then checks which rows the page now
 * shown holds. Each test opens a report through the harness h and waits for the dialog with
 * dialog(). It fills the dialog's pages with enter and pick, moves on with next and closes it with
 * finish, before waitForPage and assertShows check the result. The component lookups walk the
 * dialog's container tree and keep only showing components, so field and list indexes count from
 * the page now on view. Every change to a component runs on the AWT event thread through
 * invokeAndWait, while the waits poll from the test thread.
 */
package com.dranetor.ReportViewer;

import com.dranetor.ReportViewer.http.ParameterPromptDialog;
import com.dranetor.Utilities.ChoiceDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reports whose server asks for parameter values and logons (the stand-in's prompt-*.csv): the
 * prompt dialog's panels answered as a user does, the answers filtering the pages; a refused and an
 * accepted logon; answers given ahead; asking again on refresh.
 */
public class ServerPromptTest extends ViewerTestBase {
    /**
     * Passes the report's server URL as ReportName and adds the extra argument only when one is
     * given, so a null argument opens the report with no answers supplied.
     */
    void open(String report, String argument) throws Exception {
        h.open(argument == null ? new String[] {"ReportName=" + ViewerHarness.url(report)}
                : new String[] {"ReportName=" + ViewerHarness.url(report), argument});
    }

    /** The prompt dialog once it shows. */
    static ParameterPromptDialog dialog() throws Exception {
        // A one-element array lets the anonymous Condition hand the found dialog back, since a
        // local captured by the inner class must be final.
        final ParameterPromptDialog[] d = new ParameterPromptDialog[1];
        // Polls until a prompt dialog is showing; waitFor fails the test after its timeout, so a
        // report that never prompts does not hang here.
        ViewerHarness.waitFor("the prompt dialog", new ViewerHarness.Condition() {
            public boolean holds() {
                d[0] = (ParameterPromptDialog) showing(ParameterPromptDialog.class);
                return d[0] != null;
            }
        });
        return d[0];
    }

    /**
     * Returns the first showing window of the type among all windows Window.getWindows knows of,
     * or null when none shows; hidden ones of the type are skipped, so a dialog closed earlier is
     * not taken for a new one.
     */
    static Window showing(Class type) {
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
            if (type.isInstance(w[i]) && w[i].isShowing()) {
                return w[i];
            }
        }
        return null;
    }

    /** The showing components of a type in the container, in the order they were added. */
    static Vector all(Container c, Class type) {
        // Depth-first: a child is taken before the components nested in it, so matches come in add
        // order. Hidden containers are still searched, but only showing matches are kept.
        Vector found = new Vector();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && children[i].isShowing()) {
                found.addElement(children[i]);
            }
            if (children[i] instanceof Container) {
                Vector more = all((Container) children[i], type);
                for (int k = 0; k < more.size(); k++) {
                    found.addElement(more.elementAt(k));
                }
            }
        }
        return found;
    }

    /**
     * Index i counts only showing text fields, so 0 is the first field of the page on view; an
     * index past the end makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    static TextField field(Container c, int i) {
        return (TextField) all(c, TextField.class).elementAt(i);
    }

    static Button button(Container c, String label) {
        Vector buttons = all(c, Button.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (((Button) buttons.elementAt(i)).getLabel().equals(label)) {
                return (Button) buttons.elementAt(i);
            }
        }
        // Throws instead of returning null, so finish can catch the error while it polls for a
        // button that is not there yet.
        throw new AssertionError("no button " + label);
    }

    /** Types into the fields, from the i-th showing one on, as a user does (without Enter). */
    static void enter(final Container c, final int i, final String[] texts) throws Exception {
        // invokeAndWait makes the edits on the event thread and returns only after the dispatched
        // events have been handled.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int k = 0; k < texts.length; k++) {
                    TextField f = field(c, i + k);
                    f.setText(texts[k]);
                    // The event is dispatched by hand so the dialog's text listeners run as they
                    // would for typing; in rangesOfCurrencyAndDate, filling both bounds this way
                    // is what lets next find Next enabled.
                    f.dispatchEvent(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
                }
            }
        });
    }

    /** Picks an item of a list or choice, or toggles a check box, as a user does. */
    static void pick(final java.awt.ItemSelectable c, final String item) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // For a list the event's item becomes the selected index as an Integer, as
                // java.awt.List reports it; a choice or check box passes the given text.
                Object which = item;
                int state = ItemEvent.SELECTED;
                if (c instanceof List) {
                    String[] items = ((List) c).getItems();
                    for (int i = 0; i < items.length; i++) {
                        // Every item equal to the text is selected; if none matches, nothing is
                        // selected and the event still carries the text.
                        if (items[i].equals(item)) {
                            ((List) c).select(i);
                            which = Integer.valueOf(i);
                        }
                    }
                } else if (c instanceof Choice) {
                    ((Choice) c).select(item);
                } else {
                    Checkbox box = (Checkbox) c;
                    // A check box is toggled whatever the item says, and the event's state follows
                    // the box's new state.
                    box.setState(!box.getState());
                    state = box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED;
                }
                ((Component) c).dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, which, state));
            }
        });
    }

    /** Clicks the dialog's button (it must be enabled) and waits until the dialog is gone. */
    static void finish(final Dialog d, final String label) throws Exception {
        // The dialog sets its title before it relabels Next as Finish on the last page.
        ViewerHarness.waitFor("the " + label + " button", new ViewerHarness.Condition() {
            public boolean holds() {
                try {
                    // A missing label only means the button is not there yet, so the poll goes on
                    // rather than failing.
                    button(d, label);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }
        });
        Button b = button(d, label);
        // Asserted first, so a disabled button fails here with its label instead of as a timeout
        // waiting for the dialog to close.
        assertTrue(label + " enabled", b.isEnabled());
        ViewerHarness.click(b);
        ViewerHarness.waitFor("the dialog to close", new ViewerHarness.Condition() {
            public boolean holds() {
                // Waiting until the dialog is gone lets later steps see its outcome, such as pages
                // loading or a new dialog, instead of the old dialog.
                return !d.isShowing();
            }
        });
    }

    /** Clicks Next and waits for the next page of the dialog. */
    void next(final ParameterPromptDialog d, final int page) throws Exception {
        // Unlike finish, the button is looked up at once, since Next is already on the page being
        // left.
        Button b = button(d, strings().nextButton);
        assertTrue(b.isEnabled());
        ViewerHarness.click(b);
        ViewerHarness.waitFor("page " + page + " of the dialog", new ViewerHarness.Condition() {
            public boolean holds() {
                // The title carries the page number after " - ", as the first page's title checked
                // below shows, so page 2 is reached once " - 2" appears.
                return d.getTitle().indexOf(" - " + page) > 0;
            }
        });
    }

    /**
     * Checks only the page now shown through h.shows, so callers wait for that page first.
     */
    void assertShows(String[] shown, String[] hidden) {
        for (int i = 0; i < shown.length; i++) {
            assertTrue(shown[i] + " shown", h.shows(shown[i]));
        }
        for (int i = 0; i < hidden.length; i++) {
            assertFalse(hidden[i] + " not shown", h.shows(hidden[i]));
        }
    }

    @Test
    public void aPickListAnswerSelectsTheRowsAndHelpShowsTheHelpPage() throws Exception {
        // The report asks for one value from a three-item list; picking an item copies it into the
        // first text field, which the test reads back.
        open("prompt-region.csv", null);
        ParameterPromptDialog d = dialog();
        // Both numbers around the page separator are 1, a dialog with a single page, so Finish
        // closes it without any Next.
        assertEquals(strings().provideInfo + " - 1" + strings().pageSeparator + "1", d.getTitle());
        List picks = (List) all(d, List.class).elementAt(0);
        assertEquals(3, picks.getItemCount());
        pick(picks, "West");
        assertEquals("West", field(d, 0).getText());

        // Help opens a separate ChoiceDialog, found through the window list by type and closed
        // with its OK button before the prompt is finished.
        ViewerHarness.click(button(d, strings().helpButton));
        ViewerHarness.waitFor("the help page", new ViewerHarness.Condition() {
            public boolean holds() {
                return showing(ChoiceDialog.class) != null;
            }
        });
        Dialog help = (Dialog) showing(ChoiceDialog.class);
        assertEquals(strings().helpButton, help.getTitle());
        finish(help, strings().okButton);

        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Orders by Region", "Cascade Inc", "Sunset Traders"},
                new String[] {"Acme Corp", "Lakeside Mills"});
    }

    @Test
    public void rangesOfCurrencyAndDate() throws Exception {
        open("prompt-ranges.csv", null);
        ParameterPromptDialog d = dialog();
        // Next starts disabled and is enabled only once the first range's bounds are entered,
        // which next asserts.
        assertFalse("Next waits for a range", button(d, strings().nextButton).isEnabled());
        // The two fields of the first page take the currency range's lower and upper bound.
        enter(d, 0, new String[] {"1000", "2000"});
        next(d, 2);
        // The date range: from March 1st on, up to March 15th without the upper day.
        enter(d, 0, new String[] {"2024", "3", "1", "2024", "3", "13"});
        // Element 1 of the showing check boxes is the upper bound's; pick toggles it, the label
        // being passed only to fill pick's item.
        Checkbox upperIncluded = (Checkbox) all(d, Checkbox.class).elementAt(1);
        assertEquals(strings().includeValue, upperIncluded.getLabel());
        pick(upperIncluded, upperIncluded.getLabel());
        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Acme Corp", "Lakeside Mills", "Cascade Inc"},
                new String[] {"Summit Gear", "Empire Parts", "Golden Gate Co"});
    }

    @Test
    public void severalValuesAndABoolean() throws Exception {
        open("prompt-values.csv", null);
        ParameterPromptDialog d = dialog();
        // Add puts a value into the second list, first from the entry field and then from the item
        // picked in the first list; two clicks from two sources must give two entries.
        Button add = button(d, strings().addButton);
        enter(d, 0, new String[] {"5"});
        ViewerHarness.click(add);
        pick((List) all(d, List.class).elementAt(0), "8");
        ViewerHarness.click(add);
        final List values = (List) all(d, List.class).elementAt(1);
        // The count is polled rather than read once, since the clicks' effect is checked only
        // through the list.
        ViewerHarness.waitFor("two values", new ViewerHarness.Condition() {
            public boolean holds() {
                return values.getItemCount() == 2;
            }
        });
        next(d, 2);
        Choice paid = (Choice) all(d, Choice.class).elementAt(0);
        // The boolean prompt starts on the true text, so picking the false text is a real change.
        assertEquals(strings().trueText, paid.getSelectedItem());
        pick(paid, strings().falseText);
        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Beacon Supply", "Rainier Supply"},
                new String[] {"Harbor Tools", "Sunset Traders", "Prairie Goods"});
    }

    @Test
    public void aDateTimeAndATime() throws Exception {
        open("prompt-times.csv", null);
        ParameterPromptDialog d = dialog();
        // Six fields on the first page take a date and a time, year, month, day, hour, minute and
        // second; the second page asks for a time alone in three fields.
        enter(d, 0, new String[] {"2024", "3", "12", "14", "0", "0"});
        next(d, 2);
        enter(d, 0, new String[] {"14", "0", "0"});
        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Sound Machines"}, new String[] {"Hudson Traders", "Cascade Inc"});
    }

    @Test
    public void cancelLeavesTheReportUnanswered() throws Exception {
        open("prompt-region.csv", null);
        finish(dialog(), strings().cancelButton);
        // After Cancel no page arrives, so the wait is on the group tree: done loading, no tree
        // built for the first report, and the album idle.
        ViewerHarness.waitFor("the tree to give up", new ViewerHarness.Condition() {
            public boolean holds() {
                GroupPanel tree = h.viewer.album.currentView.groupTree;
                return !tree.loading && (tree.groupTrees == null || tree.groupTrees[0] == null) && !h.viewer.album.isBusy();
            }
        });
        // Checked after the idle wait, so a second prompt would have had time to show had the
        // viewer asked again.
        assertNull("asked once only", showing(ParameterPromptDialog.class));
        // 0 is what h.page() gives while no page has arrived.
        assertEquals(0, h.page());
    }

    @Test
    public void aDatabaseLogonRefusedThenAcceptedAndAMaskedEntry() throws Exception {
        open("prompt-logon.csv", null);
        ParameterPromptDialog d = dialog();
        // The first page takes the database user and a password the server refuses.
        enter(d, 0, new String[] {"reader", "guess"});
        next(d, 2);
        assertEquals('*', field(d, 0).getEchoChar());
        enter(d, 0, new String[] {"H19"});
        finish(d, strings().finishButton);
        // Refused: the logon alone is asked again.
        d = dialog();
        // The dialog asked again has a single page, so one entry and Finish complete the logon.
        assertEquals(strings().provideInfo + " - 1" + strings().pageSeparator + "1", d.getTitle());
        enter(d, 0, new String[] {"reader", "secret"});
        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Secured Orders", "Hudson Traders"}, new String[] {"Harbor Tools"});
    }

    @Test
    public void aServerLogonWithItsAuthenticationTypesThenAnOldStylePrompt() throws Exception {
        open("prompt-serverlogon.csv", null);
        ParameterPromptDialog d = dialog();
        // The first showing Choice lists the two authentication types the server offers; LDAP is
        // picked before user and password are typed.
        Choice types = (Choice) all(d, Choice.class).elementAt(0);
        assertEquals(2, types.getItemCount());
        pick(types, "LDAP");
        enter(d, 0, new String[] {"viewer", "letmein"});
        next(d, 2);
        // The second page holds the older-style prompt, answered with a typed region.
        enter(d, 0, new String[] {"North"});
        finish(d, strings().finishButton);
        h.waitForPage(1);
        assertShows(new String[] {"Lakeside Mills", "Frost Supply"}, new String[] {"Acme Corp"});
    }

    @Test
    public void answersGivenAheadAskNothing() throws Exception {
        // The argument joins the server logon fields and prompt0, the first prompt's answer, with
        // '&', so the report loads without a dialog.
        open("prompt-serverlogon.csv", "ReportParameter=apsname=reports&apsauthtype=standard&apsuser=viewer"
                + "&apspassword=letmein&prompt0=West");
        h.waitForPage(1);
        assertShows(new String[] {"Cascade Inc"}, new String[] {"Acme Corp", "Lakeside Mills"});
        assertNull(showing(ParameterPromptDialog.class));
    }

    @Test
    public void refreshAsksAgainWithPromptOnRefresh() throws Exception {
        // promptex-Region=East answers the Region prompt ahead, and PromptOnRefresh=true makes a
        // refresh ask again.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("prompt-region.csv"),
                "ReportParameter=promptex-Region=East", "PromptOnRefresh=true"});
        h.waitForPage(1);
        assertShows(new String[] {"Acme Corp"}, new String[] {"Cascade Inc"});
        assertNull(showing(ParameterPromptDialog.class));
        ViewerHarness.click(h.viewer.toolbar.refreshButton);
        ParameterPromptDialog d = dialog();
        // The dialog opened by refresh starts from the answer given on the command line.
        assertEquals("the answer given", "East", field(d, 0).getText());
        pick((List) all(d, List.class).elementAt(0), "North");
        finish(d, strings().finishButton);
        // Polls for a row of the new answer instead of using waitForPage, since page 1 is already
        // shown before the refresh takes effect.
        ViewerHarness.waitFor("the new answer's rows", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.shows("Lakeside Mills");
            }
        });
        assertShows(new String[] {"Timber Co"}, new String[] {"Acme Corp"});
    }

    @Test
    public void aRangeAskedAgainKeepsAnExclusiveEndAfterAnOpenOne() throws Exception {
        // The Amount answer holds two ranges and Date one; the dialog asked again on refresh is
        // filled from them.
        h.open(new String[] {"ReportName=" + ViewerHarness.url("prompt-ranges.csv"), "PromptOnRefresh=true",
                "ReportParameter=promptex-Amount=(-1000],(1610-2000]&promptex-Date=[Date(2024,3,1)-Date(2024,3,31)]"});
        h.waitForPage(1);
        ViewerHarness.click(h.viewer.toolbar.refreshButton);
        ParameterPromptDialog d = dialog();
        // The first check box belongs to the range starting at 1610, whose opening bracket leaves
        // that bound out, so it must come up unchecked.
        assertFalse("1610 left out", ((Checkbox) all(d, Checkbox.class).elementAt(0)).getState());
        next(d, 2);
        // Finishing without edits sends back the answers as the dialog filled them in.
        finish(d, strings().finishButton);
        // The rows must change, not the page number, since page 1 shows both before and after the
        // refresh.
        ViewerHarness.waitFor("the new answer's rows", new ViewerHarness.Condition() {
            public boolean holds() {
                return h.shows("Frost Supply") && !h.shows("Beacon Supply");
            }
        });
        assertShows(new String[] {"Cascade Inc"}, new String[] {"Lakeside Mills"});
    }
}
